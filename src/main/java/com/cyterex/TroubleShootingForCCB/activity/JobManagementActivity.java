/*
 * Lists work orders for the logged-in user in a paged, pull-to-refresh list, optionally filtered
 * by a ticket number typed into a search box, and opens a record's detail screen on tap. Each
 * refresh or load-more builds a JSON parameter object (userId, pageNumber, ticketNo) and posts it
 * with the session id through HttpRequstPost. Replies go through setMessage, which waits on a
 * background thread and posts to mHandler. The handler calls analyzingData, which parses the reply
 * into the nested DeviceHistory bean, updates listItems, the adapter and load-more, while the
 * handler keeps pageNumber in step.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.JobManagementAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class JobManagementActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private EditText mEditText;
    private TextView mTextview;
    /**
     * Filter text, copied from the search box only when search is pressed. It is null before the
     * first search and is sent as an empty string then.
     */
    private String ticketNo;
    private final String urlDevice=Utils.getIp() + "WarnProject/mobile/wfManage/findList.do";
    private JobManagementAdapter adapter;
    /**
     * Last page loaded. It starts at 1, is reset to 1 after a refresh with rows, and goes up by
     * one for each non-empty load-more page.
     */
    private int pageNumber=1;
    private boolean isRefresh=true;
    /**
     * Backing list shared with the adapter and filled in place by analyzingData; tap positions
     * index straight into it.
     */
    private List<DeviceHistory.DataEntity> listItems=new ArrayList<>();
    private ZrcListView zrclistview;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobmanagerment);
        initview();
        initListView();
    }

    private void initview() {
        mTextview=findViewById(R.id.textview);
        zrclistview = findViewById(R.id.listview);
        mEditText=findViewById(R.id.editText);
        // The search button is the only view that uses this activity as its click listener;
        // onClick dispatches on its id.
        findViewById(R.id.device_search).setOnClickListener(this);
    }
    private void initListView() {
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        // 设置列表项出现动画
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调（可选）
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Hides the text view whenever a refresh begins.
                mTextview.setVisibility(View.GONE);
                onRefreshStart();
            }
        });

        // 加载更多事件回调（可选）
        zrclistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMoreStart();
            }
        });

        // 设置列表项点击事件（可选）
        zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position,
                                    long id) {
                Intent intent=new Intent(getContext(),ReportedBarrierInfoActivity.class);
                // Like the fault-history screen, this passes the row's troubleId, and it also adds
                // a "tag" extra.
                intent.putExtra("troubleId",listItems.get(position).getTroubleId());
                intent.putExtra("tag","tag");
                startActivity(intent);
            }
        });

        // The adapter exists before refresh() so analyzingData can notify it when the first reply
        // arrives.
        adapter = new JobManagementAdapter(this, listItems);
        zrclistview.setAdapter(adapter);
        zrclistview.refresh(); // 主动下拉刷新
    }

    /**
     * Gson target for the list reply. code must be 1 for analyzingData to use the rows, msg is
     * shown as a toast when it is not, and data holds the rows. Instances come from
     * GsonResolve.jsonString2Bean, not from direct construction.
     */
    public class DeviceHistory{

        private int code;
        private String msg;
        private List<DataEntity> data;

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

        public List<DataEntity> getData() {
            return data;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        /**
         * One work-order row, a non-static inner class of DeviceHistory. In this activity only
         * getTroubleId is read, when a row is tapped.
         */
        public class DataEntity {

            private String troubleId;
            private String createDate;
            private String title;
            private int replaceParts;
            private String deviceNo;
            private String activityName;
            private String recordCreateDate;
            private String dealUserName;
            private String orgCode;
            private String deviceBrand;
            private String recordDealDate;
            private String orgName;
            private String maintenanceNo;
            private String deviceSite;
            private String closeUserName;
            private String curNodeSort;
            private int recordStatus;
            private String nodeInfo;
            private String activityId;
            private String deviceModel;
            private String processId;
            private String recordId;
            private String instructions;
            private String ticketNo;

            public String getTicketNo() {
                return ticketNo;
            }

            public void setTicketNo(String ticketNo) {
                this.ticketNo = ticketNo;
            }

            public String getRecordId() {
                return recordId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public String getInstructions() {
                return instructions;
            }

            public void setInstructions(String instructions) {
                this.instructions = instructions;
            }

            public String getProcessId() {
                return processId;
            }

            public void setProcessId(String processId) {
                this.processId = processId;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getMaintenanceNo() {
                return maintenanceNo;
            }

            public void setMaintenanceNo(String maintenanceNo) {
                this.maintenanceNo = maintenanceNo;
            }

            public String getDealUserName() {
                return dealUserName;
            }

            public void setDealUserName(String dealUserName) {
                this.dealUserName = dealUserName;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getCurNodeSort() {
                return curNodeSort;
            }

            public void setCurNodeSort(String curNodeSort) {
                this.curNodeSort = curNodeSort;
            }

            public int getRecordStatus() {
                return recordStatus;
            }

            public void setRecordStatus(int recordStatus) {
                this.recordStatus = recordStatus;
            }

            public String getNodeInfo() {
                return nodeInfo;
            }

            public void setNodeInfo(String nodeInfo) {
                this.nodeInfo = nodeInfo;
            }

            public String getActivityId() {
                return activityId;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public String getTroubleId() {
                return troubleId;
            }

            public void setTroubleId(String troubleId) {
                this.troubleId = troubleId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getReplaceParts() {
                return replaceParts;
            }

            public void setReplaceParts(int replaceParts) {
                this.replaceParts = replaceParts;
            }

            public String getRecordDealDate() {
                return recordDealDate;
            }

            public void setRecordDealDate(String recordDealDate) {
                this.recordDealDate = recordDealDate;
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

            public String getCloseUserName() {
                return closeUserName;
            }

            public void setCloseUserName(String closeUserName) {
                this.closeUserName = closeUserName;
            }

            public String getOrgCode() {
                return orgCode;
            }

            public void setOrgCode(String orgCode) {
                this.orgCode = orgCode;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            public String getRecordCreateDate() {
                return recordCreateDate;
            }

            public void setRecordCreateDate(String recordCreateDate) {
                this.recordCreateDate = recordCreateDate;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }


        }
    }


    @Override
    public void onClick(View view) {
        // Hides the soft keyboard before acting on any click.
        SoftInputUtil.hideSoftInput(getContext(),view);
        switch (view.getId()){
            case R.id.device_search:
                queryList();
                break;
        }
    }

    /**
     * Stores the search text, scrolls to the top and starts a refresh, so the filter applies from
     * page 1 and replaces the old rows. An empty box sends an empty ticketNo.
     */
    private void queryList() {
        ticketNo=mEditText.getText().toString();
        zrclistview.setSelection(0);
        zrclistview.refresh(); // 主动下拉刷新
    }


    /**
     * Asks for page pageNumber + 1 with the same userId and ticketNo as the refresh. For example,
     * after pages 1 and 2 have loaded, pageNumber is 2 and this asks for page 3. pageNumber
     * changes only in the handler.
     */
    private void onLoadMoreStart() {
        String url=urlDevice;

        JsonFormat jsonFormat=new JsonFormat();
        jsonFormat.put("userId",SystemConfig.read(getContext(),"data_id"));
        jsonFormat.put("pageNumber",""+(pageNumber+1));
        // A null ticketNo (no search done yet) is sent as an empty string.
        jsonFormat.put("ticketNo",ticketNo==null?"":ticketNo);
        Map map=HttpRequstPost.newMap();
        // The JSON text goes in the paramJson form field; the session id is sent beside it, not
        // inside the JSON.
        map.put("paramJson",jsonFormat.toString());
        map.put("sessionId",""+SystemConfig.read(getContext(),"login_sessionId"));
        getData(url,2,map);
    }

    /**
     * Always asks for page 1 with the current filter; state 1 tells analyzingData to clear the
     * list before adding rows.
     */
    private void onRefreshStart() {
        String url=urlDevice;

        JsonFormat jsonFormat=new JsonFormat();
        jsonFormat.put("userId",SystemConfig.read(getContext(),"data_id"));
        jsonFormat.put("pageNumber","1");
        jsonFormat.put("ticketNo",ticketNo==null?"":ticketNo);
        // Logs the filter before sending, showing "null" before the first search.
        Log.e("ticketNo",""+ticketNo);
        Map map=HttpRequstPost.newMap();
        map.put("paramJson",jsonFormat.toString());
        map.put("sessionId",""+SystemConfig.read(getContext(),"login_sessionId"));

        getData(url,1,map);
    }

    /**
     * @param url
     * @param state 1刷新   2追加
     * @param map
     */
    private void getData(String url, final int state, Map map) {
        // Posts the form map. A success passes the text to the handler as what 1, and a Volley
        // error becomes what 2 with no payload.
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
        httpRequstPost.connect(null, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String result) {
                Log.d("Fragment2Admin", "result " + result);
                // When StringUtil.isOutDate flags the reply, no message is posted to the handler.
                if (StringUtil.isOutDate(result, getContext())) {
                    return;
                }
                setMessage(1, state, result);
            }

            @Override
            public void onResponseError(VolleyError error) {
                setMessage(2, state);
            }
        });
    }


    /**
     * Unlike the fault-history version, this method updates the adapter and the load-more state
     * itself. It returns true only when the reply has code 1 and at least one row, and the handler
     * uses that result to move pageNumber.
     */
    private boolean analyzingData(int state, Object o) {
        boolean isPass=false;
        if (o!=null){
            String result=o.toString();
            if (result!=null&&!result.isEmpty()){
                if (StringUtil.isOutDate(result,getContext())){
                    return false;
                }
                Log.e("JobManagementActivity"," 111 "+result);
                DeviceHistory device= GsonResolve.jsonString2Bean(result, DeviceHistory.class);
                // Rows are used only when code equals 1. Any other code shows the server's msg, a
                // null bean shows a fixed toast, and both return false.
                if (device!=null&&1==device.getCode()){
                    List<DeviceHistory.DataEntity> data=device.getData();
                    if (state==1){//refresh
                        // Old rows are cleared before the new ones are checked, so a successful
                        // but empty reply leaves the list empty and load-more off.
                        listItems.clear();
                        if (data!=null&&data.size()>0){
                            listItems.addAll(data);
                            adapter.notifyDataSetChanged(); // 通知ListView适配的数据发生变化，需要重绘整个ListView
                            zrclistview.startLoadMore(); // 开启LoadingMore功能
                            // Load-more is turned on and then off again when the first page has
                            // fewer than 10 rows. So 7 rows stops it, and exactly 10 leaves it on.
                            if(data.size()<10){
                                zrclistview.stopLoadMore();
                            }
                            isPass=true;
                        }else{
                            zrclistview.stopLoadMore();
                            adapter.notifyDataSetChanged(); // 通知ListView适配的数据发生变化，需要重绘整个ListView
                        }
                    }else if (state==2){//loadmore
                        // Load more only appends. An empty page returns false, and the handler
                        // answers by turning load-more off.
                        if (data!=null&&data.size()>0){
                            listItems.addAll(data);
                            adapter.notifyDataSetChanged();
                            isPass=true;
                        }
                    }
                }else if(device!=null){
                    mToastUtil.showTextToast(device.getMsg());
                }else{
                    mToastUtil.showTextToast("数据为空");
                }
            }
        }
        return isPass;

    }

    /**
     * Built while the activity is constructed, so it runs on the UI thread. msg.what is 1 for a
     * reply and 2 for an error, and msg.arg2 holds the state (1 refresh, 2 load more).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg2==1){//refresh
                        if (analyzingData(msg.arg2,msg.obj)){
                            // pageNumber resets to 1 only when the refresh produced rows;
                            // otherwise it keeps its old value.
                            pageNumber=1;
                        }
                        // 通知UI线程数据刷新完毕
                        zrclistview.setRefreshSuccess(); // 通知加载成功
                    }else {//loadmore
                        if (analyzingData(msg.arg2,msg.obj)){
                            pageNumber++;
                        }
                        else {
                            // An empty page, a non-1 code or an unparsable reply all end further
                            // loading until the next refresh.
                            zrclistview.stopLoadMore();
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;
                // Errors leave listItems and pageNumber as they were. A failed refresh is reported
                // to the list view, and a failed load more turns loading off.
                case 2:
                    if (msg.arg2==1){//refresh
                        zrclistview.setRefreshFail();
                    }else{
                        zrclistview.stopLoadMore();
                    }
                    break;
            }

        }
    };

    /**
     * Overload used for errors, which carry no payload.
     */
    private void setMessage(final int what,final int state){
        setMessage(what,state,null);
    }

    /**
     * Each call starts a new thread that sleeps 1000 ms for a refresh or 800 ms for a load more,
     * then posts the message to mHandler. This keeps the wait off the UI thread.
     */
    private void setMessage(final int what,final int state,final Object o){
        new Thread(){
            public void run() {
                int time=1000;
                if(state==2){
                    time=800;
                }
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    // An interrupted sleep only shortens the delay; the message is still sent.
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2=state;
                msg.obj=o;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

}
