/*
 * Shows a paged, pull-to-refresh list of spare parts fetched by POST from the server, and in
 * select mode lets the user pick one row and return it to the caller. onCreate reads the intent
 * extras, then initListView wires the list's refresh and load-more listeners, which build a
 * paramJson body and call getData. Both use page 1 for a refresh and pageNumber+1 for load-more.
 * getData's callback passes the raw response to setMessage, which waits on a background thread and
 * then posts a Message to mHandler. In that Message, what is 1 for success or 2 for failure, and
 * arg2 is 1 for refresh or 2 for load-more. mHandler parses the response through analyzingData and
 * updates listDatas, pageNumber, the empty-text view and the list's refresh or load-more state.
 * listDatas is the same list the adapter renders, so every change shows after
 * notifyDataSetChanged.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.adapter.SpartPartAdapter3;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean.SpartPartList3;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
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

public class SparePartsInfo3Activity extends BaseFragmentActivity implements
        ZrcListView.OnItemClickListener {

    private TitleBar mTitlebar;
    private ZrcListView zrclistview;

    private String thisUrl;
    private TextView mTextView ;
    private String code ;
    private String orgCode ;
    /**
     * Last page loaded so far: set to 1 after a refresh with data and incremented after each
     * load-more with data. For example, after a refresh and two load-mores it is 3, so the next
     * load-more asks for page 4.
     */
    private int pageNumber ;
    /**
     * The adapter keeps this exact list instance, so it is only changed in place (clear/addAll)
     * and never reassigned; reassigning it would leave the adapter showing the old rows.
     */
    private List<SpartPartList3.DataBean> listDatas = new ArrayList<SpartPartList3.DataBean>();
    private SpartPartAdapter3 mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisUrl = Utils.getIp() + "WarnProject/mobile/device/spartPartsList.do";
        code = getIntent().getStringExtra("code");
        orgCode = getIntent().getStringExtra("orgCode");
        // Read before initView, which decides from it whether to add the select button.
        isSelect = getIntent().getBooleanExtra("isSelect",false);
        setContentView(R.layout.activity_notification);
        initView();
        initListView();
    }

    /**
     * Set only in select mode; it stays null otherwise, so requests then leave out the deviceBrand
     * key.
     */
    private String deviceBrand;
    private boolean isSelect; // 是否要返回数据
    private void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("备件");
        zrclistview = (ZrcListView) findViewById(R.id.list_view);
        mTextView = (TextView) findViewById(R.id.textview);

        if(isSelect){
            deviceBrand = getIntent().getStringExtra("deviceBrand");
            mTitlebar.setRightText("选择");
            mTitlebar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String number = null;
                    String name = null;
                    String id = null;
                    boolean state = false;

                    // Only the first selected row is taken; onItemClick keeps at most one row
                    // selected, so that is the only one.
                    for(SpartPartList3.DataBean data :listDatas){
                        if(data.isSelect()){
                            number = data.getSerialNo();
                            name = data.getSpareName();
                            id = data.getId();
                            state = true;
                            break;
                        }
                    }

                    if(state){
                        Intent intent = new Intent();
                        intent.putExtra("name",name);
                        intent.putExtra("number",number);
                        intent.putExtra("id",id);
                        // The caller receives result code 3 with name, number (the serial number)
                        // and id, rather than RESULT_OK.
                        setResult(3,intent);
                        finish();
                    }else{
                        mToastUtil.showTextToast("请选择一个备件");
                    }
                }
            });
        }
    }

    private void initListView() {
        SimpleHeader mZrcHeader = new SimpleHeader(this);
        mZrcHeader.setTextColor(0xff0066AA);
        mZrcHeader.setCircleColor(0xff33BBEE);
        zrclistview.setHeadable(mZrcHeader);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33BBEE);
        zrclistview.setFootable(footer);

        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);
        zrclistview.setOnItemClickListener(this);
        // The empty-text view is hidden when a refresh starts; the handler shows it again if the
        // refresh returns no rows.
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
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


        mAdapter = new SpartPartAdapter3(getContext(), listDatas);
        zrclistview.setAdapter(mAdapter);
        zrclistview.refresh();
    }


    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {

        // In select mode a tap selects the tapped row and clears every other row, so at most one
        // row is selected. Otherwise the tap opens the detail screen for that row's id.
        if(isSelect){
            for(int i = 0;i<listDatas.size();i++){
                if(i == position){
                    listDatas.get(i).setIsSelect(true);
                }else{
                    listDatas.get(i).setIsSelect(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }else{
            Intent  intent = new Intent(this,SparePartsDetail.class);
            intent.putExtra("id",listDatas.get(position).getId());
            startActivity(intent);
        }
    }

    private void onRefreshStart() {
        // Load-more is turned off during a refresh. It is turned back on only when the refresh
        // returns at least 10 rows.
        zrclistview.stopLoadMore();
        // 参数,数据
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("code", code);
        jsonFormat.put("pageNumber", "1");
        if(deviceBrand != null){
            jsonFormat.put("deviceBrand", deviceBrand);
        }
        if(orgCode != null){
            jsonFormat.put("orgCode", orgCode);
        }
        // 提交任务
        Map<String, String> parameters = HttpRequstPost.newMap();
        parameters.put("paramJson", jsonFormat.toString());
        // Appending "" keeps the parameter a String even when read returns null, in which case the
        // text "null" is sent.
        parameters.put("sessionId", SystemConfig.read(getContext(), "login_sessionId")+"");
        getData(thisUrl, 1, parameters);
    }

    private void onLoadMoreStart() {
        // 参数,数据
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("code", code);
        // Requests the page after the last one loaded, for example page 2 right after a refresh.
        jsonFormat.put("pageNumber", (pageNumber + 1) + "");
        if(deviceBrand != null){
            jsonFormat.put("deviceBrand", deviceBrand);
        }
        if(orgCode != null){
            jsonFormat.put("orgCode", orgCode);
        }

        // 提交任务
        Map<String, String> parameters = HttpRequstPost.newMap();
        parameters.put("paramJson", jsonFormat.toString());
        parameters.put("sessionId", SystemConfig.read(getContext(), "login_sessionId")+"");
        getData(thisUrl, 2, parameters);
    }

    /**
     * 查询
     *
     * @param url
     */
    private void getData(final String url, final int state, Map parameters) {
        // state is 1 for refresh or 2 for load-more, and it travels unchanged to the handler as
        // arg2.
        Log.d("NotificationActivity",url);
        // 提交任务
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url,
                parameters);
        httpRequstPost.connect(null, new HttpRequstPost.OnCallBack() {
            // 返回成功
            @Override
            public void onResponseSuccess(String result) {
                Log.d("Fragment2Admin", "result " + result);
                // When isOutDate reports the result as outdated, the method returns without
                // posting any message.
                if(StringUtil.isOutDate(result,getContext())){
                    return;
                }
                setMessage(1, state, result);
            }

            // 返回错误
            @Override
            public void onResponseError(VolleyError error) {
                // Errors take the what 2 path: a refresh is marked failed and load-more stops.
                setMessage(2, state, "服务器没有响应");
            }
        });
    }

    private void setMessage(final int what, final int state) {
        setMessage(what, state, null);
    }

    /**
     * 延时后把结果发送给主线程处理
     */
    private void setMessage(final int what, final int state, final Object o) {
        // The result is delivered after a pause: 1000 ms for a refresh or 800 ms for load-more.
        // mHandler is created with the activity on the main thread, so handleMessage runs there
        // even though the message is sent from this thread.
        new Thread() {
            @Override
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

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg2 1 is a refresh: when it has data, pageNumber restarts at 1. When it has
                    // none, the empty-text view is shown. The list is marked refreshed in both
                    // cases.
                    if (msg.arg2 == 1) {
                        // 下拉刷新
                        if (analyzingData(msg.arg2, msg.obj)) {
                            // 有数据
                            pageNumber = 1;
                            mTextView.setVisibility(View.GONE);
                            // A first page with fewer than 10 rows is treated as the last, so
                            // load-more stays off.
                            if(listDatas.size() >= 10){
                                zrclistview.startLoadMore();
                            }
                        }else{
                            // 什么都没有
                            mTextView.setVisibility(View.VISIBLE);
                        }
                        zrclistview.setRefreshSuccess();
                    } else {
                        // 加载更多
                        if (analyzingData(msg.arg2, msg.obj)) {
                            // 有数据
                            pageNumber++;
                        }else{
                            // 什么都没有
                            zrclistview.stopLoadMore();
                        }
                        // Load-more is marked finished whether or not the page had rows; an empty
                        // page has already stopped further paging just above.
                        zrclistview.setLoadMoreSuccess();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    if (msg.arg2 == 1) {
                        // 下拉刷新
                        zrclistview.setRefreshFail();
                    } else {
                        // 加载更多
                        zrclistview.stopLoadMore();
                    }
                    break;
            }
        }
    };

    /**
     * 解析数据
     *
     * @param state 1刷新  2加载更多
     * @param o
     * @return
     */
    private boolean analyzingData(int state, Object o) {
        // Returns true only when the body is not outdated, parses, has code 1 and holds at least
        // one row. A refresh replaces listDatas with the rows, and load-more appends them. A
        // code-1 response with an empty list returns false, which shows the empty-text view on
        // refresh and ends paging on load-more.
        boolean result = false;
        if (o != null) {
            String data = o.toString();

            // An outdated result yields false without a toast.
            if(StringUtil.isOutDate(data,getContext())){
                return result;
            }

            SpartPartList3 item = GsonResolve.jsonString2Bean(data,SpartPartList3.class);
            // A body that does not parse into SpartPartList3 shows the server-error toast and
            // yields false.
            if (data == null || data.isEmpty() || item == null) {
                mToastUtil.showTextToast("服务器错误");
                return result;
            }

            List<SpartPartList3.DataBean> mlistDatas = item.getData();

            if(item.getCode() == 1 && mlistDatas.size() > 0){
                if (state == 1) {
                    zrclistview.stopLoadMore();
                    listDatas.clear();
                    listDatas.addAll(mlistDatas);
                    if(listDatas.size() >= 10){
                        zrclistview.startLoadMore();
                    }
                } else {
                    listDatas.addAll(mlistDatas);
                }
                result = true;
            }

        }
        return result;
    }
}
