/*
 * The outer class has no members and only groups ChildrenEntity. Because ChildrenEntity is
 * Serializable, a whole instance can be put into an Intent extra. Its id, text and appType can
 * only be written, and memo can only be read.
 */
package com.cyterex.TroubleShootingForCCB.model;

import java.io.Serializable;

/**
 * 服务项目
 */
public class ServiceJson {

    /**
     * 一项服务（如 24 "报障"），作为 "serviceApply" 随 Intent 传递；memo 为故障描述的提示文字
     */
    public static class ChildrenEntity implements Serializable {
        private int id;
        private String text;
        private String appType;
        /**
         * There is no setter, so memo stays null unless it is filled reflectively.
         */
        private String memo;

        public void setId(int id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public String getMemo() {
            return memo;
        }
    }
}
