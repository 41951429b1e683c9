/*
 * Response model for a list of part replacements: code and msg carry the status, and each DataBean
 * pairs the part that went in with the part that came out. Both sides carry their own list of file
 * paths. There are only getters, so every value comes from reflective deserialization such as
 * Gson's, and any field whose key is missing stays null or 0.
 */
package com.cyterex.TroubleShootingForCCB.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 工单更换配件列表：{code, msg, data:[{new:{...}, old:{...}}]}，每项为一次更换的新件与旧件
 */
public class ParseListData {

    private int code;
    private String msg;
    /**
     * Null when the response has no "data" key, so callers must check before iterating.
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

    public static class DataBean {
        /**
         * "new" is a Java keyword, so the field is named newX and this annotation maps it back to
         * the JSON key.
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
         * 新件：id 为备件id，replacePartsId 为更换记录id
         */
        public static class NewBean {
            private String id;
            private String partsId;
            private String replacePartsId;
            private String partsName;
            private String serialNo;
            /**
             * Null when the new part has no attachments in the response.
             */
            private List<FileListBean> fileList;

            public String getId() {
                return id;
            }

            public String getPartsId() {
                return partsId;
            }

            public String getReplacePartsId() {
                return replacePartsId;
            }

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
             * This is declared separately from the old part's FileListBean, so the two lists have
             * different element types even though both hold only filePath.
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
            private String id;
            private String partsName;
            private String serialNo;
            private List<FileListBean> fileList;

            public String getId() {
                return id;
            }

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
             * This is a distinct type from the new part's FileListBean, so code that handles both
             * sides must treat the two separately.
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
