/*
 * Shows a device's repair records as a paged list with pull-to-refresh and load-more. Refresh asks
 * deviceRepairList.do for page 1 and load-more for pageNumber+1, each with deviceNo and the stored
 * session id. Each response is handed to a worker thread that sleeps and then posts a Message to
 * mHandler on the main thread. The handler runs analyzingData and only then moves pageNumber and
 * finishes the widget's refresh or load-more state. Tapping a row hands its bean to
 * ReplacementPartsDetailsActivity through that class's static field.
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
import com.cyterex.TroubleShootingForCCB.adapter.RepairDetailsAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.model.RepairListData;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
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
 * 更换备件列表
 */
public class ReplacementPartsListActivity extends BaseFragmentActivity {

    private TitleBar titleBar;
    private ZrcListView zrclistview;
    private List<RepairListData.DataBean> listDatas = new ArrayList<>();
    /**
     * The last page applied to the list; it advances only after a load-more brings rows, so a
     * failed or empty load-more asks for the same page again.
     */
    private int pageNumber = 1;
    private RepairDetailsAdapter adapter;
    private TextView mTextView;
    private String deviceNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initView();
        initListView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        zrclistview = (ZrcListView) findViewById(R.id.listview);
        deviceNo=getIntent().getStringExtra("deviceNo");
        mTextView = (TextView) findViewById(R.id.textview);
        titleBar.setTitle(getResources().getString(R.string.agent_replacementpartslist));
    }
    private void initListView() {
        /** 设置listview的样式 */
        SimpleHeader header = new SimpleHeader(this);
        // Colours are ARGB ints with full alpha (0xff prefix).
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        /** 设置加载更多样式 */
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);
        /** 刷新 */
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mTextView.setVisibility(View.GONE);
                onRefreshStart();
            }
        });
        /** 加载更多 */
        zrclistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMoreStart();
            }
        });
        zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                RepairListData.DataBean data = listDatas.get( position);
                // The static must be set before startActivity, because the details screen reads it
                // in onCreate.
                ReplacementPartsDetailsActivity.mDataBean=data;
                Intent intent = new Intent(getContext(),ReplacementPartsDetailsActivity.class);
                startActivity(intent);
            }
        });
        adapter=new RepairDetailsAdapter(getContext(), listDatas);
        zrclistview.setAdapter(adapter);
        // Starting a refresh runs the refresh listener, so the first page loads by the same path
        // as a manual pull.
        zrclistview.refresh(); // 主动刷新
    }

    /**
     * 加载更多
     */
    private void onLoadMoreStart() {
        String url =Utils.getIp() +Utils.getProject()+"/mobile/device/deviceRepairList.do";
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("deviceNo",deviceNo);
        // The page asked for is one past the last applied: with pageNumber 3 this sends "4", and
        // pageNumber becomes 4 only when the handler sees rows.
        jsonFormat.put("pageNumber",(pageNumber+1)+"");
        url= Utils.splicUrl(url,"paramJson",jsonFormat.toString());
        url= Utils.splicUrl(url,"sessionId",SystemConfig.read(getContext(),"login_sessionId")+"");
        getData(url,2);
    }

    /**
     * 刷新数据
     */
    private void onRefreshStart() {
        String url =Utils.getIp() +Utils.getProject()+"/mobile/device/deviceRepairList.do";
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("deviceNo",deviceNo);
        jsonFormat.put("pageNumber",1+"");
        url= Utils.splicUrl(url,"paramJson",jsonFormat.toString());
        url= Utils.splicUrl(url,"sessionId",SystemConfig.read(getContext(),"login_sessionId")+"");
        getData(url,1);
    }
    /**
     *获取数据
     */
    private void getData(String url, final int state) {
        Log.d("DeviceSelectActivity",url);
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                if (!StringUtil.isOutDate(s,getContext())) {
                    Log.e("DeviceSelectActivity", s);
                    // A success posts what=1 with the raw response, while onFailure and onError
                    // post what=2 with no payload.
                    setMessage(1, state, s);
                }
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
     * 结果解析
     * @param state 1 刷新，2 加载更多
     * @param object 返回的数据
     */
    private boolean analyzingData(int state, Object object) {
        // Returns true only when non-empty data was applied to the list; a false result sends the
        // handler to its empty or stop-loading branch.
        if(object==null) {
            return false;
        }
        String data_json=object.toString();
        if(data_json==null||data_json.isEmpty()){
            return false;
        }
        if(StringUtil.isOutDate(data_json,getContext())){
            return false;
        }
        RepairListData listData = GsonResolve.jsonString2Bean(data_json,RepairListData.class);
        if (listData==null){
            mToastUtil.showTextToast("数据解析错误");
            return false;
        }
        List<RepairListData.DataBean> data = listData.getData();
        if (state == 1) {
            if (data != null && data.size() > 0) {
                listDatas.clear();
                listDatas.addAll(data);
                // Only a first page of at least 10 rows calls startLoadMore.
                if (listDatas.size() >= 10) {
                    zrclistview.startLoadMore();
                }
                adapter.notifyDataSetChanged();
                return true;
            } else if (data != null) {
                listDatas.clear();
                adapter.notifyDataSetChanged();
            }
        } else if (state == 2) {
            if (data != null && data.size() > 0) {
                // Load-more appends after the existing rows; an empty page returns false so the
                // handler stops loading more.
                listDatas.addAll(data);
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }
    /**
     * 在子线程中处理延时并发送 Message 给 Handler
     * @param What  Handler分支选择
     * @param state  1 刷新，2 加载更多
     */
    private void setMessage(final int What, final int state) {
        setMessage(What, state, null);
    }

    /**
     * The sleep runs on a new thread so the UI thread is not blocked: 1000 ms for refresh (state
     * 1) and 800 ms for load-more (state 2). what picks the handler branch, arg2 carries state and
     * obj carries the response.
     */
    private void setMessage(final int What, final int state, final Object object) {
        new Thread() {
            @Override
            public void run() {
                int delay = 1000;
                if (state == 2) {
                    delay = 800;
                }
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.what = What;
                message.arg2 = state;
                message.obj = object;
                mHandler.sendMessage(message);
            }
        }.start();
    }
    /**
     * Built with no looper argument while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg2 == 1) {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            // A successful refresh resets paging, so the next load-more asks for
                            // page 2.
                            pageNumber = 1;
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                        }
                        zrclistview.setRefreshSuccess();
                    } else {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber++;
                        } else {
                            // Rows that fail to parse or an empty page end load-more so the footer
                            // stops asking.
                            zrclistview.stopLoadMore();
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;
                case 2:
                    if (msg.arg2 == 1) {
                        // A refresh failure marks the pull as failed, while a load-more failure
                        // stops further loading.
                        zrclistview.setRefreshFail();
                    } else {
                        zrclistview.stopLoadMore();
                    }
                    break;
            }
        }
    };
}
