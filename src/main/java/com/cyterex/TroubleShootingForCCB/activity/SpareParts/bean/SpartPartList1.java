/*
 * Wraps one level of the spare-part hierarchy as a list of DataBean entries. SpartPartAdapter1
 * shows each entry's name or deviceBrand.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean;

import java.util.List;

/**
 * 备件分级列表：{code, msg, data:[...]}，用于按品牌列表、一级（模块）列表和二级（类型）列表
 */
public class SpartPartList1 {

    private int code;
    private String msg;
    /**
     * A null list is handled by SpartPartAdapter1.getCount as zero rows.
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
     * id 为本级id，code 为下一级查询用的类型编码，name 为显示名称，deviceBrand 为设备品牌
     */
    public static class DataBean {
        private String id;
        /**
         * This is separate from the top-level code of the response.
         */
        private String code;
        private String name;
        private String deviceBrand;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }
    }
}
