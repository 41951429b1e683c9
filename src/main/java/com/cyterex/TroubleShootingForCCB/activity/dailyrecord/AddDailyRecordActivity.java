/*
 * Lets the user create a new work log entry or view and edit an existing one, then posts it to the
 * server. onCreate reads the "isEdit" flag and "id" from the launching intent and locks the form.
 * When the window first gains focus, a short delayed task finds the title bar and wires its right
 * button, then either unlocks the form for a new entry or loads the existing one by id. The right
 * button toggles: while the form is locked it unlocks it, and while it is unlocked it validates
 * and submits. Start and end times come from a picker limited to the next 30 days and are stored
 * as "year-month-day hour:minute:00" text.
 */
package com.cyterex.TroubleShootingForCCB.activity.dailyrecord;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TimeSelectDialog;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.Calendar;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

public class AddDailyRecordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView mIvStartTime;
    private ImageView mIvEndTime;
    private EditText mEtContent;
    /**
     * Taken from the intent, it decides only whether a loaded entry opens already unlocked. The
     * current lock state lives in isEdit, which the title bar button reads.
     */
    boolean mIsEdit;
    private TitleBar titleBar;
    private EditText mTvStartTime;
    private EditText mTvEndTime;
    /**
     * Holds the first 10 characters of the "dailyRecordDate" extra, set in initData.
     */
    private String selectDate;
    private RelativeLayout mRlContent;
    /**
     * A relative path; saveWorkDaily puts Utils.getIp() in front of it.
     */
    private final String url_save = "WarnProject/mobile/jobrecord/saveOrUpdateJobRecord.do";
    /**
     * Null or empty means a new entry. The value decides whether the entry is loaded on focus and
     * whether an "id" key is sent on save.
     */
    private String id;
    private EditText mEtTitle;
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_daily_record);
        mIvStartTime = (ImageView) findViewById(R.id.iv_start_time);
        mIvEndTime = (ImageView) findViewById(R.id.iv_end_time);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvStartTime = (EditText) findViewById(R.id.tv_start_time);
        mTvEndTime = (EditText) findViewById(R.id.tv_end_time);
        mRlContent = (RelativeLayout) findViewById(R.id.main_content);
        mEtTitle = (EditText) findViewById(R.id.et_work_title);


        SoftInputUtil.hideSoftInput(this, mEtContent);

        mTvEndTime.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        Intent intent = getIntent();
        mIsEdit = intent.getBooleanExtra("isEdit", false);
        mContext = this;
        initData();
        bindListener();
        // Read before the window gains focus, because the setup in onWindowFocusChanged branches
        // on it.
        id = getIntent().getStringExtra("id");
        // Starts locked. This removes the time-field click listeners just registered and disables
        // the text fields until onWindowFocusChanged decides the real state.
        setCanEdit(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // titleBar stays null until the posted runnable assigns it. A focus change that finds it
        // already set skips the whole setup.
        if (titleBar == null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Sleeps 100 ms on a background thread, then does all view work back on
                        // the UI thread through runOnUiThread.
                        Thread.sleep(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleBar = (TitleBar) findViewById(R.id.title_bar);
                                titleBar.setRightText(getResources().getString(R.string.save));
                                titleBar.setRightOnClickListener(mOnClickListener);
                                // With no id this is a new entry, so the form is unlocked at once
                                // with a "save" button.
                                if (id == null || id.isEmpty()) {
                                    setCanEdit(true);
                                    titleBar.setRightText(getResources().getString(R.string.save));
                                } else {
                                    setCanEdit(false);
                                    String url = Utils.getIp() + "WarnProject/mobile/jobrecord/findById.do";
                                    titleBar.setRightText(getResources().getString(R.string.edit));
                                    // The form stays locked with an "edit" button unless initWork
                                    // finds mIsEdit true.
                                    initWork(url);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Shows the progress dialog and appends id and sessionId as query parameters, then requests
     * the entry through NetUtils. On success it parses the reply into WorkData and treats code 1
     * as success, which fills the four fields from data.
     */
    private void initWork(String url) {
        mDialogUtil.show();
        url = Utils.splicUrl(url, "id", id);
        url = Utils.splicUrl(url, "sessionId", Utils.getSessionId(getContext()));
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                Log.d("AddDailyRecordActivity", "获取日志详情：" + s);
                // Dismissed before any check, so the dialog also closes when isOutDate makes the
                // method return early.
                dismissDialog();
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                WorkData workData = GsonResolve.jsonString2Bean(s, WorkData.class);
                if (workData == null) {
                    mToastUtil.showTextToast("服务器错误");
                } else if (workData.getCode() != 1) {
                    mToastUtil.showTextToast(workData.getMsg());
                } else {
                    mEtTitle.setText(workData.getData().getTitle());
                    mEtContent.setText(workData.getData().getContent());
                    mTvStartTime.setText(workData.getData().getStartDate());
                    mTvEndTime.setText(workData.getData().getEndDate());
                    // Only when launched with isEdit true does a loaded entry become editable with
                    // a "save" button.
                    if (mIsEdit) {
                        setCanEdit(true);
                        titleBar.setRightText(getResources().getString(R.string.save));
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
                dismissDialog();
            }

            @Override
            public void onError(Exception e) {
                mToastUtil.showTextToast("超时，提交失败！");
                dismissDialog();
            }
        });
    }

    /**
     * Gson target for the findById reply: code 1 marks success, msg is shown otherwise, and data
     * carries the entry.
     */
    private class WorkData {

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

        /**
         * Field names match the JSON keys. This screen reads only title, content, startDate and
         * endDate.
         */
        public class DataBean {

            private String content;
            private String createDate;
            private String createUser;
            private String endDate;
            private String id;
            private String startDate;
            private String title;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getCreateUser() {
                return createUser;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEtContent.setEnabled(false);
        mEtTitle.setEnabled(false);
    }

    /**
     * Title bar right button. When unlocked it calls saveWorkDaily. When locked it only unlocks
     * and relabels to "save", so the next tap saves. A failed validation leaves the form unlocked.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEdit) {
                saveWorkDaily();
            }else {
                titleBar.setRightText(getResources().getString(R.string.save));
                setCanEdit(true);
            }

        }
    };

    /**
     * Keeps the first 10 characters of "dailyRecordDate". A non-empty value must have at least 10
     * characters, or substring throws StringIndexOutOfBoundsException.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            selectDate = intent.getStringExtra("dailyRecordDate");
            if (!TextUtils.isEmpty(selectDate)) {
                selectDate = selectDate.substring(0, 10);
            }
        }
    }

    /**
     * A click on mRlContent reaches onClick's default branch, so it only hides the keyboard.
     * setCanEdit toggles the listeners on the two time text fields only, so the icons keep opening
     * the picker.
     */
    private void bindListener() {
        mIvStartTime.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mIvEndTime.setOnClickListener(this);
        mRlContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtils flags are dropped. Every accepted click, background included,
        // hides the keyboard.
        if (FastClickUtils.getInstance().isFastClick()) {
            return;
        }
        SoftInputUtil.hideSoftInput(this, mEtContent);
        switch (v.getId()) {
            case R.id.tv_start_time:
            case R.id.iv_start_time:
                // The argument tells getTime which field receives the chosen time: 1 for start, 2
                // for end.
                getTime(1);
                break;
            case R.id.tv_end_time:
            case R.id.iv_end_time:
                getTime(2);
                break;
            default:
                break;
        }
    }

    /**
     * setResult(3) runs before validation, so the result code is 3 once save is tapped, even if a
     * check then fails. The checks run in order: title, start time, end time, content. The first
     * empty one shows a toast and returns, and the title or content field also gets focus.
     */
    private void saveWorkDaily() {
        setResult(3);

        String theme = mEtTitle.getText().toString();
        if (theme == null || theme.isEmpty()) {
            mToastUtil.showTextToast("主题内容不能为空");
            Utils.setEditTextFocusable(mEtTitle);
            return;
        }
        String startTime = mTvStartTime.getText().toString();
        if (startTime == null || startTime.isEmpty()) {
            mToastUtil.showTextToast("请选择开始时间");
            return;
        }
        String endTime = mTvEndTime.getText().toString();
        if (endTime == null || endTime.isEmpty()) {
            mToastUtil.showTextToast("请选择结束时间");
            return;
        }

        String content = mEtContent.getText().toString();
        if (content == null || content.isEmpty()) {
            mToastUtil.showTextToast("请填写工作内容");
            Utils.setEditTextFocusable(mEtContent);
            return;
        }

        String url = Utils.getIp() + url_save;

        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("content", content);
        jsonFormat.put("startDate", startTime);
        // A new entry posts without an "id" key.
        if (id != null && !id.isEmpty()) {
            jsonFormat.put("id", id);
        }
        jsonFormat.put("endDate", endTime);
        jsonFormat.put("title", theme);
        // createUser and sessionId come from SystemConfig keys here, whereas initWork takes the
        // session id from Utils.getSessionId.
        jsonFormat.put("createUser", SystemConfig.read(getContext(), "data_id"));
        Map<String, String> map = HttpRequstPost.newMap();
        // The whole record is serialized into the single form field "paramJson", sent alongside
        // sessionId.
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // 新建联网请求
        HttpRequstPost httpRequstPoster = new HttpRequstPost(getContext(), url, map);
        // The progress dialog is handed to HttpRequstPost, which drives it for this request.
        httpRequstPoster.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            // 联网请求成功的回调
            @Override
            public void onResponseSuccess(String result) {
                // Parsing happens before the isOutDate check, but the result is used only when
                // that check returns false. The server msg is shown for any parsed reply, and the
                // screen closes only on code 1.
                GlobalModel recordResultModel = GsonResolve.jsonString2Bean(result, GlobalModel.class);
                if (StringUtil.isOutDate(result, getContext())) {
                    return;
                } else {
                    if (recordResultModel == null) {
                        mToastUtil.showTextToast("服务器错误");
                    } else {
                        mToastUtil.showTextToast(recordResultModel.getMsg());
                        Log.e("AddDailyRecordActivity", "提交日志返回：" + result);
                        if (recordResultModel.getCode() == 1) {
                            finish();
                        }
                    }
                }
            }

            // 联网请求响应错误的回调
            @Override
            public void onResponseError(VolleyError error) {
                mToastUtil.showTextToast("服务器错误");
            }
        });
    }

    /**
     * The picker range runs from today to 30 days ahead. Setting DATE past the month's end relies
     * on Calendar's lenient rollover: day 25 of a 30-day month plus 30 gives day 55, which becomes
     * day 25 of the next month. Month values are 0-based and go to the dialog unchanged.
     */
    private void getTime(final int i) {
        Calendar c = Calendar.getInstance();
        // -------------------------------------------
        int year_start = c.get(Calendar.YEAR); // 这里获取的是年
        int month_start = c.get(Calendar.MONTH); // 这里获取的是月份，比实际月份要少1
        int day_start = c.get(Calendar.DATE); // 这里获取的是当天日期
        int hour_start = c.get(Calendar.HOUR_OF_DAY); // 这里获取的是24时制
        int minute_start = c.get(Calendar.MINUTE);
        int second_start = c.get(Calendar.SECOND);
        // --------------------------------------------
        // 可选范围的结束日期是30天后
        c.set(Calendar.DATE, c.get(Calendar.DATE) + 30);
        // ----------------------------------------------
        int year_end = c.get(Calendar.YEAR); // 这里获取的是年
        int month_end = c.get(Calendar.MONTH); // 这里获取的是月份，比实际月份要少1
        int day_end = c.get(Calendar.DATE);
        int hour_end = c.get(Calendar.HOUR_OF_DAY); // 这里获取的是24时制
        int minute_end = c.get(Calendar.MINUTE);
        int second_end = c.get(Calendar.SECOND);
        // ----------------------------------------------
        final TimeSelectDialog timeSelectDialog = new TimeSelectDialog(getContext(), "开始时间", true);
        timeSelectDialog.setDateAfter(year_start, month_start, day_start); // 设置可选日期起点为当前日期
        timeSelectDialog.setDateBefore(year_end, month_end, day_end);
        timeSelectDialog.setOnConfirmClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The seconds are always written as ":00", since only hour and minute are picked.
                String time = timeSelectDialog.getYear() + "-";
                time += TimeSelectDialog.formatNumber(timeSelectDialog.getMonth()) + "-";
                time += TimeSelectDialog.formatNumber(timeSelectDialog.getDayOfMonth());
                time += " ";
                time += TimeSelectDialog.formatNumber(timeSelectDialog.getHour()) + ":";
                time += TimeSelectDialog.formatNumber(timeSelectDialog.getMinute()) + ":00";
                Log.d("AddDailyRecordActivity", time);
                if (i == 1) {
                    mTvStartTime.setText(time);
                } else if (i == 2) {
                    mTvEndTime.setText(time);
                }
                timeSelectDialog.dismiss();
            }
        });
        timeSelectDialog.showDialog();
    }

    /**
     * Enables or disables the title and content fields, and attaches or removes the time fields'
     * listeners. It also records the state in isEdit, which the title bar button reads to choose
     * between unlocking and saving.
     */
    private void setCanEdit(boolean b) {
        mEtContent.setEnabled(b);
        mEtTitle.setEnabled(b);
        if (b) {
            mTvEndTime.setOnClickListener(this);
            mTvStartTime.setOnClickListener(this);
        } else {
            mTvEndTime.setOnClickListener(null);
            mTvStartTime.setOnClickListener(null);
        }
        isEdit = b;
    }
}
