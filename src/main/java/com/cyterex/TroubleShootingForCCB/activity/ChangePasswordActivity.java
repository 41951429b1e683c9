/*
 * Lets a logged-in user change their password. The title bar's right button runs commit, which
 * checks the three fields on the device. Only if they pass does it post the old and new password
 * to the server, along with the login name and session id read from SystemConfig. The JSON reply
 * is mapped to a GlobalModel, and its message is shown as a toast.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.Map;

public class ChangePasswordActivity extends BaseFragmentActivity {
    private TitleBar mTitleBar;

    /**
     * Old password, new password and the repeated new password; all three are read fresh each time
     * commit runs.
     */
    private EditText newpaw, oldpaw, newpawVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        oldpaw = (EditText) findViewById(R.id.oldpaw);
        newpaw = (EditText) findViewById(R.id.newpaw);
        newpawVerify = (EditText) findViewById(R.id.newpaw_verify);


        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightText("确定");
        // Submitting is wired only to the title bar's right button, so no request is sent until it
        // is tapped.
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which focuses the offending field
     * and shows a toast. For example, an empty new password is reported even when the old one is
     * empty too. To pass, the new password must be non-empty, differ from the old one and equal
     * the confirmation.
     */
    public void commit() {
        String newtext = newpaw.getText().toString();
        String oldtext = oldpaw.getText().toString();
        String paw = newpawVerify.getText().toString();
        if (newtext == null || newtext.isEmpty()) {
            Utils.setEditTextFocusable(newpaw);
            mToastUtil.showTextToast("新密码输入不能为空");
        } else if (oldtext == null || oldtext.isEmpty()) {
            Utils.setEditTextFocusable(oldpaw);
            mToastUtil.showTextToast("旧密码输入不能为空");
        } else if (newtext.equals(oldtext)) {
            mToastUtil.showTextToast("新旧密码不能一致");
            Utils.setEditTextFocusable(newpaw);
        } else if (paw == null || paw.isEmpty()) {
            mToastUtil.showTextToast("请输入确认密码");
            Utils.setEditTextFocusable(newpawVerify);
        } else if (!newtext.equals(paw)) {
            mToastUtil.showTextToast("新密码和确认密码不一致");
            Utils.setEditTextFocusable(newpawVerify);
        } else {
            // The endpoint path has no leading separator, so the base address from Utils.getIp
            // must end with one.
            String url = Utils.getIp() + "WarnProject/mobile/login/updateUserPassWord.do";
            Map<String, String> map = HttpRequstPost.newMap();
            map.put("newPwd", newtext);
            map.put("pwd", oldtext);
            // Identity comes from SystemConfig storage under these keys, not from the form.
            map.put("loginName", SystemConfig.read(getContext(), "data_loginName"));
            map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
            Log.d("ChangePasswordActivity", url);
            HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
            httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {

                @Override
                public void onResponseSuccess(String result) {
                    // The reply is handled only when StringUtil.isOutDate returns false for it.
                    if (!StringUtil.isOutDate(result, getContext())) {
                        Log.i("ChangePasswordActivity", result);
                        GlobalModel globalModel = GsonResolve.jsonString2Bean(result,
                                GlobalModel.class);
                        // A null or empty body, or one Gson cannot map to GlobalModel, gets the
                        // generic error string instead of a server message.
                        if (result == null || result.isEmpty() || globalModel == null) {
                            mToastUtil.showTextToast(R.string.error);
                        } else {
                            mToastUtil.showTextToast(globalModel.getMsg());
                            // After the server message is shown, code 1 leads to isOutDate being
                            // called with a fixed text instead of the reply; its return value is
                            // ignored.
                            if (globalModel.getCode() == 1) {
                                StringUtil.isOutDate("请重新登录", getContext());
                            }
                        }
                    }
                }

                @Override
                public void onResponseError(VolleyError error) {
                    mToastUtil.showTextToast("服务器没有响应");
                }
            });
        }
    }
}
