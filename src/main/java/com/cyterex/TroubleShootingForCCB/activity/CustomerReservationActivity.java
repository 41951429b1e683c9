/*
 * Lets the user set or edit a customer appointment for a trouble ticket. The ticket, process,
 * activity and user ids and the device address arrive as Intent extras, a date-time dialog fills
 * in the appointment time, and the title bar's right button posts everything. The fields are
 * packed into one JSON string sent as paramJson with the session id. It goes to the workflow's
 * next-node endpoint, or to the ticket update endpoint when the "update" extra is true. A reply
 * with code 1 finishes the screen with result code 3, and every back or destroy path sets that
 * same code.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.widget.TimeSelectDialog;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerReservationActivity extends BaseFragmentActivity {
    private String activityId, processId;
    private RelativeLayout layout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerreservation);
        initview();
        initdata();
        // Reading this after initview and initdata is fine, because the right-button listener
        // checks isUpdate only when tapped.
        isUpdate = getIntent().getBooleanExtra("update", false);
    }

    private TextView startTime, overTime;

    private void initview() {
        troubleId = getIntent().getStringExtra("troubleId");
        activityId = getIntent().getStringExtra("activityId");
        processId = getIntent().getStringExtra("processId");
        userId = getIntent().getStringExtra("userId");
        deviceSite = getIntent().getStringExtra("deviceSite");

        startTime = (TextView) findViewById(R.id.start_time);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);

        overTime = (TextView) findViewById(R.id.over_time);
        // Until a time is picked, the appointment defaults to the moment the screen opened, in
        // yyyy-MM-dd HH:mm:ss form. A picked time uses a different layout; see the confirm
        // handler.
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String retStrFormatNowDate = sdFormatter.format(nowTime);
        overTime.setText(retStrFormatNowDate);
        appointmenttime = retStrFormatNowDate;
        // mTitleBar
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setRightText(getResources().getString(R.string.setting_about_update_dialog_yes));
        mTitleBar.setRightBg(R.color.ccb_color);
        mTitleBar.setRightOnClickListener(onClickListener);
        mTitleBar.setTitle(getResources().getString(R.string.apply_info_appointment));
        customerreservationEdittextaddress = (EditText) findViewById(R.id.customerreservation_edittextaddress);
        // The address field is prefilled only when the deviceSite extra was given; it stays
        // editable, and its current text is what gets sent.
        if (deviceSite != null) {
            customerreservationEdittextaddress.setText(deviceSite);
        }
    }

    /**
     * Zero-padded pieces of the picked time, rebuilt on every confirm.
     */
    private String hour, minute, month, dayofmonth;

    private void initdata() {
        // Each tap on the second row builds a fresh TimeSelectDialog, bounded from the current
        // moment to 30 days ahead.
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final TimeSelectDialog timeSelectDialog = new TimeSelectDialog(getContext(),
                        "选择预约时间", true);
                Calendar now = Calendar.getInstance();
                // The lower bound is the current date and time, so earlier slots fall outside the
                // range.
                timeSelectDialog.setDateAfter(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
                timeSelectDialog.setText_start("低于范围-今天");
                timeSelectDialog.setText_o("请选择一个月内");
                // Adding 30 to the day field relies on Calendar's default lenient mode to roll
                // into the next month. For example, day 25 of a 30-day month gives day 55, which
                // normalizes to day 25 of the following month. The upper bound carries no time of
                // day.
                now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + 30);
                timeSelectDialog.setDateBefore(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                timeSelectDialog.setOnConfirmClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each component below 10 gets a leading zero, so hour 7 and minute 5
                        // become "07" and "05". The month is used exactly as getMonth returns it.
                        if (timeSelectDialog.getHour() < 10) {
                            hour = "0" + timeSelectDialog.getHour();
                        } else {
                            hour = "" + timeSelectDialog.getHour();
                        }
                        if (timeSelectDialog.getMinute() < 10) {
                            minute = "0" + timeSelectDialog.getMinute();
                        } else {
                            minute = "" + timeSelectDialog.getMinute();
                        }
                        if (timeSelectDialog.getMonth() < 10) {
                            month = "0" + timeSelectDialog.getMonth();
                        } else {
                            month = "" + timeSelectDialog.getMonth();
                        }
                        if (timeSelectDialog.getDayOfMonth() < 10) {
                            dayofmonth = "0" + timeSelectDialog.getDayOfMonth();
                        } else {
                            dayofmonth = "" + timeSelectDialog.getDayOfMonth();
                        }
                        // The picked time is stored as year-month-day, then three spaces, then
                        // hour:minute with no seconds. It replaces the default both in
                        // appointmenttime and on screen.
                        appointmenttime = timeSelectDialog.getYear() + "-" + month + "-"
                                + dayofmonth + "   " + hour + ":" + minute;
                        overTime.setText(appointmenttime);
                        timeSelectDialog.dismiss();
                    }
                });
                timeSelectDialog.showDialog();
            }
        });
    }

    private boolean isUpdate;
    /**
     * The endpoint is chosen at click time from isUpdate; both endpoints share the same request
     * body and reply handling in updateTroubleTicket.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url;
            if (isUpdate) {
                url = Utils.getIp() + url_update;
            } else {
                url = Utils.getIp() + "WarnProject/mobile/workflow/sendNextNode.do";
            }
            updateTroubleTicket(url);
        }
    };
    private TitleBar mTitleBar;

    private String troubleId, userId, deviceSite;
    private EditText customerreservationEdittextaddress;

    /**
     * A relative path joined to Utils.getIp, like the next-node path.
     */
    private final String url_update = "WarnProject/mobile/workflow/updateTroubleTicket.do";

    private String appointmenttime;

    /**
     * 修改客户预约信息
     */
    private void updateTroubleTicket(String url) {
        // JsonFormat passes each value to JSONObject.put, which removes the key when the value is
        // null. So a missing extra such as processId is left out of the JSON rather than sent as
        // null. userId is also guarded by an explicit check.
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("appointAddress", customerreservationEdittextaddress.getText().toString());
        jsonFormat.put("appointTime", appointmenttime);
        jsonFormat.put("troubleId", troubleId);
        jsonFormat.put("processId", processId);
        jsonFormat.put("activityId", activityId);
        if (userId != null) {
            jsonFormat.put("userId", userId);
        }
        // curUserId is the user id from SystemConfig storage, distinct from the optional userId
        // extra.
        jsonFormat.put("curUserId", SystemConfig.read(getContext(), "data_id"));
        Map<String, String> map = HttpRequstPost.newMap();
        // The whole object travels as one string form field, next to the session id.
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        HttpRequstPost httpRequstpost = new HttpRequstPost(getContext(), url, map);
        httpRequstpost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String result) {
                Log.e("发送下一个环节返回的数据为：", result);
                // The body is processed only when isOutDate returns false for it.
                if (!StringUtil.isOutDate(result, getContext())) {
                    try {
                        if (result != null) {
                            // get throws JSONException when data, code or msg is missing. The
                            // catch below then only prints the trace, so the user sees no toast.
                            String string = new JSONObject(result).get("data").toString();
                            if (string != null) {
                                // The code is compared as text, so a numeric 1 and a string "1" in
                                // the reply both count as success.
                                String code = new JSONObject(result).get("code").toString();
                                if ("1".equals(code)) {
                                    String msg = new JSONObject(result).get("msg").toString();
                                    mToastUtil.showTextToast(msg);
                                    // Result 3 followed by finish hands control back to the
                                    // caller. Any other code keeps the screen open and shows the
                                    // server message.
                                    setResult(3);
                                    finish();
                                } else {
                                    String msg = new JSONObject(result).get("msg").toString();
                                    mToastUtil.showTextToast(msg);
                                }
                            } else {
                                checkJsonError(result);
                            }
                        } else {
                            checkJsonError(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onResponseError(VolleyError error) {
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Result code 3 is set on destroy, on the title bar back action and on the system back
        // key. The caller therefore gets the same code as a successful submit however the screen
        // closes.
        setResult(3);
        super.onDestroy();
    }

    @Override
    public void back(View view) {
        setResult(3);
        super.back(view);
    }

    @Override
    public void onBackPressed() {
        setResult(3);
        super.onBackPressed();
    }

    private int getnextuseridsize;
    private String id, name;
    private int businessNum;

    /**
     * A small wrapper that creates its JSONObject on the first put. toString gives "" if nothing
     * was ever put, otherwise the compact JSON text.
     */
    private class JsonFormat {
        private JSONObject object;

        public void put(String name, String value) {
            if (object == null)
                object = new JSONObject();
            try {
                object.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return object == null ? "" : object.toString();
        }
    }

    /**
     * A bean shaped like a reply with code, msg and a list of DataEntity entries. Each entry holds
     * id, name, mobile, deptName and businessNum.
     */
    private class GetNextUserId {

        private int code;
        private String msg;
        private List<DataEntity> data;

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

        public List<DataEntity> getData() {
            return data;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public class DataEntity {

            private String id;
            private String name;
            private String mobile;
            private String deptName;
            private int businessNum;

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

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getDeptName() {
                return deptName;
            }

            public void setDeptName(String deptName) {
                this.deptName = deptName;
            }

            public int getBusinessNum() {
                return businessNum;
            }

            public void setBusinessNum(int businessNum) {
                this.businessNum = businessNum;
            }
        }
    }


}
