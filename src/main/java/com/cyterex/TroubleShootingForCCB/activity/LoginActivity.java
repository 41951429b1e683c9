/*
 * Drives the sign-in screen and hands the user to MainActivity once a role is known. onCreate
 * takes one of three routes: a non-empty mx_sso_token extra is posted to loginBySso.do, a positive
 * stored data_processid skips the form and opens MainActivity, and otherwise the form is built on
 * the first focus change. Password logins run checkUserAndPwd, then login, then returnLogin; SSO
 * logins enter at returnLogin. On code "1", returnLogin stores the session, role and flow data and
 * the profile through SystemConfig, and mShowDialog then sets BaseFragment's static type and
 * roleData before starting MainActivity. Each code "0" reply increments resulecode, and from the
 * third one an image captcha must match before a request is sent.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.BuildConfig;
import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.UserSelectAdaptaer;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.LoginJson;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;
import com.cyterex.TroubleShootingForCCB.utils.RandomCode;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.UserNameManager;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the login button, captcha image, user picker, other-login text and setting
 * view itself, and listens for editor actions so the keyboard's done key on the password field
 * submits.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {


    private EditText mEditUserName;                                              //输入用户名
    private EditText mEditPwd;                                                   //输入密码
    private Button mBtnLogin;                                                    //确定登陆
    private TextView motherlogin;                                               //其他用户登录
    private Context mContext;
    UserNameManager mUserNameManager;
    private EditText et_phoneCode;
    private ImageView iv_showCode;         //手机验证码
    /**
     * Lowercase text of the captcha now on screen. It is replaced every time a new bitmap is
     * drawn, so the typed code is always compared with the image the user sees.
     */
    private String realCode;
    private LinearLayout random_number;
    /**
     * Counts login replies with code "0". Nothing in this activity resets it, so once it reaches 3
     * the captcha row stays visible and required for the rest of this instance.
     */
    private int resulecode;     // 记录服务器返回的result的代码的次数，当失败次数达到3开启验证；
    //测试设置服务器ip地址
    private Button mBtnEditServer = null;
    private LayoutInflater inflater = null;
    private View view = null;
    private EditText editIpAddress = null;
    /**
     * Text prefilled in the server dialog. It starts null, so the field is empty the first time;
     * after OK it holds the entered address, or BuildConfig.BASE_IP when the field was blank.
     */
    private String mIp = null;
    private SharedPreferences mSpIpAddress = null;
    private BroadcastReceiver receiver;

    /**
     * setServer writes the address under SAVE_IP_ADDRESS_KEY in the private preference file named
     * SAVE_IP_ADDRESS.
     */
    private static final String SAVE_IP_ADDRESS = "SAVE_IP_ADDRESS";
    private static final String SAVE_IP_ADDRESS_KEY = "SAVE_IP_ADDRESS_KEY";
    /**
     * Token taken from the launching intent. When it is non-empty the screen logs in with it, and
     * returnLogin takes the push alias from the server's loginName instead of the name field.
     */
    private String mx_sso_token;                 //嫦娥桥令牌登录
    /**
     * Filled by returnLogin from the role data it has just stored, then read by mShowDialog and
     * getRoleData.
     */
    private List<LoginJson.RoleData> roleDatas;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor(R.color.transparency);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        // Asks for write access to external storage as soon as the screen is created.
        Utils.getPremission((Activity) getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        receiver = new CloseThisReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.close.loginActivity");
        // Registered here and unregistered in onDestroy. Any broadcast with this action removes
        // the activity from the application's list and finishes it.
        registerReceiver(receiver, filter);
        CCbApplication.getInstance().addActivity(this);
        mx_sso_token = getIntent().getStringExtra("mx_sso_token");
        mContext = this;

        // The SSO route takes priority: a non-empty token always triggers the token request, even
        // when a stored role type would otherwise skip the form.
        if (mx_sso_token != null && !mx_sso_token.isEmpty()) {
            loginFromSso();                                  //嫦娥桥登录
        } else {
            // A positive stored data_processid is used as the role type. The alias comes from the
            // stored login name, BaseFragment's type and role data are restored, and MainActivity
            // opens without the form; values of 0 or below fall through to the form.
            int type = SystemConfig.readInt(getContext(), "data_processid");
            if (type > 0) {
                setAlias(SystemConfig.read(mContext, "data_loginName"));
                Log.e("LoginActivity", "type:" + type);
                BaseFragment.setType(type);
                BaseFragment.getRoleData();
                startActivity(new Intent(getContext(), MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Posts the token with a 15 * 1000 ms timeout and 1 as the last argument. A reply goes through
     * returnLogin exactly like a password login, so role selection is shared.
     */
    private void loginFromSso() {
        mDialogUtil.show();
        String url = Utils.getIp() + "WarnProject/mobile/login/loginBySso.do";
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("mx_sso_token", mx_sso_token);
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
        httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String response) {
                dismissDialog();
                returnLogin(response);
            }

            @Override
            public void onResponseError(VolleyError error) {
                dismissDialog();
                mToastUtil.showTextToast("令牌登录失败");
            }
        },15 * 1000, 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // onWindowFocusChanged fires on every focus gain, so the null test keeps view binding,
        // listener setup and the auto-login below to the first time only.
        if (mEditUserName == null) {
            initView();
            initListener();
            String userName = getIntent().getStringExtra("userName");
            String userPwd = getIntent().getStringExtra("userPwd");
            // userName and userPwd extras log in straight away only when both are non-empty;
            // otherwise the last saved login name is prefilled with the cursor at its end.
            if (userName != null && !userName.isEmpty() && userPwd != null && !userPwd.isEmpty()) {
                externalLogin(userName, userPwd);
            } else {
                mEditUserName.setText(SystemConfig.readLoginName(mContext));
                mEditUserName.setSelection(mEditUserName.getText().toString().length());
            }
        }
    }

    /**
     * Fills both fields before logging in, because returnLogin reads the alias from the name field
     * and saveLoginInfo stores the password from the password field.
     */
    private void externalLogin(String userName, String userPad) {
        mEditUserName.setText(userName);
        mEditPwd.setText(userPad);
        login(userName, userPad);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        mEditUserName = (EditText) findViewById(R.id.edit_user_name);
        mEditPwd = (EditText) findViewById(R.id.edit_pwd);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        motherlogin = (TextView) findViewById(R.id.tv_otherlogin);
        motherlogin.setVisibility(View.VISIBLE);
        et_phoneCode = (EditText) findViewById(R.id.et_phoneCodes);    //输入验证码
        iv_showCode = (ImageView) findViewById(R.id.iv_showCode);      //显示验证码
        random_number = (LinearLayout) findViewById(R.id.random_number);   //验证码布局
        // The captcha is generated at setup even though its row stays hidden until the third
        // failure, so realCode is never null when checkUserAndPwd compares against it.
        iv_showCode.setImageBitmap(RandomCode.getInstance().createBitmap());    //获取验证码图片Bitmap
        realCode = RandomCode.getInstance().getCode().toLowerCase();            //获取真实的验证骂
        iv_showCode.setOnClickListener(this);
        findViewById(R.id.img_selectUser).setOnClickListener(this);
        // This runs before onWindowFocusChanged sets the saved name, so it only sees text the view
        // already held.
        if (!StringUtil.isEmpty(mEditUserName.getText().toString())) {
            mEditPwd.setFocusableInTouchMode(true);
            mEditPwd.requestFocus();
        }
        setEditTextCursorLocation(mEditUserName);
        setEditTextCursorLocation(mEditPwd);
    }

    @Override
    public void onClick(View v) {
        // Clicks that FastClickUtils reports as too quick are dropped for every view handled
        // below.
        if (FastClickUtils.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_selectUser:
                showSelectUser(findViewById(R.id.bak), findViewById(R.id.img_selectUser));
                break;
            // Tapping the image redraws the captcha and updates realCode together, so the two
            // always match.
            case R.id.iv_showCode:
                iv_showCode.setImageBitmap(RandomCode.getInstance().createBitmap());
                realCode = RandomCode.getInstance().getCode().toLowerCase();
                break;
            case R.id.btn_login:
                checkUserAndPwd();
                break;
            case R.id.tv_otherlogin:
                Intent intent = new Intent();
                intent.setClass(this, LoginOtherActivity.class);
                startActivity(intent);
                break;
            // The setting view opens the server address dialog.
            case R.id.setting:
                setServer();
                break;
        }
    }

    /**
     * 内部使用，设置ip地址
     */
    public void setServer() {
        // Inflates edit_server and prefills it with mIp; mBuilder is a field of this activity, not
        // a local.
        inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.edit_server, null);
        editIpAddress = (EditText) view.findViewById(R.id.edit_server);
        editIpAddress.setText(mIp);
        mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setView(view);
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIp = editIpAddress.getText().toString();
                // A blank entry falls back to BuildConfig.BASE_IP. commit writes synchronously
                // before the dialog closes.
                if (mIp.length() == 0) {
                    mIp = BuildConfig.BASE_IP;
                }
                mSpIpAddress = getSharedPreferences(SAVE_IP_ADDRESS, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSpIpAddress.edit();
                editor.putString(SAVE_IP_ADDRESS_KEY, mIp);
                editor.commit();
            }
        });
        mBuilder.create().show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action submits. Returning false leaves the event unconsumed so default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            checkUserAndPwd();
        }
        return false;
    }

    public void initListener() {
        mBtnLogin.setOnClickListener(this);
        mEditPwd.setOnEditorActionListener(this);//将所有的输入法回车都监听到了。
        motherlogin.setOnClickListener(this);
    }

    /**
     * 登陆判断
     **/
    public void checkUserAndPwd() {
        //验证码验证
        if (resulecode >= 3) {
            // The captcha is checked only once resulecode is at least 3. Both sides are lowercase,
            // so typing "aB3x" matches a captcha drawn as "AB3X", and an empty or wrong entry
            // stops before any request.
            String phoneCode = et_phoneCode.getText().toString().toLowerCase();
            if (phoneCode == null || phoneCode.isEmpty()) {
                mToastUtil.showTextToast("请输入验证码");
                return;
            }
            if (!phoneCode.equals(realCode.trim())) {
                mToastUtil.showTextToast("验证码错误");
                return;
            }
        }
        // Emptiness is tested on the raw text, while login receives trimmed values.
        if (StringUtil.isEmpty(mEditUserName.getText().toString())) {
            mToastUtil.showTextToast(R.string.please_input_mobile_user);
        } else if (StringUtil.isEmpty(mEditPwd.getText().toString())) {
            mToastUtil.showTextToast(R.string.password_null);
        } else {
            login(mEditUserName.getText().toString().trim(), mEditPwd.getText().toString().trim());
        }
    }

    public void login(String userName, String pwd) {
        // A negative result from Utils.getNetype stops here with a network error toast, and
        // nothing is saved.
        if (Utils.getNetype(getContext()) < 0) {
            mToastUtil.showTextToast("网络异常");
        } else {
            // The login name is saved before the request, so it is prefilled next time even if
            // this login fails.
            SystemConfig.saveLoginName(mContext, userName);
            String url = Utils.getIp() + "WarnProject/mobile/login/login.do";
            Map<String, String> map = HttpRequstPost.newMap();
            map.put("loginName", userName);
            map.put("pwd", pwd);
            HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
            // Uses connect's default timeout, unlike the 15 s SSO request; errors only toast, and
            // resulecode is left unchanged.
            httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
                @Override
                public void onResponseSuccess(String response) {
                    returnLogin(response);
                }

                @Override
                public void onResponseError(VolleyError error) {
                    mToastUtil.showTextToast(R.string.net_error_timeout);
                    error.printStackTrace();
                }
            });
        }
    }

    public void returnLogin(String response) {
        // Parses before checking, so a null, empty or unparseable body ends with the server error
        // toast and nothing is stored.
        LoginJson entity = GsonResolve.jsonString2Bean(response, LoginJson.class);
        if (response == null || response.isEmpty() || entity == null) {
            mToastUtil.showTextToast("服务器错误");
            return;
        }
        try {
            if ("1".equals(entity.getCode())) { //登录成功
                // The session id is saved first. If a later step throws JSONException, whatever
                // has already been stored stays stored.
                SystemConfig.save(getContext(), "login_sessionId", entity.getSessionId());
                // The body is parsed three more times: once into LoginJson.Data, and twice to pull
                // the raw roleData and flowData strings that entity stores. A missing key throws
                // and lands in the catch below.
                LoginJson.Data data = GsonResolve.jsonString2Bean(new JSONObject(response).get("data").toString(), LoginJson.Data.class);
                entity.saveRoleData(getContext(), new JSONObject(response).getJSONObject("data").getString("roleData"));
                // roleDatas is read back from storage instead of from the response, so it reflects
                // what saveRoleData wrote.
                roleDatas = entity.readRoleDatas(getContext());
                entity.saveFlowData(getContext(), new JSONObject(response).getJSONObject("data").getString("flowData"));
                if (data != null) {
                    // In the SSO route the name field may be empty, so the alias comes from the
                    // server's login name; otherwise it comes from the trimmed field.
                    if (mx_sso_token != null && !mx_sso_token.isEmpty()) {
                        setAlias(data.getLoginName());
                        saveLoginInfo(data);
                    } else {
                        setAlias(mEditUserName.getText().toString().trim());
                        saveLoginInfo(data);
                    }
                }
                // Role selection runs even when data failed to parse, because it depends only on
                // roleDatas.
                mShowDialog();
            }else if ("0".equals(entity.getCode())) {     //用户名或密码输入错误
                // A wrong name or password increments the counter, shows the server's message and
                // draws a new captcha, so a code typed for the old image no longer matches.
                resulecode ++;
                    mToastUtil.showTextToast(entity.getMsg());
                iv_showCode.setImageBitmap(RandomCode.getInstance().createBitmap());    //获取验证码图片Bitmap
                realCode = RandomCode.getInstance().getCode().toLowerCase(); 	 //获取新的真实验证码
            } else {
                mToastUtil.showTextToast(entity.getMsg());
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mToastUtil.showTextToast("数据异常,请与开发人员联系");
        }
        // Reached after code "1", after code "0" or after a JSON error. For example, the third "0"
        // reply moves the counter from 2 to 3, the row appears, and the next submit needs the
        // captcha.
        if (resulecode >= 3) {
            random_number.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the profile fields into SystemConfig under data_* keys. The null check covers a reply
     * that arrives before onWindowFocusChanged has bound the views; the stored password is
     * whatever the field holds.
     */
    public void saveLoginInfo(LoginJson.Data data) {
        if (mEditPwd != null && mEditPwd.getText().toString() != null) {
            SystemConfig.saveUserPwd(getContext(), mEditPwd.getText().toString());
        }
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
        SystemConfig.save(getContext(), "data_maintainArea", data.getMaintainArea());

        // Created lazily and shared with showSelectUser. Each successful login adds the display
        // name and login name pair that the user picker lists.
        if (mUserNameManager == null) {
            mUserNameManager = new UserNameManager(getContext());
        }
        mUserNameManager.addSaveUserName(data.getName(), data.getLoginName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks CCbApplication to exit the whole app, then the key still goes to super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                CCbApplication.getInstance().exit();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    class CloseThisReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.close.loginActivity")) {
                //finish掉该Activity
                CCbApplication.getInstance().removeActivity(LoginActivity.this);
                finish();
            }
        }
    }

    /**
     * Unregisters the receiver from onCreate so this activity does not stay registered after it is
     * destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * what 1 passes the message object's string to returnLogin, while 2 and 3 only show toasts;
     * other codes are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    returnLogin(msg.obj.toString());
                    break;
                case 2:
                    mToastUtil.showTextToast(R.string.get_error);
                    break;
                case 3:
                    mToastUtil.showTextToast(R.string.not_net);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The role dialog built by mShowDialog; roleOnClickListener dismisses it once a valid role is
     * picked.
     */
    Dialog alert;

    /**
     * Maps dialog buttons to role types. bt1 sets type 1 and looks up roleType "2", and bt2 sets
     * type 2 and looks up "1", matching mShowDialog's swap; bt5 to bt7 only toast.
     */
    private View.OnClickListener roleOnClickListener = new View.OnClickListener() {
        int[] id = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8,
                R.id.bt9, R.id.bt10, R.id.bt11};
        // i lives in the listener, so it keeps its last value between clicks within the dialog.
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
                case R.id.bt5:
                    Toast.makeText(getContext(), "未定义的角色", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.bt6:
                    Toast.makeText(getContext(), "未定义的角色", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.bt7:
                    Toast.makeText(getContext(), "未定义的角色", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.bt8:
                    i = 7;
                    getRoleData(7);
                    break;
                case R.id.bt9:
                    i = 8;
                    getRoleData(8);
                    break;
                case R.id.bt10:
                    i = 9;
                    getRoleData(9);
                    break;
                case R.id.bt11:
                    i = 10;
                    getRoleData(10);
                    break;
            }
            // A chosen role closes the dialog, sets the global type and opens MainActivity; this
            // activity itself is not finished here.
            if (i != 0) {
                alert.dismiss();
                BaseFragment.setType(i);
                startActivity(new Intent(mContext, MainActivity.class));
            }
        }
    };

    /**
     * Scans every role, so the last entry whose roleType equals the number wins. With no match,
     * BaseFragment.roleData keeps its previous value.
     */
    private void getRoleData(int type) {
        for (LoginJson.RoleData data : roleDatas) {
            if (data.getRoleType().equals("" + type)) {
                BaseFragment.roleData = data;
            }
        }
    }

    /**
     * No roles ends with a toast. One role is chosen automatically, and several roles show a
     * button per role.
     */
    private void mShowDialog() {
        if (roleDatas == null || roleDatas.size() == 0) {
            mToastUtil.showTextToast("无用户权限");
            return;
        } else if (roleDatas.size() == 1) {
            // Role types "1" and "2" are swapped when mapped to the type: roleType "1" gives type
            // 2 and "2" gives type 1. Types 3 and 7 to 10 map to themselves.
            if (roleDatas.get(0).getRoleType().equals("1")) {
                BaseFragment.setType(2);
            } else if (roleDatas.get(0).getRoleType().equals("2")) {
                BaseFragment.setType(1);
            } else if (roleDatas.get(0).getRoleType().equals("3")) {
                BaseFragment.setType(3);
            } else if (roleDatas.get(0).getRoleType().equals("7")) {
                BaseFragment.setType(7);
            } else if (roleDatas.get(0).getRoleType().equals("8")) {
                BaseFragment.setType(8);
            } else if (roleDatas.get(0).getRoleType().equals("9")) {
                BaseFragment.setType(9);
            } else if (roleDatas.get(0).getRoleType().equals("10")) {
                BaseFragment.setType(10);
            } else {
                mToastUtil.showTextToast("尚未定义角色");
                return;
            }
            BaseFragment.roleData = roleDatas.get(0);
            startActivity(new Intent(mContext, MainActivity.class));
        } else {
            // Every button gets the same listener, but only buttons whose role type appears in
            // roleDatas are made visible and labelled with that role's name.
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            View ve = View.inflate(this, R.layout.dialog_role_select, null);

            Button btn1 = (Button) ve.findViewById(R.id.bt1);
            Button btn2 = (Button) ve.findViewById(R.id.bt2);
            Button btn3 = (Button) ve.findViewById(R.id.bt3);
            Button btn5 = (Button) ve.findViewById(R.id.bt5);
            Button btn6 = (Button) ve.findViewById(R.id.bt6);
            Button btn7 = (Button) ve.findViewById(R.id.bt7);
            Button btn8 = (Button) ve.findViewById(R.id.bt8);
            Button btn9 = (Button) ve.findViewById(R.id.bt9);
            Button btn10 = (Button) ve.findViewById(R.id.bt10);
            Button btn11 = (Button) ve.findViewById(R.id.bt11);

            btn1.setOnClickListener(roleOnClickListener);
            btn2.setOnClickListener(roleOnClickListener);
            btn3.setOnClickListener(roleOnClickListener);
            btn5.setOnClickListener(roleOnClickListener);
            btn6.setOnClickListener(roleOnClickListener);
            btn7.setOnClickListener(roleOnClickListener);
            btn8.setOnClickListener(roleOnClickListener);
            btn9.setOnClickListener(roleOnClickListener);
            btn10.setOnClickListener(roleOnClickListener);
            btn11.setOnClickListener(roleOnClickListener);

            for (int i = 0; i < roleDatas.size(); i++) {
                if (roleDatas.get(i).getRoleType().equals("1")) {
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText(roleDatas.get(i).getName());
                } else if (roleDatas.get(i).getRoleType().equals("2")) {
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText(roleDatas.get(i).getName());
                } else if (roleDatas.get(i).getRoleType().equals("3")) {
                    btn3.setVisibility(View.VISIBLE);
                    btn3.setText(roleDatas.get(i).getName());
                } else if (roleDatas.get(i).getRoleType().equals("4")) {
                    btn5.setVisibility(View.VISIBLE);
                    btn5.setText(roleDatas.get(i).getName());
                } else if (roleDatas.get(i).getRoleType().equals("5")) {
                    btn6.setVisibility(View.VISIBLE);
                    btn6.setText(roleDatas.get(i).getName());
                } else if (roleDatas.get(i).getRoleType().equals("6")) {
                    btn7.setVisibility(View.VISIBLE);
                    btn7.setText(roleDatas.get(i).getName());
                } else if (roleDatas.get(i).getRoleType().equals("7")) {
                    btn8.setVisibility(View.VISIBLE);
                    btn8.setText(roleDatas.get(i).getName());

                } else if (roleDatas.get(i).getRoleType().equals("8")) {
                    btn9.setVisibility(View.VISIBLE);
                    btn9.setText(roleDatas.get(i).getName());
                } else if (roleDatas.get(i).getRoleType().equals("9")) {
                    btn10.setVisibility(View.VISIBLE);
                    btn10.setText(roleDatas.get(i).getName());
                } else if (roleDatas.get(i).getRoleType().equals("10")) {
                    btn11.setVisibility(View.VISIBLE);
                    btn11.setText(roleDatas.get(i).getName());
                }
            }

            // The dialog cannot be cancelled, so picking a mapped role button is the only way this
            // code closes it.
            ab.setCancelable(false);
            alert = ab.create();
            alert.show();
            // The content view is set after show, replacing the builder's default content with the
            // role layout.
            alert.setContentView(ve);
            Window window = alert.getWindow();
            window.setBackgroundDrawableResource(R.drawable.bg_cricle);
            window.setWindowAnimations(R.style.dialog_anim);
        }
    }

    /**
     * Shows saved users in a drop-down below align and flips the arrow view v to image_up,
     * restoring image_down on dismiss. The list layout is shown only when at least one user
     * exists.
     */
    private void showSelectUser(View align, final View v) {
        if (mUserNameManager == null) {
            mUserNameManager = new UserNameManager(getContext());
        }
        final List<UserNameManager.User> users = mUserNameManager.getUsers();
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
        ((TextView) contentView.findViewById(R.id.tv_title)).setVisibility(View.GONE);
        ListView listView = (ListView) contentView.findViewById(R.id.pop_lv);
        if (users.size() > 0) {
            contentView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
        }
        // The last argument makes the popup focusable, so it takes input while open.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        UserSelectAdaptaer adapter = new UserSelectAdaptaer(getContext(), users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped position in users, the same list passed to the adapter. The
                // chosen login name fills the name field, and the popup closes.
                mEditUserName.setText(users.get(arg2).getLoginName());
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(align);

        v.setBackgroundResource(R.drawable.image_up);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                v.setBackgroundResource(R.drawable.image_down);
            }
        });
    }
}
