/*
 * Displays a service engineer's work statistics: total, completed and unfinished counts, average
 * assign and repair times, and an on-time percentage. On creation it requests the figures with
 * only the engineer id and session id. Two tappable rows open date pickers that store the start
 * and end dates as yyyy-MM-dd text, and the search button sends the same request with that range
 * added. Both requests parse the JSON reply into PersonalServiceInfo and write the six values into
 * the text views when code is "1"; otherwise they toast the server message. The month and day
 * padding fields are shared by both pickers.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TimeSelectDialog;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

public class ServeInfoActivity extends BaseFragmentActivity {

    private TitleBar titlebar;
    private LinearLayout layout1;
    private RelativeLayout layout2;
    private TextView startTime;
    private TextView overTime;
    private LinearLayout mNeedpanddinglayout;
    private Button mBtnSearch;
    private TextView mTeaminfoTotalNum;
    private TextView mTeaminfoCompleteNum;
    private TextView mTeaminfoUnfinishedNum;
    private TextView mMakeTime;
    private TextView mSignInOdds;
    private TextView mRepairTime;
    /**
     * Null until the user confirms a start date; the search button refuses to run while either
     * this or endTimetext is null.
     */
    private String startTimetext;
    private String endTimetext;
    /**
     * Captured once at construction, so both pickers receive the date on which the screen was
     * opened.
     */
    private Calendar now = Calendar.getInstance();
    private String month;
    /**
     * Scratch strings reused by both pickers' confirm handlers; they hold only the most recent
     * choice.
     */
    private String dayofmonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cyterex.TroubleShootingForCCB.R.layout.activity_team_info);
        initView();
    }


    private void initView() {
        titlebar = (TitleBar) findViewById(com.cyterex.TroubleShootingForCCB.R.id.titlebar);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        startTime = (TextView) findViewById(R.id.start_time);
        overTime = (TextView) findViewById(R.id.over_time);
        mNeedpanddinglayout = (LinearLayout) findViewById(R.id.needpanddinglayout);
        mBtnSearch = (Button) findViewById(R.id.btn_search);
        mTeaminfoTotalNum = (TextView) findViewById(R.id.teaminfo_totalNum);
        mTeaminfoCompleteNum = (TextView) findViewById(R.id.teaminfo_completeNum);
        mTeaminfoUnfinishedNum = (TextView) findViewById(R.id.teaminfo_unfinishedNum);
        mMakeTime = (TextView) findViewById(R.id.make_time);
        mSignInOdds = (TextView) findViewById(R.id.sign_in_odds);
        mRepairTime = (TextView) findViewById(R.id.repair_time);
        titlebar.setBackgroundColor(getResources().getColor(com.cyterex.TroubleShootingForCCB.R.color.ccb_color));
        titlebar.setTitle(getResources().getString(R.string.apply_info_servicemsg));
        // Loads the unfiltered figures right away, before any date is chosen.
        getPersonalServiceInfo();
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimeSelectDialog timeSelectDialog = new TimeSelectDialog(getContext(), "开始时间");
                // The dialog receives a fixed earliest date and, from now, the date this screen
                // was created as the latest.
                timeSelectDialog.setDateAfter(2016, 1, 1);
                timeSelectDialog.setDateBefore(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                timeSelectDialog.setOnConfirmClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        month="" + timeSelectDialog.getMonth();
                        dayofmonth = "" + timeSelectDialog.getDayOfMonth();
                        // One-digit values get a leading zero so the text matches yyyy-MM-dd. For
                        // example, year 2017, month 3, day 7 gives 2017-03-07, while two-digit
                        // values such as 12 or 25 stay as they are.
                        if (month.length() < 2) {
                            month = "0" + month;
                        }
                        if (dayofmonth.length() < 2) {
                            dayofmonth = "0" + timeSelectDialog.getDayOfMonth();
                        }
                        startTimetext=timeSelectDialog.getYear()+"-"+month+"-"+dayofmonth;
                        startTime.setText(startTimetext);
                        timeSelectDialog.dismiss();
                    }
                });
                timeSelectDialog.showDialog();
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the start picker, but it writes endTimetext and overTime instead.
                final TimeSelectDialog timeSelectDialog = new TimeSelectDialog(getContext(), "截止时间");
                timeSelectDialog.setDateAfter(2016, 1, 1);
                timeSelectDialog.setDateBefore(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                timeSelectDialog.setOnConfirmClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        month="" + timeSelectDialog.getMonth();
                        dayofmonth = "" + timeSelectDialog.getDayOfMonth();
                        if (month.length() < 2) {
                            month = "0" + month;
                        }
                        if (dayofmonth.length() < 2) {
                            dayofmonth = "0" + timeSelectDialog.getDayOfMonth();
                        }
                        endTimetext=timeSelectDialog.getYear()+"-"+month+"-"+dayofmonth;
                        overTime.setText(endTimetext);
                        timeSelectDialog.dismiss();
                    }
                });
                timeSelectDialog.showDialog();
            }
        });
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates must be picked; otherwise a toast asks for them.
                if (startTimetext != null && endTimetext != null) {
                    try {
                        // The pattern matches the text the pickers build. The comparison uses
                        // strict greater-than, so equal start and end dates pass. If parsing
                        // throws, the stack trace is printed and the request still goes ahead.
                        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = dateFormater.parse(startTimetext);
                        Date date2 = dateFormater.parse(endTimetext);
                        if (date1.getTime() > date2.getTime()) {
                            mToastUtil.showTextToast("开始时间不能小于结束时间");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Same endpoint as getPersonalServiceInfo, with startTime and endTime added
                    // before the engineer and session parameters; Utils.splicUrl appends each one.
                    String url = Utils.getIp() + "WarnProject/mobile/workflow/personalServiceInfo.do";
                    url = Utils.splicUrl(url, "startTime", startTimetext);
                    url = Utils.splicUrl(url, "endTime", endTimetext);
                    url = Utils.splicUrl(url, "serviceEngineerId", SystemConfig.read(getContext(), "data_id"));
                    url = Utils.splicUrl(url, "sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));
                    // The progress dialog shown here is dismissed in each of the three callbacks,
                    // so every outcome clears it.
                    mDialogUtil.show();
                    new NetUtils().requestData(ServeInfoActivity.this, url, new NetCallback() {
                        PersonalServiceInfo personalServiceInfo;

                        @Override
                        public void onSucceed(String s) {
                            dismissDialog();
                            Log.e("个人中心服务信息接口返回的数据", s);
                            // Replies for which isOutDate returns true are left alone here and do
                            // not touch the views.
                            if (!StringUtil.isOutDate(s, getContext())) {
                                personalServiceInfo = GsonResolve.jsonString2Bean(s, PersonalServiceInfo.class);
                                if (personalServiceInfo != null && "1".equals(personalServiceInfo.getCode())) {
                                    // Integers go through String.valueOf because
                                    // TextView.setText(int) would treat the number as a string
                                    // resource id; onTimePercent is already a String.
                                    mTeaminfoTotalNum.setText(String.valueOf(personalServiceInfo.getData().getTotalNum()));
                                    mTeaminfoCompleteNum.setText(String.valueOf(personalServiceInfo.getData().getCompleteNum()));
                                    mTeaminfoUnfinishedNum.setText(String.valueOf(personalServiceInfo.getData().getUnfinishedNum()));
                                    mMakeTime.setText(String.valueOf(personalServiceInfo.getData().getAvgAssignTime()));
                                    mSignInOdds.setText(personalServiceInfo.getData().getOnTimePercent());
                                    mRepairTime.setText(String.valueOf(personalServiceInfo.getData().getAvgRepairTime()));
                                } else {
                                    // A null parse result shows nothing; a non-success code shows
                                    // the server's msg.
                                    if (personalServiceInfo != null)
                                        mToastUtil.showTextToast(personalServiceInfo.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String s) {
                            dismissDialog();
                            mToastUtil.showTextToast(s);
                        }

                        @Override
                        public void onError(Exception e) {
                            dismissDialog();
                            e.printStackTrace();
                            // Fixed message for exceptions; the exception itself is only printed.
                            mToastUtil.showTextToast("服务器没有响应");
                        }
                    });
                } else {
                    mToastUtil.showTextToast("请先选择开始时间与结束时间");
                }
            }
        });

    }

    /**
     * Initial load without a date range and without the progress dialog. Unlike the search, its
     * onError only prints the exception and shows no toast.
     */
    private void getPersonalServiceInfo() {
        String url = Utils.getIp() + "WarnProject/mobile/workflow/personalServiceInfo.do";
        url = Utils.splicUrl(url, "serviceEngineerId", SystemConfig.read(getContext(), "data_id"));
        url = Utils.splicUrl(url, "sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));
        // Success handling matches the search callback line for line, so any change to the
        // displayed fields must be made in both places.
        new NetUtils().requestData(this, url, new NetCallback() {
            PersonalServiceInfo personalServiceInfo;

            @Override
            public void onSucceed(String s) {
                Log.e("个人中心服务信息接口返回的数据", s);
                if (!StringUtil.isOutDate(s, getContext())) {
                    personalServiceInfo = GsonResolve.jsonString2Bean(s, PersonalServiceInfo.class);
                    if (personalServiceInfo != null && "1".equals(personalServiceInfo.getCode())) {
                        mTeaminfoTotalNum.setText(String.valueOf(personalServiceInfo.getData().getTotalNum()));
                        mTeaminfoCompleteNum.setText(String.valueOf(personalServiceInfo.getData().getCompleteNum()));
                        mTeaminfoUnfinishedNum.setText(String.valueOf(personalServiceInfo.getData().getUnfinishedNum()));
                        mMakeTime.setText(String.valueOf(personalServiceInfo.getData().getAvgAssignTime()));
                        mSignInOdds.setText(personalServiceInfo.getData().getOnTimePercent());
                        mRepairTime.setText(String.valueOf(personalServiceInfo.getData().getAvgRepairTime()));
                    } else {
                        if (personalServiceInfo != null)
                            mToastUtil.showTextToast(personalServiceInfo.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reply shape read by GsonResolve.jsonString2Bean: code "1" marks success, msg carries the
     * server's text for other codes, and data holds the figures.
     */
    private class PersonalServiceInfo {

        private String code;
        private DataEntity data;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataEntity getData() {
            return data;
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        /**
         * The figures shown on screen. All are ints except onTimePercent, which is displayed
         * exactly as received.
         */
        public class DataEntity {
            private int totalNum;
            private int completeNum;
            private int unfinishedNum;
            private int avgAssignTime;
            private String onTimePercent;
            private int avgRepairTime;

            public int getCompleteNum() {
                return completeNum;
            }

            public void setCompleteNum(int completeNum) {
                this.completeNum = completeNum;
            }

            public int getUnfinishedNum() {
                return unfinishedNum;
            }

            public void setUnfinishedNum(int unfinishedNum) {
                this.unfinishedNum = unfinishedNum;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            public int getAvgAssignTime() {
                return avgAssignTime;
            }

            public void setAvgAssignTime(int avgAssignTime) {
                this.avgAssignTime = avgAssignTime;
            }

            public String getOnTimePercent() {
                return onTimePercent;
            }

            public void setOnTimePercent(String onTimePercent) {
                this.onTimePercent = onTimePercent;
            }

            public int getAvgRepairTime() {
                return avgRepairTime;
            }

            public void setAvgRepairTime(int avgRepairTime) {
                this.avgRepairTime = avgRepairTime;
            }
        }
    }
}
