/*
 * Shows devices in two tabs ("running" and "in repair"), filtered by a bank branch picked in a
 * three-level popup and by search text. start(activity) must run first: it wires the views and,
 * 300 ms later, has the handler create one list and adapter per tab and load tab 0.
 * Pull-to-refresh and load-more build a JSON request for the visible tab, and getData posts it.
 * The reply goes through setMessage, which waits a second on a worker thread and then hands it to
 * mHandler. The handler parses it in disposeData and ends the pager's spinner. pageNumber,
 * listDatas and mBaseAdapter are indexed by tab position; orgID and searchData are shared by both
 * tabs.
 */
package com.cyterex.TroubleShootingForCCB.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.DeviceDataActivity;
import com.cyterex.TroubleShootingForCCB.adapter.DeviceListViewAdapter;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.listener.OnDIVSelectCaback;
import com.cyterex.TroubleShootingForCCB.model.DeviceData;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.view.UtilsDeviceSelectPopup;
import com.cyterex.TroubleShootingForCCB.widget.TitleViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zrc.widget.ZrcListView;

/**
 * A plain LinearLayout, so it can sit in any layout, but its arrays and views stay null until
 * start() has run initView().
 */
public class Fragment2Admin extends LinearLayout implements View.OnClickListener {

    //网址
    private final String url_device = "WarnProject/mobile/device/findByDeviceList.do";
    //标题
    private final String[] titles = new String[]{"运行中", "维修中"};
    //页码
    private int[] pageNumber;
    //是否已加载
    private boolean[] isInit;
    //list数据集合 和 adapter
    private List<DeviceData.DataBean.DeviceListBean>[] listDatas;
    /**
     * mBaseAdapter[i] wraps the very list object in listDatas[i]; disposeData only clears and adds
     * to that list, so the adapter sees new rows once the pager is notified.
     */
    private DeviceListViewAdapter[] mBaseAdapter;
    //分管支行默认值
    private String orgID = "440000000";
    //搜索框数据
    private String searchData = "";
    //顶部标题栏
    private LinearLayout layout1, layout2, layout3;
    /**
     * These labels show the chosen branch at each level; choosing a higher level resets the labels
     * below it.
     */
    private TextView textview1, textview2, textview3;
    /**
     * Read only when queryList runs, so typing alone does not change the filter.
     */
    private EditText mEditText;
    /**
     * Besides the tabs, a null value here tells start() that initView has not run yet.
     */
    private TitleViewPager mTitleViewPager;
    //是否需要刷新
    private boolean isRefresh = true;
    //联网之后更新视图
    private Handler mHandler = new Handler() {
        // msg.what is 1 for a reply string, 2 or 3 for a failure and 21 for delayed setup; arg1 is
        // the tab index and arg2 is 1 for refresh or 2 for load-more.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //获取数据转化解析返回数据
                    try {
                        // Whether parsing succeeds or throws, the matching spinner is ended and
                        // the list notified, so the pager never stays in a loading state.
                        disposeData(msg.obj, msg.arg1, msg.arg2);
                        //刷新结束 停止
                        if (msg.arg2 == 1) {
                            mTitleViewPager.setRefreshSuccess(msg.arg1);
                            //刷新成功
                            mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                            // Back to page 1 after a refresh, because loadMoreStart increments
                            // before sending: the next load-more asks for page 2.
                            pageNumber[msg.arg1] = 1;
                        } else if (msg.arg2 == 2) {
                            mTitleViewPager.setLoadMoreSuccess(msg.arg1);
                            mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                        }
                    } catch (Exception e) {
                        if (msg.arg2 == 1) {
                            mTitleViewPager.setRefreshSuccess(msg.arg1);
                            //刷新成功
                            mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                            pageNumber[msg.arg1] = 1;
                        } else if (msg.arg2 == 2) {
                            mTitleViewPager.setLoadMoreSuccess(msg.arg1);
                            mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                            // After a failed parse during load-more, further loading on that tab
                            // is also stopped.
                            mTitleViewPager.setLoadMoreStop(msg.arg1);
                        }
                    }
                    break;
                case 2:
                case 3:
                    //刷新错误
                    if (msg.arg2 == 1) {
                        // A network error during refresh shows the pager's fail state; one during
                        // load-more just stops loading.
                        mTitleViewPager.setRefreshFail(msg.arg1);
                    } else if (msg.arg2 == 2) {
                        mTitleViewPager.setLoadMoreStop(msg.arg1);
                    }
                    break;
                // Sent by the delayed thread in initView; sets the tab titles and then builds the
                // per-tab data.
                case 21:
                    //页眉
                    mTitleViewPager.setTitles(titles);
                    //数据初始化
                    initData();
                    break;
            }
        }
    };
    //宿主Activity
    private Activity mActivity;
    //选择弹框
    private UtilsDeviceSelectPopup mUtilsDeviceSelectPopup;
    //记录时间
    private long temp;
    /**
     * 选择点击事件
     */
    private OnDIVSelectCaback mOnDIVSelectCaback = new OnDIVSelectCaback() {
        // A second-level pick clears both lower labels, since they belonged to the old parent, and
        // makes its id the query filter before reloading the visible tab.
        @Override
        public void listener2(int tag, String text, String orgId) {
            //支行
            textview1.setText(text);
            //清除下级
            textview2.setText("三级支行");
            textview3.setText("四级支行");
            //query
            orgID = orgId;
            queryList();
        }

        // A third-level pick resets only the fourth-level label; its id replaces orgID.
        @Override
        public void listener3(int tag, String text, String orgId) {
            textview2.setText(text);
            //清除下级
            textview3.setText("四级支行");
            //query
            orgID = orgId;
            queryList();
        }

        // The deepest level: only its own label changes before orgID is replaced and the list is
        // queried again.
        @Override
        public void listener4(int tag, String text, String orgId) {
            textview3.setText(text);
            //query
            orgID = orgId;
            queryList();
        }
    };

    public Fragment2Admin(Context context) {
        this(context, null);
    }

    public Fragment2Admin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view; nothing is looked up here, so callers must still call
     * start().
     */
    public Fragment2Admin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.activity_admin, this);
    }

    @Override
    public void onClick(View v) {
        // Levels 0 to 2 of the popup match the three header blocks; a false return for levels 1
        // and 2 shows a prompt to choose the higher branch first.
        switch (v.getId()) {
            case R.id.layout_1:
                //二级分行
                mUtilsDeviceSelectPopup.showPopupWindow(0, findViewById(R.id.layout));
                break;
            case R.id.layout_2:
                //三级支行
                if (!mUtilsDeviceSelectPopup.showPopupWindow(1, findViewById(R.id.layout))) {
                    showToast("请选择上级分行");
                }
                break;
            case R.id.layout_3:
                //四级支行
                if (!mUtilsDeviceSelectPopup.showPopupWindow(2, findViewById(R.id.layout))) {
                    showToast("请选择上级分行");
                }
                break;
            case R.id.device_search:
                //设备查询
                queryList();
                break;
        }
    }

    //提示
    private void showToast(String text) {
        // Throttles prompts to one per 3000 ms; temp starts at 0, so the first one always shows. A
        // prompt at t blocks another at t+1000 but allows one at t+3500.
        if (System.currentTimeMillis() - temp > 3000) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            temp = System.currentTimeMillis();
        }
    }

    /**
     * 获取组件
     */
    private void initView() {
        //页码
        pageNumber = new int[titles.length];
        //是否第一次进入
        isInit = new boolean[titles.length];
        //list数据集合 和 adapter
        listDatas = new ArrayList[titles.length];
        // Both arrays hold only nulls until initData fills them; Java cannot create a generic
        // array, which is why the raw ArrayList[] above is used.
        mBaseAdapter = new DeviceListViewAdapter[titles.length];
        //模块
        layout1 = (LinearLayout) findViewById(R.id.layout_1);
        textview1 = (TextView) findViewById(R.id.textview_1);
        layout2 = (LinearLayout) findViewById(R.id.layout_2);
        textview2 = (TextView) findViewById(R.id.textview_2);
        layout3 = (LinearLayout) findViewById(R.id.layout_3);
        textview3 = (TextView) findViewById(R.id.textview_3);
        //搜索控件
        findViewById(R.id.device_search).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.editText);
        //点击事件
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        //初始化组件
        mTitleViewPager = (TitleViewPager) findViewById(R.id.viewPager);
        //item监听
        mTitleViewPager.setListViewOnItemListener(itemListener);
        //延迟加载
        new Thread() {
            public void run() {
                try {
                    // mHandler was created on the thread that built this view, so message 21 runs
                    // initData there, not on this worker thread.
                    Thread.sleep(300);
                    mHandler.sendEmptyMessage(21);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        //弹框工具
        mUtilsDeviceSelectPopup = new UtilsDeviceSelectPopup(mActivity);
        //弹框控制监听
        mUtilsDeviceSelectPopup.setOnSelectCaback(mOnDIVSelectCaback);
        //pager切换监听
        mTitleViewPager.setOnPagerChangeListener(new TitleViewPager.PagerChangeListener() {
            // The first visit to a tab loads it and marks it in isInit. Later visits reload only
            // while isRefresh is set, which is true at start and after queryList, and then clear
            // it. So the first return to tab 0, or the first switch after a new filter, reloads
            // once.
            @Override
            public void onChangListener(int postion) {
                //如果是第一次进来
                if (!isInit[postion]) {
                    //刷新之
                    refresh(postion);
                } else if (isRefresh) {
                    mTitleViewPager.setSelection(postion, 0);
                    mTitleViewPager.refresh(postion);
                    isRefresh = false;
                }
            }
        });
    }

    /**
     * 查询
     */
    private void queryList() {
        // The current tab reloads at once and scrolls to the top. Setting isRefresh makes the
        // other tab reload once when it is next shown.
        searchData = mEditText.getText().toString();
        mTitleViewPager.refresh(mTitleViewPager.getCurrentItem());
        mTitleViewPager.setSelection(mTitleViewPager.getCurrentItem(), 0);
        isRefresh = true;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //下拉刷新
        mTitleViewPager.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // The tab is taken from the pager when the pull fires, so the request always goes
                // for the visible tab.
                mTitleViewPager.checkDataState(true);
                startRefresh(mTitleViewPager.getCurrentItem());
            }
        });

        //加载更多
        mTitleViewPager.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMoreStart(mTitleViewPager.getCurrentItem());
            }
        });

        //进行内部赋值
        for (int i = 0; i < titles.length; i++) {
            //设置列表的页码为第一页
            pageNumber[i] = 1;
            //设置列表
            listDatas[i] = new ArrayList<>();
            //初始化设配器
            mBaseAdapter[i] = new DeviceListViewAdapter(getContext(), listDatas[i]);
        }
        // Only tab 0's adapter is flagged, matching titles[0].
        mBaseAdapter[0].setIsNormal(true);
        mTitleViewPager.setListViewAdapter(mBaseAdapter);

        //初始化第一页
        refresh(0);
    }

    /**
     * Marks the tab first so the pager-change listener no longer treats it as a first visit.
     */
    private void refresh(int postion) {
        isInit[postion] = true;
        mTitleViewPager.refresh(postion);
    }

    /**
     * 必须调用
     */
    public void start(Activity activity) {
        // mTitleViewPager is set only inside initView, so repeat calls do nothing and keep the
        // first Activity.
        if (mTitleViewPager == null) {
            mActivity = activity;
            initView();
        }
    }

    /**
     * 当上啦到最底部的时候，请求下一页数据
     */
    private void loadMoreStart(final int index) {
        //加载下一页数据
        pageNumber[index]++;
        //请求网络
        String url = Utils.getIp() + "WarnProject/mobile/device/findByDeviceList.do";
        // pageNumber was incremented before this request: after a refresh it is 1, so the first
        // load-more asks for page 2. isError sends the visible tab, 0 or 1, in the order of
        // titles.
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        jsonFormat.put("pageNumber", "" + pageNumber[index]);
        jsonFormat.put("isError", "" + mTitleViewPager.getCurrentItem());
        // Null filters become empty strings here, so both fields are always sent; startRefresh
        // leaves a null field out instead.
        orgID = (orgID == null ? "" : orgID);
        jsonFormat.put("orgId", orgID);
        searchData = (searchData == null ? "" : searchData);
        jsonFormat.put("deviceInfo", searchData);
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // State 2 routes the reply to the load-more branches of the handler and disposeData.
        getData(url, 2, index, map);
    }

    /**
     * 网络请求
     */
    public void getData(String url, final int state, final int index, Map map) {
        // A success is passed on as message 1 unless StringUtil.isOutDate flags the reply, in
        // which case no message is sent. A Volley error becomes message 2 with a fixed text.
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
        httpRequstPost.connect(null, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String response) {
                Log.d("Fragment2Admin", "result " + response);
                //判断用户是否失效
                if (!StringUtil.isOutDate(response, getContext())) {
                    //处理数据
                    setMessage(1, index, state, response);
                }
            }

            @Override
            public void onResponseError(VolleyError error) {
                setMessage(2, index, state, "服务器没有响应");
            }
        });
    }

    /**
     * 刷新
     */
    private void startRefresh(final int index) {
        //请求网络
        String url = Utils.getIp() + "WarnProject/mobile/device/findByDeviceList.do";
        // Always page 1; orgID starts at the field's default branch id until a popup selection
        // replaces it.
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        jsonFormat.put("pageNumber", "1");
        jsonFormat.put("isError", "" + mTitleViewPager.getCurrentItem());
        //选择支行
        if (orgID != null) {
            jsonFormat.put("orgId", orgID);
        }
        //搜索内容
        if (searchData != null) {
            jsonFormat.put("deviceInfo", searchData);
        }
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // State 1 makes the handler reset pageNumber to 1 once the reply is handled.
        getData(url, 1, index, map);
    }

    /**
     * 发送消息
     */
    private void setMessage(final int what, final int index, final int state) {
        // Same as the four-argument form, with no payload.
        setMessage(what, index, state, null);
    }

    /**
     * 发送信息
     */
    private void setMessage(final int what, final int index, final int state, final String obj) {
        // Both states wait 1000 ms on a new thread before posting, so the spinner runs at least
        // that long after the reply arrives.
        new Thread() {
            public void run() {
                int time = 0;
                if (state == 2) {
                    time = 1 * 1000;
                } else {
                    time = 1 * 1000;
                }
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Message.obtain takes a pooled message; what, tab index and state travel in what,
                // arg1 and arg2.
                Message msg = Message.obtain();
                msg.obj = obj;
                msg.what = what;
                msg.arg1 = index;
                msg.arg2 = state;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 获取和处理数据
     */
    private void disposeData(Object obj, int index, int state) throws Exception {
        // A null payload does nothing, and the handler then finishes as if it had succeeded. On
        // refresh with code 1, both tab titles get their totals and the tab's rows are replaced.
        // Load-more is re-enabled only for a full page: 10 rows re-enable it, 7 leave it stopped.
        // Any other refresh code leaves the rows as they are.
        if (obj != null) {
            try {
                DeviceData data = GsonResolve.jsonString2Bean(obj.toString(), DeviceData.class);
                //刷新
                if (state == 1) {
                    //空数据
                    if (data == null) {
                        // An unparseable refresh reply is made into an exception so the handler
                        // takes its failure path.
                        throw new Exception();
                    } else if (data.getCode() == 1) {
                        //没有更多
                        mTitleViewPager.setLoadMoreStop(index);
                        //更新标题
                        mTitleViewPager.refreshTitles(titles[0] + " (" + data.getData().getNormalTotal() + ")", 0);
                        mTitleViewPager.refreshTitles(titles[1] + " (" + data.getData().getIsErrorTotal() + ")", 1);
                        //更新界面
                        listDatas[index].clear();
                        listDatas[index].addAll(data.getData().getDeviceList());
                        //数据满一页
                        if (listDatas[index].size() >= 10) {
                            //开始加载更多
                            mTitleViewPager.startLoadMore(index);
                        }
                    }
                } else if (state == 2) {
                    //没有更多
                    if (data == null || data.getData().getDeviceList().size() == 0) {
                        // On load-more, an empty page stops loading and code 1 appends rows; any
                        // other code shows the server message. In all three cases the title totals
                        // are then updated.
                        mTitleViewPager.setLoadMoreStop(index);
                    } else if (data.getCode() == 1) {
                        //更新界面
                        listDatas[index].addAll(data.getData().getDeviceList());
                    } else {
                        Toast.makeText(getContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    //更新标题
                    mTitleViewPager.refreshTitles(titles[0] + " (" + data.getData().getNormalTotal() + ")", 0);
                    mTitleViewPager.refreshTitles(titles[1] + " (" + data.getData().getIsErrorTotal() + ")", 1);
                }
            } catch (Exception e) {
                // Every failure reaches the handler as a plain Exception; the handler only checks
                // that one was thrown.
                throw new Exception();
            }
        }
    }

    private ZrcListView.OnItemClickListener itemListener = new ZrcListView.OnItemClickListener() {
        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            // position indexes the visible tab's list; the extras tell the detail screen which tab
            // the device came from.
            Intent intent = new Intent(getContext(), DeviceDataActivity.class);
            intent.putExtra("deviceNo", listDatas[mTitleViewPager.getCurrentItem()].get(position).getDeviceNo());
            //运行中或维修中
            if (mTitleViewPager.getCurrentItem() == 0) {
                intent.putExtra("index", 100);
                intent.putExtra("isMaintain", false);
            } else {
                intent.putExtra("index", 80);
                intent.putExtra("isMaintain", true);
            }
            getContext().startActivity(intent);
        }
    };

}
