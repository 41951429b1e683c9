/*
 * Holds one going-out or business-trip record: id, start and end dates and addresses, content and
 * an int type, all read through getters.
 */
package com.cyterex.TroubleShootingForCCB.model;

/**
 * 外出/出差（niisp getGoOutAndTransportationFeeById / saveOrUpdateGoOut）
 */
public class EgressDetailItem {

    private String id;
    /**
     * Dates are plain strings; nothing here parses or checks them.
     */
    private String startDate;
    private String startAddress;
    private String endDate;
    private String endAddress;
    private String content;
    private int type;

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
