/*
 * Shows one user's profile in read-only fields. onCreate reads the userId extra and picks one of
 * two sources. With no id, an empty id or the logged-in user's own id, it fills the views from
 * values saved through SystemConfig. Otherwise it requests findUserById.do and fills them from the
 * parsed UserInfo. Both paths pass strings through text(), and the mobile field dials its number
 * when tapped once filled.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 个人信息：不带 userId 时显示登录用户(登录时保存的信息)，带 userId 时从服务器获取团队成员信息
 */
public class MyPersonalInformation extends BaseFragmentActivity {

    private TitleBar mTitleBar;
    private CircleImageView mHead;
    private TextView mName;
    private TextView mRole;
    private TextView mLoginName;
    private TextView mSex;
    private TextView mDept;
    private TextView mMobile;
    private TextView mAddress;
    private TextView mArea;
    /**
     * Target user from the intent; null or empty means the logged-in user.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypersonalinformation);
        userId = getIntent().getStringExtra("userId");
        // Views are bound before either branch, since both branches write into them.
        initView();
        // Comparing with the saved data_id skips the network call when users open their own
        // profile.
        if (userId == null || userId.isEmpty() || userId.equals(SystemConfig.read(this, "data_id"))) {
            showSelf();
        } else {
            getUserInfo();
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle("个人信息");
        mHead = (CircleImageView) findViewById(R.id.personal_head);
        mName = (TextView) findViewById(R.id.personal_name);
        mRole = (TextView) findViewById(R.id.personal_role);
        mLoginName = (TextView) findViewById(R.id.personal_loginname);
        mSex = (TextView) findViewById(R.id.personal_sex);
        mDept = (TextView) findViewById(R.id.personal_dept);
        mMobile = (TextView) findViewById(R.id.personal_mobile);
        mAddress = (TextView) findViewById(R.id.personal_address);
        mArea = (TextView) findViewById(R.id.personal_area);
        mMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the displayed text rather than a field, so the tap works for both sources
                // and does nothing while the number is blank.
                String mobile = mMobile.getText().toString();
                if (!mobile.isEmpty()) {
                    jumpTel(mobile);
                }
            }
        });
    }

    /**
     * 1 男，2 女
     */
    private String sex(int sex) {
        // Any other code, such as 0, shows as an empty string.
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        }
        return "";
    }

    /**
     * Null-to-empty helper used for every string this screen shows.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * 登录用户
     */
    private void showSelf() {
        PictureUtil.initAvatar(this, mHead);
        mName.setText(text(SystemConfig.read(this, "data_name")));
        // roleData is a static cache on BaseFragment. Load it when nothing has filled it yet, then
        // test again because it may still be null after the load.
        if (BaseFragment.roleData == null) {
            BaseFragment.getRoleData();
        }
        if (BaseFragment.roleData != null) {
            mRole.setText(text(BaseFragment.roleData.getName()));
        }
        mLoginName.setText(text(SystemConfig.read(this, "data_loginName")));
        // Sex is stored as an int code and mapped through sex(), e.g. 2 gives 女.
        mSex.setText(sex(SystemConfig.readInt(this, "data_sex")));
        mDept.setText(text(SystemConfig.read(this, "data_deptName")));
        mMobile.setText(text(SystemConfig.read(this, "data_mobile")));
        mAddress.setText(text(SystemConfig.read(this, "data_address")));
        mArea.setText(text(SystemConfig.read(this, "data_maintainArea")));
    }

    /**
     * 团队成员
     */
    private void getUserInfo() {
        // GET URL is the server base plus the path, then userId and the saved sessionId appended
        // by splicUrl.
        String url = Utils.getIp() + "WarnProject/mobile/login/findUserById.do";
        url = Utils.splicUrl(url, "userId", userId);
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // Each of the three callbacks dismisses this dialog first, so it never outlives the
        // request.
        mDialogUtil.show();
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                dismissDialog();
                // When isOutDate reports the reply as outdated, stop here without touching the
                // views.
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                Log.d("MyPersonalInformation", s);
                UserInfo userInfo = GsonResolve.jsonString2Bean(s, UserInfo.class);
                // A null bean means the reply did not parse. Only code 1 with a data object counts
                // as success; any other reply shows the server's msg.
                if (userInfo == null) {
                    mToastUtil.showTextToast("服务器错误");
                } else if (userInfo.getCode() == 1 && userInfo.getData() != null) {
                    UserInfo.DataBean data = userInfo.getData();
                    mName.setText(text(data.getName()));
                    mLoginName.setText(text(data.getLoginName()));
                    mSex.setText(sex(data.getSex()));
                    mDept.setText(text(data.getDeptName()));
                    mMobile.setText(text(data.getMobile()));
                    mAddress.setText(text(data.getAddress()));
                    mArea.setText(text(data.getMaintainArea()));
                    // The avatar path is relative, so it is prefixed with the server base and
                    // WarnProject. With no path, the head keeps the image it already shows.
                    if (data.getPicturePath() != null && !data.getPicturePath().isEmpty()) {
                        PictureUtil.netImage(getContext(), Utils.getIp() + "WarnProject" + data.getPicturePath(),
                                mHead, R.mipmap.icon_user);
                    }
                } else {
                    mToastUtil.showTextToast(userInfo.getMsg());
                }
            }

            @Override
            public void onFailure(String s) {
                dismissDialog();
                // onFailure shows the message string it receives; onError shows a fixed
                // no-response text.
                mToastUtil.showTextToast(s);
            }

            @Override
            public void onError(Exception e) {
                dismissDialog();
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    /**
     * findUserById.do 返回
     */
    public static class UserInfo {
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

        public static class DataBean {
            private String name;
            private String loginName;
            /**
             * Same coding as sex(): 1 男, 2 女.
             */
            private int sex;
            private String deptName;
            private String mobile;
            private String address;
            private String maintainArea;
            private String picturePath;

            public String getName() {
                return name;
            }

            public String getLoginName() {
                return loginName;
            }

            public int getSex() {
                return sex;
            }

            public String getDeptName() {
                return deptName;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }

            public String getMaintainArea() {
                return maintainArea;
            }

            public String getPicturePath() {
                return picturePath;
            }
        }
    }
}
