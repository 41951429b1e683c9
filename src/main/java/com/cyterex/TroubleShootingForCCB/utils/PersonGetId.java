/*
 * Fetches the candidate users for a workflow step from the server and lets the user pick one from
 * a popup list. getPersonId must run first: it stores the activity, the progress dialog and the
 * parsed PersonData that showPopupWindow later reads. It calls the PersonLisener once a response
 * has been handled, so the caller knows when the popup can be opened. A click in the popup is
 * passed to the listener set with setOnItemClickListener, and then the popup closes.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.PersonListActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

public class PersonGetId {
    /**
     * Holds the last parsed server response. It is null until a non-empty response has been
     * parsed, and it is replaced by each later non-empty response, including with null when
     * parsing fails.
     */
    private PersonListActivity.PersonData personData;
    /**
     * Evaluated once, when the instance is created; getPersonId appends the query parameters to it
     * for each request.
     */
    private final String thisUrl = Utils.getIp() + "WarnProject/mobile/workflow/findNextNodeUser.do";
    private PersonLisener mPersonLisener;
    private DialogUtil mDialogUtil;
    private Activity mActivity;
    private PopupWindow popupWindow;
    private AdapterView.OnItemClickListener mListener;

    public PersonGetId() {

    }

    public void setPersonLisener(PersonLisener lisener) {
        mPersonLisener = lisener;
    }

    public PersonListActivity.PersonData getPersonData() {
        return personData;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 获取人员ID
     *
     * @param context  上下文环境
     * @param activity 工作流节点ID
     * @param trouble  问题ID
     */
    public void getPersonId(final Activity context, final DialogUtil dialogUtil, String activity, String trouble) {
        // The activity and dialog are kept for initpopupwindow. It needs the activity for display
        // metrics and inflation, and it closes the dialog if that is still showing.
        mDialogUtil = dialogUtil;
        mActivity = context;
        dialogUtil.show();
        // Parameters are appended one by one to the base URL; the session id is the value stored
        // under SystemConfig.sessionId.
        String url = Utils.splicUrl(thisUrl, "activityId", activity);
        url = Utils.splicUrl(url, "troubleId", trouble);
        url = Utils.splicUrl(url, "sessionId", "" + SystemConfig.read(context, SystemConfig.sessionId));
        new NetUtils().requestData(context, url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                Log.d("PersonListActivity", "111  " + s);
                // 请求成功到服务器，根据返回结果处理
                if (s != null && !s.isEmpty()) {
                    personData = GsonResolve.jsonString2Bean(s, PersonListActivity.PersonData.class);

                    if (personData != null) {
                        // A code of 1 marks success, and only then is the listener told that data
                        // is ready; any other code shows the server's own message.
                        if (personData.getCode() == 1) {
                            mPersonLisener.lisener();
                            dialogUtil.dismiss();
                        } else {
                            Toast.makeText(context, personData.getMsg(), Toast.LENGTH_SHORT).show();
                            dialogUtil.dismiss();
                        }
                    } else {
                        Toast.makeText(context, "错误分支", Toast.LENGTH_SHORT).show();
                        dialogUtil.dismiss();
                    }

                } else {
                    Toast.makeText(context, "服务器未知错误", Toast.LENGTH_SHORT).show();
                    dialogUtil.dismiss();
                    // This branch also calls the listener, even though this response did not
                    // update personData.
                    mPersonLisener.lisener();
                }
            }

            @Override
            public void onFailure(String s) {
                Log.d("PersonListActivity", "222  " + s);
                // The failure text from the network layer is shown to the user unchanged.
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                dialogUtil.dismiss();
            }

            @Override
            public void onError(Exception e) {
                // 访问数据失败
                Log.e("PersonListActivity", "333  " + e.getMessage());
                Toast.makeText(context, "访问数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
                dialogUtil.dismiss();
            }
        });
    }

    /**
     * Delegates to initpopupwindow, which builds a new PopupWindow on every call.
     */
    public void showPopupWindow(View view) {

        initpopupwindow(view);
    }

    public void initpopupwindow(View v) {
        // Closes the progress dialog left open from getPersonId, in case it is still visible when
        // the popup opens.
        if (mDialogUtil != null && mDialogUtil.isShowing()) {
            mDialogUtil.dismiss();
        }
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The popup is about 74% of the screen width. For a screen 1080 pixels wide: 1080 / 4.2 =
        // 257.14, times 3.1 = 797.14, cast down to 797.
        int with = (int) ((dm.widthPixels / 4.2) * 3.1);
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.pop_list, null);
        popupWindow = new PopupWindow(view);

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(with);// 设置宽
        // A background drawable, combined with outside-touchable and focusable, lets a tap outside
        // the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.anim.popwin);
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        // The popup sits 150 pixels to the right of the anchor's left edge. getHeight returns the
        // WRAP_CONTENT value -2 set above, so the y position is the anchor's top plus 2 pixels.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + 150, location[1] - popupWindow.getHeight());
        Log.d("ReportedBarrierInfoActi", dm.widthPixels + "");
        // personData and its data list must be non-null here. Names are copied in list order, so a
        // click position indexes the same entry in getPersonData().getData().
        String[] strings = new String[personData.getData().size()];
        for (int i = 0; i < personData.getData().size(); i++) {
            strings[i] = personData.getData().get(i).getName();
        }
        ListView lv = (ListView) view.findViewById(R.id.pop_lv);
        ArrayAdapter adapterpop = new ArrayAdapter(mActivity,
                android.R.layout.simple_list_item_1, strings);
        lv.setAdapter(adapterpop);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Without a listener, a click only logs and closes the popup. With one, the
                // listener runs first and the popup is dismissed afterwards.
                if (mListener == null) {
                    popupWindow.dismiss();
                    Log.e("PersonGetId", "没有设置点击事件");
                } else {
                    mListener.onItemClick(parent, view, position, id);
                    popupWindow.dismiss();
                }
            }
        });


    }

    /**
     * Called by getPersonId after a response with code 1, or after a null or empty body.
     */
    public interface PersonLisener {
        public void lisener();
    }

}
