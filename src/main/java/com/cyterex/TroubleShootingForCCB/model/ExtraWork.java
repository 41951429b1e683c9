/*
 * Holds one overtime record: id, start and end dates and content, all strings read through
 * getters.
 */
package com.cyterex.TroubleShootingForCCB.model;

/**
 * 加班（niisp getOverTimeById / saveOrUpdateOverTime）
 */
public class ExtraWork {

    private String id;
    private String startDate;
    private String endDate;
    private String content;

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getContent() {
        return content;
    }
}
