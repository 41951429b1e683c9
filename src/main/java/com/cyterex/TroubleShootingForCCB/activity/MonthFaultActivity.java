/*
 * Shows a paged, pull-to-refresh list of the current month's fault records for one device, whose
 * number arrives in the launching intent under "deviceNo". A pull-down or load-more gesture builds
 * a query URL from the device number, type "currentMonth", the stored session id and a page
 * number, and getData sends it through NetUtils. Each outcome goes to setMessage, which waits on a
 * fresh background thread and then posts a Message to mHandler. On the main thread the handler has
 * analyzingData parse the JSON into listItems, the list the adapter was built from, then moves
 * pageNumber and tells ZrcListView how the load ended. Tapping a row opens
 * ReportedBarrierInfoActivity with that row's troubleId.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.HistoryFalutAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 本月故障列表
 */

public class MonthFaultActivity extends BaseFragmentActivity {
    private TitleBar mTitleBar;
    private ZrcListView zrclistview;
    /**
     * Last page that actually brought rows: the handler sets it to 1 after a refresh with rows and
     * adds one after each load-more with rows, and onLoadMoreStart asks for the page after it.
     */
    private int pageNumber;//ListView当前是第几页
    /**
     * analyzingData clears and appends to this same object, and the same object is handed to the
     * adapter, so the handler only calls notifyDataSetChanged after changing it.
     */
    private List<DeviceHistory.DataBean> listItems = new ArrayList<DeviceHistory.DataBean>();//存放Item数据
    private HistoryFalutAdapter adapter;
    /**
     * Shown by the handler when a refresh returns no rows, and hidden again at the start of every
     * pull-down.
     */
    private TextView mTextView;
    /**
     * Read from the "deviceNo" extra and sent as the deviceNo query parameter on every request;
     * getStringExtra gives null when the extra is absent.
     */
    private String stringdeviceNo;
    /**
     * Base address only; every request appends its query parameters to it through Utils.splicUrl.
     */
    private final String urlDevice = Utils.getIp() + "WarnProject/mobile/workflow/findWarnTroubleHistory.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // initview must run first, because initListView and the listeners use zrclistview and
        // mTextView found there.
        initview();
        initListView();
    }

    private void initview() {
        mTextView = (TextView) findViewById(R.id.textview);
        stringdeviceNo = getIntent().getStringExtra("deviceNo");
        zrclistview = (ZrcListView) findViewById(R.id.listview);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.title_form_monthfalut));
    }

    private void initListView() {
        // 设置样式
        SimpleHeader header = new SimpleHeader(this);
        // Colors are ARGB ints with alpha 0xff, so they are fully opaque.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        // 设置样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        // 设置列表项出现动画
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // The empty-list notice is hidden before each refresh so it shows only if this
                // refresh again finds nothing.
                mTextView.setVisibility(View.GONE);
                onRefreshStart();
            }
        });
        // 加载更多事件回调
        zrclistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMoreStart();
            }
        });

        zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView l, View view, int position, long id) {
                // The tapped record's troubleId is the only value handed on to the detail screen.
                DeviceHistory.DataBean data = listItems.get(position);
                Intent intent = new Intent(getContext(), ReportedBarrierInfoActivity.class);
                intent.putExtra("troubleId", data.getTroubleId());
                startActivity(intent);
            }
        });

        // 设置适配器
        adapter = new HistoryFalutAdapter(getContext(), listItems);
        zrclistview.setAdapter(adapter);

        // Starts the first load as soon as the header, footer, listeners and adapter are in place.
        zrclistview.refresh();
    }

    /**
     * 刷新
     */
    private void onRefreshStart() {
        // A refresh always asks for page 1 and passes state 1, so analyzingData replaces the list
        // rather than appending.
        String newurl = Utils.splicUrl(urlDevice, "deviceNo", stringdeviceNo);
        newurl = Utils.splicUrl(newurl, "type", "currentMonth");
        // Concatenating with "" turns whatever SystemConfig.read returns into a String for the
        // query.
        newurl = Utils.splicUrl(newurl, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
        newurl = Utils.splicUrl(newurl, "pageNumber", "1");
        getData(newurl, 1);
    }

    /**
     * 加载更多的方法
     */
    private void onLoadMoreStart() {
        String newurl = Utils.splicUrl(urlDevice, "deviceNo", stringdeviceNo);
        newurl = Utils.splicUrl(newurl, "type", "currentMonth");
        newurl = Utils.splicUrl(newurl, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
        // Requests the page after the last loaded one, e.g. after a refresh pageNumber is 1, so
        // this sends pageNumber=2; pageNumber itself only moves once the handler sees rows.
        newurl = Utils.splicUrl(newurl, "pageNumber", "" + (pageNumber + 1));
        // State 2 marks the reply as a load-more, so rows are appended and the footer, not the
        // header, is updated.
        getData(newurl, 2);
    }

    /**
     * 请求数据的方法
     *
     * @param state
     */
    private void getData(String urlDevic, final int state) {
        Log.d("DeviceSelectActivity", urlDevic);
        NetUtils netUtils = new NetUtils();
        netUtils.requestData(getContext(), urlDevic, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                // A body for which StringUtil.isOutDate returns true is not forwarded, so no
                // message is posted for it.
                if (!StringUtil.isOutDate(s, getContext())) {
                    Log.e("DeviceSelectActivity", s);
                    // what = 1 marks a reply with a body; the raw string travels in msg.obj and is
                    // parsed later on the main thread.
                    setMessage(1, state, s);
                }
            }

            @Override
            public void onFailure(String s) {
                // Failure and error both post what = 2 with no body, so the handler ends the
                // running refresh or load-more.
                mToastUtil.showTextToast(s);
                setMessage(2, state);
            }

            @Override
            public void onError(Exception e) {
                mToastUtil.showTextToast("服务器没有响应");
                setMessage(2, state);
            }
        });
    }

    /**
     * Shape Gson fills from the findWarnTroubleHistory reply: a numeric code, a message and the
     * list of fault records; analyzingData reads only the data list.
     */
    public class DeviceHistory {
        private int code;
        private String msg;
        private List<DataBean> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One fault record per list row; within this class only troubleId is read, when a row is
         * tapped.
         */
        public class DataBean {
            private String activityId;
            private String activityName;
            private String closeUserName;
            private String createDate;
            private int curNodeSort;
            private String dealUserName;
            private String deviceBrand;
            private String deviceModel;
            private String deviceNo;
            private String deviceSite;
            private String instructions;
            private String maintenanceNo;
            private String nodeInfo;
            private String orgCode;
            private String orgName;
            private String processId;
            private String recordCreateDate;
            private String recordDealDate;
            private String recordId;
            private int recordStatus;
            private int replaceParts;
            private String title;
            private String troubleId;

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public String getCloseUserName() {
                return closeUserName;
            }

            public void setCloseUserName(String closeUserName) {
                this.closeUserName = closeUserName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public int getCurNodeSort() {
                return curNodeSort;
            }

            public void setCurNodeSort(int curNodeSort) {
                this.curNodeSort = curNodeSort;
            }

            public String getDealUserName() {
                return dealUserName;
            }

            public void setDealUserName(String dealUserName) {
                this.dealUserName = dealUserName;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getDeviceNo() {
                return deviceNo;
            }

            public void setDeviceNo(String deviceNo) {
                this.deviceNo = deviceNo;
            }

            public String getDeviceSite() {
                return deviceSite;
            }

            public void setDeviceSite(String deviceSite) {
                this.deviceSite = deviceSite;
            }

            public String getInstructions() {
                return instructions;
            }

            public void setInstructions(String instructions) {
                this.instructions = instructions;
            }

            public String getMaintenanceNo() {
                return maintenanceNo;
            }

            public void setMaintenanceNo(String maintenanceNo) {
                this.maintenanceNo = maintenanceNo;
            }

            public String getNodeInfo() {
                return nodeInfo;
            }

            public void setNodeInfo(String nodeInfo) {
                this.nodeInfo = nodeInfo;
            }

            public String getOrgCode() {
                return orgCode;
            }

            public void setOrgCode(String orgCode) {
                this.orgCode = orgCode;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getProcessId() {
                return processId;
            }

            public void setProcessId(String processId) {
                this.processId = processId;
            }

            public String getRecordCreateDate() {
                return recordCreateDate;
            }

            public void setRecordCreateDate(String recordCreateDate) {
                this.recordCreateDate = recordCreateDate;
            }

            public String getRecordDealDate() {
                return recordDealDate;
            }

            public void setRecordDealDate(String recordDealDate) {
                this.recordDealDate = recordDealDate;
            }

            public String getRecordId() {
                return recordId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public int getRecordStatus() {
                return recordStatus;
            }

            public void setRecordStatus(int recordStatus) {
                this.recordStatus = recordStatus;
            }

            public int getReplaceParts() {
                return replaceParts;
            }

            public void setReplaceParts(int replaceParts) {
                this.replaceParts = replaceParts;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTroubleId() {
                return troubleId;
            }

            public void setTroubleId(String troubleId) {
                this.troubleId = troubleId;
            }
        }
    }


    /**
     * 处理请求结果，设置刷新/加载更多状态
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 means a body arrived and what 2 means the request failed; arg2 is the state,
            // 1 for refresh and 2 for load-more.
            switch (msg.what) {
                case 1:
                    if (msg.arg2 == 1) {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            // A refresh with rows restarts paging at page 1, whatever pageNumber
                            // was before.
                            pageNumber = 1;
                            adapter.notifyDataSetChanged();
                            zrclistview.startLoadMore();//此方法在刷新成功后调用，才能开启加载更多
                        } else {
                            // analyzingData already cleared listItems for a refresh, so notifying
                            // shows an empty list under the visible notice.
                            mTextView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                        // The header is closed as a success whether or not rows came back, since
                        // the request itself answered.
                        zrclistview.setRefreshSuccess();
                    } else {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            // Example: pageNumber 2 and page 3 returns rows, so pageNumber becomes
                            // 3; an empty or unparsable page leaves it at 2 and stopLoadMore ends
                            // further loading.
                            pageNumber++;
                            adapter.notifyDataSetChanged();
                        } else {
                            zrclistview.stopLoadMore();
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;
                case 2:
                    if (msg.arg2 == 1) {
                        // A failed refresh keeps the rows already shown; a failed load-more stops
                        // loading more.
                        zrclistview.setRefreshFail();
                    } else {
                        zrclistview.stopLoadMore();
                    }
                    break;
            }
        }
    };

    /**
     * 数据解析
     *
     * @param state
     * @param obj
     * @return
     */
    private boolean analyzingData(int state, Object obj) {
        // Returns true only when the body is non-empty, passes the isOutDate check, parses, and
        // holds at least one record; the handler uses this to decide paging.
        boolean scuess = false;
        if (obj != null) {
            String result = obj.toString();
            if (result != null && !result.isEmpty() && !StringUtil.isOutDate(result, getContext())) {
                // A null result from the parser gets the toast and leaves listItems untouched,
                // even on a refresh.
                DeviceHistory deviceHistory = GsonResolve.jsonString2Bean(result, DeviceHistory.class);
                if (deviceHistory == null) {
                    mToastUtil.showTextToast("数据解析错误");
                } else {
                    List<DeviceHistory.DataBean> oneData = deviceHistory.getData();
                    // On refresh the list is cleared before checking the new data, so an empty
                    // reply empties the screen; on load-more existing rows stay and new ones are
                    // added after them.
                    if (state == 1) {
                        listItems.clear();
                        if (oneData != null && oneData.size() > 0) {
                            listItems.addAll(oneData);
                            scuess = true;
                        }
                    } else if (state == 2) {
                        if (oneData != null && oneData.size() > 0) {
                            listItems.addAll(oneData);
                            scuess = true;
                        }
                    }
                }
            }
        }
        return scuess;
    }

    /**
     * 延迟（刷新1秒，加载更多0.8秒）后通过handler发送消息
     *
     * @param state
     */
    private void setMessage(final int what, final int state) {
        // Failure path: no body, so msg.obj is null.
        setMessage(what, state, null);
    }

    private void setMessage(final int what, final int state, final Object obj) {
        // Each call starts its own thread that sleeps and then posts; mHandler was made with the
        // no-argument constructor while the activity was built, so handleMessage runs on that
        // thread's looper, where touching views is allowed.
        new Thread() {
            public void run() {
                int time = 1000;
                // Any state other than 2 gets the 1000 ms delay.
                if (state == 2) {
                    time = 800;
                }
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Message.obtain takes a pooled message; arg1 stays unused and arg2 carries the
                // state.
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }

        }.start();
    }
}
