/*
 * Shows the second-level list for one entry picked in SparePartsInfo1Activity. It uses the same
 * paged, pull-to-refresh flow keyed by the "id" extra and posts to the spare-type list endpoint.
 * Replies wait on a background thread and are then posted to mHandler, with what 1 for a reply and
 * 2 for an error, and arg2 1 for a refresh and 2 for a load-more. Here analyzingData only changes
 * listDatas, and the handler sets the page number, the footer and the adapter afterwards. Tapping
 * a row opens SparePartsInfo3Activity with that row's code, and a returned result Intent is
 * forwarded to this activity's caller.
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
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.adapter.SpartPartAdapter1;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean.SpartPartList1;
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

/**
 * 二级
 */
public class SparePartsInfo2Activity extends BaseFragmentActivity implements ZrcListView.OnItemClickListener{

    /**
     * This list is shared with mAdapter. The handler calls notifyDataSetChanged after every
     * successful reply rather than at each mutation.
     */
    private List<SpartPartList1.DataBean> listDatas = new ArrayList<>();

    /**
     * The last page loaded. It is set to 1 by a successful refresh and then raised by each
     * load-more that returns rows.
     */
    private int pageNumber;

    private SpartPartAdapter1 mAdapter;

    private TitleBar mTitlebar;

    private ZrcListView zrclistview;
    private TextView          mTextView;
    private String deviceBrand;
    private boolean isSelect;
    private String orgCode;
    private String id;
    private String thisUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        id = getIntent().getStringExtra("id");
        // Defaults to false when the caller gives no "isSelect" extra.
        isSelect = getIntent().getBooleanExtra("isSelect",false);
        deviceBrand = getIntent().getStringExtra("deviceBrand");
        orgCode = getIntent().getStringExtra("orgCode");
        // Unlike the first level, the full URL, including the server base, is built once here.
        thisUrl = Utils.getIp()+"WarnProject/mobile/device/findSpareTypeList.do";
        // This later call replaces the first layout, so initView looks up its views in
        // activity_notification.
        setContentView(R.layout.activity_notification);
        initView();
        initListView();
    }

    private void initView(){
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("备件");
        zrclistview = (ZrcListView) findViewById(R.id.list_view);
        mTextView = (TextView) findViewById(R.id.textview);
    }

    /**
     * 初始化列表
     */
    private void initListView() {

        // 设置下拉刷新样式
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        // 设置加载更多样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        // 设置列表项出现动画
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);
        //点击事件
        zrclistview.setOnItemClickListener(this);

        // 下拉刷新事件回调
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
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

        //设置adapter
        mAdapter = new SpartPartAdapter1(getContext(), listDatas);
        zrclistview.setAdapter(mAdapter);

        zrclistview.refresh();
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // The position indexes listDatas directly. The row's code, not its id, is what goes to the
        // third level.
        SpartPartList1.DataBean item = listDatas.get(position);
        Intent intent = new Intent(this, SparePartsInfo3Activity.class);
        intent.putExtra("code", item.getCode());
        intent.putExtra("isSelect", isSelect);
        intent.putExtra("orgCode", orgCode);
        // deviceBrand is re-read from this activity's own Intent, so it goes on exactly as it was
        // received from the first level.
        intent.putExtra("deviceBrand", getIntent().getStringExtra("deviceBrand"));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned data Intent makes this level forward the same resultCode and data and then
        // close, which passes a result from a deeper level back up to the first level.
        if (data != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    // 下拉刷新数据
    private void onRefreshStart() {
        // Stops any load-more in progress before page 1 is requested again, so a late page cannot
        // be appended to the new list.
        zrclistview.stopLoadMore();

        JsonFormat format = new JsonFormat();
        // The parent id goes with both refresh and load-more requests, so every page belongs to
        // the same parent entry.
        format.put("id",id);
        format.put("pageNumber","1");
        if(deviceBrand!=null)
            format.put("deviceBrand",deviceBrand);
        if(orgCode!=null)
            format.put("orgCode",orgCode);

        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", format.toString());
        map.put("sessionId",""+ SystemConfig.read(getContext(), "login_sessionId"));
        getData(thisUrl, 1, map);
    }

    // 加载更多数据
    private void onLoadMoreStart() {
        JsonFormat format = new JsonFormat();
        format.put("id",id);
        // The next page follows the last successful one. For example, pageNumber 1 sends "2".
        format.put("pageNumber",""+(pageNumber + 1));
        if(deviceBrand!=null)
            format.put("deviceBrand",deviceBrand);
        if(orgCode!=null)
            format.put("orgCode",orgCode);
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", format.toString());
        map.put("sessionId",""+ SystemConfig.read(getContext(), "login_sessionId"));
        getData(thisUrl, 2, map);
    }

    private void getData(String url, final int state, Map<String, String> params) {
        HttpRequstPost post = new HttpRequstPost(getContext(), url, params);
        post.connect(null, new HttpRequstPost.OnCallBack() {

            @Override
            public void onResponseSuccess(String result) {
                Log.d("Fragment2Admin", "result "+result);
                // A reply flagged by StringUtil.isOutDate posts no message, so the handler is
                // never reached for it.
                if(!StringUtil.isOutDate(result,getContext())) {
                    setMessage(1, state, result);
                }
            }

            @Override
            public void onResponseError(VolleyError error) {
                setMessage(2, state, "服务器没有响应");
            }
        });
    }

    /**
     * Posts a message with a null obj, which analyzingData treats as a failure and for which it
     * returns false.
     */
    private void setMessage(final int what, final int state) {
        setMessage(what, state, null);
    }

    private void setMessage(final int what, final int state, final Object object) {
        new Thread() {
            public void run() {
                // A load-more reply is delivered after 800 ms, and a refresh reply after 1000 ms.
                if(state==2){
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state;
                msg.obj = object;
                mHandler.sendMessage(msg);
            };
        }.start();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    if (msg.arg2 == 1) {
                        boolean boo =analyzingData(msg.arg2, msg.obj);
                        // When a refresh succeeds, paging resets to 1, the empty text is hidden,
                        // and load-more is enabled for 10 or more rows. Otherwise the empty text
                        // is shown.
                        if(boo){
                            pageNumber = 1;
                            mTextView.setVisibility(View.GONE);
                            if(listDatas.size()>=10)
                                zrclistview.startLoadMore();
                        }else{
                            mTextView.setVisibility(View.VISIBLE);
                        }
                        zrclistview.setRefreshSuccess();
                    } else {
                        // A load-more that fails or comes back empty stops the footer and keeps
                        // pageNumber. For example, with pageNumber 2 and an empty page 3, it stays
                        // 2.
                        boolean boo =analyzingData(msg.arg2, msg.obj);
                        if(boo)
                            pageNumber++;
                        else
                            zrclistview.stopLoadMore();
                        zrclistview.setLoadMoreSuccess();
                    }
                    // Runs after both branches because analyzingData here changes listDatas
                    // without notifying the adapter.
                    mAdapter.notifyDataSetChanged();
                    break;
                // Network errors: a refresh marks the header failed, and a load-more only stops
                // the footer.
                case 2:
                    if (msg.arg2 == 1) {
                        zrclistview.setRefreshFail();
                    } else {
                        zrclistview.stopLoadMore();
                    }
                    break;
            }
        }
    };
    /**
     * Returns true only when the reply has code 1 and at least one row. A non-1 code returns false
     * with no toast, and an unparseable reply toasts the generic server error.
     */
    private boolean analyzingData(int state, Object object){
        boolean isSuccess = false;
        if(object==null) return isSuccess;
        String result = object.toString();
        if(StringUtil.isOutDate(result,getContext())) return isSuccess;
        SpartPartList1 bean = GsonResolve.jsonString2Bean(result,SpartPartList1.class);
        // The result is checked only after parsing, so a reply Gson cannot map and an empty reply
        // share the same toast.
        if(result==null || result.isEmpty() || bean==null){
            mToastUtil.showTextToast("服务器错误");
            return isSuccess;
        }
        List<SpartPartList1.DataBean> datas ;
        if(bean.getCode()==1) {
            datas =bean.getData();
            if(datas!=null && datas.size()>0){
                if(state == 1){
                    // On a refresh the footer is stopped before the list is replaced, and it is
                    // restarted only if the new page holds 10 or more rows.
                    zrclistview.stopLoadMore();
                    listDatas.clear();
                    listDatas.addAll(datas);
                    if(listDatas.size()>=10)
                        zrclistview.startLoadMore();
                }else{
                    // A load-more appends the page to the existing rows without clearing them.
                    listDatas.addAll(datas);
                }
                isSuccess = true;
            }
        }
        return isSuccess;
    }

}
