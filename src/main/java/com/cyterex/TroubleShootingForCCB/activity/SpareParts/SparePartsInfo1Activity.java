/*
 * Shows a paged, pull-to-refresh list of top-level entries, filtered by the deviceBrand and
 * orgCode extras and the stored user id. Each refresh or load-more posts a paramJson body with a
 * page number. The reply is handed to a background thread that waits a second and then posts a
 * Message to mHandler on the main thread. The message's what is 1 for a reply and 2 for a network
 * error, and arg2 is 1 for a refresh and 2 for a load-more. mHandler then calls analyzingData,
 * which fills listDatas and decides whether pageNumber moves. Tapping a row opens
 * SparePartsInfo2Activity for a result, and any result Intent it returns is passed straight back
 * to this activity's own caller.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.adapter.SpartPartAdapter1;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean.SpartPartList1;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 一级
 */
public class SparePartsInfo1Activity extends BaseFragmentActivity {
    private String deviceBrand;
    private String orgCode;
    /**
     * Holds the last page loaded successfully. It stays 0 until the first refresh succeeds, then
     * is set to 1, and each load-more asks for pageNumber + 1.
     */
    private int pageNumber;
    private SpartPartAdapter1 adapter;
    private TitleBar mTitlebar;
    private ZrcListView zrclistview;
    private TextView mTextView;
    /**
     * This same list instance is given to the adapter, so rows change only by mutating it and then
     * calling notifyDataSetChanged.
     */
    private List<SpartPartList1.DataBean> listDatas = new ArrayList<>();
    /**
     * A relative path. Each request prefixes it with Utils.getIp().
     */
    private String thisUrl = "WarnProject/mobile/device/findModuleList.do";
    private boolean isSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        deviceBrand = getIntent().getStringExtra("deviceBrand");
        orgCode = getIntent().getStringExtra("orgCode");
        try {
            // Encoded once here. The encoded value is then sent in paramJson and also forwarded
            // as-is to the next level.
            if (deviceBrand != null) //如果传过来的deviceBrand 不为null,就转码
                deviceBrand = URLEncoder.encode(deviceBrand, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        initView();
        initListView();
    }

    private void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        zrclistview = (ZrcListView) findViewById(R.id.list_view);
        mTextView = (TextView) findViewById(R.id.textview);
        // Defaults to true when the caller gives no "isSelect" extra, and is passed on unchanged
        // to the next level.
        isSelect = getIntent().getBooleanExtra("isSelect", true);
    }

    /**
     * 初始化列表
     */
    private void initListView() {

        // 设置下拉刷新样式１
        SimpleHeader header = new SimpleHeader(getContext());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        // 设置加载更多样式
        SimpleFooter footer = new SimpleFooter(getContext());
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        // 设置列表项出现动画
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // 下拉刷新事件回调
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // The empty-list text is hidden at the start of each refresh and is shown again
                // only if that refresh produces no rows.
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
        // 点击事件
        zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // 获取ListView对应的数据,保存到intent传到下一层,查询内容的id根据id去查询
                Intent intent = new Intent(getContext(), SparePartsInfo2Activity.class);
                // The position is used directly as an index into listDatas, which is the adapter's
                // backing list.
                intent.putExtra("id", listDatas.get(position).getId());
                intent.putExtra("isSelect", isSelect);
                intent.putExtra("orgCode", orgCode);
                intent.putExtra("deviceBrand", deviceBrand);

                // Request code 0. The reply is not checked by request code but only by whether
                // data is non-null in onActivityResult.
                SparePartsInfo1Activity.this.startActivityForResult(intent, 0);
            }
        });
        //设置adapter
        adapter = new SpartPartAdapter1(getContext(), listDatas);
        zrclistview.setAdapter(adapter);
        //启动刷新
        zrclistview.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns a data Intent makes this activity forward the same resultCode and
        // data to its caller and close. A child that ends with no data leaves this list open.
        if (data != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    // 下拉刷新数据
    private void onRefreshStart() {
        // Stops any load-more in progress before page 1 is requested again, so a late page cannot
        // be appended after the list is replaced.
        zrclistview.stopLoadMore();
        String url = Utils.getIp() + thisUrl;
        JsonFormat format = new JsonFormat();
        // A refresh always asks for page 1, whatever pageNumber currently holds.
        format.put("pageNumber", "1");
        if (deviceBrand != null) {
            format.put("deviceBrand", deviceBrand);
        }

        if (orgCode != null) {
            format.put("orgCode", orgCode);
        }

        format.put("userId", SystemConfig.read(getContext(), "data_id"));
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", format.toString());
        // The empty-string concatenation turns the stored session value into a String for the
        // parameter map.
        map.put("sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));
        getData(url, 1, map);
    }

    // 加载更多数据
    private void onLoadMoreStart() {
        final String url = Utils.getIp() + thisUrl;
        JsonFormat format = new JsonFormat();
        // The next page follows the last successful one. For example, pageNumber 3 sends "4", and
        // pageNumber only advances once that reply is handled.
        format.put("pageNumber", "" + (pageNumber + 1));
        if (deviceBrand != null) {
            format.put("deviceBrand", deviceBrand);
        }
        if (orgCode != null) {
            format.put("orgCode", orgCode);
        }
        format.put("userId", SystemConfig.read(getContext(), "data_id"));
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", format.toString());
        map.put("sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));
        // The log tag here and in getData does not match this class's name.
        Log.d("Fragment2Engineer", url);
        getData(url, 2, map);
    }

    /**
     * state (1 for refresh, 2 for load-more) is carried through to the handler in arg2, so the
     * reply updates the matching list indicator.
     */
    private void getData(String url, final int state, Map<String, String> params) {
        //网络请求
        HttpRequstPost post = new HttpRequstPost(getContext(), url, params);
        post.connect(null, new HttpRequstPost.OnCallBack() {

            @Override
            public void onResponseSuccess(String result) {
                Log.d("Fragment2Admin", "result " + result);
                // When StringUtil.isOutDate flags the reply, no message is posted at all, so
                // neither the handler nor analyzingData runs for it.
                if (!StringUtil.isOutDate(result, getContext())) {
                    setMessage(1, state, result);
                }
            }

            @Override
            public void onResponseError(VolleyError error) {
                // An error is sent as what 2, so a refresh is marked failed and load-more stops.
                setMessage(2, state, "服务器没有响应");
            }
        });
    }

    private void setMessage(final int what, final int state, final Object object) {
        // Each call starts a new thread. Both branches wait 1000 ms before posting, so the refresh
        // and load-more indicators stay visible for at least that long.
        new Thread() {
            public void run() {
                if (state == 2) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Message.obtain takes a message from the system pool rather than allocating a new
                // one.
                Message msg = Message.obtain();
                //what是传过来整型值
                msg.what = what;
                //message结构定义了一个用户消息，这个包含描述和随意发送的数据对象，
                // 服务handler能检查处理,可以被发送给Handler的消息。
                msg.arg2 = state;
                msg.obj = object;
                //handle接收信息msg,并处理
                mHandler.sendMessage(msg);
            }

            ;
        }.start();
    }

    /**
     * Created as a field with the no-argument Handler constructor, so it is bound to the looper of
     * the thread that builds the activity, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Called for every successful reply, including load-more replies, before the
                    // reply is parsed.
                    zrclistview.setRefreshSuccess();
                    if (msg.arg2 == 1) {
                        boolean boo = analyzingData(msg.arg2, msg.obj);
                        if (boo) {
                            // A refresh that returned rows resets paging to page 1. A refresh that
                            // returned nothing leaves pageNumber unchanged and shows the
                            // empty-list text.
                            pageNumber = 1;
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                        }
                    } else if (msg.arg2 == 2) {
                        boolean boo = analyzingData(msg.arg2, msg.obj);
                        if (boo) {
                            // analyzingData also returns true for a load-more that came back
                            // empty. For example, with pageNumber 2 and an empty page 3, it
                            // becomes 3 and the footer is stopped inside analyzingData.
                            pageNumber++;
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;
                // Network errors: a failed refresh is marked failed on the header, and a failed
                // load-more just stops the footer.
                case 2:
                    if (msg.arg2 == 1) {
                        zrclistview.setRefreshFail();
                    } else if (msg.arg2 == 2) {
                        zrclistview.stopLoadMore();
                    }
                    break;
            }
        }

    }

            ;

    /**
     * Parses a reply and updates listDatas. It returns true when a refresh brought at least one
     * row, or when a load-more reply had code 1. It returns false for a null object, a flagged
     * reply, an unparseable reply, a non-1 code, or an empty refresh.
     */
    private boolean analyzingData(int state, Object object) {
        boolean isSuccess = false;
        if (object == null) return isSuccess;
        String result = object.toString();
        // The reply is checked with isOutDate a second time here, even though getData already
        // checked it before posting.
        if (StringUtil.isOutDate(result, getContext())) return isSuccess;
        SpartPartList1 spartPartList = GsonResolve.jsonString2Bean(result, SpartPartList1.class);
        if (result != null && !result.isEmpty() && spartPartList != null) {
            // A non-1 code shows the server's own message and leaves the list as it was.
            if (spartPartList.getCode() != 1) {
                Toast.makeText(getContext(), spartPartList.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                //返回的集合列表
                List<SpartPartList1.DataBean> datas = spartPartList.getData();
                //第一次刷新
                if (state == 1) {
                    if (datas != null && datas.size() > 0) {
                        listDatas.clear();
                        listDatas.addAll(datas);
                        adapter.notifyDataSetChanged();
                        // Load-more is switched on only when the first page holds at least 10
                        // rows. With 7 rows, for example, the footer never starts.
                        if (listDatas.size() >= 10) {
                            zrclistview.startLoadMore();
                        }
                        isSuccess = true;
                    }

                } else if (state == 2) {
                    if (datas != null && datas.size() > 0) {
                        listDatas.addAll(datas);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty load-more page stops the footer, so no further pages are
                        // requested until the next refresh.
                        zrclistview.stopLoadMore();
                    }
                    isSuccess = true;
                }
            }
        } else {
            Toast.makeText(getContext(), "服务器错误", Toast.LENGTH_SHORT).show();
        }
        return isSuccess;
    }

}
