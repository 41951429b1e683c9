/*
 * Holds one fault-center row; with no setters, newInstance gives icon 0 and empty name and level.
 */
package com.cyterex.TroubleShootingForCCB.adapter.bean;

/**
 * 故障中心列表的一行：图标（drawable资源id）、名称、等级
 */
public class ReportedBarrierCenterList {

    private int icon;
    private String name = "";
    private String level = "";

    /**
     * 新建一行空白数据（无图标，名称、等级为空）
     */
    public static ReportedBarrierCenterList newInstance() {
        return new ReportedBarrierCenterList();
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }
}
