/*
 * Shows a paged list of evaluations fetched from the server and opens a detail screen for the
 * tapped row. getType() chooses the endpoint: 1 or 2 use the engineer list, any other value the
 * user list, while a tap opens the engineer detail screen only for type 1. Refresh and load-more
 * add user id, session id and page number to the URL, and getData sends it through NetUtils.
 * setMessage holds the result on a worker thread, then mHandler parses it with analyzingData and
 * notifies the adapter on the main thread.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.EvaluateAdapter;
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

public class EvaluateActivity extends BaseFragmentActivity {
    private ZrcListView zrclistview;
    private TitleBar mTitleBar;
    /**
     * Last page loaded successfully: set to 1 by a refresh with rows, and increased by 1 on each
     * load-more with rows.
     */
    private int pageNumber;
    private EvaluateAdapter adapter;
    private EvaluateData evaluateData;
    /**
     * Rows shown by the adapter, which receives this same list. The item click handler indexes it
     * directly by position.
     */
    private List<EvaluateData.DataEntity> listItems = new ArrayList<>();
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initview();
        initListView();
    }

    private void initview() {
        mTextView = (TextView) findViewById(R.id.textview);
        zrclistview = (ZrcListView) findViewById(R.id.listview);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(this.getResources().getString(R.string.apply_info_evalueate));
    }

    private void initListView() {
        final SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        final SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Hides the empty-list message before each refresh; mHandler shows it again if no
                // rows arrive.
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

        zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent;
                EvaluateData.DataEntity item = listItems.get(position);
                // Only type 1 opens the engineer details; every other type, including 2, opens the
                // user details.
                if (getType() == 1) {
                    intent = new Intent(getContext(), EvaluateEngineerDetailsActivity.class);
                } else {
                    intent = new Intent(getContext(), EvaluateUserDetailsActivity.class);
                }
                intent.putExtra("evaluateTime", item.getEvaluateTime());
                // The ticket number is passed under the key "title".
                intent.putExtra("title", item.getTicketNo());
                intent.putExtra("troubleId", item.getTroubleId());
                startActivity(intent);
            }
        });

        adapter = new EvaluateAdapter(getContext(), listItems);
        zrclistview.setAdapter(adapter);
        // Starts loading the first page as soon as the screen opens.
        zrclistview.refresh();
    }

    private void onRefreshStart() {
        String url;
        if (getType() == 1 || getType() == 2) {
            url = Utils.getIp() + "WarnProject/mobile/workflow/findEngineerEvaluateList.do";
        } else {
            url = Utils.getIp() + "WarnProject/mobile/workflow/findUserEvaluateList.do";
        }
        // The parameters are added in order: user id, stored login session id, then page number.
        url = Utils.splicUrl(url, "userId", SystemConfig.read(this, "data_id"));
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        url = Utils.splicUrl(url, "pageNumber", "1");
        getData(url, 1);
    }

    private void onLoadMoreStart() {
        String url;
        if (getType() == 1 || getType() == 2) {
            url = Utils.getIp() + "WarnProject/mobile/workflow/findEngineerEvaluateList.do";
        } else {
            url = Utils.getIp() + "WarnProject/mobile/workflow/findUserEvaluateList.do";
        }
        url = Utils.splicUrl(url, "userId", SystemConfig.read(this, "data_id"));
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // Example: with pageNumber 3 this requests page "4".
        url = Utils.splicUrl(url, "pageNumber", "" + (pageNumber + 1));
        getData(url, 2);
    }

    /**
     * state is 1 for refresh and 2 for load-more and is passed on to mHandler as arg2.
     */
    private void getData(String url, final int state) {
        Log.d("DeviceSelectActivity", url);
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String response) {
                // When isOutDate reports the response, nothing is posted and mHandler is not
                // called.
                if (StringUtil.isOutDate(response, getContext())) {
                    return;
                }
                Log.e("DeviceSelectActivity", response);
                setMessage(1, state, response);
            }

            @Override
            public void onFailure(String reason) {
                // A failure shows the reason given and an exception shows a fixed message; both
                // post what 2 for the same state.
                mToastUtil.showTextToast(reason);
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
     * Adds rows but leaves notifying the adapter to mHandler. Returns true only when rows were
     * added. An empty or null page leaves listItems unchanged, except that a refresh empties it.
     */
    private boolean analyzingData(int state, Object obj) {
        if (obj == null) {
            return false;
        }
        String data = obj.toString();

        if (data == null || data.isEmpty()) {
            return false;
        }
        if (StringUtil.isOutDate(data, getContext())) {
            return false;
        }
        // Only a null parse result counts as an error here; the code and msg fields are not
        // checked.
        EvaluateData resultData = GsonResolve.jsonString2Bean(data, EvaluateData.class);
        if (resultData == null) {
            mToastUtil.showTextToast("数据解析错误");
            return false;
        }
        List<EvaluateData.DataEntity> data1 = resultData.getData();
        if (state == 1) {
            listItems.clear();
            if (data1 != null && data1.size() > 0) {
                listItems.addAll(data1);
                return true;
            }
        } else if (state == 2) {
            if (data1 != null && data1.size() > 0) {
                listItems.addAll(data1);
                return true;
            }
        }
        return false;
    }

    /**
     * 网络请求完成后
     *
     * @param what   1成功 2失败
     * @param state  1刷新状态 2加载状态
     * @param object Object
     */
    private void setMessage(final int what, final int state, final Object object) {
        new Thread() {
            @Override
            public void run() {
                // Waits 1000 ms after a refresh or 800 ms after a load-more before posting to the
                // main thread. An interrupt is printed and the message is still sent.
                int time = 1000;
                if (state == 2) time = 800;
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state; // 刷新状态 or 加载状态
                msg.obj = object;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Failure form with no payload; mHandler does not parse anything for what 2.
     */
    private void setMessage(int what, int state) {
        setMessage(what, state, null);
    }

    /**
     * Bound to the main thread's looper because it is created during activity construction. It
     * must notify the adapter itself, since analyzingData only changes listItems.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg2 == 1) {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber = 1;
                            adapter.notifyDataSetChanged();
                            // Load-more is enabled after any refresh that returned rows, whatever
                            // the row count.
                            zrclistview.startLoadMore();
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                            // Notifies even on failure because a refresh may already have cleared
                            // listItems.
                            adapter.notifyDataSetChanged();
                        }
                        zrclistview.setRefreshSuccess();
                    } else {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber = pageNumber + 1;
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty or unparsable page ends paging until the next refresh.
                            zrclistview.stopLoadMore();
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;
                case 2:
                    if (msg.arg2 == 1) {
                        // A failed refresh leaves the current rows in place.
                        zrclistview.setRefreshFail();
                    } else {
                        zrclistview.stopLoadMore();
                    }
                    break;
            }
        }
    };

    /**
     * Gson target for the list response; code is kept as a String and msg is not read by this
     * activity.
     */
    public class EvaluateData {
        private String code;
        private String msg;
        private List<DataEntity> data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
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
         * One evaluation row; the tap handler passes on evaluateTime, ticketNo and troubleId.
         */
        public class DataEntity {
            private String title;
            private String ticketNo;
            private String evaluateTime;
            private String totalScore;
            private String troubleId;

            public String getEvaluateTime() {
                return evaluateTime;
            }

            public void setEvaluateTime(String evaluateTime) {
                this.evaluateTime = evaluateTime;
            }

            public String getTicketNo() {
                return ticketNo;
            }

            public void setTicketNo(String ticketNo) {
                this.ticketNo = ticketNo;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
            }

            public String getTroubleId() {
                return troubleId;
            }

            public void setTroubleId(String troubleId) {
                this.troubleId = troubleId;
            }
        }
    }
}
