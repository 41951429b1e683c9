/*
 * Builds a three-week calendar strip of CalenderModel entries: the Sunday-to-Saturday week holding
 * a chosen date, plus the weeks seven days before and after it. initCurWeek fills curWeek,
 * initPreNextWeek derives the neighbouring weeks from it and joins all three into contents, and
 * resetDateValue moves one week by promoting a neighbour to curWeek. getDatas exposes contents.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.text.TextUtils;

import com.cyterex.TroubleShootingForCCB.model.CalenderModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalculateCalendarUtil {

    /**
     * After a full build this holds previous, current and next week in that order, seven entries
     * each.
     */
    private List<CalenderModel> contents = new ArrayList<>();
    private List<CalenderModel> curWeek = new ArrayList<>();
    private List<CalenderModel> preWeek = new ArrayList<>();
    private List<CalenderModel> nextWeek = new ArrayList<>();

    public CalculateCalendarUtil() {
        initCurWeek(null);
    }

    /**
     * 初始化当前需要显示的date
     *
     * @param curDate 日历定位到哪一天的日期
     */
    public void initCurWeek(String curDate) {

        // Parsing happens before curWeek.clear(), so an unparseable date only prints the exception
        // and leaves all lists as they were.
        try {
            Calendar calendar = Calendar.getInstance();
            //1.确定当前日期
            if (!TextUtils.isEmpty(curDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date curD = sdf.parse(curDate);
                calendar.setTime(curD);
            } else {
                curDate = DateUtil.getDate();
            }

            //2.赋值
            curWeek.clear();
            //3.确定三组数据 分别按照周显示
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            for (int i = 0; i < 7; i++) {
                int day;
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; for Wednesday (4) the offsets come
                // out -3,-2,-1,0,1,2,3, placing Sunday first.
                if (i < week) {
                    day = -(week - 1 - i);
                } else {
                    day = i - week + 1;
                }
                CalenderModel model = new CalenderModel();
                //计算出实际日期
                String date = DateUtil.getStateDate(curDate, day);
                model.setRealDate(date);
                // These substrings assume a yyyy-MM-dd string, so the day is characters 8-9 and
                // the year-month is the first seven.
                model.setDay(model.getRealDate().substring(8, 10));
                model.setYearMoth(model.getRealDate().substring(0, 7));
                curWeek.add(model);
                initPreNextWeek();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新初始化数据
     */
    private void initPreNextWeek() {
        contents.clear();
        preWeek.clear();
        nextWeek.clear();
        for (int i = 0; i < curWeek.size(); i++) {
            CalenderModel preModel = new CalenderModel();
            preModel.setRealDate(DateUtil.getStateDate(curWeek.get(i).getRealDate(), -7));
            preModel.setDay(preModel.getRealDate().substring(8, 10));
            preModel.setYearMoth(preModel.getRealDate().substring(0, 7));
            preWeek.add(preModel);

            CalenderModel nextModel = new CalenderModel();
            nextModel.setRealDate(DateUtil.getStateDate(curWeek.get(i).getRealDate(), 7));
            nextModel.setDay(nextModel.getRealDate().substring(8, 10));
            nextModel.setYearMoth(nextModel.getRealDate().substring(0, 7));
            nextWeek.add(nextModel);
        }
        contents.addAll(preWeek);
        contents.addAll(curWeek);
        contents.addAll(nextWeek);
    }

    /**
     * 星期切换
     *
     * @param isPreWeek true 前7天, false 后7天
     */
    public void resetDateValue(boolean isPreWeek) {
        contents.clear();
        // A copy is needed because initPreNextWeek clears preWeek and nextWeek, which would also
        // empty curWeek if it shared their list.
        List<CalenderModel> tempList = new ArrayList<>();

        if (isPreWeek) {
            tempList.addAll(preWeek);
        } else {
            tempList.addAll(nextWeek);
        }
        curWeek.clear();
        curWeek = tempList;
        initPreNextWeek();
    }

    /**
     * Returns the live list, so later week changes show through it.
     */
    public List<CalenderModel> getDatas() {
        return contents;
    }
}
