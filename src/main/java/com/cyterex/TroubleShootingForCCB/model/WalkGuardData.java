/*
 * Patrol-task list response. Unlike the int codes of the work-order models, code here is a String,
 * so status checks compare text. Each row holds the job id and number, creation time, job type and
 * the responsible user and group, all as strings.
 */
package com.cyterex.TroubleShootingForCCB.model;

import java.util.List;

/**
 * 巡检任务列表：{code, msg, data:[...]}。code 为文本，调用方用 "1".equals 比较
 */
public class WalkGuardData {

    /**
     * When the key is missing this is null, and "1".equals(code) then yields false instead of
     * throwing.
     */
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the response omits data, so callers must check before use.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String jobNo;
        private String createTime;
        private String jobType;
        private String responsibleUser;
        private String responsibleGroup;

        public String getId() {
            return id;
        }

        public String getJobNo() {
            return jobNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getJobType() {
            return jobType;
        }

        public String getResponsibleUser() {
            return responsibleUser;
        }

        public String getResponsibleGroup() {
            return responsibleGroup;
        }
    }
}
