/*
 * Shows a paged, pull-to-refresh list of past fault records for the device whose number arrives in
 * the launching intent, and opens a record's detail screen when a row is tapped. A refresh or
 * load-more gesture builds a request URL from the device number, the session id and a page number,
 * and getData sends it through NetUtils. Every outcome goes through setMessage, which waits on a
 * background thread and then posts to mHandler. The handler parses the reply into listItems, the
 * list shared with the adapter, and updates pageNumber and the list view's refresh and load-more
 * state.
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

public class HistoryFaultActivity extends BaseFragmentActivity {
    private TextView mTextView;
    /**
     * Device number from the intent extra "deviceNo"; it is sent as the deviceNo parameter on
     * every request.
     */
    private String stringdeviceNo;
    private TitleBar mTitleBar;
    /**
     * Base endpoint behind the server address from Utils.getIp(); request URLs are built by
     * appending parameters to a copy, so this field never changes.
     */
    private final String urlDevice=Utils.getIp() + "WarnProject/mobile/workflow/findWarnTroubleHistory.do";
    private String[] deviceNo;
    private HistoryFalutAdapter adapter;
    /**
     * Last page loaded successfully. It starts at 0, becomes 1 after a refresh that returns rows,
     * and goes up by one for each non-empty load-more page.
     */
    private int pageNumber;
    /**
     * Backing list given to the adapter once; it is cleared and filled in place, so the adapter
     * sees changes after notifyDataSetChanged.
     */
    private List<MonthFaultActivity.DeviceHistory.DataBean> listItems=new ArrayList<>();
    private ZrcListView zrclistview;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // initview must run first, because initListView uses the views it looks up.
        initview();
        initListView();
    }

    private void initview() {
        mTextView=findViewById(R.id.textview);
        stringdeviceNo = getIntent().getStringExtra("deviceNo");

        zrclistview = findViewById(R.id.listview);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.title_form_historyfalut));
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
                // Hides the empty-list notice when each refresh starts; the handler shows it again
                // if the refresh brings no rows.
                mTextView.setVisibility(View.GONE);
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
                // position indexes listItems directly, and the tapped record's troubleId is passed
                // to the detail screen.
                MonthFaultActivity.DeviceHistory.DataBean item=listItems.get(position);
                Intent intent=new Intent(getContext(),ReportedBarrierInfoActivity.class);
                intent.putExtra("troubleId",item.getTroubleId());
                startActivity(intent);
            }
        });

        // The adapter is set before refresh() so it exists when the handler calls
        // notifyDataSetChanged.
        adapter = new HistoryFalutAdapter(getContext(), listItems);
        zrclistview.setAdapter(adapter);
        // Starts a refresh from code, which fires the refresh listener and loads page 1.
        zrclistview.refresh(); // 主动下拉刷新
    }

    private void onRefreshStart() {
        // Always asks for page 1 whatever pageNumber holds; state 1 tells the handler to replace
        // the list rather than append to it.
        String url=Utils.splicUrl(urlDevice,"deviceNo",stringdeviceNo);
        url=Utils.splicUrl(url,"sessionId",""+SystemConfig.read(getContext(),"login_sessionId"));
        url=Utils.splicUrl(url,"pageNumber","1");
        getData(url,1);
    }

    private void onLoadMoreStart() {
        String url=Utils.splicUrl(urlDevice,"deviceNo",stringdeviceNo);
        url=Utils.splicUrl(url,"sessionId",""+SystemConfig.read(getContext(),"login_sessionId"));
        // Asks for the page after the last one loaded: with pageNumber at 3 this sends
        // pageNumber=4. pageNumber changes only later, and only if the reply has rows.
        url=Utils.splicUrl(url,"pageNumber",""+(pageNumber+1));
        getData(url,2);
    }

    /**
     * Sends one request and routes the outcome to the handler: what 1 carries the response text,
     * what 2 marks a failure or error. state (1 refresh, 2 load more) is passed along unchanged.
     */
    private void getData(String url,final int state) {
        Log.d("DeviceSelectActivity",urlDevice);

        NetUtils netUtils=new NetUtils();
        netUtils.requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                // When StringUtil.isOutDate flags the reply, the callback returns without posting
                // any message to the handler.
                if (StringUtil.isOutDate(s,getContext())){
                    return;
                }
                Log.e("DeviceSelectActivity", s);
                setMessage(1, state, s);
            }
            @Override
            public void onFailure(String s) {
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
     * Built while the activity is constructed, so handleMessage runs on the UI thread, where the
     * list and adapter can be touched. msg.what picks success (1) or failure (2), and msg.arg2
     * holds the state (1 refresh, 2 load more).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg2==1){//refresh
                        // A refresh with rows resets the page counter to 1 and turns load-more on,
                        // with no page-size check. A refresh with no rows shows the notice and
                        // redraws the cleared list.
                        if (analyzingData(msg.arg2,msg.obj)){
                            pageNumber=1;
                            adapter.notifyDataSetChanged();
                            zrclistview.startLoadMore(); // 开启LoadingMore功能
                        }else {
                            mTextView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                        // 通知UI线程数据刷新完毕
                        zrclistview.setRefreshSuccess(); // 通知加载成功
                    }else {//loadmore
                        // Only a non-empty page moves pageNumber forward; an empty or unparsable
                        // page turns load-more off.
                        if (analyzingData(msg.arg2,msg.obj)){
                            pageNumber++;
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            zrclistview.stopLoadMore();
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;
                // Failures leave listItems and pageNumber as they were.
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
     * Parses the reply into the DeviceHistory bean and merges its rows into listItems. It returns
     * true only when the reply held at least one row. Refresh (state 1) clears the list first even
     * if nothing arrives, load more (state 2) only appends, and any other state leaves the list
     * alone.
     */
    private boolean analyzingData(int state, Object o) {
        boolean isPass=false;
        if (o!=null){
            String result=o.toString();
            if (result!=null&&!result.isEmpty()){
                if (StringUtil.isOutDate(result,getContext())){
                    return false;
                }
                MonthFaultActivity.DeviceHistory device= GsonResolve.jsonString2Bean(result, MonthFaultActivity.DeviceHistory.class);
                // A null bean is reported with a toast and handled like an empty reply.
                if (device==null){
                    mToastUtil.showTextToast("数据解析错误");
                }else {
                    List<MonthFaultActivity.DeviceHistory.DataBean> data=device.getData();
                    if (state==1){//refresh
                        listItems.clear();
                        if (data!=null&&data.size()>0){
                            listItems.addAll(data);
                            isPass=true;
                        }
                    }else if (state==2){//loadmore
                        if (data!=null&&data.size()>0){
                            listItems.addAll(data);
                            isPass=true;
                        }
                    }
                }
            }
        }
        return isPass;

    }

    /**
     * Overload used for failures, which carry no payload.
     */
    private void setMessage(final int what, final int state) {
        setMessage(what, state, null);
    }

    /**
     * Each call starts a new thread that sleeps 1000 ms for a refresh or 800 ms for a load more
     * before posting. The wait stays off the UI thread, and the Handler brings the message back to
     * it.
     */
    private void setMessage(final int what, final int state, final Object o) {
        new Thread() {
            public void run() {
                int time = 1000;
                if (state == 2) {
                    time = 800;
                }
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state;
                msg.obj = o;
                mHandler.sendMessage(msg);
            }
        }.start();
    }
}
