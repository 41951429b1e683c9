/*
 * Holds the spare-part detail response: an integer code, a message and one DataBean describing the
 * part, its device and its organisation. There are no setters or constructors, so values arrive
 * only through the private fields, for example by reflective JSON mapping. Under Gson, a key
 * missing from the response leaves the field null, or 0 for code.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean;

/**
 * 备件详情：{code, msg, data:{...}}
 */
public class DetailData {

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

    public static class DataBean {
        private String spareName;
        private String spareModel;
        private String serialNo;
        /**
         * Inventory is kept as a String, so it can be shown as received without parsing.
         */
        private String inventory;
        private String requirements;
        private String deviceBrand;
        private String deviceModel;
        private String orgName;

        public String getSpareName() {
            return spareName;
        }

        public String getSpareModel() {
            return spareModel;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getInventory() {
            return inventory;
        }

        public String getRequirements() {
            return requirements;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getOrgName() {
            return orgName;
        }
    }
}
