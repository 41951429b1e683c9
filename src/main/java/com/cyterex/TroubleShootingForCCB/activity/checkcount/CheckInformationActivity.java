/*
 * Shows the detail list for one attendance category. The launching intent supplies a
 * CheckInformationData with the category, period and title, plus an optional user id. onCreate
 * reads these, wires the views, sends the request through WorkbenchAction and shows an empty list
 * with zero placeholders. The reply arrives on mHandler, which either passes the body to
 * netCallback or switches to the error layout. netCallback parses the JSON with Gson, keeps the
 * data map in mData, hands it to the adapter and refreshes the header; the refresh icon repeats
 * the same request.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.action.WorkbenchAction;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;

/**
 * @describe : 考勤详细数据
 */
public class CheckInformationActivity extends BaseFragmentActivity implements View.OnClickListener {


    LinearLayout mCheckInfoContent;
    ImageView mErrorImageview;
    TextView mErrorText;
    ImageView mErrorRefresh;
    TextView mTime;
    TextView mNumber;
    private CheckInformationAdapter mAdapter;

    private String uid;
    private CheckInformationBean.DataMapEntity mData;
    LinearLayout mTvLeft;
    ListView mListview;
    private CheckInformationData mLastData;
    TextView mTextTitle;
    LinearLayout mLayoutNoData;

    /**
     * Dispatches request outcomes on the main looper: what 1 carries the response body in obj and
     * is acted on only when arg1 equals Config.CHECK_COUNT_INFORMATIONS; what 2 shows the no-data
     * screen and what 3 the no-network screen.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                switch (msg.arg1) {
                case Config.CHECK_COUNT_INFORMATIONS:
                    netCallback(msg.obj.toString());
                    break;
                }
                break;
            case 2:
                showError(false);
                break;
            case 3:
                showError(true);
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_information);
        CCbApplication.getInstance().addActivity(this);
        mContext = this;
        // Order matters: initIntentData must run first because initView, initData and initListView
        // all use the views and mLastData it sets.
        initIntentData();
        initView();
        initData();
        initListView();
        setTimeOrNumber();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mLastData = (CheckInformationData) intent.getSerializableExtra("bundle_data");
        uid = intent.getStringExtra("userid");
        mTextTitle = (TextView) findViewById(R.id.oa_tv_user_setting_edit);
        mTvLeft = (LinearLayout) findViewById(R.id.left);
        mCheckInfoContent = (LinearLayout) findViewById(R.id.check_info_content);
        mNumber = (TextView) findViewById(R.id.check_tv_information_number);
        mTime = (TextView) findViewById(R.id.check_tv_information_time);
        mListview = (ListView) findViewById(R.id.check_listview);
        mLayoutNoData = (LinearLayout) findViewById(R.id.layout_no_data);
        mErrorImageview = (ImageView) findViewById(R.id.error_imageview);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mErrorRefresh = (ImageView)findViewById(R.id.error_refresh);


        // A missing or empty userid extra falls back to the id stored by SystemConfig.
        if (TextUtils.isEmpty(uid)) {
            uid = SystemConfig.readUserId(CheckInformationActivity.this);
        }
        // mLastData is read without a null check, so the launching intent must carry a bundle_data
        // extra.
        mTextTitle.setText(mLastData.getTitle());
        // For the clock-in category there is no duration, so the total-time header is hidden.
        if(mLastData.getTitle().equals(getResources().getString(R.string.check_card))){
            mTime.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mTvLeft.setVisibility(View.VISIBLE);
        mTvLeft.setOnClickListener(this);
        mErrorRefresh.setOnClickListener(this);
    }


    private void initData() {
        // Sends "1" when the period is a month and "2" otherwise, with the type number turned into
        // a string; the answer comes back later through mHandler.
        WorkbenchAction.INSTANCE.checkInformation(mContext, mHandler, mDialogUtil, mLastData.isMonth() ? "1" : "2",
                mLastData.getStartTime(), mLastData.getEndTime(), mLastData.getType() + "", uid);
    }

    private void initListView() {
        // mData is still null on this first call, so the adapter starts with no rows until
        // netCallback supplies data.
        mAdapter = new CheckInformationAdapter(mContext, mData == null ? null : mData.getDetail(), mLastData.getType());
        mListview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void netCallback(String result) {
        if (StringUtil.isEmpty(result)) {
            showError(false);
            return;
        }
        CheckInformationBean informationBean = new Gson().fromJson(result, CheckInformationBean.class);
        if (!informationBean.isSucc()) {
            showError(false);
            return;
        }
        mData = informationBean.getDataMap();

        // A missing data map, an empty count or a count of "0" all lead to the no-data screen, so
        // the content area is shown only when at least one record is reported.
        if (mData == null || StringUtil.isEmpty(mData.getNumber()) || "0".equals(mData.getNumber())) {
            showError(false);
            return;
        }

        mCheckInfoContent.setVisibility(View.VISIBLE);
        mLayoutNoData.setVisibility(View.GONE);

        // setAdapter only swaps the list, so notifyDataSetChanged must follow it for the ListView
        // to redraw.
        mAdapter.setAdapter(mData);
        mAdapter.notifyDataSetChanged();
        setTimeOrNumber();
    }

    /**
     * 显示异常界面
     *
     * @param isNet 是否为网络异常
     */
    private void showError(boolean isNet) {
        // Hides the content block and shows the shared error layout; isNet picks the no-network
        // image and text, otherwise the no-data pair.
        mCheckInfoContent.setVisibility(View.GONE);
        mLayoutNoData.setVisibility(View.VISIBLE);
        mErrorImageview.setImageResource(isNet ? R.mipmap.image_no_net : R.mipmap.image_no_data);
        mErrorText.setText(getResources().getString(isNet ? R.string.not_net : R.string.no_date));
    }


    /**
     * 设置上方次数或用时
     */
    private void setTimeOrNumber() {
        // With no data yet the header shows 0 times and a zero duration, which setTimeColor
        // renders as 0 minutes.
        if (mData != null) {
            setTimeColor(mNumber, true, mData.getNumber(), null);
            setTimeColor(mTime, false, null, mData.getTotal());
        } else {
            setTimeColor(mNumber, true, "0", null);
            setTimeColor(mTime, false, null, "0:0:0");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtils treats as too quick are dropped, so a quick double tap on
        // refresh does not send two requests.
        if (FastClickUtils.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.left:
            finish();
            break;
        case R.id.error_refresh:
            // Refresh re-sends the same request; the content area reappears only once netCallback
            // gets a non-empty result.
            initData();
            break;
        }
    }

    /**
     * 设置次数或时长的颜色
     *
     * @param tv
     * @param count
     * @param num
     * @param time
     */
    private void setTimeColor(TextView tv, boolean count, String num, String time) {
        Spanned text = null;
        // Count mode renders the number in italic orange followed by a grey 次 (times); a null num
        // shows as 0.
        if (count) {
            text = Html.fromHtml("<font color='#ff4817'><i>" + (num == null ? "0" : num) + "</i></font> <font color='#999999'>次</font>");
        } else {
            if (time != null) {
                String html = "<font color='#999999'>共</font>";
                // The time is read as day:hour:minute. Only the first three parts are parsed,
                // missing ones stay 0, and a non-numeric part makes Integer.parseInt throw. For
                // example "1:2:0" gives 共 1 天 2 小时, with the zero minutes dropped.
                String[] split = time.split(":");
                int day = 0;
                int hour = 0;
                int min = 0;
                for (int x = 0; x < split.length; x++) {
                    if (x == 0)
                        day = Integer.parseInt(split[x]);
                    else if (x == 1)
                        hour = Integer.parseInt(split[x]);
                    else if (x == 2)
                        min = Integer.parseInt(split[x]);
                }
                if (day != 0) {
                    html += " <font color='#ff4817'><i>" + day + "</i></font> <font color='#999999'>天</font>";
                }
                if (hour != 0) {
                    html += " <font color='#ff4817'><i>" + hour + "</i></font> <font color='#999999'>小时</font>";
                }
                if (min != 0) {
                    html += " <font color='#ff4817'><i>" + min + "</i></font> <font color='#999999'>分钟</font>";
                }
                // When every part is zero the text still ends with 0 分钟, so the header never shows
                // 共 alone.
                if (day == 0 && hour == 0 && min == 0) {
                    html += " <font color='#ff4817'><i>" + min + "</i></font> <font color='#999999'>分钟</font>";
                }
                text = Html.fromHtml(html);
            }
        }
        // In duration mode with a null time, text is still null here and the view's text is
        // cleared.
        tv.setText(text);
    }
}
