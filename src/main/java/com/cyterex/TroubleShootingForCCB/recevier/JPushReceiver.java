/*
 * Handles broadcasts from the JPush SDK by comparing the intent action with the SDK's action
 * constants, and takes exactly one branch per intent. A received notification sends two app-wide
 * broadcasts, nofinsh and then finsh, for other components to react to. When a notification is
 * opened, the SDK's extra JSON is decoded into the private Bean. If SystemConfig holds a positive
 * data_processid, ReportedBarrierInfoActivity starts with the bean's id; otherwise a short toast
 * is shown and nothing opens.
 */
package com.cyterex.TroubleShootingForCCB.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cyterex.TroubleShootingForCCB.activity.ReportedBarrierInfoActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.MyLogger;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Builds one log line per extra. The notification id is read as an int and the connection flag
     * as a boolean, because every other key goes through getString, and Bundle returns null there
     * for values that are not strings.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Every branch except connection change and the default one reads from bundle, so those
        // branches expect the intent to carry extras.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            Log.e(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            MyLogger.showLogWithLineNum(1,bundle.toString());

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt yields 0 when the notification id extra is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // Both broadcasts are sent in this order for every received notification, and each
            // carries only its action string.
            sendBroadcaseNofinsh(context);
            sendBroadcaseFinsh(context);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            MyLogger.showLogWithLineNum(1,bundle.toString());
            // openDetails only parses id and tranType from the extras JSON and logs parse errors.
            // Navigation happens below, from the Gson-decoded bean.
            openDetails(context, bundle);

            String result = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Gson maps the JSON keys id and tranType onto Bean's fields by name. A null result
            // skips the whole launch.
            Bean bean = GsonResolve.jsonString2Bean(result, Bean.class);

            if (bean != null) {
                //判断是否登录
                int id=SystemConfig.readInt(context,"data_processid");
                // A stored process id of zero or less is treated as not logged in. The user is
                // told the login has expired, and the activity is not started.
                if(id<=0){
                    Toast.makeText(context,"登录已过期",Toast.LENGTH_SHORT).show();
                    return;
                }
                String trouble_obj = bean.getId();
                Intent aIntent = new Intent();
                // NEW_TASK is required because a receiver's context is not an activity.
                aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                aIntent.setClass(context, ReportedBarrierInfoActivity.class);
                aIntent.putExtra("troubleId", trouble_obj);
                // The tag value tells the opened screen that the launch came from this receiver,
                // and troubleId carries the bean's id.
                aIntent.putExtra("tag","JPushReceiver");
                context.startActivity(aIntent);
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Read straight from the intent, defaulting to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Target type for decoding the notification extras with Gson; only id is read in this class.
     */
    private class Bean {
        private String id;
        private String tranType;

        public Bean() {

        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTranType() {
            return tranType;
        }

        public void setTranType(String tranType) {
            this.tranType = tranType;
        }
    }

    public void sendBroadcaseNofinsh(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.cyterex.TroubleShootingForCCB.nofinsh");
        context.sendBroadcast(intent);
    }

    public void sendBroadcaseFinsh(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.cyterex.TroubleShootingForCCB.finsh");
        context.sendBroadcast(intent);
    }

    /**
     * Reads id and tranType from the extras JSON. An empty string returns early, and a missing key
     * or malformed JSON throws JSONException, which is printed and logged.
     */
    public void openDetails(Context context, Bundle bundle) {
        String ctmPayExtras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (StringUtil.isEmpty(ctmPayExtras)) {
            return;
        } else {
            try {
                JSONObject dataObj = new JSONObject(ctmPayExtras);
                String id = dataObj.getString("id");
                String msgType = dataObj.getString("tranType");
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.showLogWithLineNum(1, "json解析报错-----------------" + e.toString());
            }

        }
    }

    /**
     * Opens ReportedBarrierInfoActivity with notice set to true, the id and message type, and
     * every original extra copied in. NEW_TASK allows the start from a non-activity context, and
     * CLEAR_TOP closes any activities above an existing instance.
     */
    public void jumpDetail(Context context, Bundle bundle, String id, String msgType) {
        Intent i = new Intent(context, ReportedBarrierInfoActivity.class);
        i.putExtra("notice", true);
        i.putExtra("id", id);
        i.putExtra("msgType", msgType);
        i.putExtras(bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
}
