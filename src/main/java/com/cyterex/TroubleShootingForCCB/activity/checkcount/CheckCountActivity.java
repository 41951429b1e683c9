/*
 * Shows a user's attendance statistics (late, early leave, missed punches, overtime, going out,
 * leave) for either one month or a chosen date range, and opens a detail screen for each category.
 * onCreate binds the views and reads the starting month and user. It fills every figure with
 * zeros, builds a twelve-month strip and sends a request through WorkbenchAction.checkCountList.
 * The reply comes back through mHandler to monthCallback, which parses CheckCountBean and fills
 * the rows via setData and setTimeColor, or switches to the error view. The fields isMonth and
 * mPoisition are shared by every step and decide what is requested and shown. Date picker results
 * arrive as EventBus events, so the activity registers in onCreate and unregisters in onDestroy.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.action.WorkbenchAction;
import com.cyterex.TroubleShootingForCCB.activity.dailyrecord.DialogDatePicker;
import com.cyterex.TroubleShootingForCCB.event.Constants;
import com.cyterex.TroubleShootingForCCB.event.DatePickerEvent;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.utils.DateUtil;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

public class CheckCountActivity extends BaseFragmentActivity implements View.OnClickListener {

    LinearLayout mCheckCountContent;
    TextView mTvMonth, mTvTime, mTvTitle;
    LinearLayout mTvLeft, mCheckTime;
    //切换时间和月份
    RelativeLayout mCheckMonth;
    //年份
    TextView mTvYear;
    //listview
    HListView mOrizontalListView;
    //开始时间，结束时间
    EditText mEtStartDate, mEtEndDate;
    //确定
    Button mLeaveBtnConfirm;
    //迟到
    RelativeLayout mCheckChidao;
    TextView mCheckTvChidaoNumber, mCheckTvChidaoTime;
    //早退
    RelativeLayout mCheckZaotui;
    TextView mCheckTvZaotuiNumber, mCheckTvZaotuiTime;
    //打卡
    RelativeLayout mCheckDakai;
    TextView mCheckTvDakai;
    //加班
    RelativeLayout mCheckJiaban;
    TextView mCheckTvJiabanNumber, mCheckTvJiabanTime;
    //外出
    RelativeLayout mCheckOut;
    TextView mCheckTvWaichuNumber, mCheckTvWaichuTime;
    //请假
    RelativeLayout mCheckQingjia;
    TextView mCheckTvQingjiaNumber, mCheckTvQingjiaTime;
    //无数据
    LinearLayout mLayoutNoData;
    ImageView mErrorImageview;
    //文字
    TextView mErrorText;
    //刷新按钮
    ImageView mErrorRefresh;
    private CheckMonthAdapter mAdapter;
    private List<MonthFlog> mData;
    /**
     * Selected month as a number from 1 to 12; the month strip uses the zero-based index
     * mPoisition - 1.
     */
    private int mPoisition;
    /**
     * True for month mode, false for date-range mode; only showTitleColor flips it, and
     * initNetData, showCalendar, jump2Information and onEventMainThread all branch on it.
     */
    private boolean isMonth = true;
    /**
     * User whose statistics are requested and passed on to the detail screen.
     */
    private String uid;

    /**
     * Receives the results of checkCountList: what 1 carries the response body in obj, with arg1
     * naming the request kind; what 2 shows the no-data view and what 3 the no-network view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both request kinds hand the body to the same parser, because month and range
                // replies share the CheckCountBean shape.
                case 1:
                    switch (msg.arg1) {
                        case Config.CHECK_COUNT_TIME:
                            monthCallback(msg.obj.toString());
                            break;
                        case Config.CHECK_COUNT_MONTH:
                            //时间段
                            monthCallback(msg.obj.toString());
                            break;
                    }
                    break;
                case 2:
                    showError(false);
                    break;
                case 3:
                    showError(true);
                    break;
            }
        }
    };
    /**
     * Set only when the month came from the date picker, so monthCallback knows to scroll the
     * strip to it; it is cleared after every callback.
     */
    private boolean slippsgeMone = false;// 标志位，是否是滑动月份


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_count);
        EventBus.getDefault().register(this);
        CCbApplication.getInstance().addActivity(this);
        mContext = this;
        // Order matters: initData must bind the views before anything touches them, and
        // initViewData must set mPoisition and the year label before initListView and initNetData
        // read them.
        initData();
        initView();
        initEvent();
        initViewData();
        setErrData();
        initListView();
        initNetData();

    }

    private void init() {
        String url = Utils.getIp() + "WarnProject/mobile/sign/signManageList.do";
        url = Utils.splicUrl(url, "userId", SystemConfig.read(getContext(), "data_id"));
        url = Utils.splicUrl(url, "startDate", "2016/05/01");
        url = Utils.splicUrl(url, "endDate", "2016/09/01");
        url = Utils.splicUrl(url, "type", "1");
        url = Utils.splicUrl(url, "sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                NetBean dataBean = GsonResolve.jsonString2Bean(s, NetBean.class);
                Log.e("CheckCountActivity", s);
                if (dataBean.getCode() == 1) {
                    setTimeColor(mCheckTvChidaoNumber, true, dataBean.getData().getInOutData().getLateNum());
                    setTimeColor(mCheckTvChidaoTime, false, dataBean.getData().getInOutData().getLateTime() + "");
                } else {
                    mToastUtil.showTextToast(dataBean.getMsg());
                }
            }

            @Override
            public void onFailure(String s) {
                Log.d("CheckCountActivity", s);
            }

            @Override
            public void onError(Exception e) {
                Log.d("CheckCountActivity", e.getMessage());
            }
        });
    }

    private class NetBean {

        private DataBean data;
        private int code;
        private String msg;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public class DataBean {

            private InOutDataBean InOutData;

            public InOutDataBean getInOutData() {
                return InOutData;
            }

            public void setInOutData(InOutDataBean InOutData) {
                this.InOutData = InOutData;
            }

            public class InOutDataBean {

                private String beforeNum;
                private String beforeTime;
                private String lateNum;
                private int lateTime;

                public int getLateTime() {
                    return lateTime;
                }

                public void setLateTime(int lateTime) {
                    this.lateTime = lateTime;
                }

                public String getBeforeNum() {
                    return beforeNum;
                }

                public void setBeforeNum(String beforeNum) {
                    this.beforeNum = beforeNum;
                }

                public String getBeforeTime() {
                    return beforeTime;
                }

                public void setBeforeTime(String beforeTime) {
                    this.beforeTime = beforeTime;
                }

                public String getLateNum() {
                    return lateNum;
                }

                public void setLateNum(String lateNum) {
                    this.lateNum = lateNum;
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The user id comes from the "userid" extra; when it is missing or empty the stored user
        // id is used instead.
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getStringExtra("userid");
        }
        if (TextUtils.isEmpty(uid)) uid = SystemConfig.readUserId(this);

        mCheckCountContent = (LinearLayout) findViewById(R.id.check_count_content);
        mTvMonth = (TextView) findViewById(R.id.check_tv_month);
        mTvTime = (TextView) findViewById(R.id.check_tv_time);
        mTvTitle = (TextView) findViewById(R.id.oa_tv_user_setting_edit);
        mTvLeft = (LinearLayout) findViewById(R.id.left);
        mCheckMonth = (RelativeLayout) findViewById(R.id.check_month);
        mTvYear = (TextView) findViewById(R.id.check_tv_year);
        mOrizontalListView = (HListView) findViewById(R.id.check_orizontalListView);
        mCheckTime = (LinearLayout) findViewById(R.id.check_time);
        mEtStartDate = (EditText) findViewById(R.id.leave_et_start_date);
        mEtEndDate = (EditText) findViewById(R.id.leave_et_end_date);
        mLeaveBtnConfirm = (Button) findViewById(R.id.leave_btn_confirm);
        mCheckChidao = (RelativeLayout) findViewById(R.id.check_chidao);
        mCheckTvChidaoNumber = (TextView) findViewById(R.id.check_tv_chidao_number);
        mCheckTvChidaoTime = (TextView) findViewById(R.id.check_tv_chidao_time);
        mCheckZaotui = (RelativeLayout) findViewById(R.id.check_zaotui);
        mCheckTvZaotuiNumber = (TextView) findViewById(R.id.check_tv_zaotui_number);
        mCheckTvZaotuiTime = (TextView) findViewById(R.id.check_tv_zaotui_time);
        mCheckDakai = (RelativeLayout) findViewById(R.id.check_dakai);
        mCheckTvDakai = (TextView) findViewById(R.id.check_tv_dakai);
        mCheckJiaban = (RelativeLayout) findViewById(R.id.check_jiaban);
        mCheckTvJiabanNumber = (TextView) findViewById(R.id.check_tv_jiaban_number);
        mCheckTvJiabanTime = (TextView) findViewById(R.id.check_tv_jiaban_time);
        mCheckOut = (RelativeLayout) findViewById(R.id.check_out);
        mCheckTvWaichuNumber = (TextView) findViewById(R.id.check_tv_waichu_number);
        mCheckTvWaichuTime = (TextView) findViewById(R.id.check_tv_waichu_time);
        mCheckQingjia = (RelativeLayout) findViewById(R.id.check_qingjia);
        mCheckTvQingjiaNumber = (TextView) findViewById(R.id.check_tv_qingjia_number);
        mCheckTvQingjiaTime = (TextView) findViewById(R.id.check_tv_qingjia_time);
        mLayoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);
        mErrorImageview = (ImageView) findViewById(R.id.error_imageview);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mErrorRefresh = (ImageView) findViewById(R.id.error_refresh);
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTvLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.check_count));
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        mTvMonth.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        mTvLeft.setOnClickListener(this);
        mTvYear.setOnClickListener(this);
        mEtEndDate.setOnClickListener(this);
        mEtStartDate.setOnClickListener(this);

        mCheckChidao.setOnClickListener(this);
        mCheckZaotui.setOnClickListener(this);
        mCheckDakai.setOnClickListener(this);
        mCheckJiaban.setOnClickListener(this);
        mCheckOut.setOnClickListener(this);
        mCheckQingjia.setOnClickListener(this);
        mErrorRefresh.setOnClickListener(this);
        mLeaveBtnConfirm.setOnClickListener(this);
    }

    private void initViewData() {
        // Requires a "dailyRecordDate" extra in yyyy-MM-dd form; a missing extra makes split fail
        // on null.
        String currentData = getIntent().getStringExtra("dailyRecordDate");
        String[] split = currentData.split("-");
        // Drops a leading zero from the month part, so "07" gives 7 and "11" gives 11.
        if (split[1].startsWith("0")) {
            mPoisition = Integer.parseInt(split[1].substring(1, 2));
        } else {
            mPoisition = Integer.parseInt(split[1]);
        }
        // The label is the four year digits plus the localized year suffix; montageMonth and
        // showCalendar later read the first four characters back.
        mTvYear.setText(split[0] + getResources().getString(R.string.year));
        // Range mode starts out with the passed date as the end and DateUtil.getFirstDate of it as
        // the start.
        mEtEndDate.setText(currentData);
        mEtStartDate.setText(DateUtil.getFirstDate(currentData));
    }

    private void setErrData() {
        // Built-in reply with every count "0" and every total zero, so the rows show zeros until
        // the server answers.
        String error = "{\"mapdata\":{" +
                "\"lateData\":{\"total\":\"00:00:0\",\"number\":\"0\"},\n" +
                "\"leaveData\":{\"total\":\"00:00:0\",\"number\":\"0\"},\n" +
                "\"no_punch\":\"0\",\n" +
                "\"beforeTimeData\":{\"total\":\"00:00:00\",\"number\":\"0\"},\n" +
                "\"outData\":{\"total\":\"00:00:00\",\"number\":\"0\"},\n" +
                "\"overWorkData\":{\"total\":\"00:00:00\",\"number\":\"0\"}\n" +
                "},\n" +
                "\"succ\":true\n" +
                "}\n";
        // Parsed through the same CheckCountBean model as a real reply, so setData needs no
        // separate default path.
        CheckCountBean.MapdataEntity errData = new Gson().fromJson(error, CheckCountBean.class).getMapdata();
        setData(errData);
    }

    /**
     * 初始化网络数据
     */
    private void initNetData() {
        // Month mode sends type "1" with the month's first day as both start and end; range mode
        // sends type "2" with the two field texts, unchecked here. Results arrive through
        // mHandler.
        if (isMonth) {
            String data = montageMonth(mPoisition);
            WorkbenchAction.INSTANCE.checkCountList(mContext, mHandler, mDialogUtil, "1", data, data, uid);
        } else {
            String startDate = mEtStartDate.getText().toString();
            String endDate = mEtEndDate.getText().toString();
            WorkbenchAction.INSTANCE.checkCountList(mContext, mHandler, mDialogUtil, "2", startDate, endDate, uid);
        }
    }

    /**
     * 拼接所选年份中该月第一天的日期
     *
     * @param month 月份
     * @return yyyy-MM-01
     */
    private String montageMonth(int month) {
        // Takes the year digits from the label and pads the month to two digits, e.g. month 3 with
        // label "YYYY年" gives "YYYY-03-01", and month 12 gives "YYYY-12-01".
        String data = mTvYear.getText().toString().substring(0, 4);
        if (month < 10) {
            data += "-0" + month;
        } else {
            data += "-" + month;
        }
        return data += "-01";
    }

    /**
     * A null map is ignored, but each nested entity is read without a null check, so a reply must
     * carry all five of them.
     */
    private void setData(CheckCountBean.MapdataEntity checkCountBean) {
        if (checkCountBean != null) {
            String punch = checkCountBean.getNo_punch();
            CheckCountBean.MapdataEntity.BeforeTimeDataEntity befor = checkCountBean.getBeforeTimeData();
            CheckCountBean.MapdataEntity.OutDataEntity out = checkCountBean.getOutData();
            CheckCountBean.MapdataEntity.LateDataEntity late = checkCountBean.getLateData();
            CheckCountBean.MapdataEntity.LeaveDataEntity leave = checkCountBean.getLeaveData();
            CheckCountBean.MapdataEntity.OverWorkDataEntity overwork = checkCountBean.getOverWorkData();
            // Count rows get the times unit and total rows the minutes unit; null values are shown
            // as "0" by setTimeColor.
            setTimeColor(mCheckTvDakai, true, punch);
            setTimeColor(mCheckTvChidaoNumber, true, late.getNumber());
            setTimeColor(mCheckTvZaotuiNumber, true, befor.getNumber());
            setTimeColor(mCheckTvWaichuNumber, true, out.getNumber());
            setTimeColor(mCheckTvQingjiaNumber, true, leave.getNumber());
            setTimeColor(mCheckTvJiabanNumber, true, overwork.getNumber());
            setTimeColor(mCheckTvChidaoTime, false, late.getTotal());
            setTimeColor(mCheckTvZaotuiTime, false, befor.getTotal());
            setTimeColor(mCheckTvWaichuTime, false, out.getTotal());
            setTimeColor(mCheckTvQingjiaTime, false, leave.getTotal());
            setTimeColor(mCheckTvJiabanTime, false, overwork.getTotal());
        }
    }

    /**
     * 初始化月份列表
     */
    private void initListView() {
        // mData must hold the twelve entries, with the current month flagged, before the adapter
        // first reads it.
        setListViewItemColor(mPoisition);
        mAdapter = new CheckMonthAdapter();
        mOrizontalListView.setAdapter(mAdapter);
        mOrizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions are zero-based, so position 0 becomes month 1.
                selectMonth(montageMonth(position + 1));
            }
        });
        // Scrolls the strip to the starting month, e.g. month 7 selects index 6.
        mOrizontalListView.setSelection(mPoisition - 1);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选择的月份
     */
    private void selectMonth(String data) {
        // A false result from CompareTwoDate against today's date is treated as a month not yet
        // allowed; the toast is shown and mPoisition stays unchanged.
        boolean overTheMonth = DateUtil.CompareTwoDate(data, DateUtil.getDate());
        if (!overTheMonth) {
            mToastUtil.showTextToast(R.string.over_the_month);
        } else {
            mTvYear.setText(data.substring(0, 4) + getResources().getString(R.string.year));
            // Reads the month digits at characters 5 to 7 of a yyyy-MM-dd string; parseInt turns
            // "07" into 7.
            mPoisition = Integer.parseInt(data.substring(5, 7));
            mTvYear.setText(data.substring(0, 4) + getResources().getString(R.string.year));
            // Requests the new month; the strip highlight is updated later in monthCallback.
            initNetData();
        }
    }

    /**
     * 设置listview颜色
     */
    private void setListViewItemColor(int moth) {
        // Refills the same list instance the adapter reads, so a notifyDataSetChanged afterwards
        // shows the change.
        if (mData == null) mData = new ArrayList<>();
        mData.clear();
        for (int x = 1; x <= 12; x++) {
            MonthFlog flog = new MonthFlog();
            flog.setFlag(false);
            // Titles run from "1月" to "12月"; a month outside 1 to 12 leaves no entry flagged.
            flog.setTitle(x + "月");
            if (x == moth) {
                flog.setFlag(true);
            }
            mData.add(flog);
        }
    }

    /**
     * 月份回调
     */
    private void monthCallback(String str) {
        // Scrolls only in month mode and only for picker selections; taps on the strip leave its
        // scroll position alone.
        if (isMonth) {
            if (slippsgeMone) {
                mOrizontalListView.smoothScrollToPosition(mPoisition - 1);
            }
        }
        // The highlight is redrawn on every reply, whichever mode made the request.
        setListViewItemColor(mPoisition);
        mAdapter.notifyDataSetChanged();
        slippsgeMone = false;//还原
        // An empty body or a reply with succ false both show the no-data view; only a successful
        // parse shows the content again.
        if (StringUtil.isEmpty(str)) {
            showError(false);
        } else {
            CheckCountBean checkCountBean = new Gson().fromJson(str, CheckCountBean.class);
            if (checkCountBean.isSucc()) {
                mCheckCountContent.setVisibility(View.VISIBLE);
                mLayoutNoData.setVisibility(View.GONE);
                setData(checkCountBean.getMapdata());
            } else {
                showError(false);
            }
        }
    }

    /**
     * 出现错误
     */
    private void showError(boolean isNet) {//false无数据，true网络
        // Hides the statistics and shows the error layout; true selects the no-network image and
        // text, false the no-data ones.
        mCheckCountContent.setVisibility(View.GONE);
        mLayoutNoData.setVisibility(View.VISIBLE);
        mErrorImageview.setImageResource(isNet ? R.mipmap.image_no_net : R.mipmap.image_no_data);
        mErrorText.setText(getResources().getString(isNet ? R.string.not_net : R.string.no_date));
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtils reports as too quick are dropped before any branch runs.
        if (FastClickUtils.getInstance().isFastClick()) return;
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.check_tv_month:
                monthCount();
                break;
            case R.id.check_tv_time:
                timeCount();
                break;
            case R.id.check_tv_year:
                // In month mode the year label opens the picker for picking a month.
                showCalendar(mTvYear, true, false);
                break;
            case R.id.check_chidao://迟到
                // Each statistics row passes its localized title, which jump2Information uses both
                // as the detail title and to set the category through title2Type.
                jump2Information(getResources().getString(R.string.check_late));
                break;
            case R.id.check_zaotui://早退
                jump2Information(getResources().getString(R.string.check_bow));
                break;
            case R.id.check_dakai://打卡
                jump2Information(getResources().getString(R.string.check_card));
                break;
            case R.id.check_jiaban://加班
                jump2Information(getResources().getString(R.string.check_work));
                break;
            case R.id.check_out://外出
                jump2Information(getResources().getString(R.string.check_out));
                break;
            case R.id.check_qingjia://请假
                jump2Information(getResources().getString(R.string.check_leave));
                break;
            case R.id.error_refresh:
                // The refresh button and the confirm button both repeat the request for the
                // current mode and values.
                initNetData();
                break;
            case R.id.leave_et_start_date:
                showCalendar(mEtStartDate, true, false);
                break;
            case R.id.leave_et_end_date:
                showCalendar(mEtEndDate, false, false);
                break;
            case R.id.leave_btn_confirm:
                initNetData();
                break;
        }
    }

    /**
     * 跳转到考勤详情界面
     */
    private void jump2Information(String title) {
        CheckInformationData data = new CheckInformationData(title);
        data.title2Type(title, mContext);
        // Month mode sends the selected month's first day as both start and end, the same values
        // initNetData sends; range mode sends the two field texts.
        if (isMonth) {
            data.setIsMonth(true);
            String startTime = mTvYear.getText().toString().substring(0, 4);
            if (mPoisition < 10) {
                startTime += "-0" + mPoisition + "-01";
            } else {
                startTime += "-" + mPoisition + "-01";
            }
            data.setStartTime(startTime);
            data.setEndTime(startTime);
        } else {
            //结束时间
            data.setEndTime(mEtEndDate.getText().toString());
            data.setStartTime(mEtStartDate.getText().toString());
        }

        Intent intent = new Intent(mContext,
                CheckInformationActivity.class);
        Bundle bun = new Bundle();
        // The detail screen gets the data object under "bundle_data" and the same uid under
        // "userid", so it covers the same user and period as this screen.
        bun.putSerializable("bundle_data", data);
        bun.putString("userid", uid);
        intent.putExtras(bun);
        mContext.startActivity(intent);
    }


    private void monthCount() {
        // Acts only when leaving range mode; tapping the month tab while already in month mode
        // does nothing. showTitleColor flips isMonth first, so initNetData then requests in the
        // new mode.
        if (!isMonth) {
            showTitleColor();
            initNetData();
        }
    }


    private void timeCount() {
        // Mirror of monthCount: acts only when leaving month mode.
        if (isMonth) {
            showTitleColor();
            initNetData();
        }
    }

    /**
     * 显示日历
     */
    private void showCalendar(TextView tv, boolean isStartTime, boolean isShowTime) {
        // A year label such as "YYYY年" is cut to its four digits; a date field is passed on as it
        // is.
        String data = tv.getText().toString();
        if (data.contains(getResources().getString(R.string.year)))
            data = data.substring(0, 4);
        DialogDatePicker picker;
        // In month mode the picker starts on the first of the selected month, e.g. month 4 adds
        // "-04-1", and gets the extra false flag; range mode uses the plain constructor.
        if (isMonth) {
            int pos = mPoisition;
            if (pos < 10) {
                data += "-0" + pos + "-1";
            } else {
                data += "-" + pos + "-1";
            }
            picker = new DialogDatePicker(mContext, isStartTime, isShowTime, data, false);
        } else {
            picker = new DialogDatePicker(mContext, isStartTime, isShowTime, data);
        }
        // The picker is shown before its title is set; month mode uses one title, range mode a
        // start or end title.
        picker.show();
        if (isMonth) {
            picker.setTitle(R.string.please_choolse_data);
        } else {
            if (isStartTime) {
                picker.setTitle(R.string.please_choolse_start_data);
            } else {
                picker.setTitle(R.string.please_choolse_end_data);
            }
        }
    }


    /**
     * 日历回调
     */
    public void onEventMainThread(DatePickerEvent event) {
        // Events from pickers owned by other screens are ignored, since every registered
        // subscriber on the bus receives them.
        if (event.getContext() instanceof CheckCountActivity) {
            if (isMonth) {
                // Marks the selection as coming from the picker so the reply scrolls the strip to
                // it.
                slippsgeMone = true;
                selectMonth(event.getContent());
            } else {
                switch (event.getType()) {
                    case Constants.DAILY_RECORD_PICK_START_DATE:
                        // For range picks DateUtil.judgeTwoDate gets both fields, with true for
                        // the start date and false for the end date.
                        DateUtil.judgeTwoDate(mContext,event.getContent(),mEtStartDate,mEtEndDate,true,mToastUtil);
                        break;
                    case Constants.DAILY_RECORD_PICK_END_DATE:
                        DateUtil.judgeTwoDate(mContext,event.getContent(),mEtStartDate,mEtEndDate,false,mToastUtil);
                        break;
                }
            }
        }
    }

    /**
     * 选择后变颜色
     */
    private void showTitleColor() {
        // Reads the old mode before flipping it: leaving month mode hides the month strip and
        // shows the range inputs, and the other way round. The active tab is white and the other
        // is white with alpha 0x88.
        if (isMonth) {
            mCheckMonth.setVisibility(View.GONE);
            mCheckTime.setVisibility(View.VISIBLE);
            mTvTime.setTextColor(Color.WHITE);
            mTvMonth.setTextColor(0x88ffffff);
        } else {
            mTvMonth.setTextColor(Color.WHITE);
            mTvTime.setTextColor(0x88ffffff);
            mCheckMonth.setVisibility(View.VISIBLE);
            mCheckTime.setVisibility(View.GONE);
        }
        // Flipped last, so the branch above sees the mode being left.
        isMonth = !isMonth;
    }

    /**
     * 设置时间，改变颜色
     *
     * @param tv
     * @param isCount 是否是次数
     */
    private void setTimeColor(TextView tv, boolean isCount, String str) {
        // Null values show as "0"; the value is drawn in #ff4817, followed by a grey unit of 次 for
        // counts or 分钟 for totals.
        if (str == null) {
            str = "0";
        }
        Spanned sp;
        if (isCount) {
            sp = Html.fromHtml("<font color='#ff4817'>" + str + "</font>" + " <font color='#999999'>次</font>");
        } else {
            sp = Html.fromHtml("<font color='#ff4817'>" + str + "</font>" + " <font color='#999999'>分钟</font>");
        }
        tv.setText(sp);
    }

    /**
     * listview适配器
     */
    private class CheckMonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; the text is white for the flagged month
            // and translucent white for the others.
            View view = View.inflate(mContext, R.layout.item_check_month, null);
            TextView title = (TextView) view.findViewById(R.id.item_title);
            MonthFlog flog = mData.get(position);
            title.setTextColor(flog.isFlag() ? Color.WHITE : 0x88ffffff);
            title.setText(flog.getTitle());
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering picker events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
