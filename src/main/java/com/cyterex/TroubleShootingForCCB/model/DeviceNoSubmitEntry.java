/*
 * Holds a fault submission reply: status code, message and the returned trouble id inside data.
 */
package com.cyterex.TroubleShootingForCCB.model;

/**
 * 报障提交结果：{code, msg, data:{troubleId}}
 */
public class DeviceNoSubmitEntry {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The id is kept as text, not a number.
         */
        private String troubleId;

        public String getTroubleId() {
            return troubleId;
        }
    }
}
