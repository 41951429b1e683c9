/*
 * Replacement history for a device, using the same new/old pair layout as ParseListData. No code
 * or msg field is declared, so status cannot be checked through this type. Neither side has ids.
 * Only the new part records when the swap happened.
 */
package com.cyterex.TroubleShootingForCCB.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备更换配件记录：{code, msg, data:[{new:{...}, old:{...}}]}，只读 data
 */
public class RepairListData {

    /**
     * Null when the key is absent, so callers must check it before looping.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Java forbids a field named new, so newX is bound to the JSON key "new" here.
         */
        @SerializedName("new")
        private NewBean newX;
        private OldBean old;

        public NewBean getNewX() {
            return newX;
        }

        public OldBean getOld() {
            return old;
        }

        /**
         * 新件，replaceDate 为更换时间
         */
        public static class NewBean {
            private String partsName;
            private String serialNo;
            /**
             * The date is kept as the raw text the server sent and is not parsed here.
             */
            private String replaceDate;
            private List<FileListBean> fileList;

            public String getPartsName() {
                return partsName;
            }

            public String getSerialNo() {
                return serialNo;
            }

            public String getReplaceDate() {
                return replaceDate;
            }

            public List<FileListBean> getFileList() {
                return fileList;
            }

            /**
             * This type is distinct from OldBean.FileListBean despite the identical shape.
             */
            public static class FileListBean {
                private String filePath;

                public String getFilePath() {
                    return filePath;
                }
            }
        }

        /**
         * 旧件
         */
        public static class OldBean {
            private String partsName;
            private String serialNo;
            private List<FileListBean> fileList;

            public String getPartsName() {
                return partsName;
            }

            public String getSerialNo() {
                return serialNo;
            }

            public List<FileListBean> getFileList() {
                return fileList;
            }

            /**
             * This mirrors NewBean.FileListBean but is a separate type, so the two lists cannot be
             * mixed.
             */
            public static class FileListBean {
                private String filePath;

                public String getFilePath() {
                    return filePath;
                }
            }
        }
    }
}
