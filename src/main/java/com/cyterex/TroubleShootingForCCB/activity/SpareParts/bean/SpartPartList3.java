/*
 * Holds a list of spare parts, each with its name, serial number, stock, device, organisation and
 * picture. isSelect is the only field with a setter, so it is the one value the app changes on an
 * entry after loading it.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean;

import java.util.List;

/**
 * 备件列表：{code, msg, data:[...]}，字段同 Fragment2Engineer.SpartPartList.DataEntity，另有所在分行 orgName
 */
public class SpartPartList3 {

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

    public static class DataBean {
        private String id;
        private String spareName;
        private String serialNo;
        /**
         * Stock is a String like the other values, so it is never parsed here.
         */
        private String inventory;
        private String deviceBrand;
        private String deviceModel;
        private String orgName;
        private String picture;

        /**
         * 是否选中（选择备件时使用）
         */
        private boolean isSelect;

        public String getId() {
            return id;
        }

        public String getSpareName() {
            return spareName;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public String getInventory() {
            return inventory;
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

        public String getPicture() {
            return picture;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
