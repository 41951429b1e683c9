/*
 * A mutable pair of a month label and a selection flag. The flag is false until setFlag is called.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

/**
 * 月份标签：title 如 "3月"，flag 为是否选中
 */
public class MonthFlog {

    private boolean flag;
    private String title;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
