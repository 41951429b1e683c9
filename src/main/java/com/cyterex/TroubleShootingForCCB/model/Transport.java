/*
 * One transportation-fee record with getters only, filled from the fee-detail response. Route,
 * times, way and remark are plain strings. A missing type reads as 0.
 */
package com.cyterex.TroubleShootingForCCB.model;

/**
 * 交通费（niisp getTransportationFeeById / saveOrUpateTransportationFee）。
 * amount is text such as "12.5"; id is null for a new record.
 */
public class Transport {

    private String id;
    private String outId;
    private String startName;
    private String endName;
    /**
     * Departure and arrival times stay as the server's text, with no parsing or ordering check
     * here.
     */
    private String transDate;
    private String arriveDate;
    private String transportWay;
    private String transportId;
    /**
     * Keeping the amount as text means "12.5" reaches callers exactly, without going through a
     * binary float; callers parse it themselves.
     */
    private String amount;
    /**
     * Because type is a primitive int, an absent key deserializes to 0.
     */
    private int type;
    private String remark;

    public String getId() {
        return id;
    }

    public String getOutId() {
        return outId;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getArriveDate() {
        return arriveDate;
    }

    public String getTransportWay() {
        return transportWay;
    }

    public String getTransportId() {
        return transportId;
    }

    public String getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }
}
