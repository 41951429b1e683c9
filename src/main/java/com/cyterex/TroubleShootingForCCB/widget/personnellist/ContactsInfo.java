/*
 * Plain data holder for one contact row in the personnel list: an id, a display name, a count of
 * unfinished tickets, an int for the icon drawn before that count, an avatar path and a
 * maintenance area, plus a sort letter and two flags that hold list view state rather than contact
 * data.
 */
package com.cyterex.TroubleShootingForCCB.widget.personnellist;

/**
 * 人员列表中的一个联系人
 */
public class ContactsInfo {

    private String id;
    private String name;
    /**
     * Kept as a String, so callers can display it directly but must parse it to do arithmetic.
     */
    private String count; // 未完成工单数
    private int info; // 数量前显示的图标
    private String picturePath; // 头像地址
    private String area; // 维护区域
    /**
     * The letter this contact is grouped and sorted under, which the list matches against the side
     * bar's letters.
     */
    private String sortLetters; // 拼音首字母
    /**
     * Set for each row by the list to decide whether this item opens a new letter group and shows
     * its heading.
     */
    private boolean isShowLetter; // 是否显示字母标题
    /**
     * Selection state that the list toggles; the setter uses the setIs prefix while the getter
     * uses is.
     */
    private boolean isSelect; // 是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getInfo() {
        return info;
    }

    public void setInfo(int info) {
        this.info = info;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isShowLetter() {
        return isShowLetter;
    }

    public void setIsShowLetter(boolean isShowLetter) {
        this.isShowLetter = isShowLetter;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
