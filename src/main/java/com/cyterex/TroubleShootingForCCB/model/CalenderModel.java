/*
 * Mutable holder of three strings, realDate, yearMoth and day, each read and written through a
 * direct accessor pair. Nothing ties the three together or parses them, so each starts null and
 * keeps whatever text callers store.
 */
package com.cyterex.TroubleShootingForCCB.model;

public class CalenderModel {
    private  String realDate;
    private String yearMoth;
    private String day;

    public String getRealDate() {
        return realDate;
    }

    public void setRealDate(String realDate) {
        this.realDate = realDate;
    }

    public String getYearMoth() {
        return yearMoth;
    }

    public void setYearMoth(String yearMoth) {
        this.yearMoth = yearMoth;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
