/*
 * Shows a two-tab list of inspection records, where each tab keeps its own list, adapter, page
 * counter and loaded flag, indexed by tab position. Setup waits for the first onWindowFocusChanged
 * call while the pager is still null. After that, pull-to-refresh asks for page 1 and load-more
 * asks for the next page, each by a POST carrying paramJson and sessionId. Each response is held
 * for one second on a background thread and then posted to a main-thread Handler. The Handler
 * parses the response through disposeData and closes the pager's refresh or load-more state.
 * Tapping a row opens WalkGuardTaskActivity with that row's id.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.walkguard.adapter.WalkGuardAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.WalkGuardData;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;
import com.cyterex.TroubleShootingForCCB.widget.TitleViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zrc.widget.ZrcListView;

public class WalkGuardActivity extends BaseFragmentActivity {

    /**
     * Relative path; both request builders prepend Utils.getIp() to it.
     */
    String url_walk = "WarnProject/mobile/inspection/findList.do";

    private TitleBar titleBar;
    /**
     * The per-tab arrays below stay null until onWindowFocusChanged sizes them to titles.length,
     * so nothing may index them before that.
     */
    private WalkGuardAdapter[] mBaseAdapter;
    private List<WalkGuardData.DataBean>[] listDatas;
    /**
     * Holds the last page requested or loaded per tab: it is reset to 1 after a refresh is handled
     * and increased before each load-more request.
     */
    private int[] pageNumber;
    /**
     * Set once a tab has been refreshed, so switching back to it later does not request it again.
     */
    private boolean[] isInit;
    private TitleViewPager mTitleViewPager;

    String[] titles = new String[]{"待处理","已处理"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportedbarriercenter);
        titleBar = (TitleBar) findViewById(R.id.title_bar);

    }

    /**
     * The flag is set before the pager refresh, so a page-change callback during that refresh does
     * not start a second one.
     */
    private void refresh(int postion) {
        isInit[postion] = true;
        mTitleViewPager.refresh(postion);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The null check makes this block run only on the first focus change, because later focus
        // changes find the pager already assigned.
        if (mTitleViewPager == null) {
            findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.bak).setVisibility(View.GONE);
            findViewById(R.id.device_search).setVisibility(View.GONE);
            findViewById(R.id.layout).setVisibility(View.GONE);
            mTitleViewPager = (TitleViewPager) findViewById(R.id.viewPager);
            mTitleViewPager.setListViewOnItemListener(itemListener);
            mTitleViewPager.setOnPagerChangeListener(new TitleViewPager.PagerChangeListener() {
                @Override
                public void onChangListener(int postion) {
                    if (!isInit[postion]) {
                        refresh(postion);
                    }
                }

            });
            mTitleViewPager.setTitles(titles);
            // Arrays must exist before initData, which fills each slot with a list and its
            // adapter.
            listDatas = new ArrayList[titles.length];
            pageNumber = new int[titles.length];
            mBaseAdapter = new WalkGuardAdapter[titles.length];
            isInit = new boolean[titles.length];
            initData();

        }

        super.onWindowFocusChanged(hasFocus);
    }

    private void initData() {
        mTitleViewPager.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                // Requests are keyed by the visible tab, and the same index comes back in the
                // Handler message as arg1.
                startRefresh(mTitleViewPager.getCurrentItem());
                mTitleViewPager.checkDataState(true);
            }
        });
        mTitleViewPager.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMoreStart(mTitleViewPager.getCurrentItem());
            }
        });


        // Each adapter wraps its own list, so clearing or adding to listDatas[i] and calling
        // notifyDataSetChanged updates only tab i.
        for (int i = 0; i < titles.length; i++) {
            listDatas[i] = new ArrayList<>();
            mBaseAdapter[i] = new WalkGuardAdapter(getContext(), listDatas[i]);
        }
        mTitleViewPager.setListViewAdapter(mBaseAdapter);
        // Only the first tab loads here; other tabs load when the page-change listener first sees
        // them.
        refresh(0);


    }

    private void loadMoreStart(final int index) {
        // Increments before sending, so after a refresh (page 1) the first load-more asks for page
        // 2.
        pageNumber[index]++;
        String url = Utils.getIp() + url_walk;
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        jsonFormat.put("pageNumber", "" + pageNumber[index]);
        // completeState is the visible tab index, 0 or 1 for the two titles.
        jsonFormat.put("completeState", "" + mTitleViewPager.getCurrentItem());
        Map<String,String> map = HttpRequstPost.newMap();
        map.put("paramJson",jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(),"login_sessionId"));
        getData(url, 2, index,map);
    }

    /**
     * state is 1 for refresh and 2 for load-more and travels to the Handler as arg2. Success sends
     * what=1 with the body, and an error sends what=2 with a message text. When
     * StringUtil.isOutDate returns true, no message is sent at all.
     */
    public void getData(String url, final int state, final int index, Map map) {
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
        httpRequstPost.connect(null, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String result) {
                Log.d("Fragment2Admin", "result " + result);
                if(!StringUtil.isOutDate(result,getContext()))
                    setMessage(1, index, state, result);
            }

            @Override
            public void onResponseError(VolleyError error) {
                setMessage(2, index, state, "服务器没有响应");
            }
        });
    }

    /**
     * Parses the body into WalkGuardData and applies it only when code is "1". Refresh (state 1)
     * replaces the tab's rows and load-more (state 2) appends to them. Any exception inside is
     * rethrown as a plain Exception for the Handler to catch, and a null result does nothing.
     */
    private void disposeData(Object result, int index, int state) throws Exception {
        if (result != null) {
            try {
                WalkGuardData data = GsonResolve.jsonString2Bean(result.toString(), WalkGuardData.class);
                if (data == null) {
                    mToastUtil.showTextToast("服务器错误");
                } else {
                    Log.e("data.getData()", "" + data.getData());
                    if (state == 1) {
                        if (data == null) throw new Exception();
                        if ("1".equals(data.getCode())) {
                            // The list is cleared before the emptiness check, so a refresh that
                            // returns no rows empties the tab and shows the server's msg.
                            listDatas[index].clear();
                            if (data.getData() == null || data.getData().size() < 1) {
                                mTitleViewPager.setLoadMoreStop(index);
                                Toast.makeText(getContext(), data.getMsg(),Toast.LENGTH_SHORT).show();
                            } else {
                                listDatas[index].addAll(data.getData());
                                mBaseAdapter[index].notifyDataSetChanged();
                                // Load-more is switched on only when a refresh returns exactly ten
                                // rows: with 10 rows it starts, with 7 it does not.
                                if (listDatas[index].size() == 10) {
                                    mTitleViewPager.startLoadMore(index);
                                }
                            }
                        }
                    } else if (state == 2) {
                        if (data == null) throw new Exception();
                        if ("1".equals(data.getCode())) {
                            // An empty append stops load-more for this tab and shows the server's
                            // msg as a toast.
                            if (data.getData() == null || data.getData().size() < 1) {
                                mTitleViewPager.setLoadMoreStop(index);
                                Toast.makeText(getContext(), data.getMsg(),Toast.LENGTH_SHORT).show();
                            } else {
                                listDatas[index].addAll(data.getData());
                                mBaseAdapter[index].notifyDataSetChanged();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                throw new Exception();
            }
        }
    }

    private void startRefresh(int index) {
        String url = Utils.getIp() + url_walk;
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("userId", SystemConfig.read(getContext(), "data_id"));
        // A refresh always asks for page 1 whatever pageNumber holds.
        jsonFormat.put("pageNumber", "1");
        jsonFormat.put("completeState", "" + mTitleViewPager.getCurrentItem());
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        getData(url, 1, index,map);
    }

    private void setMessage(final int what, final int index, final int state) {
        setMessage(what, index, state, null);
    }

    /**
     * Sleeps one second on a new thread and then posts a Message: obj is the body or error text,
     * what is the outcome, arg1 the tab and arg2 the state.
     */
    private void setMessage(final int what, final int index, final int state, final String s) {
        new Thread() {
            @Override
            public void run() {
                int time = 1000;
                if (state == 2) {
                    time = 1000;
                }
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.obj = s;
                msg.what = what;
                msg.arg1 = index;
                msg.arg2 = state;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created during field initialisation of the activity, so the Handler binds to the main
     * thread's looper and its updates run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both the normal and the exception path close the pager indicator. Refresh also
                // resets pageNumber to 1, and a failed load-more additionally stops further
                // loading.
                case 1:
                    try {
                        disposeData(msg.obj, msg.arg1, msg.arg2);
                        if (msg.arg2 == 1) {
                            mTitleViewPager.setRefreshSuccess(msg.arg1);
                            mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                            pageNumber[msg.arg1] = 1;
                        } else if (msg.arg2 == 2) {
                            mTitleViewPager.setLoadMoreSuccess(msg.arg1);
                            mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                        }
                    } catch (Exception e) {
                        if (msg.arg2 == 1) {
                            mTitleViewPager.setRefreshSuccess(msg.arg1);
                            mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                            pageNumber[msg.arg1] = 1;
                        } else if (msg.arg2 == 2) {
                            mTitleViewPager.setLoadMoreSuccess(msg.arg1);
                            mTitleViewPager.notifyZrcListViewChanged(msg.arg1);
                            mTitleViewPager.setLoadMoreStop(msg.arg1);
                        }
                    }
                    break;
                // Failure ends a refresh as failed, or stops load-more for that tab.
                case 2:
                case 3:
                    if (msg.arg2 == 1) {
                        mTitleViewPager.setRefreshFail(msg.arg1);

                    } else if (msg.arg2 == 2) {
                        mTitleViewPager.setLoadMoreStop(msg.arg1);
                    }
                    break;

                // Re-applies the tab titles to the pager.
                case 21:
                    mTitleViewPager.setTitles(titles);
                    break;
            }
        }
    };

    private ZrcListView.OnItemClickListener itemListener = new ZrcListView.OnItemClickListener() {
        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            Intent intent = new Intent(WalkGuardActivity.this.getContext(), WalkGuardTaskActivity.class);
            // position indexes the visible tab's list, which is the same list its adapter shows.
            intent.putExtra("id",listDatas[mTitleViewPager.getCurrentItem()].get(position).getId());
            getContext().startActivity(intent);
        }
    };
}
