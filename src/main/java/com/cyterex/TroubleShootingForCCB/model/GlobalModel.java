/*
 * Holds the bare status reply, a code and message, read through getters.
 */
package com.cyterex.TroubleShootingForCCB.model;

/**
 * 通用返回：{code, msg}，code 为 1 表示成功
 */
public class GlobalModel {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
