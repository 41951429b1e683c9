/*
 * Lets the user switch to another of the roles stored at login. initView adds a "确定" title-bar
 * action. initData shows the current role's name, lists each stored role as a check item in
 * layout2, and preselects the one whose roleType equals the current one. On confirm, the chosen
 * role becomes BaseFragment.roleData, other activities are removed, MainActivity starts and this
 * screen finishes.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.model.LoginJson;
import com.cyterex.TroubleShootingForCCB.view.ViewUtils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;
import com.cyterex.TroubleShootingForCCB.workbentch.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class HandoverRoleActivity extends BaseFragmentActivity {
    private LinearLayout layout1;
    private TextView name;
    private LinearLayout layout2;
    private TitleBar mTitleBar;
    private List<LoginJson.RoleData> data;
    /**
     * Role type codes that confirm accepts; filled at the end of initData and read only in the
     * click handler.
     */
    List<Integer> mList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handover_role);
        initView();
        initData();
    }

    private void initView() {
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        name = (TextView) findViewById(R.id.name);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightText("确定");
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection index of -1 means nothing is chosen, so the tap does nothing.
                if (ViewUtils.getSelectIndex()>-1){
                    // A selected type outside mList shows a toast and keeps the current role.
                    if (mList.contains(ViewUtils.getSelectType())){//验证角色是否定义
                        BaseFragment.roleData = data.get(ViewUtils.getSelectIndex());
                        BaseFragment.setType();
                        // Removes the other activities through ActivityManager, then starts
                        // MainActivity and finishes this screen.
                        ActivityManager.getIntance().removeOther(HandoverRoleActivity.this);
                        startActivity(new Intent(getContext(),MainActivity.class));
                        finish();
                    }else {
                        mToastUtil.showTextToast("尚未定义的角色");
                    }
                }
            }
        });
    }

    private void initData() {
        name.setText(BaseFragment.roleData.getName());
        data = new LoginJson().readRoleDatas(getContext());
        int temp = -1;
        for (int i = 0; i < data.size(); i++) {
            ViewUtils.CheckUtil checkUtil ;
            // The first item uses the newCheckUtils overload with the extra true argument; the
            // rest use the shorter one.
            if (i==0){
                checkUtil = ViewUtils.newCheckUtils(getContext(),data.get(i).getName(),true);
            }else {
                checkUtil = ViewUtils.newCheckUtils(getContext(),data.get(i).getName());
            }
            // A roleType that is not an integer is ignored here, so that item gets no type set.
            try {
                checkUtil.setType(Integer.parseInt(data.get(i).getRoleType()));
            }catch (Exception e){}
            layout2.addView(checkUtil.view);
            if (data.get(i).getRoleType().equals(BaseFragment.roleData.getRoleType())){
                temp = i;
            }
        }
        // When no stored role matches the current type, no item is made current.
        if (temp >=0){
            ViewUtils.setCurrentlyItem(temp);
        }
        mList.add(1);
        mList.add(2);
        mList.add(3);
        mList.add(7);
        mList.add(8);
        mList.add(9);
        mList.add(10);
    }
}
