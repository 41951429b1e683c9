/*
 * Shows the current user's reported hazard lists in a tabbed pull-to-refresh pager, with three
 * tabs normally or two when getType() is 1 or 2, filtered by an optional ticket number and an
 * organisation chosen through a three-level popup. The refresh and load-more listeners build a
 * request URL from the tab index and that tab's page counter, and getData sends it through
 * NetUtils. setMessage posts the outcome to mHandler one second later, and the handler parses it
 * into that tab's list and updates the pager state. isInit and isRefresh decide which tabs reload
 * on a page change after a new query, and the views are built lazily on the first window focus.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.ViewPagerAdapter;
import com.cyterex.TroubleShootingForCCB.adapter.bean.ToDoListByUserViewAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.listener.OnDIVSelectCaback;
import com.cyterex.TroubleShootingForCCB.model.ToDoListByUserIdEntry;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.view.UtilsDeviceSelectPopup;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;
import com.cyterex.TroubleShootingForCCB.widget.TitleViewPager;

import java.util.ArrayList;
import java.util.List;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

import zrc.widget.ZrcListView;

/**
 * 上报隐患中心
 */
public class ReportedBarrierCenterActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private TitleViewPager mTitleViewPager;
    /**
     * Built once when the activity is constructed, from Utils.getIp(), and used only by tab 0 in
     * three-tab mode; the other tabs build their findToDoListByUserId URLs on each request.
     */
    private String thisUrl_list = Utils.getIp() + "WarnProject/mobile/workflow/" +
            "findMyTroubleListByUserId.do";

    /**
     * 存储列表数据
     */
    private List<ToDoListByUserIdEntry.DataBean>[] listDatas;
    /**
     * 适配器
     */
    private ToDoListByUserViewAdapter[] mBaseAdapter;
    private List<View> lists = new ArrayList<View>();
    /**
     * 正常：全部 待办 已办
     */
    private String[] titles = new String[]{"全部", "待办", "已办"};
    /**
     * 基层： 待办  已办
     */
    private String[] titles_Basic = new String[]{"待办", "已办"};

    /**
     * Tab count: 2 when getType() is 1 or 2, otherwise 3; set in onCreate and used to size isInit,
     * listDatas and mBaseAdapter, so it must be set before initView runs.
     */
    private int length;
    private ViewPagerAdapter adapter;
    /**
     * 待办页面 页码
     */
    private int pageNumber_progress = 1;
    /**
     * 已办页面 页码
     */
    private int pageNumber_complete = 1;
    /**
     * 全部页面 页码
     */
    private int pageNumber_all = 1;
    /**
     * Starts true so the first switch to an already-loaded tab reloads it once; queryList sets it
     * true again, and onChangListener clears it after using it.
     */
    private boolean isRefresh = true;

    /**
     * Created on the main thread as a field initializer, so messages posted from setMessage's
     * worker threads are handled on the UI thread, where touching the pager and lists is allowed.
     * arg1 is the tab index and arg2 is 1 for refresh or 2 for load more.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: the list is updated first, and then the pager is told the refresh or
                // load-more finished and asked to redraw that tab's list.
                case 1:
                    disposeData(msg.obj, msg.arg1, msg.arg2);
                    if (msg.arg2 == 1) {
                        mTitleViewPager.setRefreshSuccess(msg.arg1);
                        mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                    } else if (msg.arg2 == 2) {
                        mTitleViewPager.setLoadMoreSuccess(msg.arg1);
                        mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                    }
                    break;

                // What codes 2 and 3 both mean failure; a failed refresh is marked as failed,
                // while a failed load-more simply stops further loading on that tab.
                case 2:
                case 3:
                    if (msg.arg2 == 1) {
                        mTitleViewPager.setRefreshFail(msg.arg1);
                    } else if (msg.arg2 == 2) {
                        mTitleViewPager.setLoadMoreStop(msg.arg1);
                    }
                    break;
            }
        }

    };

    /**
     * One flag per tab, true once the tab has been asked to load since the last query or
     * detail-screen result; a tab whose flag is false reloads when the user pages to it.
     */
    private boolean[] isInit;


    /**
     * Organisation filter, null until the popup reports a choice; it is appended as orgId only
     * when non-empty.
     */
    private String orgID;
    private TextView textview1;
    private TextView textview2;
    private TextView textview3;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private UtilsDeviceSelectPopup mUtilsDeviceSelectPopup;
    /**
     * Each level's callback shows the chosen name, resets the labels of the levels below it to
     * their placeholder text, keeps the new orgId and reruns the query. For example, picking a
     * level-2 entry resets levels 3 and 4.
     */
    private OnDIVSelectCaback mOnDIVSelectCaback = new OnDIVSelectCaback() {
        @Override
        public void listener2(int tag, String text, String orgId) {
            textview1.setText(text);
            textview2.setText("三级支行");
            textview3.setText("四级支行");
            orgID = orgId;
            queryList();
        }

        @Override
        public void listener3(int tag, String text, String orgId) {
            textview2.setText(text);
            textview3.setText("四级支行");
            orgID = orgId;
            queryList();
        }

        @Override
        public void listener4(int tag, String text, String orgId) {
            textview3.setText(text);
            orgID = orgId;
            queryList();
        }
    };
    private EditText mEditText;
    /**
     * Ticket-number filter, read from mEditText only in queryList, so text typed afterwards has no
     * effect until the next search or popup choice.
     */
    private String ticketNo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportedbarriercenter);
        // Type 1 or 2 uses the two-tab titles, which lack the "all" page; every index mapping
        // below depends on this same test.
        if (getType() == 1 || getType() == 2) {
            length = titles_Basic.length;
        } else {
            length = titles.length;
        }
        isInit = new boolean[length];
    }

    private void initData() {

        // The requested tab is given in three-tab numbering, defaulting to 0.
        final int index = this.getIntent().getIntExtra("index", 0);
        new Thread() {
            @Override
            public void run() {
                try {
                    // The short sleep on a background thread defers the tab selection until after
                    // initView has returned; the selection itself runs back on the UI thread.
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final int ind;
                            // In two-tab mode the three-tab index is shifted down by one and
                            // clamped at 0, so 2 becomes 1 and both 1 and 0 become 0.
                            if (getType() == 1 || getType() == 2) {
                                ind = Math.max(index - 1, 0);
                            } else {
                                ind = index;
                            }
                            mTitleViewPager.setCurrentItem(ind);
                            // Only tab 0 is refreshed here; a nonzero index is only selected.
                            if (ind == 0) {
                                refresh(ind);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // onWindowFocusChanged can fire many times, and the null check makes view setup, data
        // loading and popup creation happen only on the first call.
        if (mTitleViewPager == null) {
            initView();
            initData();
            mUtilsDeviceSelectPopup = new UtilsDeviceSelectPopup(this);
            mUtilsDeviceSelectPopup.setOnSelectCaback(mOnDIVSelectCaback);
        }
    }

    private void initView() {
        // Both arrays are indexed by tab position, and each adapter is built with the list at the
        // same index.
        mBaseAdapter = new ToDoListByUserViewAdapter[length];
        listDatas = new List[length];

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        titleBar.displayRightLayou(false);

        layout1 = (LinearLayout) findViewById(R.id.layout_1);
        textview1 = (TextView) findViewById(R.id.textview_1);
        layout2 = (LinearLayout) findViewById(R.id.layout_2);
        textview2 = (TextView) findViewById(R.id.textview_2);
        layout3 = (LinearLayout) findViewById(R.id.layout_3);
        textview3 = (TextView) findViewById(R.id.textview_3);

        mEditText = (EditText) findViewById(R.id.editText);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        findViewById(R.id.device_search).setOnClickListener(this);

        mTitleViewPager = (TitleViewPager) findViewById(R.id.viewPager);
        if (getType() == 1 || getType() == 2) {
            mTitleViewPager.setTitles(titles_Basic);
        } else {
            mTitleViewPager.setTitles(titles);
        }

        mTitleViewPager.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // A pull-to-refresh always reloads page 1 of whichever tab is visible.
                mTitleViewPager.checkDataState(true);
                startRefresh(mTitleViewPager.getCurrentItem(), 1);
            }
        });
        //注册加载更多回调
        mTitleViewPager.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMoerStart(mTitleViewPager.getCurrentItem(), 2);

            }
        });
        mTitleViewPager.setListViewOnItemListener(itemListener);

        // Lists are only cleared and refilled afterwards, never reassigned, so listDatas[i] stays
        // the list handed to adapter i.
        for (int i = 0; i < length; i++) {
            listDatas[i] = new ArrayList<ToDoListByUserIdEntry.DataBean>();
            mBaseAdapter[i] = new ToDoListByUserViewAdapter(getContext(), listDatas[i], i);
        }

        mTitleViewPager.setListViewAdapter(mBaseAdapter);
        mTitleViewPager.setOnPagerChangeListener(new TitleViewPager.PagerChangeListener() {

            @Override
            public void onChangListener(int postion) {
                // A tab not yet loaded is loaded now and marked. An already-loaded tab reloads
                // only while isRefresh is set, after first scrolling back to the top, and then the
                // flag is cleared.
                if (!isInit[postion]) {
                    refresh(postion);
                } else {
                    if (isRefresh) {
                        //重置listView位置
                        mTitleViewPager.setSelection(postion, 0);
                        mTitleViewPager.refresh(postion);
                        isRefresh = false;
                    }
                }

            }
        });
    }

    private void queryList() {
        // The ticket number is captured here and reused by every later request, including
        // load-more, until the next query.
        ticketNo = mEditText.getText().toString();
        mTitleViewPager.refresh(mTitleViewPager.getCurrentItem());
        //重置listView位置
        mTitleViewPager.setSelection(mTitleViewPager.getCurrentItem(), 0);

        isRefresh = true;
        // After a query, only the current tab counts as loaded; every other tab reloads with the
        // new filters the next time it is shown.
        for (int i = 0; i < isInit.length; i++) {
            isInit[i] = i == mTitleViewPager.getCurrentItem();
        }
    }

    /**
     * 开始刷新
     *
     * @param indexComplete 是标签页面
     * @param state         刷新加载更多
     */
    private void startRefresh(int indexComplete, int state) {
        // Tab-to-list mapping for refresh. In two-tab mode, tab 0 is the findToDoListByUserId list
        // with status 0 and tab 1 the same list with status 1. In three-tab mode, tab 0 is
        // thisUrl_list, tab 1 is status 0 and tab 2 is status 1. Every branch requests pageNumber
        // 1.
        if (indexComplete == 0) {
            if (getType() == 1 || getType() == 2) {
                // The userId is concatenated straight onto the path, and later parameters are
                // added through Utils.splicUrl, including the login sessionId and the optional
                // ticketNo and orgId filters.
                String thisUrl_ = Utils.getIp() + "WarnProject/" +
                        "mobile/workflow/findToDoListByUserId.do" + "?userId=" + SystemConfig.read(this, "data_id");
                String thisUrl = Utils.splicUrl(thisUrl_, "status", "0");
                thisUrl = Utils.splicUrl(thisUrl, "pageNumber", "1");
                //添加登录成功的 sessionId
                thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
                if (ticketNo != null && !ticketNo.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
                }
                if (orgID != null && !orgID.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
                }
                //获取数据
                getData(thisUrl, indexComplete, state);
            } else {
                // The "all" list uses its own endpoint and has no status parameter.
                String thisUrl = Utils.splicUrl(thisUrl_list, "userId", SystemConfig.read(this, "data_id"));
                thisUrl = Utils.splicUrl(thisUrl, "pageNumber", "1");
                //添加登录成功的 sessionId
                thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
                if (ticketNo != null && !ticketNo.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
                }
                if (orgID != null && !orgID.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
                }
                //获取数据
                getData(thisUrl, indexComplete, state);
            }
        } else if (indexComplete == 1) {
            // Tab 1 means status 1 in two-tab mode but status 0 in three-tab mode, because the
            // three-tab layout puts "all" first.
            if (getType() == 1 || getType() == 2) {
                String thisUrl_ = Utils.getIp() + "WarnProject/" +
                        "mobile/workflow/findToDoListByUserId.do" + "?userId=" + SystemConfig.read(this, "data_id");
                String thisUrl = Utils.splicUrl(thisUrl_, "status", "1");
                thisUrl = Utils.splicUrl(thisUrl, "pageNumber", "1");
                //添加登录成功的 sessionId
                thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
                if (ticketNo != null && !ticketNo.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
                }
                if (orgID != null && !orgID.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
                }
                //获取数据
                getData(thisUrl, indexComplete, state);
            } else {
                String thisUrl_ = Utils.getIp() + "WarnProject/" +
                        "mobile/workflow/findToDoListByUserId.do" + "?userId=" + SystemConfig.read(this, "data_id");
                String thisUrl = Utils.splicUrl(thisUrl_, "status", "0");
                thisUrl = Utils.splicUrl(thisUrl, "pageNumber", "1");
                //添加登录成功的 sessionId
                thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
                if (ticketNo != null && !ticketNo.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
                }
                if (orgID != null && !orgID.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
                }
                //获取数据
                getData(thisUrl, indexComplete, state);
            }
        } else if (indexComplete == 2) {
            // Tab 2 exists only in three-tab mode.
            String thisUrl_ = Utils.getIp() + "WarnProject/" +
                    "mobile/workflow/findToDoListByUserId.do" + "?userId=" + SystemConfig.read(this, "data_id");
            String thisUrl = Utils.splicUrl(thisUrl_, "status", "1");
            thisUrl = Utils.splicUrl(thisUrl, "pageNumber", "1");
            //添加登录成功的 sessionId
            thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
            if (ticketNo != null && !ticketNo.isEmpty()) {
                thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
            }
            if (orgID != null && !orgID.isEmpty()) {
                thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
            }
            //获取数据
            getData(thisUrl, indexComplete, state);
        }
    }

    /**
     * 页面切换的时候调用
     *
     * @param index
     */
    private void refresh(int index) {
        // The tab is marked loaded before the pager refresh starts, so onChangListener will not
        // trigger a second load for it.
        isInit[index] = true;
        mTitleViewPager.refresh(index);
    }


    /**
     * 加载更多
     *
     * @param indexComplete 是标签页面
     * @param state         刷新加载更多
     */
    private void loadMoerStart(int indexComplete, int state) {
        // Each list keeps its own page counter, and it is incremented before the request. In
        // two-tab mode, tab 0 uses pageNumber_progress and tab 1 uses pageNumber_complete. In
        // three-tab mode, tabs 0, 1 and 2 use pageNumber_all, pageNumber_progress and
        // pageNumber_complete. For example, after a refresh, the first load-more on a status-0 tab
        // asks for pageNumber 2.
        if (indexComplete == 0) {
            if (getType() == 1 || getType() == 2) {
                pageNumber_progress++;

                String thisUrl = Utils.splicUrl(Utils.getIp() + "WarnProject/" +
                        "mobile/workflow/findToDoListByUserId.do" + "?userId=" + SystemConfig.read(this, "data_id"), "status", "0");
                thisUrl = Utils.splicUrl(thisUrl, "pageNumber", pageNumber_progress + "");
                //添加登录成功的 sessionId
                thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));

                if (ticketNo != null && !ticketNo.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
                }
                if (orgID != null && !orgID.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
                }
                //获取数据
                getData(thisUrl, indexComplete, state);
            } else {
                // The "all" list pages through thisUrl_list with its own counter.
                pageNumber_all++;

                String thisUrl = Utils.splicUrl(thisUrl_list, "userId", SystemConfig.read(this, "data_id"));
                thisUrl = Utils.splicUrl(thisUrl, "pageNumber", pageNumber_all + "");
                //添加登录成功的 sessionId
                thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
                if (ticketNo != null && !ticketNo.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
                }
                if (orgID != null && !orgID.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
                }
                //获取数据
                getData(thisUrl, indexComplete, state);
            }
        } else if (indexComplete == 1) {
            if (getType() == 1 || getType() == 2) {
                pageNumber_complete++;

                String thisUrl = Utils.splicUrl(Utils.getIp() + "WarnProject/" +
                        "mobile/workflow/findToDoListByUserId.do" + "?userId=" + SystemConfig.read(this, "data_id"), "status", "1");
                thisUrl = Utils.splicUrl(thisUrl, "pageNumber", pageNumber_complete + "");
                //添加登录成功的 sessionId
                thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));

                if (ticketNo != null && !ticketNo.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
                }
                if (orgID != null && !orgID.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
                }
                //获取数据
                getData(thisUrl, indexComplete, state);
            } else {
                // In three-tab mode, tab 1 is the status-0 list and shares pageNumber_progress
                // with two-tab tab 0.
                pageNumber_progress++;
                String thisUrl = Utils.splicUrl(Utils.getIp() + "WarnProject/" +
                        "mobile/workflow/findToDoListByUserId.do" + "?userId=" + SystemConfig.read(this, "data_id"), "status", "0");
                thisUrl = Utils.splicUrl(thisUrl, "pageNumber", pageNumber_progress + "");
                //添加登录成功的 sessionId
                thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));

                if (ticketNo != null && !ticketNo.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
                }
                if (orgID != null && !orgID.isEmpty()) {
                    thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
                }
                //获取数据
                getData(thisUrl, indexComplete, state);
            }
        } else if (indexComplete == 2) {
            // Tab 2 in three-tab mode is the status-1 list and uses pageNumber_complete.
            pageNumber_complete++;

            String thisUrl = Utils.splicUrl(Utils.getIp() + "WarnProject/" +
                    "mobile/workflow/findToDoListByUserId.do" + "?userId=" + SystemConfig.read(this, "data_id"), "status", "1");
            thisUrl = Utils.splicUrl(thisUrl, "pageNumber", pageNumber_complete + "");
            //添加登录成功的 sessionId
            thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));

            if (ticketNo != null && !ticketNo.isEmpty()) {
                thisUrl = Utils.splicUrl(thisUrl, "ticketNo", ticketNo);
            }
            if (orgID != null && !orgID.isEmpty()) {
                thisUrl = Utils.splicUrl(thisUrl, "orgId", orgID);
            }
            //获取数据
            getData(thisUrl, indexComplete, state);
        }
    }


    /**
     * 获取数据
     */
    private void getData(final String url, final int index, final int state) {
        // sessionId 不写入日志
        Log.e("ReportedBarrierCenterAc" + index, url.replaceAll("sessionId=[^&]*", "sessionId=***"));
        // A new NetUtils is made for each request, and index and state are carried in the
        // callbacks so the result reaches the tab that asked for it.
        NetUtils mNetUtils = new NetUtils();
        mNetUtils.requestData(getContext(), url, new NetCallback() {

            @Override
            public void onSucceed(String s) {
                // When StringUtil.isOutDate returns true for the response, no message is posted
                // for this request.
                boolean isOutDate = StringUtil.isOutDate(s, getContext());
                if (!isOutDate) {
                    Log.d("页面" + index, s);
                    setMessage(1, index, state, s);
                }
            }

            // A failure reply shows its message right away and then posts a failure message for
            // the tab.
            @Override
            public void onFailure(String s) {
                Toast.makeText(ReportedBarrierCenterActivity.this, "错误信息： " + s, Toast.LENGTH_SHORT).show();
                setMessage(2, index, state);
            }

            @Override
            public void onError(Exception e) {
                setMessage(2, index, state);//网络问题
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    /**
     * 处理数据
     */
    private void disposeData(Object s, int index, int state) {
        // A null payload changes nothing in the list, but the handler still reports success to the
        // pager afterwards.
        if (s != null) {
            try {
                ToDoListByUserIdEntry data = GsonResolve.jsonString2Bean(s.toString(), ToDoListByUserIdEntry.class);
                // Only code 1 updates the list; any other code shows the server's msg and leaves
                // the list unchanged.
                if (data.getCode() == 1) {
                    if (state == 1) {
                        // A refresh replaces the tab's contents with page 1.
                        listDatas[index].clear();
                        listDatas[index].addAll(data.getData());
                        // A page of exactly 10 items is treated as full and keeps load-more
                        // active, while any other count stops it. For example, 10 items keep
                        // paging and 7 items stop.
                        if (listDatas[index].size() == 10) {
                            mTitleViewPager.startLoadMore(index);
                        } else {
                            mTitleViewPager.setLoadMoreStop(index);
                        }
                        // The tab index is converted to three-tab numbering so the right counter
                        // is reset: in two-tab mode, tab 0 becomes page 1 (pageNumber_progress)
                        // and tab 1 becomes page 2 (pageNumber_complete).
                        int page = index;
                        if (getType() == 1 || getType() == 2) {
                            // 基层没有"全部"页面
                            page = index + 1;
                        }
                        if (page == 0) {

                            pageNumber_all = 1;

                        } else if (page == 1) {
                            pageNumber_progress = 1;

                        } else if (page == 2) {
                            pageNumber_complete = 1;
                        }

                    } else if (state == 2) {
                        // Load-more appends the next page, and an empty page stops further loading
                        // on that tab.
                        listDatas[index].addAll(data.getData());
                        if (data.getData().size() < 1) {
                            mTitleViewPager.setLoadMoreStop(index);
                        }
                    }

                } else {
                    Toast.makeText(getContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                setMessage(2, index, state);
            }
        }
    }

    /**
     * Convenience overload for failure messages, which carry no payload.
     */
    private void setMessage(int what, final int index, final int state) {
        setMessage(what, index, state, null);
    }

    /**
     * @param index 页码index
     * @param state 区分刷新加载更多
     */
    private void setMessage(final int what, final int index, final int state, final String obj) {
        // Every result is delayed by a fixed 1000 ms on a new thread before it reaches mHandler,
        // whether it is a refresh or a load-more.
        new Thread() {
            @Override
            public void run() {
                int millis = 1000;
                if (state == 2) {
                    millis = 1000;
                }
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Message.obtain reuses pooled messages; what, tab index, state and payload are
                // all set before sending.
                Message msg = Message.obtain();
                msg.obj = obj;
                msg.what = what;
                msg.arg1 = index;
                msg.arg2 = state;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the detail screen causes the parent's result to be set to 20 and
        // the lists to be reloaded.
        if (resultCode == 1) {
            setResult(20);
            // Every tab is marked stale so each one reloads on its next visit, and the current tab
            // is refreshed right away, which marks it loaded again.
            for (int i = 0; i < isInit.length; i++) {
                isInit[i] = false;
            }
            refresh(mTitleViewPager.getCurrentItem());
        }
    }

    private ZrcListView.OnItemClickListener itemListener = new ZrcListView.OnItemClickListener() {
        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            int cp = mTitleViewPager.getCurrentItem();
            // The position is used to index the visible tab's list directly.
            ToDoListByUserIdEntry.DataBean objectData = listDatas[cp].get(position);
            Intent intent = new Intent(getContext(), ReportedBarrierInfoActivity.class);
            intent.putExtra("troubleId", objectData.getTroubleId());
            // The "tag" extra is added only for the status-1 list, which is tab 2 in three-tab
            // mode or tab 1 in two-tab mode.
            if (cp == 2 || (cp == 1 && (getType() == 1 || getType() == 2))) {
                intent.putExtra("tag", "tag");
            }
            // Started for a result so that onActivityResult can reload the lists when the detail
            // screen returns code 1.
            startActivityForResult(intent, 0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_1:
                mUtilsDeviceSelectPopup.showPopupWindow(0, findViewById(R.id.layout));
                break;
            case R.id.layout_2:
                // Levels 1 and 2 can show only when showPopupWindow returns true; on false, the
                // user is asked to pick the upper branch first.
                if (!mUtilsDeviceSelectPopup.showPopupWindow(1, findViewById(R.id.layout))) {
                    showToast("请选择上级分行");
                }
                break;
            case R.id.layout_3:
                if (!mUtilsDeviceSelectPopup.showPopupWindow(2, findViewById(R.id.layout))) {
                    showToast("请选择上级分行");
                }
                break;
            case R.id.device_search:
                queryList();
                break;
        }
    }

    /**
     * Time of the last toast shown by showToast, in milliseconds since the epoch; 0 lets the first
     * one through.
     */
    private long temp = 0;

    private void showToast(String text) {
        // Throttles toasts: a second call within 3000 ms of the last shown one is dropped, and the
        // timestamp is updated only when a toast is shown.
        if (System.currentTimeMillis() - temp > 3000) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            temp = System.currentTimeMillis();
        }
    }
}
