/*
 * Holds one inspection job's detail reply: a status code and message around one data object. The
 * data object carries job number, type and grade, the responsible user and group, planned start
 * and end times, plan text and three device counts. Every field is read through a getter, and none
 * has a setter.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard.bean;

/**
 * 巡检任务详情：{code, msg, data:{...}}
 */
public class WalkGuardReport {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 设备数：deviceTotalNum 总数，inspectionDeviceNum 已巡检，noInspectionDeviceNum 未巡检
     */
    public static class DataBean {
        private String jobNo;
        private String jobType;
        private String grade;
        private String responsibleUser;
        private String responsibleGroup;
        /**
         * Plan times are kept as received text; no date parsing or format check happens here.
         */
        private String planStartTime;
        private String planEndTime;
        private String plan;
        /**
         * The three counts are independent ints, so a reply of 10 total, 6 inspected and 4 not
         * inspected is stored exactly as sent, with no cross-check.
         */
        private int deviceTotalNum;
        private int inspectionDeviceNum;
        private int noInspectionDeviceNum;

        public String getJobNo() {
            return jobNo;
        }

        public String getJobType() {
            return jobType;
        }

        public String getGrade() {
            return grade;
        }

        public String getResponsibleUser() {
            return responsibleUser;
        }

        public String getResponsibleGroup() {
            return responsibleGroup;
        }

        public String getPlanStartTime() {
            return planStartTime;
        }

        public String getPlanEndTime() {
            return planEndTime;
        }

        public String getPlan() {
            return plan;
        }

        public int getDeviceTotalNum() {
            return deviceTotalNum;
        }

        public int getInspectionDeviceNum() {
            return inspectionDeviceNum;
        }

        public int getNoInspectionDeviceNum() {
            return noInspectionDeviceNum;
        }
    }
}
