/*
 * Lets the user pick one device from a paged list loaded from the server and returns it to the
 * calling activity. Pull-to-refresh and load-more each build a POST body from the stored search
 * text and a page number, and getData sends it. setMessage then holds the outcome on a worker
 * thread before mHandler applies it on the main thread through analyzingData. Typing in the filter
 * box narrows the rows already loaded, without a request, while the clear button copies the box
 * into text and starts a server refresh. Tapping a row makes it the only checked row, and the
 * title bar's right button returns that row with result code 3.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.DeviceListViewAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.DeviceData;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DeviceSelectActivity extends BaseFragmentActivity {
    private ZrcListView zrclistview;
    private DeviceListViewAdapter mDeviceListViewAdapter;
    private TextView mTextView;
    private EditText filterEdit;
    private ImageView clear;
    private TitleBar titlebar;
    private RelativeLayout bak1;
    /**
     * Last page loaded successfully. A refresh resets it to 1 and each successful load-more adds
     * 1, so the next load-more always asks for pageNumber + 1.
     */
    private int pageNumber;
    private final String url_device = "WarnProject/mobile/device/findList.do";
    /**
     * Rows loaded from the server. The same list object is passed to the adapter in initListView,
     * so changes made here show once the adapter is notified or updated.
     */
    private List<DeviceData.DataBean.DeviceListBean> listDatas = new ArrayList<>();
    /**
     * Rows matched by the last local filter. filterText narrows this list, unless startSeek makes
     * it start again from listDatas.
     */
    private List<DeviceData.DataBean.DeviceListBean> listDatas_temp = new ArrayList<>();
    /**
     * When true, the next filter starts from the full loaded list. analyzingData sets it back to
     * true after each response it handles.
     */
    private boolean startSeek = true;
    /**
     * Search text sent as deviceInfo on refresh and load-more. Only the clear button sets it from
     * the filter box, and both request builders turn null into "".
     */
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        initView();
        initListView();
        initData();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        mTextView = (TextView) findViewById(R.id.textview);
        bak1 = (RelativeLayout) findViewById(R.id.bak1);
        filterEdit = (EditText) findViewById(R.id.filter_edit);
        clear = (ImageView) findViewById(R.id.clear);
        zrclistview = (ZrcListView) findViewById(R.id.listview);

        // The right title button confirms the checked row through mOnClickListener.
        titlebar.setRightText(getResources().getString(R.string.setting_about_update_dialog_yes));
        titlebar.setRightOnClickListener(mOnClickListener);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the box contents as the server search and scrolls to the first row before
                // refreshing. setSelection is skipped when no rows are loaded.
                text = filterEdit.getText().toString();
                if (listDatas.size() > 0) {
                    zrclistview.setSelection(0);
                }
                zrclistview.refresh();
            }
        });
    }

    /**
     * Matching is a case-sensitive substring test on device number, then model, then site. A row
     * is added at its first matching field only, so it never appears twice. Example: text "B2"
     * keeps a row whose model is "XB20" even if its number and site do not match. Empty text keeps
     * every row that has at least one non-null field among the three.
     */
    private void filterText(String text) {
        if (startSeek) {
            // Points at listDatas itself rather than a copy. It also unchecks every row, so a
            // selection hidden by the filter cannot be confirmed later.
            listDatas_temp = listDatas;
            for (DeviceData.DataBean.DeviceListBean d : listDatas) {
                d.setIsCheck(false);
            }
        }
        List<DeviceData.DataBean.DeviceListBean> listData_filter = new ArrayList<>();
        for (DeviceData.DataBean.DeviceListBean d : listDatas_temp) {
            if (d.getDeviceNo() != null && d.getDeviceNo().contains(text)) {
                listData_filter.add(d);
            } else if (d.getDeviceModel() != null && d.getDeviceModel().contains(text)) {
                listData_filter.add(d);
            } else if (d.getDeviceSite() != null && d.getDeviceSite().contains(text)) {
                listData_filter.add(d);
            }
        }
        mDeviceListViewAdapter.upDateList(listData_filter);
        // Stops load-more so that paging does not append server rows while a filtered view is
        // shown.
        zrclistview.stopLoadMore();
        // Saves the result so that a later keystroke can narrow it further whenever startSeek is
        // false.
        listDatas_temp = listData_filter;
        if (listData_filter.size() > 0) {
            zrclistview.setSelection(0);
        }
    }

    private void initListView() {
        final SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        final SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Hides the empty-list message before each refresh; mHandler shows it again if the
                // refresh yields no rows.
                mTextView.setVisibility(View.GONE);
                onRefreshStart();
            }
        });

        zrclistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMoreStart();
            }
        });

        zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Unchecks every loaded row before checking the tapped one, so at most one row in
                // listDatas is checked. mOnClickListener relies on this. The row is taken from the
                // adapter because the adapter may be showing filtered rows, which are the same
                // objects held in listDatas.
                for (int i = 0; i < listDatas.size(); i++) {
                    listDatas.get(i).setIsCheck(false);
                }
                DeviceData.DataBean.DeviceListBean item = (DeviceData.DataBean.DeviceListBean) mDeviceListViewAdapter.getItem(position);
                item.setIsCheck(true);
                mDeviceListViewAdapter.notifyDataSetChanged();
            }
        });

        mDeviceListViewAdapter = new DeviceListViewAdapter(getContext(), listDatas, true);
        mDeviceListViewAdapter.setIsNormal(true);
        mDeviceListViewAdapter.setIsShowNum(true);
        zrclistview.setAdapter(mDeviceListViewAdapter);
        // Starts loading the first page as soon as the screen opens.
        zrclistview.refresh();
    }

    private void onLoadMoreStart() {
        // Load more, like refresh, sends the text last stored by the clear button.
        String url = Utils.getIp() + url_device;
        JsonFormat jsonFormat = new JsonFormat();
        // Example: after a refresh pageNumber is 1, so this requests page "2".
        jsonFormat.put("pageNumber", "" + (pageNumber + 1));
        if (text == null) {
            text = "";
        }
        jsonFormat.put("deviceInfo", text);
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        // The server receives the JSON string as paramJson and the session id as a separate
        // parameter.
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", Utils.getSessionId(getContext()));
        getData(url, 2, map);
    }

    private void onRefreshStart() {
        String url = Utils.getIp() + url_device;
        JsonFormat jsonFormat = new JsonFormat();
        if (text == null) {
            text = "";
        }
        jsonFormat.put("deviceInfo", text);
        jsonFormat.put("pageNumber", "1");
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", Utils.getSessionId(getContext()));
        // State 1 tells mHandler and analyzingData to replace the list rather than append to it.
        getData(url, 1, map);
    }

    private void initData() {
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke using only the rows already in memory.
                filterText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * state is 1 for refresh and 2 for load-more; it is passed unchanged to mHandler as arg2.
     */
    private void getData(String url, final int state, Map map) {
        Log.d("DeviceSelectActivity", url);
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
        httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String response) {
                // When isOutDate reports the response, nothing is posted, so mHandler never sees
                // this request.
                if (StringUtil.isOutDate(response, getContext())) {
                    return;
                }
                Log.e("DeviceSelectActivity", response);
                setMessage(1, state, response);
            }

            @Override
            public void onResponseError(VolleyError error) {
                // Shows the Volley error text and posts a failure (what 2) for the same state.
                mToastUtil.showTextToast(error.getMessage());
                setMessage(2, state);
            }
        });
    }

    private boolean analyzingData(int state, Object obj) {
        // Resets the filter so that the next keystroke starts again from the freshly loaded rows.
        startSeek = true;
        boolean bool = false;
        if (obj == null) {
            return false;
        }
        String data = obj.toString();

        if (data == null || data.isEmpty()) {
            return false;
        }
        if (StringUtil.isOutDate(data, getContext())) {
            return false;
        }
        DeviceData resultData = GsonResolve.jsonString2Bean(data, DeviceData.class);
        if (resultData == null) {
            mToastUtil.showTextToast("数据解析错误");
            return false;
        }
        // Any code other than 1 counts as a server-side failure; its msg is shown as a toast.
        if (resultData.getCode() != 1) {
            mToastUtil.showTextToast(resultData.getMsg());
            return false;
        }
        List<DeviceData.DataBean.DeviceListBean> data1 = resultData.getData().getDeviceList();
        if (state == 1) {
            if (data1 != null) {
                listDatas.clear();
                listDatas.addAll(data1);
                mDeviceListViewAdapter.upDateList(listDatas);
                // Enables load-more only when the first page returned at least 10 rows. Example: 7
                // rows leaves load-more off.
                if (data1.size() >= 10) {
                    zrclistview.startLoadMore();
                }
                // True only when a refresh returned rows; false makes mHandler show the empty-list
                // message.
                bool = (data1.size() != 0);
            }
        } else if (state == 2) {
            if (data1 != null && data1.size() > 0) {
                // Load-more appends to the shared list and notifies the adapter directly. An empty
                // page returns false, which stops load-more.
                listDatas.addAll(data1);
                mDeviceListViewAdapter.notifyDataSetChanged();
                bool = true;
            }
        }
        return bool;
    }

    /**
     * 网络请求完成后
     *
     * @param what   1成功 2失败
     * @param state  1刷新状态 2加载状态
     * @param object Object
     */
    private void setMessage(final int what, final int state, final Object object) {
        new Thread() {
            @Override
            public void run() {
                // Waits 1000 ms after a refresh or 800 ms after a load-more, on a worker thread so
                // the UI thread is not blocked. An interrupt only prints the trace; the message is
                // still sent.
                int time = 1000;
                if (state == 2) time = 800;
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state; // 刷新状态 or 加载状态
                msg.obj = object;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Failure form with no payload; analyzingData is not called for what 2.
     */
    private void setMessage(int what, int state) {
        setMessage(what, state, null);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DeviceData.DataBean.DeviceListBean item = null;
            // Keeps the last checked row found; the item click handler makes sure at most one is
            // checked.
            for (int i = 0; i < listDatas.size(); i++) {
                if (listDatas.get(i).isCheck()) {
                    item = listDatas.get(i);
                }
            }
            if (item != null) {
                Intent intent = new Intent();
                // The caller receives the device number as "id", the brand as "name" and the model
                // as "model", with result code 3.
                intent.putExtra("id", item.getDeviceNo());
                intent.putExtra("name", item.getDeviceBrand());
                intent.putExtra("model", item.getDeviceModel());
                setResult(3, intent);
                finish();
            } else {
                mToastUtil.showTextToast("请选择一个设备");
            }
        }
    };

    /**
     * Created with no Looper argument while the activity is being built, so it runs on the main
     * thread. That allows it to touch the views for the posts made by setMessage's worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg2 == 1) {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            // A refresh that produced rows resets paging, so the next load-more
                            // asks for page 2.
                            pageNumber = 1;
                        } else {
                            // Shows the empty-list message when the refresh returned no rows or
                            // could not be parsed.
                            mTextView.setVisibility(View.VISIBLE);
                        }
                        zrclistview.setRefreshSuccess();
                    } else {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber = pageNumber + 1;
                        } else {
                            // A failed or empty page ends paging until the next refresh calls
                            // startLoadMore again.
                            zrclistview.stopLoadMore();
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;
                case 2:
                    if (msg.arg2 == 1) {
                        // A failed refresh leaves the previously loaded rows in place.
                        zrclistview.setRefreshFail();
                    } else {
                        zrclistview.stopLoadMore();
                    }
                    break;
            }
        }
    };
}
