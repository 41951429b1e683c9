/*
 * Carries one detail request from a list screen to CheckInformationActivity as a Serializable
 * intent extra: the category type, whether the period is a month, the header title and the start
 * and end times. title2Type fills the type by matching a title against the localized category
 * strings, so one label can set both the title and the type.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

import android.content.Context;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.event.Constants;

import java.io.Serializable;

public class CheckInformationData implements Serializable {

    /**
     * 类型： 1:"迟到"   2:"早退 "  3:"打卡  4 外出 5休假 6加班
     */
    private int type;

    /**
     * False unless setIsMonth is called, in which case the activity sends "2" as the period flag.
     */
    private boolean isMonth = false;


    /**
     * 头标题
     */
    private String title;
    /**
     * 时间段
     */
    private String startTime,endTime;


    /**
     * With any of these constructors type stays 0 until setType or title2Type is called.
     */
    public CheckInformationData(){}

    /**
     * 打卡像数据
     * @param title
     */
    public CheckInformationData(String title){this.title = title;}

    public CheckInformationData( String startTime, String endTime, String title){
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
    }

    public boolean isMonth() {
        return isMonth;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsMonth(boolean isMonth) {
        this.isMonth = isMonth;
    }

    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 判断 标题 类型
     * @param title
     * @param context
     */
    public void title2Type(String title,Context context) {
        // The strings are read from the given context on each call, so the match follows the
        // current locale's resources.
        String stringLate = context.getResources().getString(R.string.check_late);
        String stringBow = context.getResources().getString(R.string.check_bow);
        String stringCard = context.getResources().getString(R.string.check_card);
        String stringWorkDay = context.getResources().getString(R.string.check_work);
        String stringOut = context.getResources().getString(R.string.check_out);
        String stringLeave = context.getResources().getString(R.string.check_leave);

        // A title matching none of the six strings, or a null title, leaves type unchanged.
        if (stringLate.equals(title)) {
           setType(Constants.CHECK_TYPE_LATE);
        } else if (stringBow.equals(title)) {
            setType(Constants.CHECK_TYPE_BOW);
        } else if(stringCard.equals(title)){
            setType(Constants.CHECK_TYPE_CARD);
        } else if(stringWorkDay.equals(title)){
            setType(Constants.CHECK_TYPE_WORK);
        }else if(stringOut.equals(title)){
            setType(Constants.CHECK_TYPE_OUT);
        }else if(stringLeave.equals(title)){
            setType(Constants.CHECK_TYPE_LEAVE);
        }
    }
}
