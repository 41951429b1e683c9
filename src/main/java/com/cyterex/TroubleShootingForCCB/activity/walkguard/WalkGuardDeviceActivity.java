/*
 * Shows one device inspection report within a plan, either a new report or an existing one loaded
 * by id, and posts it back to the server. onCreate reads the intent extras, builds the views, then
 * loads the report when an id is present or defaults the time to the current minute. canEdit
 * decides whether the content field, the time picker and the save button are available. The device
 * comes back through onActivityResult, and the time picker is bounded by the plan start and end
 * dates. save posts the form and finishes with result 3 on success.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.DeviceSelectActivity;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TimeSelectDialog;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 巡检设备报告：添加(isEdit)或查看/填写(id、state)
 * state 0 未巡检，1 未确认，2 已确认(只能查看)
 */
public class WalkGuardDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private TextView mPlanTime;
    private TextView mPlan;
    private EditText mDeviceNo;
    private View mDeviceSelect;
    private TextView mDeviceSite;
    private TextView mTime;
    private EditText mContent;
    private TextView mState;

    /**
     * A non-empty id means an existing report. It locks the device field, triggers initData and is
     * sent with save.
     */
    private String id;
    /**
     * Sent with save. initData replaces it when the loaded report carries a non-empty one.
     */
    private String inspectionId;
    /**
     * The plan start and end, used for the label and for the picker bounds through parseDate.
     * Either may be null.
     */
    private String startTime;
    private String endTime;
    private boolean canEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkguard_device);
        id = getIntent().getStringExtra("id");
        inspectionId = getIntent().getStringExtra("inspectionId");
        //添加时传 startTime/endTime，查看时传 planStartTime/planEndTime
        startTime = getIntent().getStringExtra("startTime");
        if (startTime == null) {
            startTime = getIntent().getStringExtra("planStartTime");
        }
        endTime = getIntent().getStringExtra("endTime");
        if (endTime == null) {
            endTime = getIntent().getStringExtra("planEndTime");
        }
        // A missing state defaults to 0, so the screen is editable unless state is 2 or more and
        // isEdit is false. For example, state 2 without isEdit gives a read-only screen.
        int state = getIntent().getIntExtra("state", 0);
        canEdit = getIntent().getBooleanExtra("isEdit", false) || state < 2;
        // initView must run before setPlan and setState, because they use the views and mTitleBar
        // that it assigns.
        initView();
        setPlan(getIntent().getStringExtra("plan"));
        setState(state);
        // With an id the fields come from the server. Otherwise the time starts at the current
        // minute.
        if (id != null && !id.isEmpty()) {
            initData();
        } else {
            mTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle("巡检设备");
        mPlanTime = (TextView) findViewById(R.id.walkguard_plan_time);
        mPlan = (TextView) findViewById(R.id.walkguard_plan);
        mDeviceNo = (EditText) findViewById(R.id.walkguard_device_no);
        mDeviceSelect = findViewById(R.id.walkguard_device_select);
        mDeviceSite = (TextView) findViewById(R.id.walkguard_device_site);
        mTime = (TextView) findViewById(R.id.walkguard_time);
        mContent = (EditText) findViewById(R.id.walkguard_content);
        mState = (TextView) findViewById(R.id.walkguard_state);
        // A missing start or end shows as empty on its side of the separator.
        mPlanTime.setText((startTime == null ? "" : startTime) + " 至 " + (endTime == null ? "" : endTime));
        mDeviceSelect.setOnClickListener(this);
        mTime.setOnClickListener(this);
        //已有报告的设备不能更换
        if (id != null && !id.isEmpty()) {
            mDeviceNo.setEnabled(false);
            mDeviceSelect.setVisibility(View.GONE);
        }
    }

    private void setPlan(String plan) {
        // A null or empty plan changes nothing and leaves the row's layout visibility as it is, so
        // initData can still fill it in later.
        if (plan != null && !plan.isEmpty()) {
            mPlan.setText(plan);
            findViewById(R.id.walkguard_plan_layout).setVisibility(View.VISIBLE);
        }
    }

    private void setState(int state) {
        // Any value other than 0 or 1 falls into the last label.
        if (state == 0) {
            mState.setText("未巡检");
        } else if (state == 1) {
            mState.setText("未确认");
        } else {
            mState.setText("已确认");
        }
        // Only the content field is toggled here. The time picker checks canEdit in onClick, and
        // the device field is locked only when an id exists.
        mContent.setEnabled(canEdit);
        if (canEdit) {
            mTitleBar.setRightText("保存");
            mTitleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before validation, so any toast is not covered.
                    SoftInputUtil.hideSoftInput(mContext, v);
                    save();
                }
            });
        } else {
            mTitleBar.displayRightLayou(false);
        }
    }

    /**
     * 读取巡检报告
     */
    private void initData() {
        String url = Utils.getIp() + "WarnProject/mobile/inspection/findDeviceReportById.do";
        // Both id and sessionId are appended as URL parameters by Utils.splicUrl.
        url = Utils.splicUrl(url, "id", id);
        url = Utils.splicUrl(url, "sessionId", Utils.getSessionId(getContext()));
        mDialogUtil.show();
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                // Each of the three callbacks dismisses the progress dialog first.
                dismissDialog();
                // When StringUtil.isOutDate returns true, the reply is not parsed further.
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                Log.d("WalkGuardDeviceActivity", s);
                DeviceReport report = GsonResolve.jsonString2Bean(s, DeviceReport.class);
                // A null parse gets a generic message. A code other than 1, or code 1 without
                // data, shows the server's msg.
                if (report == null) {
                    mToastUtil.showTextToast("服务器错误");
                } else if (report.getCode() == 1 && report.getData() != null) {
                    DeviceReport.DataBean data = report.getData();
                    mDeviceNo.setText(data.getDeviceNo());
                    mDeviceSite.setText(data.getDeviceSite());
                    // A read-only report without a time keeps the field as it is. An editable one
                    // gets the current minute, so the empty-time check in save can pass.
                    if (data.getExecutionTime() != null && !data.getExecutionTime().isEmpty()) {
                        mTime.setText(data.getExecutionTime());
                    } else if (canEdit) {
                        mTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    }
                    mContent.setText(data.getContent());
                    // A plan from the intent takes precedence, and the server's plan only fills an
                    // empty label.
                    if (mPlan.getText().length() == 0) {
                        setPlan(data.getPlan());
                    }
                    // This replaces the intent value, so save sends the inspection that the server
                    // links to this report.
                    if (data.getInspectionId() != null && !data.getInspectionId().isEmpty()) {
                        inspectionId = data.getInspectionId();
                    }
                } else {
                    mToastUtil.showTextToast(report.getMsg());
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
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walkguard_device_select:
                // The button is hidden for existing reports, so only new reports reach this.
                // Request code 0 is not checked on return.
                startActivityForResult(new Intent(getContext(), DeviceSelectActivity.class), 0);
                break;
            case R.id.walkguard_time:
                // The time field always has a listener, so a read-only screen is guarded here.
                if (canEdit) {
                    selectTime();
                }
                break;
        }
    }

    /**
     * 巡检时间，限制在计划时间内
     */
    private void selectTime() {
        final TimeSelectDialog dialog = new TimeSelectDialog(getContext(), "巡检时间", true);
        // Only year, month and day are bounded, and the hour and minute are free. If the start
        // cannot be parsed, no lower bound is set.
        int[] start = parseDate(startTime);
        if (start != null) {
            dialog.setDateAfter(start[0], start[1], start[2]);
            dialog.setText_start("早于计划开始时间");
        }
        int[] end = parseDate(endTime);
        if (end != null) {
            dialog.setDateBefore(end[0], end[1], end[2]);
            dialog.setText_o("晚于计划结束时间");
        } else {
            // If the end cannot be parsed, a fixed upper bound is set instead.
            dialog.setDateBefore(9999, 11, 31);
        }
        dialog.setOnConfirmClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The picked values are written in year-month-day hour:minute order, which is the
                // text save later sends as executionTime.
                mTime.setText(dialog.getYear() + "-" + TimeSelectDialog.formatNumber(dialog.getMonth()) + "-"
                        + TimeSelectDialog.formatNumber(dialog.getDayOfMonth()) + " "
                        + TimeSelectDialog.formatNumber(dialog.getHour()) + ":"
                        + TimeSelectDialog.formatNumber(dialog.getMinute()));
            }
        });
        dialog.showDialog();
    }

    /**
     * "yyyy-MM-dd..." 转为 年、月(从0开始)、日
     */
    private int[] parseDate(String date) {
        // At least ten characters are needed, and the first ten are split on '-'. For example, a
        // month field of "03" becomes 2, which is the form setDateAfter and setDateBefore receive.
        if (date == null || date.length() < 10) {
            return null;
        }
        // Any failure, such as a non-numeric part or fewer than three parts, returns null, so the
        // caller skips that bound.
        try {
            String[] split = date.substring(0, 10).split("-");
            return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2])};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存巡检报告
     */
    private void save() {
        // The device number and content are trimmed, while the time is taken as written.
        String deviceNo = mDeviceNo.getText().toString().trim();
        String time = mTime.getText().toString();
        String content = mContent.getText().toString().trim();
        // Checks run in field order and stop with a message at the first empty field, so nothing
        // is posted until all three are filled.
        if (deviceNo.isEmpty()) {
            mToastUtil.showTextToast("请选择巡检设备");
            return;
        }
        if (time.isEmpty()) {
            mToastUtil.showTextToast("请选择巡检时间");
            return;
        }
        if (content.isEmpty()) {
            mToastUtil.showTextToast("请填写巡检情况");
            return;
        }
        JsonFormat jsonFormat = new JsonFormat();
        // The id is included only for an existing report, so a new report is posted without one.
        if (id != null && !id.isEmpty()) {
            jsonFormat.put("id", id);
        }
        jsonFormat.put("inspectionId", inspectionId);
        jsonFormat.put("deviceNo", deviceNo);
        jsonFormat.put("executionTime", time);
        jsonFormat.put("content", content);
        // The user id is read from SystemConfig under "data_id" when saving, not when the screen
        // opens.
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        Map<String, String> map = HttpRequstPost.newMap();
        // The whole report travels as one JSON string in the paramJson form field, with sessionId
        // beside it.
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", Utils.getSessionId(getContext()));
        // mDialogUtil is passed to connect, and unlike in initData these callbacks never dismiss a
        // dialog themselves.
        new HttpRequstPost(getContext(), Utils.getIp() + "WarnProject/mobile/inspection/saveOrUpdateDeviceReport.do", map)
                .connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
                    @Override
                    public void onResponseSuccess(String response) {
                        if (StringUtil.isOutDate(response, getContext())) {
                            return;
                        }
                        GlobalModel model = GsonResolve.jsonString2Bean(response, GlobalModel.class);
                        if (model == null) {
                            mToastUtil.showTextToast("服务器错误");
                            return;
                        }
                        // The server's msg is shown for any parsed reply. Only code 1 sets result
                        // 3 and closes the screen, and otherwise the form stays open for another
                        // try.
                        mToastUtil.showTextToast(model.getMsg());
                        if (model.getCode() == 1) {
                            setResult(3);
                            finish();
                        }
                    }

                    @Override
                    public void onResponseError(VolleyError error) {
                        mToastUtil.showTextToast("服务器没有响应");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择设备返回
        if (resultCode == 3 && data != null) {
            mDeviceNo.setText(data.getStringExtra("id"));
            String name = data.getStringExtra("name");
            String model = data.getStringExtra("model");
            mDeviceSite.setText((name == null ? "" : name) + " " + (model == null ? "" : model));
        }
    }

    /**
     * findDeviceReportById.do 返回
     */
    public static class DeviceReport {
        /**
         * initData treats 1 as success and shows msg otherwise.
         */
        private int code;
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        /**
         * The plan only fills an empty label, while a non-empty inspectionId replaces the one from
         * the intent.
         */
        public static class DataBean {
            private String inspectionId;
            private String deviceNo;
            private String deviceSite;
            private String executionTime;
            private String content;
            private String plan;

            public String getInspectionId() {
                return inspectionId;
            }

            public String getDeviceNo() {
                return deviceNo;
            }

            public String getDeviceSite() {
                return deviceSite;
            }

            public String getExecutionTime() {
                return executionTime;
            }

            public String getContent() {
                return content;
            }

            public String getPlan() {
                return plan;
            }
        }
    }
}
