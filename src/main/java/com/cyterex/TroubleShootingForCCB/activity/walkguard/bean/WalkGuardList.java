/*
 * Holds a walk-guard report list reply: a status code, a message and a list of device rows. Each
 * row carries report, inspection and device identifiers, a site, an execution time, a confirm
 * state and a selection flag, and only deviceSite and executionTime have setters.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard.bean;

import java.util.List;

/**
 * 巡检设备报告列表：{code, msg, data:[...]}
 */
public class WalkGuardList {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it stays null until filled; getData returns this list itself, not a
     * copy.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * confirmState：0 未巡检，1 未确认，2 已确认
     */
    public static class DataBean {
        private String reportId;
        private String inspectionId;
        private String deviceNo;
        private String deviceSite;
        private String executionTime;
        /**
         * As an int, an absent value leaves 0, which the class comment lists as not inspected.
         */
        private int confirmState;
        private boolean isSelect;

        public String getReportId() {
            return reportId;
        }

        public String getInspectionId() {
            return inspectionId;
        }

        public String getDeviceNo() {
            return deviceNo;
        }

        public String getDeviceSite() {
            return deviceSite;
        }

        public void setDeviceSite(String deviceSite) {
            this.deviceSite = deviceSite;
        }

        public void setExecutionTime(String executionTime) {
            this.executionTime = executionTime;
        }

        public int getConfirmState() {
            return confirmState;
        }

        public boolean isSelect() {
            return isSelect;
        }
    }
}
