/*
 * Runs the personal settings screen. onCreate registers the activity with ActivityManager, then
 * initview binds views, click handlers and the push switch, and initdata fills the title, the
 * about label, the installed version and the current role name, so initview has to run first.
 * Turning the push switch saves the choice and stops JPush, and jpush() restarts it when the
 * switch is on. Taps go to onClick, which opens role switching, password change, a manual update
 * check or the about page, resets to the login screen, or asks before exiting the app.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.UpdateUtils;
import com.cyterex.TroubleShootingForCCB.view.switchbutton.SwitchButton;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;
import com.cyterex.TroubleShootingForCCB.workbentch.ActivityManager;

import java.util.HashSet;
import java.util.Set;

public class PersonSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout mLayoutWorkstate;
    private SwitchButton mSbIsStatus;
    private LinearLayout mLayoutProject;
    private TextView mTextProject;
    private TextView mTextProjectName;
    private LinearLayout mLayoutMessage;
    private SwitchButton mSbIsMessage;
    private LinearLayout mLayoutPassword;
    private LinearLayout mLayoutUpdate;
    private TextView mTextUpdate;
    private TextView mTextVersion;
    private LinearLayout mLayoutAbout;
    private LinearLayout mLayoutExit;
    private TitleBar mTitlebar;
    private TitleBar titleBar;
    private TextView tv_roll;
    private final String[] rolls = {"工程师", "管理员", "设备管理员"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        // Registers this activity with ActivityManager, which is the list that removeAll() works
        // on when the reset row is tapped.
        ActivityManager.getIntance().addActivity(this);
        initview();
        initdata();
        // The view with id R.id.view is made visible only when UpdateUtils.isUpdate() is true.
        // Otherwise it keeps the visibility set in the layout.
        if (UpdateUtils.isUpdate()) {
            findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
    }

    private void initview() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mLayoutWorkstate = (LinearLayout) findViewById(R.id.layout_workstate);
        mSbIsStatus = (SwitchButton) findViewById(R.id.sb_is_status);
        mLayoutProject = (LinearLayout) findViewById(R.id.layout_project);
        mTextProject = (TextView) findViewById(R.id.text_project);
        mTextProjectName = (TextView) findViewById(R.id.text_project_name);
        mLayoutMessage = (LinearLayout) findViewById(R.id.layout_message);
        mSbIsMessage = (SwitchButton) findViewById(R.id.sb_is_message);
        mLayoutPassword = (LinearLayout) findViewById(R.id.layout_password);
        mLayoutUpdate = (LinearLayout) findViewById(R.id.layout_update);
        mTextUpdate = (TextView) findViewById(R.id.text_update);
        mTextVersion = (TextView) findViewById(R.id.text_version);
        mLayoutAbout = (LinearLayout) findViewById(R.id.layout_about);
        mLayoutExit = (LinearLayout) findViewById(R.id.layout_exit);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tv_roll = (TextView) findViewById(R.id.setting_roll);
        findViewById(R.id.layout).setOnClickListener(this);

        mLayoutPassword.setOnClickListener(this);
        mLayoutExit.setOnClickListener(this);
        mLayoutUpdate.setOnClickListener(this);
        findViewById(R.id.layout_reset).setOnClickListener(this);
        // The starting state is set before the listener is attached, so this setChecked call does
        // not save the preference or stop push. The switch is checked only while JPush reports
        // push as not stopped; otherwise it keeps its layout default.
        if (!JPushInterface.isPushStopped(getContext())) {
            mSbIsMessage.setChecked(true);
        }
        mSbIsMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle saves the choice under the login name and stops push first. When the
                // switch is turned on, jpush() then brings push back.
                SystemConfig.saveIsMessage(mContext, isChecked, SystemConfig.read(getApplicationContext(), "data_loginName"));
                JPushInterface.stopPush(PersonSettingActivity.this.getContext());
                if (isChecked) {
                    jpush();
                } else {
                    JPushInterface.stopPush(PersonSettingActivity.this.getContext());
                }
            }
        });
    }

    /**
     * This only acts when readIsMessage holds for the stored login name. If push is stopped, it
     * resumes; then it registers the login name as alias, plus one tag with the dots removed
     * ("a.b" gives tag "ab", alias stays "a.b"), then initialises. Init also runs when
     * readIsMessage is false.
     */
    private void jpush() {
        // The same login name is read from SystemConfig three times here, once for the check, once
        // for the tag and once for the alias.
        if (SystemConfig.readIsMessage(mContext, SystemConfig.read(getApplicationContext(), "data_loginName"))) {
            if (JPushInterface.isPushStopped(mContext)) {
                JPushInterface.resumePush(mContext);
            }
            Set<String> tags = new HashSet<>();
            String loginName = SystemConfig.read(getApplicationContext(), "data_loginName").replace(".", "");
            tags.add(loginName);
            JPushInterface.setAliasAndTags(mContext, SystemConfig.read(getApplicationContext(), "data_loginName"), tags, null);
        }
        // Debug mode and init run on every call, including when the stored preference is off and
        // no alias or tags were set.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. A view id with no case does nothing. R.id.text2 is
        // the about label, whose listener is attached in initdata.
        switch (v.getId()) {
            case R.id.layout:
                startActivity(new Intent(getContext(), HandoverRoleActivity.class));
                break;
            case R.id.layout_password:
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;
            case R.id.layout_update:
                UpdateUtils.updateManul(this, mDialogUtil);
                break;
            case R.id.text2:
                startActivity(new Intent(getContext(), AboutActiviyt.class));
                break;
            case R.id.layout_reset:
                // Reset finishes the tracked activities, stores 0 under data_processid and then
                // opens LoginActivity.
                ActivityManager.getIntance().removeAll();
                SystemConfig.saveInt(getContext(), "data_processid", 0);
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.layout_exit:
                goBack();
                break;
        }
    }

    /**
     * Shows a confirmation dialog. Cancel only closes the dialog, and the exit button calls
     * CCbApplication.getInstance().exit().
     */
    private void goBack() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("提示：");
        ad.setMessage("您确定要退出吗？");
        ad.setNegativeButton("取消", null);
        ad.setPositiveButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CCbApplication.getInstance().exit();
            }
        });
        ad.create();
        ad.show();
        String[] ss = new String[]{"取消", "退出"};
    }

    /**
     * Uses titleBar, tv_roll and mTextVersion, which initview assigns, so it must run after
     * initview.
     */
    private void initdata() {
        initRoll();
        titleBar.setTitle(getResources().getString(R.string.setting_person));
        TextView tv = (TextView) findViewById(R.id.text2);
        tv.setText("关于" + getResources().getString(R.string.app_name));
        tv.setOnClickListener(this);
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            mTextVersion.setText("当前版本：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initRoll() {
        // Sets the role label only when the role name is non-null, so a null name keeps the layout
        // text. BaseFragment.roleData itself is dereferenced with no null check.
        if (BaseFragment.roleData.getName() != null) {
            tv_roll.setText(BaseFragment.roleData.getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
