/*
 * Runs a login by mobile number and one-time code. Tapping the code link checks the number, starts
 * a 60-second countdown and posts to createCode.do. The login button posts the number and code to
 * loginByMobileAndCode.do. When the reply's code is "1", the session id, the profile fields and
 * the role and flow data are stored through SystemConfig and LoginJson. The stored role list then
 * picks the next step: one role opens MainActivity at once, and any other count opens a
 * non-cancelable dialog in which the user picks a role.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.LoginJson;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.view.EditTextWithLoginDelete;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtherActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView otherloginCancel;
    private EditTextWithLoginDelete otherEditUserName;
    private EditTextWithLoginDelete otherEditPwd;
    private TextView mOtherloginTime;
    private Button btnOtherlogin;
    private TextView tv_otherloginxx;
    /**
     * Built in initview and started again on each code request; its ticks lock the code link until
     * it finishes.
     */
    private TimeCount time;
    private int recLen = 0;
    /**
     * Filled only by the login callback through readRoleDatas, so mShowDialog, getRoleData and the
     * role listener depend on a successful login having run first.
     */
    private List<LoginJson.RoleData> roleDatas;

    /**
     * Gson target for the createCode.do reply; only code and msg are read, and msg is shown as a
     * toast when code is "1".
     */
    private class CreateCode {

        private String code;
        private String msg;
        private DataEntity data;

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

        public class DataEntity {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherlogin);
        initview();
        initData();

    }

    private void initview() {
        otherloginCancel = (TextView) findViewById(R.id.otherlogin_cancel);
        otherEditUserName = (EditTextWithLoginDelete) findViewById(R.id.other_edit_user_name);
        otherEditPwd = (EditTextWithLoginDelete) findViewById(R.id.other_edit_pwd);
        mOtherloginTime = (TextView) findViewById(R.id.otherlogin_time);
        btnOtherlogin = (Button) findViewById(R.id.btn_otherlogin);
        tv_otherloginxx = (TextView) findViewById(R.id.tv_otherloginxx);
        // 60000 ms with a 1000 ms interval makes onTick fire about once a second for a minute.
        time = new TimeCount(60000, 1000);
    }

    private void initData() {
        otherloginCancel.setOnClickListener(this);
        tv_otherloginxx.setOnClickListener(this);
        btnOtherlogin.setOnClickListener(this);
    }

    /**
     * Posts the trimmed number to createCode.do through HttpRequstPost with mDialogUtil. The reply
     * is only used to toast the server message, and errors are only printed. The countdown started
     * in onClick keeps running whether the request succeeds or fails.
     */
    private void postCreateCode() {
        String url = Utils.getIp() + "WarnProject/mobile/login/createCode.do";
        String mobile = otherEditUserName.getText().toString().trim();
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("mobile", mobile);
        HttpRequstPost httpRequstPost = new HttpRequstPost(this, url, map);
        httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {

            // Lives in this callback object, which is created anew for each request.
            private LoginOtherActivity.CreateCode createCode;

            @Override
            public void onResponseSuccess(String response) {
                Log.e("生成验证码接口返回数据", response);
                createCode = GsonResolve.jsonString2Bean(response, LoginOtherActivity.CreateCode.class);
                // Putting the constant first means a missing code compares false instead of
                // throwing.
                if ("1".equals(createCode.getCode())) {
                    mToastUtil.showTextToast(createCode.getMsg());
                }
            }

            @Override
            public void onResponseError(VolleyError error) {
                error.printStackTrace();
            }
        });

    }

    /**
     * Sends the trimmed number and the second field's text under the key code, so that field holds
     * the one-time code and not a password.
     */
    private void postloginByMobileAndCode() {
        String url = Utils.getIp() + "WarnProject/mobile/login/loginByMobileAndCode.do";
        String mobile = otherEditUserName.getText().toString().trim();
        String password = otherEditPwd.getText().toString().trim();
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("mobile", mobile);
        map.put("code", password);
        HttpRequstPost httpRequstPost = new HttpRequstPost(this, url, map);
        httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String response) {
                // The response carries the session id, so it is not written to the log
                Log.e("根据手机号和验证码进行用户登录", "response received");
                LoginJson entity = GsonResolve.jsonString2Bean(response, LoginJson.class);
                // Only a code of "1" stores anything; any other code shows the server's msg as a
                // toast and leaves stored state as it was.
                if ("1".equals(entity.getCode())) {
                    // Saved before the try block, so the session id stays stored even if the data
                    // parsing below throws.
                    SystemConfig.save(getContext(), "login_sessionId", entity.getSessionId());
                    try {
                        // The data object is parsed three times from the raw reply: once into
                        // LoginJson.Data for the profile, and twice to pull the roleData and
                        // flowData strings, which are handed to LoginJson to store.
                        LoginJson.Data data = GsonResolve.jsonString2Bean(new JSONObject(response).get("data").toString(), LoginJson.Data.class);
                        entity.saveRoleData(getContext(),new JSONObject(response).getJSONObject("data").getString("roleData"));
                        // The role list is taken from readRoleDatas after saveRoleData has run, so
                        // the role step works from what LoginJson stores.
                        roleDatas = entity.readRoleDatas(getContext());
                        entity.saveFlowData(getContext(),new JSONObject(response).getJSONObject("data").getString("flowData"));
                        if (data != null) {
                            saveLoginInfo(data);
                        }
                        mShowDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mToastUtil.showTextToast(entity.getMsg());
                }
            }

            @Override
            public void onResponseError(VolleyError error) {
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    /**
     * Copies each profile field into SystemConfig under a data_ prefixed key; sex, state, userType
     * and isadmin go through saveInt and the rest through save.
     */
    public void saveLoginInfo(LoginJson.Data data) {
        SystemConfig.save(getContext(), "data_id", data.getId());
        SystemConfig.save(getContext(), "data_name", data.getName());
        SystemConfig.save(getContext(), "data_loginName", data.getLoginName());
        SystemConfig.save(getContext(), "data_deptId", data.getDeptId());
        SystemConfig.save(getContext(), "data_deptName", data.getDeptName());
        SystemConfig.save(getContext(), "data_address", data.getAddress());
        SystemConfig.save(getContext(), "data_mobile", data.getMobile());
        SystemConfig.saveInt(getContext(), "data_sex", data.getSex());
        SystemConfig.save(getContext(), "data_mome", data.getMome());
        SystemConfig.saveInt(getContext(), "data_state", data.getState());
        SystemConfig.saveInt(getContext(), "data_userType", data.getUserType());
        SystemConfig.saveInt(getContext(), "data_isadmin", data.getIsadmin());
        SystemConfig.save(getContext(), "data_picturePath", data.getPicturePath());
        SystemConfig.save(getContext(), "data_engineerTotalScore", data.getEngineerTotalScore());
        SystemConfig.save(getContext(), "data_warnUserTotalScore", data.getWarnUserTotalScore());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otherlogin_cancel:
                // Opens LoginActivity without finishing, so this screen stays on the back stack.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_otherlogin:
                // The number must be non-empty and pass isMobileNumber, and the code must be
                // non-empty; otherwise only a toast is shown and nothing is posted.
                if (!StringUtil.isEmpty(otherEditUserName.getText().toString().trim())
                        && StringUtil.isMobileNumber(otherEditUserName.getText().toString().trim())
                        && !StringUtil.isEmpty(otherEditPwd.getText().toString().trim())) {
                    postloginByMobileAndCode();
                } else {
                    mToastUtil.showTextToast("请输入正确的手机号码与验证码！");
                }
                break;
            case R.id.tv_otherloginxx:
                if (!StringUtil.isEmpty(otherEditUserName.getText().toString().trim())
                        && StringUtil.isMobileNumber(otherEditUserName.getText().toString().trim())) {
                    setAlias(otherEditUserName.getText().toString().trim());

                    // The countdown starts before the request is sent, so the link stays locked
                    // for 60 seconds even if the request fails.
                    time.start();
                    postCreateCode();// 获取验证码
                } else {
                    mToastUtil.showTextToast("请输入正确的手机号码！");
                }
                break;
        }
    }

    private Dialog alert;

    /**
     * With exactly one role, roleType "1" gives tab type 2, "2" gives type 1 and "3" gives type 3,
     * the same pairing the dialog buttons use. Any other roleType leaves the type as it was but
     * still stores the role and opens MainActivity. An empty list takes the dialog branch.
     */
    private void mShowDialog() {
        if(roleDatas.size() == 1){
            if(roleDatas.get(0).getRoleType().equals("1")){
                BaseFragment.setType(2);
            }else if(roleDatas.get(0).getRoleType().equals("2")){
                BaseFragment.setType(1);
            }else if(roleDatas.get(0).getRoleType().equals("3")){
                BaseFragment.setType(3);
            }
            BaseFragment.roleData = roleDatas.get(0);
            startActivity(new Intent(mContext, MainActivity.class));
        }else {
            // Each role's button is made visible and labelled with its name: roleType "2" on bt1,
            // "1" on bt2, "3" on bt3, "4" on bt5 and "5" on bt6, all sharing roleOnClickListener.
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            View ve = View.inflate(this, R.layout.dialog_role_select, null);
            Button btn1 = (Button) ve.findViewById(R.id.bt1);
            Button btn2 = (Button) ve.findViewById(R.id.bt2);
            Button btn3 = (Button) ve.findViewById(R.id.bt3);
            Button btn5 = (Button) ve.findViewById(R.id.bt5);
            Button btn6 = (Button) ve.findViewById(R.id.bt6);
            btn1.setOnClickListener(roleOnClickListener);
            btn2.setOnClickListener(roleOnClickListener);
            btn3.setOnClickListener(roleOnClickListener);
            btn5.setOnClickListener(roleOnClickListener);
            btn6.setOnClickListener(roleOnClickListener);
            for (int i = 0; i < roleDatas.size(); i++) {
                if(roleDatas.get(i).getRoleType().equals("1")){
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText(roleDatas.get(i).getName());
                }else if(roleDatas.get(i).getRoleType().equals("2")){
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText(roleDatas.get(i).getName());
                }else if(roleDatas.get(i).getRoleType().equals("3")){
                    btn3.setVisibility(View.VISIBLE);
                    btn3.setText(roleDatas.get(i).getName());
                }else if(roleDatas.get(i).getRoleType().equals("4")){
                    btn5.setVisibility(View.VISIBLE);
                    btn5.setText(roleDatas.get(i).getName());
                }else if(roleDatas.get(i).getRoleType().equals("5")){
                    btn6.setVisibility(View.VISIBLE);
                    btn6.setText(roleDatas.get(i).getName());
                }
            }

            // bt4 is the confirm button; since the dialog is not cancelable, it is closed only by
            // confirming after a pick.
            ve.findViewById(R.id.bt4).setOnClickListener(roleOnClickListener);
            ab.setCancelable(false);
            alert = ab.create();
            alert.show();
            // Runs after show(), replacing the AlertDialog's own content with the inflated role
            // view before the window's background and animation are set.
            alert.setContentView(ve);

            Window w = alert.getWindow();
            w.setBackgroundDrawableResource(R.drawable.bg_cricle);
            w.setWindowAnimations(R.style.dialog_anim);
        }
    }

    /**
     * Holds the picked tab type in i, which stays 0 until a pick. bt1 sets 1 and stores the
     * roleType "2" entry, bt2 sets 2 with roleType "1", and bt3 sets 3 with roleType "3". bt4 asks
     * for a pick while i is 0; otherwise it dismisses the dialog, sets the type to i and opens
     * MainActivity. bt5 and bt6 only show a toast and leave i unchanged.
     */
    private View.OnClickListener roleOnClickListener = new View.OnClickListener() {
        // Entry j pairs with i = j + 1; for example i = 2 marks id[1], bt2, as selected and clears
        // the other two.
        int[] id = {R.id.bt1, R.id.bt2, R.id.bt3};

        int i = 0;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt1:
                    i = 1;
                    getRoleData(2);
                    break;
                case R.id.bt2:
                    i = 2;
                    getRoleData(1);
                    break;
                case R.id.bt3:
                    i = 3;
                    getRoleData(3);
                    break;
                case R.id.bt4:
                    if (i == 0) {
                        showDialog("请选择一个角色");
                    } else {
                        alert.dismiss();
                        BaseFragment.setType(i);
                        startActivity(new Intent(mContext, MainActivity.class));
                    }
                    break;
                case R.id.bt5:
                    Toast.makeText(getContext(), "未定义的角色", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.bt6:
                    Toast.makeText(getContext(), "未定义的角色", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs only while the dialog is showing, so the loop is skipped after bt4 has
            // dismissed it.
            if (alert.isShowing()) {
                for (int j = 0; j < 3; j++) {
                    if (j + 1 == i) {
                        alert.getWindow().findViewById(id[j]).setSelected(true);
                    } else {
                        alert.getWindow().findViewById(id[j]).setSelected(false);
                    }
                }
            }
            // Once any of the first three roles is picked, the confirm button gets the pressed
            // background.
            if (i >= 1 && i <= 3) {
                alert.getWindow().findViewById(R.id.bt4).setBackgroundResource(R.drawable.btn_role_pressed);
            }
        }
    };

    /**
     * Scans every role and keeps the last whose roleType text equals type (type 2 matches "2");
     * with no match, BaseFragment.roleData keeps its previous value.
     */
    private void getRoleData(int type) {
        for (LoginJson.RoleData t:roleDatas){
            if(t.getRoleType().equals(type + "")){
                BaseFragment.roleData = t;
            }
        }
    }

    /**
     * Each tick greys the code link, makes it unclickable and shows the whole seconds left, for
     * example 42500 ms left shows (42秒). onFinish restores the colour and clickability and clears
     * the label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_otherloginxx.setTextColor(getResources().getColorStateList(R.color.ccb_color));
            tv_otherloginxx.setClickable(true);
            mOtherloginTime.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_otherloginxx.setTextColor(getResources().getColorStateList(R.color.gray));
            tv_otherloginxx.setClickable(false);
            mOtherloginTime.setText("(" + millisUntilFinished / 1000 + "秒)");
        }
    }
}
