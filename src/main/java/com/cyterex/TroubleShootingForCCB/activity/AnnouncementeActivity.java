/*
 * Shows the paged list of announcements in a pull-to-refresh ZrcListView and opens
 * AnnouncementDetailsActivity for a tapped row. A refresh requests page 1 and a load-more requests
 * pageNumber + 1; both go through getData, whose callback hands the result to setMessage.
 * setMessage waits on a background thread and then posts a Message to mHandler. As a result,
 * parsing in analyzingData, list updates and the list view's success or failure calls all run on
 * the main thread. listItems is the same list the adapter was built with, so it is changed in
 * place and followed by notifyDataSetChanged.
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
import com.cyterex.TroubleShootingForCCB.adapter.AnnouncenmentAdapter;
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

/**
 * 公告列表
 */
public class AnnouncementeActivity extends BaseFragmentActivity {

    private TitleBar mTitleBar;
    private ZrcListView zrclistview;
    private AnnouncenmentAdapter adapter;
    /**
     * Shared with AnnouncenmentAdapter because initListView passes this very instance. Replacing
     * the reference instead of clearing and adding to it would leave the adapter showing the old
     * list.
     */
    private List<EvaluateData.DataEntity> listItems = new ArrayList<EvaluateData.DataEntity>();
    /**
     * Number of the last page loaded. It is set to 1 after a non-empty refresh and raised by one
     * after each non-empty load-more, e.g. 1, then page 2 is requested, then 2.
     */
    private int pageNumber;
    private TextView mTextview;
    EvaluateData evaluateData;
    private String[] id,createDate,title;
    private String thisUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initview();
        // initview must run first, because initListView configures zrclistview and the adapter,
        // which initview looks up.
        initListView();
    }

    private void initview() {
        mTextview = (TextView) findViewById(R.id.textview);
        zrclistview = (ZrcListView) findViewById(R.id.listview);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.apply_info_announcement));
    }

    private void initListView() {
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);
        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);
        // 设置列表项出现动画（可选）
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调（可选）
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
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
        zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The row's title, createDate and id go to the detail screen as extras. They are
                // read from listItems by position, so listItems and the adapter's rows must stay
                // in the same order.
                EvaluateData.DataEntity item = listItems.get(position);
                Intent intent = new Intent(getContext(),AnnouncementDetailsActivity.class);
                intent.putExtra("title",item.getTitle());
                intent.putExtra("createDate",item.getCreateDate());
                intent.putExtra("id",item.getId());
                startActivity(intent);
            }
        });
        // 给ListView设置adapter
        adapter = new AnnouncenmentAdapter(getContext(), listItems);
        zrclistview.setAdapter(adapter);
        // 自动刷新
        zrclistview.refresh();
    }

    /**
     * 加载更多
     * */
    private void onLoadMoreStart() {
        // Asks for the page after the last one loaded. pageNumber only advances when that page
        // comes back with items, so a failed or empty load-more leaves the same number for the
        // next request.
        String url = Utils.getIp() + "WarnProject/mobile/notice/findList.do";
        url = Utils.splicUrl(url, "userId", SystemConfig.read(this, "data_id"));
        url = Utils.splicUrl(url, "pageNumber", "" + (pageNumber + 1));
        url = Utils.splicUrl(url, "sessionId",SystemConfig.read(getContext(),"login_sessionId"));
        getData(url, 2);
    }

    /**
     * 刷新请求数据
     */
    private void onRefreshStart() {
        // Hides the empty-state text before the first page is requested again; the handler shows
        // it once more if the refresh returns no items.
        mTextview.setVisibility(View.GONE);
        String url = Utils.getIp() + "WarnProject/mobile/notice/findList.do";
        url = Utils.splicUrl(url, "userId", SystemConfig.read(this, "data_id"));
        url = Utils.splicUrl(url, "pageNumber", "1");
        url = Utils.splicUrl(url, "sessionId",SystemConfig.read(getContext(),"login_sessionId"));
        getData(url, 1);
    }

    /**
     * state is 1 for a refresh and 2 for a load-more. It travels with the result so the handler
     * knows which list view calls to make.
     */
    private void getData(String url, final int state) {
        // 日志中隐去会话ID
        Log.d("DeviceSelectActivity", url.replaceAll("sessionId=[^&]*", "sessionId=***"));
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                // A message is posted only when isOutDate returns false. The body rides along as
                // msg.obj and is checked and parsed later in analyzingData.
                if (!StringUtil.isOutDate(s, getContext())){
                    Log.e("DeviceSelectActivity", s);
                    setMessage(1, state, s);
                }

            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
                // Both failures and exceptions post what = 2 with no body, which marks a refresh
                // as failed or stops load-more.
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
     * Built during construction on the main thread, so handleMessage runs there. what 1 means a
     * body was received, what 2 means a failure, and arg2 holds the state passed to getData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg2 == 1) {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            // A non-empty first page resets paging to 1 and turns load-more on; an
                            // empty one shows mTextview instead.
                            pageNumber = 1;
                            adapter.notifyDataSetChanged();
                            zrclistview.startLoadMore();
                        } else {
                            mTextview.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                        zrclistview.setRefreshSuccess();
                    } else {
                        // When a further page has items, they are appended and pageNumber moves to
                        // that page. An empty or unparsable page stops load-more, which ends
                        // paging.
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber++;
                            adapter.notifyDataSetChanged();
                        } else {
                            zrclistview.stopLoadMore();
                        }
                        zrclistview.setLoadMoreSuccess();
                    }
                    break;

                case 2:
                    if (msg.arg2 == 1) {
                        zrclistview.setRefreshFail();
                    } else {
                        zrclistview.stopLoadMore();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns true only when the body parses and carries at least one item. State 1 replaces
     * listItems and state 2 appends to it. A refresh with null or empty data empties the list
     * while the empty-state text shows. code is not checked here.
     */
    private boolean analyzingData(int state, Object o) {
        // A null, empty or out-of-date body returns false before listItems is touched, so in those
        // cases a refresh keeps the rows already shown.
        if (o == null) {
            return false;
        }
        String result = o.toString();
        if (result == null || result.isEmpty() || StringUtil.isOutDate(result, getContext())) {
            return false;
        }
        // Parses into the list form, where data is an array of DataEntity. A null result from the
        // parser is reported with a parse-error toast.
        EvaluateData resultData = GsonResolve.jsonString2Bean(result, AnnouncementeActivity.EvaluateData.class);
        if (resultData == null) {
            mToastUtil.showTextToast("数据解析错误");
            return false;
        } else {
            boolean hasData = false;
            List<EvaluateData.DataEntity> data = resultData.getData();
            if (state == 1) {
                listItems.clear();
                if (data != null && data.size() > 0) {
                    listItems.addAll(data);
                    hasData = true;
                }
            } else if (state == 2) {
                if (data != null && data.size() > 0) {
                    listItems.addAll(data);
                    hasData = true;
                }
            }
            return hasData;
        }
    }

    private void setMessage(final int what, final int state) {
        setMessage(what, state, null);
    }

    /**
     * On a new thread, sleeps 1000 ms for a refresh or 800 ms for a load-more, then posts what,
     * the state and the body. The handler therefore runs at least that long after the response
     * arrived.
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
                // Message.obtain reuses a pooled Message. arg1 is left unset and the state goes in
                // arg2, which is the field the handler reads.
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state;
                msg.obj = o;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Public, and its DataEntity is the row type shared by listItems, the click handler and
     * AnnouncenmentAdapter.
     */
    public class EvaluateData {

        private String code;
        private String msg;
        /**
         * id : 公告推送ID
         * userId : 用户ID
         * userName : 用户姓名
         * title : 标题
         * startRange : 适用开始范围
         * endRange : 适用结束范围
         * pushDate : 推送时间
         * pushState : 推送状态（1已推送，0未推送）
         * delState : 删除标识
         * createDate : 创建时间
         */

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
         * One announcement row. The click handler reads getTitle, getCreateDate and getId, and
         * here startRange and endRange are Strings.
         */
        public class DataEntity {
            private String id;
            private String userId;
            private String userName;
            private String title;
            private String endRange;
            private String startRange;

            public String getEndRange() {
                return endRange;
            }

            public void setEndRange(String endRange) {
                this.endRange = endRange;
            }

            private String pushDate;
            private int pushState;
            private int delState;
            private String createDate;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPushDate() {
                return pushDate;
            }

            public void setPushDate(String pushDate) {
                this.pushDate = pushDate;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public int getPushState() {
                return pushState;
            }

            public void setPushState(int pushState) {
                this.pushState = pushState;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getStartRange() {
                return startRange;
            }

            public void setStartRange(String startRange) {
                this.startRange = startRange;
            }

            public int getDelState() {
                return delState;
            }

            public void setDelState(int delState) {
                this.delState = delState;
            }
        }
    }
}
