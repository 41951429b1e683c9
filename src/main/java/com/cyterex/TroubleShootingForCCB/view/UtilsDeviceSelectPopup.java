/*
 * Cascading branch picker with three levels. showPopupWindow either shows a cached list or calls
 * load, which posts the parent's id to the server, caches the returned organisations in mLists and
 * then calls show. Tapping a row calls select, which records the choice in mSelected and clears
 * every deeper level so it is fetched again for the new parent. select then reports the choice
 * through the matching listener. Level n opens only after level n - 1 has a selection, and level
 * must be 0, 1 or 2.
 */
package com.cyterex.TroubleShootingForCCB.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.listener.OnDIVSelectCaback;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分行筛选弹框：0 二级分行、1 三级支行、2 四级支行。
 * 每一级的机构列表按上一级选中的机构向服务器请求，选中后回调 listener2/3/4(位置, 机构名, 机构id)，
 * 并清除更下级的选择。
 */
public class UtilsDeviceSelectPopup {

    /**
     * Appended to Utils.getIp(), which already ends with "/".
     */
    private static final String URL_ORG = "WarnProject/mobile/org/findOrgList.do";
    private static final String[] TITLES = {"二级分行", "三级支行", "四级支行"};

    private Activity mActivity;
    private OnDIVSelectCaback mCaback;
    private PopupWindow mPopupWindow;
    // 每一级已加载的机构（属于上一级当前选中的机构）和选中的机构
    private List<Org>[] mLists = new List[TITLES.length];
    /**
     * mSelected[i] stays null until an organisation is chosen at level i. select resets the deeper
     * entries of both arrays together.
     */
    private Org[] mSelected = new Org[TITLES.length];

    public UtilsDeviceSelectPopup(Activity activity) {
        mActivity = activity;
    }

    public void setOnSelectCaback(OnDIVSelectCaback caback) {
        mCaback = caback;
    }

    /**
     * 显示第 level 级的机构列表，列表未加载时先请求服务器。上一级还没有选择时返回 false。
     */
    public boolean showPopupWindow(int level, View anchor) {
        // Returns false without any request when the parent level has no selection. A level
        // outside 0 to 2 throws on the array access.
        if (level > 0 && mSelected[level - 1] == null) {
            return false;
        }
        // A cached empty list is shown again, which only repeats the toast; no new request is
        // made.
        if (mLists[level] != null) {
            show(level, anchor);
        } else {
            load(level, anchor);
        }
        // True means a list was shown or requested, not that it loaded; failures are reported only
        // by toast.
        return true;
    }

    private void load(final int level, final View anchor) {
        // parentId is captured here so the response can be checked against the selection at the
        // time it arrives.
        final String parentId = level == 0 ? "" : mSelected[level - 1].getOrgId();
        JsonFormat jsonFormat = new JsonFormat();
        // The server's level number is the index plus 2, so level 0 sends "2" and level 2 sends
        // "4", the same numbers as listener2 to listener4.
        jsonFormat.put("orgLevel", "" + (level + 2));
        jsonFormat.put("parentId", parentId);
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        // The session id is read here under the key "login_sessionId".
        map.put("sessionId", SystemConfig.read(mActivity, "login_sessionId"));
        HttpRequstPost httpRequstPost = new HttpRequstPost(mActivity, Utils.getIp() + URL_ORG, map);
        httpRequstPost.connect(null, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String result) {
                // When StringUtil.isOutDate returns true the result is dropped, and nothing more
                // happens in this class.
                if (StringUtil.isOutDate(result, mActivity)) {
                    return;
                }
                // A null bean, such as from a body that cannot be parsed, is shown as a server
                // error.
                OrgList orgList = GsonResolve.jsonString2Bean(result, OrgList.class);
                if (orgList == null) {
                    showToast("服务器错误");
                    return;
                }
                if (orgList.getCode() != 1) {
                    showToast(orgList.getMsg());
                    return;
                }
                // 请求期间上一级的选择变了，这个结果已经过时
                if (level > 0 && (mSelected[level - 1] == null
                        || !parentId.equals(mSelected[level - 1].getOrgId()))) {
                    return;
                }
                // A null data field is cached as an empty list, so show can rely on a non-null
                // list.
                mLists[level] = orgList.getData() == null ? new ArrayList<Org>() : orgList.getData();
                show(level, anchor);
            }

            @Override
            public void onResponseError(VolleyError error) {
                showToast("服务器没有响应");
            }
        });
    }

    private void show(final int level, View anchor) {
        // Does not show anything when the activity is finishing or the anchor is not attached to a
        // window, for example when the response arrives after the user left the screen. The loaded
        // list stays cached.
        if (mActivity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        final List<Org> orgs = mLists[level];
        if (orgs.size() == 0) {
            showToast("没有可选择的" + TITLES[level]);
            return;
        }
        // Only one popup is kept: an open one is closed before a new one replaces the field.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_list, null);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(TITLES[level]);
        contentView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
        String[] names = new String[orgs.size()];
        for (int i = 0; i < orgs.size(); i++) {
            names[i] = orgs.get(i).getOrgName();
        }
        ListView listView = (ListView) contentView.findViewById(R.id.pop_lv);
        listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(level, position);
            }
        });
        // The last argument makes the window focusable, so it takes key and touch input.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Because a background is set and outside touches are enabled, a tap outside the window
        // dismisses it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAsDropDown(anchor);
    }

    private void select(int level, int position) {
        Org org = mLists[level].get(position);
        // Even re-selecting the same organisation clears every deeper level.
        mSelected[level] = org;
        // 下级按新的上级重新加载
        for (int i = level + 1; i < TITLES.length; i++) {
            mSelected[i] = null;
            mLists[i] = null;
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // The selection state is updated even when no callback is set.
        if (mCaback == null) {
            return;
        }
        if (level == 0) {
            mCaback.listener2(position, org.getOrgName(), org.getOrgId());
        } else if (level == 1) {
            mCaback.listener3(position, org.getOrgName(), org.getOrgId());
        } else {
            mCaback.listener4(position, org.getOrgName(), org.getOrgId());
        }
    }

    private void showToast(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * findOrgList.do 的返回：code 为 1 时 data 是机构列表
     */
    private static class OrgList {
        /**
         * These fields are written only by GsonResolve.jsonString2Bean, since nothing in this
         * class sets them. msg is shown as a toast when code is not 1.
         */
        private int code;
        private String msg;
        private List<Org> data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public List<Org> getData() {
            return data;
        }
    }

    /**
     * orgId is sent as parentId for the next level's request, and it is passed to the callbacks
     * together with orgName.
     */
    private static class Org {
        private String orgId;
        private String orgName;

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }
    }
}
