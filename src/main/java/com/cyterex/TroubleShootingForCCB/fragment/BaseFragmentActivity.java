/*
 * Provides a base activity that registers each instance with the application and builds a progress
 * dialog and toast helper in onCreate. It offers helpers for simple alert dialogs, cursor
 * placement and starting other screens with extras. The navigation helpers take the target class
 * from the caller, and the two assessment helpers start for a result using request codes from
 * Config so the returns can be told apart. Back closes the activity through exit(). setAlias
 * registers a JPush alias through a Handler message, and the push callback reposts that message
 * after a minute when the request times out.
 */
package com.cyterex.TroubleShootingForCCB.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.activity.BaseActivity;
import com.cyterex.TroubleShootingForCCB.utils.Config;
import com.cyterex.TroubleShootingForCCB.utils.DialogUtil;
import com.cyterex.TroubleShootingForCCB.widget.ToastUtil;

import java.util.Set;

/**
 * 其他Activity继承该Activity
 *
 */
public class BaseFragmentActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate, before initDialog() uses it.
     */
    public Context mContext;
    public DialogUtil mDialogUtil;
    public final int IMAGE_OPEN = 17;
    private final String EXPANDGROUP = "expandgroup";
    /**
     * 弹出对话框
     */
    public AlertDialog.Builder mBuilder = null;
    /**
     * Toast工具类
     */
    public ToastUtil mToastUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CCbApplication.getInstance().addActivity(this);
        mContext = this;
        initDialog();
    }

    /**
     * 初始化对话框
     */
    public void initDialog() {
        mDialogUtil = new DialogUtil(mContext);
        // The progress dialog is not indeterminate and closes on back, but not on a touch outside
        // it.
        mDialogUtil.setIndeterminate(false);
        mDialogUtil.setCancelable(true);
        mDialogUtil.setCanceledOnTouchOutside(false);
        mToastUtil = new ToastUtil(mContext);
    }

    /**
     * 取消进度框
     */
    protected void dismissDialog() {
        // Guarded so that calling it when no dialog was built, or none is showing, does nothing.
        if (mDialogUtil != null && mDialogUtil.isShowing() && mContext != null) {
            mDialogUtil.dismiss();
        }
    }

    /**
     * 将光标移到文本末尾
     *
     * @param editText
     */
    public void setEditTextCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        // Only Spannable text can hold a selection; other text leaves the cursor where it is. For
        // "abc" the cursor goes to index 3, after the last character.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * 提示信息对话框
     *
     * @param content 信息内容
     */
    public void showDialog(String content) {
        // The message is shown as the title with a single "确定" button whose null listener just
        // closes the dialog; each call replaces mBuilder with a new builder.
        mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(content);
        mBuilder.setNegativeButton("确定", null);
        mBuilder.create().show();
    }

    /**
     * Same as showDialog, but the title comes from a string resource id.
     */
    public void showDialog1(int content) {
        mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(content);
        mBuilder.setNegativeButton("确定", null);
        mBuilder.create().show();
    }

    /**
     * 跳转到搜索
     *
     * @param obj
     */
    public void jumpSearch(Class<?> obj) {
        // Starts the given activity class with no extras; jumpScan below does exactly the same.
        Intent intent = new Intent(mContext, obj);
        startActivity(intent);
    }

    /**
     * 跳转到扫描
     *
     * @param obj
     */
    public void jumpScan(Class<?> obj) {
        Intent intent = new Intent(mContext, obj);
        startActivity(intent);
    }

    /**
     * 打电话
     *
     * @param phone
     */
    public void jumpTel(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 去工程师信息页面
     *
     * @param obj
     * @param enginnerId 工程师ID
     */
    public void jumpEnginnerInfo(Class<?> obj, String enginnerId) {
        Intent intent = new Intent(mContext, obj);
        // The receiving screen must read the id under the key "enginnerId", spelled exactly as
        // here.
        intent.putExtra("enginnerId", enginnerId);
        startActivity(intent);
    }

    /**
     * 去流程跟踪页面
     *
     * @param clazz
     * @param workitemId 工单Id
     */
    public void jumpFlowTrace(Class<?> clazz, String workitemId, int applyState) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("workitemId", workitemId);
        // applyState is stored as an int extra, so the receiver has to read it with an int getter.
        intent.putExtra("applyState", applyState);
        startActivity(intent);
    }

    /**
     * 跳转到故障分析单
     *
     * @param clazz
     */
    public void jumpSummaryFaultCause(Class<?> clazz, String typeName, String remark, String summary, String phDesc, String faultCause, String faultSolution, String applyDesc, String applyId) {
        // All eight strings are passed under keys equal to their parameter names.
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("typeName", typeName);
        intent.putExtra("remark", remark);
        intent.putExtra("summary", summary);
        intent.putExtra("phDesc", phDesc);
        intent.putExtra("faultCause", faultCause);
        intent.putExtra("faultSolution", faultSolution);
        intent.putExtra("applyDesc", applyDesc);
        intent.putExtra("applyId", applyId);
        startActivity(intent);
    }

    /**
     * 跳转到评估页面
     *
     * @param clazz
     * @param workitemId 工单ID
     * @param typeTitle  申请类型
     * @param applyInfo  申请内容
     * @param typeCode
     */
    public void jumpAssess(Class<?> clazz, String workitemId, String typeTitle, String applyInfo, String typeCode) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("workitemId", workitemId);
        intent.putExtra("typeTitle", typeTitle);
        intent.putExtra("applyInfo", applyInfo);
        intent.putExtra("typeCode", typeCode);
        // Started for a result with Config.ASSESS_CODE so that onActivityResult can tell this
        // return apart from the one from jumpLookAssess.
        startActivityForResult(intent, Config.ASSESS_CODE);
    }

    /**
     * 跳转到查看评估页面
     *
     * @param clazz
     * @param applyId    申请ID
     * @param typeTitle  申请类型
     * @param applyInfo  申请内容
     * @param typeCode
     */
    public void jumpLookAssess(Class<?> clazz, String applyId, String typeTitle, String applyInfo, String typeCode) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("applyId", applyId);
        intent.putExtra("typeTitle", typeTitle);
        intent.putExtra("applyInfo", applyInfo);
        intent.putExtra("typeCode", typeCode);
        // Same extras as jumpAssess, except applyId replaces workitemId, and it uses its own
        // request code.
        startActivityForResult(intent, Config.LOOK_ASSESS_CODE);
    }

    /**
     * 跳转大图页面
     *
     * @param clazz
     * @param url
     */
    public void jumpImagePhoto(Class<?> clazz, String url) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Switches on the event's key code rather than the keyCode parameter.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // exit() finishes the activity, and the event still goes on to super below, so
                // other keys keep their default handling.
                exit();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭当前页面
     *
     */
    public void exit() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 恢复EditText的光标位置
     *
     */
    @Override
    protected void restCursor(EditText editText) {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            // The cursor goes to the length of the trimmed text. For example, "ab  " puts it at
            // index 2, after "ab", rather than at the end. Empty text is skipped.
            editText.setSelection(editText.getText().toString().trim().length());
        }
    }

    private static final String TAG = "LoginActivity";
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Code 0 is logged as success, 6002 triggers a delayed retry, and any other code is only
     * logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // A timeout reposts the same alias after 60 000 ms, so retries continue for as
                    // long as the callback keeps reporting 6002.
                    mHandler1.sendMessageDelayed(mHandler1.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };
    /**
     * Created without a looper argument, so it runs messages on the looper of the thread that
     * constructs this activity.
     */
    private final Handler mHandler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // Tags are passed as null, and the outcome arrives in mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }

    };

    public void setAlias(String alias) {
        // Push is resumed before the alias is sent. The request goes through the handler so that
        // first attempts and retries follow one path.
        JPushInterface.resumePush(this);
        mHandler1.sendMessage(mHandler1.obtainMessage(MSG_SET_ALIAS, alias));
    }
}
