/*
 * Supplies a common fragment base that builds a dialog helper and a toast helper from the host
 * activity, and offers a dial shortcut. It also keeps role state in static fields that every
 * fragment shares: roleData, flowData, and type, a number from 1 to 10 derived from the role type.
 * setType() converts the current roleData into type and saves it. getRoleData() goes the other
 * way: it picks the entry from the stored role list that matches the current type, so type must
 * already be set before it is called.
 */
package com.cyterex.TroubleShootingForCCB.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.model.LoginJson;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.widget.ToastUtil;

import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Set in onCreate, so it is null before that point.
     */
    public FragmentActivity mContext;
    public DialogUtil mDialogUtil;
    /**
     * 弹出对话框
     */
    public AlertDialog.Builder mBuilder = null;

    /**
     * Static, so a single value is shared by all fragments and outlives any one fragment instance
     * within the process.
     */
    public static LoginJson.RoleData roleData;
    public static LoginJson.FlowData flowData;

    public ToastUtil mToastUtil;
    protected View mView;
    //控制当前fragment是否可见
    protected boolean mIsVisible;

    /*
     * 当前数据处理类别，由角色类型换算得到
     */
    private static int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured first because init() builds its helpers from mContext.
        mContext = getActivity();
        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Recorded before calling super so that mIsVisible always reflects the latest visibility
        // hint delivered to this fragment.
        mIsVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /*
     * 获取type的值
     **/
    public static int getType() {
        return type;
    }

    /**
     * 设置type静态的值，只接受1到10，并保存到配置中
     *
     * @param baseType
     */
    public static void setType(int baseType) {
        // Values outside 1..10 are ignored, leaving both the field and the saved setting
        // unchanged; the log below still prints the current type in that case.
        if (baseType > 0 && baseType < 11) {
            type = baseType;
            // Saved under "data_processid" with the application context, which does not depend on
            // this fragment being attached.
            SystemConfig.saveInt(CCbApplication.getInstance().getApplicationContext(), "data_processid", type);
        }
        Log.e("BaseFragment", "type:" + type);
    }

    /*
     * 根据当前角色的roleType设置type的值
     * */
    public static void setType() {
        // Role types "1" and "2" are swapped: roleType "1" gives type 2 and "2" gives type 1.
        // Types "3" to "10" map to the same number. Any other value, or a null roleData, leaves
        // type unchanged.
        if (roleData != null) {
            if (roleData.getRoleType().equals("1")) {
                setType(2);
            } else if (roleData.getRoleType().equals("2")) {
                setType(1);
            } else if (roleData.getRoleType().equals("3")) {
                setType(3);
            } else if (roleData.getRoleType().equals("4")) {
                setType(4);
            } else if (roleData.getRoleType().equals("5")) {
                setType(5);
            } else if (roleData.getRoleType().equals("6")) {
                setType(6);
            } else if (roleData.getRoleType().equals("7")) {
                setType(7);
            } else if (roleData.getRoleType().equals("8")) {
                setType(8);
            } else if (roleData.getRoleType().equals("9")) {
                setType(9);
            } else if (roleData.getRoleType().equals("10")) {
                setType(10);
            }
        }
    }

    public static void getRoleData() {

        // Reads the saved role list with the application context; a null or empty list leaves
        // roleData as it was.
        List<LoginJson.RoleData> datas = new LoginJson().readRoleDatas(CCbApplication.getInstance().getApplicationContext());

        //确保 datas 中一定有数据
        if (datas != null && datas.size() >= 1) {
            // 找出与当前type对应的角色
            for (LoginJson.RoleData data : datas) {
                // Inverse of setType(): type 1 selects roleType "2" and type 2 selects "1". For
                // example, with type 1 and roles of types "1" and "2", the second role becomes
                // roleData. Later matches overwrite earlier ones, so the last match wins, and no
                // match keeps the previous roleData.
                if (type == 1 && data.getRoleType().equals("2")) {
                    roleData = data;
                } else if (type == 2 && data.getRoleType().equals("1")) {
                    roleData = data;
                } else if (type == 3 && data.getRoleType().equals("3")) {
                    roleData = data;
                } else if (type == 4 && data.getRoleType().equals("4")) {
                    roleData = data;
                } else if (type == 5 && data.getRoleType().equals("5")) {
                    roleData = data;
                } else if (type == 6 && data.getRoleType().equals("6")) {
                    roleData = data;
                } else if (type == 7 && data.getRoleType().equals("7")) {
                    roleData = data;
                } else if (type == 8 && data.getRoleType().equals("8")) {
                    roleData = data;
                } else if (type == 9 && data.getRoleType().equals("9")) {
                    roleData = data;
                } else if (type == 10 && data.getRoleType().equals("10")) {
                    roleData = data;
                }

            }

        }
    }


    public void init() {
        mDialogUtil = new DialogUtil(mContext);
        // The progress dialog is not indeterminate and closes on back, but not on a touch outside
        // it.
        mDialogUtil.setIndeterminate(false);
        mDialogUtil.setCancelable(true);
        mDialogUtil.setCanceledOnTouchOutside(false);
        mToastUtil = new ToastUtil(mContext);
    }

    /**
     * 打电话
     *
     * @param phone
     */
    public void jumpTel(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in after "tel:"; the user still
        // has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
