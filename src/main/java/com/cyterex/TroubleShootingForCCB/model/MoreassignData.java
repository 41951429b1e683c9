/*
 * Holds a response of a message, a String code and a list of DataEntity records, each a set of
 * eight String fields. Accessors store and return references directly, so the list returned by
 * getData is the same object this instance holds.
 */
package com.cyterex.TroubleShootingForCCB.model;

import java.util.List;

public class MoreassignData {

    private String msg;
    /**
     * code is a String here, so checking it against a value needs equals, not ==.
     */
    private String code;
    /**
     * Null until setData; an empty list and null are different states.
     */
    private List<DataEntity> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each entity needs an enclosing MoreassignData, built as outer.new
     * DataEntity(), and keeps a hidden reference to it.
     */
    public class DataEntity {

        /**
         * All eight fields start null; the accessor pairs below come in a different order from
         * these declarations, but each touches only its own field.
         */
        private String assignInAddress;
        private String assignInTime;
        private String assignOutAddress;
        private String assignOutReason;
        private String assignOutTime;
        private String assignUser;
        private String id;
        private String troubleNo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAssignOutTime() {
            return assignOutTime;
        }

        public void setAssignOutTime(String assignOutTime) {
            this.assignOutTime = assignOutTime;
        }

        public String getAssignOutReason() {
            return assignOutReason;
        }

        public void setAssignOutReason(String assignOutReason) {
            this.assignOutReason = assignOutReason;
        }

        public String getTroubleNo() {
            return troubleNo;
        }

        public void setTroubleNo(String troubleNo) {
            this.troubleNo = troubleNo;
        }

        public String getAssignInTime() {
            return assignInTime;
        }

        public void setAssignInTime(String assignInTime) {
            this.assignInTime = assignInTime;
        }

        public String getAssignOutAddress() {
            return assignOutAddress;
        }

        public void setAssignOutAddress(String assignOutAddress) {
            this.assignOutAddress = assignOutAddress;
        }

        public String getAssignUser() {
            return assignUser;
        }

        public void setAssignUser(String assignUser) {
            this.assignUser = assignUser;
        }

        public String getAssignInAddress() {
            return assignInAddress;
        }

        public void setAssignInAddress(String assignInAddress) {
            this.assignInAddress = assignInAddress;
        }
    }
}
