/*
 * Serializable pair of a date kept as text and a success flag, which is false until setSucc(true)
 * is called.
 */
package com.cyterex.TroubleShootingForCCB.model;

import java.io.Serializable;

public class ServerTime implements Serializable{

    private String date;
    private boolean succ;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }
}
