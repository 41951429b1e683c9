/*
 * Mutable record of seven String fields and one boolean, each reached through a direct getter and
 * setter with no checks. Strings start null and select starts false, so a fresh instance reads as
 * unselected until setSelect(true) is called.
 */
package com.cyterex.TroubleShootingForCCB.model;

public class GZTypeBean {

    /**
     * Stored as given; nothing here derives it from typeName or keeps the two in step.
     */
    private String nameLetters;
    private String typeName;
    private String typeCode;
    private String typeIcon;
    private String memo;
    private String typeFlag;
    private String tel;
    /**
     * Primitive, so it is never null; isSelect and setSelect form the usual bean pair for a
     * boolean.
     */
    private boolean select;

    public String getNameLetters() {
        return nameLetters;
    }

    public void setNameLetters(String nameLetters) {
        this.nameLetters = nameLetters;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTypeFlag() {
        return typeFlag;
    }

    public void setTypeFlag(String typeFlag) {
        this.typeFlag = typeFlag;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
