/*
 * Work-order list response in which each row is keyed by troubleId and carries the ticket number,
 * site and three dates as server text. The flow node and the replacement flag are ints, so a
 * missing key reads as 0 rather than null.
 */
package com.cyterex.TroubleShootingForCCB.model;

import java.util.List;

/**
 * 工单列表（全部/待办/已办）：{code, msg, data:[...]}
 */
public class ToDoListByUserIdEntry {

    private int code;
    private String msg;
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
     * curNodeSort 为当前流程节点序号（2..8），replaceParts 为 1 时有更换配件
     */
    public static class DataBean {
        private String troubleId;
        private String ticketNo;
        private String deviceSite;
        /**
         * All three dates stay as strings in whatever format the server uses; nothing here parses
         * or compares them.
         */
        private String createDate;
        private String recordCreateDate;
        private String recordDealDate;
        /**
         * This reads 0 when the key is missing, which lies outside 2..8, so any branch on it must
         * cope with 0.
         */
        private int curNodeSort;
        /**
         * A missing key gives 0, which reads the same as "no replaced parts".
         */
        private int replaceParts;

        public String getTroubleId() {
            return troubleId;
        }

        public String getTicketNo() {
            return ticketNo;
        }

        public String getDeviceSite() {
            return deviceSite;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getRecordCreateDate() {
            return recordCreateDate;
        }

        public String getRecordDealDate() {
            return recordDealDate;
        }

        public int getCurNodeSort() {
            return curNodeSort;
        }

        public int getReplaceParts() {
            return replaceParts;
        }
    }
}
