/*
 * Shows the paged list of workflow processing records for the troubleId passed in the starting
 * intent. A pull-to-refresh calls onRefreshStart and a load-more calls onLoadMoreStart; both build
 * a URL and pass it to getData. The network callbacks call setMessage, which waits on a background
 * thread and then posts to mHandler. On the main thread, mHandler parses the body with
 * analyzingData, which fills listItems, the list shared with the adapter, and then tells the
 * ZrcListView how the refresh or load ended. pageNumber holds the last page loaded: refresh sets
 * it to 1 and each load-more asks for the next page.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.ProcessingDetailsAdapter;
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

public class ProcessingDetailsActivity extends BaseFragmentActivity {
    private TextView mTextView;
    private ZrcListView zrclistview;
    private ProcessingDetailsAdapter adapter;
    /**
     * The adapter gets this same list instance, which is only cleared and appended to and never
     * replaced, so notifyDataSetChanged is enough to show new rows.
     */
    private List<FindWorkFlowRecord.DataEntity> listItems = new ArrayList<FindWorkFlowRecord.DataEntity>();
    /**
     * Starts at 0 and is set to 1 only after a refresh that returns rows.
     */
    private int pageNumber;
    private String troubleId;
    private TitleBar mTitleBar;
    // what: 1 = success, 2 = failure; arg2: 1 = refresh, 2 = load more
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A refresh with rows sets pageNumber to 1 and re-enables load-more. A refresh
                    // with no rows shows the empty text, but listItems keeps its old contents,
                    // because analyzingData clears the list only when the new page has rows.
                    if (msg.arg2 == 1) {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber = 1;
                            adapter.notifyDataSetChanged();
                            zrclistview.startLoadMore();
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                        }
                        zrclistview.setRefreshSuccess();
                        break;
                    }
                    // For load-more, the page count goes up only when the page has rows: after
                    // pageNumber 1, a page 2 with rows makes it 2. An empty page calls
                    // stopLoadMore, so the footer stops asking for pages.
                    if (analyzingData(msg.arg2, msg.obj)) {
                        pageNumber++;
                        adapter.notifyDataSetChanged();
                    } else {
                        zrclistview.stopLoadMore();
                    }
                    zrclistview.setLoadMoreSuccess();
                    break;
                // On failure, a refresh is marked as failed and a load-more stops further loading.
                // pageNumber and listItems do not change.
                case 2:
                    if (msg.arg2 == 1) {
                        zrclistview.setRefreshFail();
                        break;
                    }
                    zrclistview.stopLoadMore();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initView();
        initListView();
    }

    private void initView() {
        mTextView = (TextView) findViewById(R.id.textview);
        // troubleId comes from the "troubleId" intent extra and is sent with every request.
        troubleId = getIntent().getStringExtra("troubleId");
        zrclistview = (ZrcListView) findViewById(R.id.listview);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.apply_info_processdetails));
    }

    private void initListView() {
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // The empty-state text is hidden at the start of each refresh. The handler shows
                // it again if the refresh returns no rows.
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

            }
        });
        adapter = new ProcessingDetailsAdapter(getContext(), listItems);
        zrclistview.setAdapter(adapter);
        // Called last, after both listeners and the adapter are in place, so the refresh it starts
        // can reach onRefreshStart and fill the adapter.
        zrclistview.refresh();
    }

    private void onRefreshStart() {
        // The refresh request always asks for page 1, whatever pageNumber holds.
        String url = Utils.getIp() + "WarnProject/mobile/workflow/findWorkFlowRecord.do";
        url = Utils.splicUrl(url, "troubleId", troubleId);
        url = Utils.splicUrl(url, "pageNumber", "1");
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        getData(url, 1);
    }

    private void onLoadMoreStart() {
        String url = Utils.getIp() + "WarnProject/mobile/workflow/findWorkFlowRecord.do";
        url = Utils.splicUrl(url, "troubleId", troubleId);
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // Asks for the page after the last one loaded. Right after a refresh pageNumber is 1, so
        // this requests page 2.
        url = Utils.splicUrl(url, "pageNumber", "" + (pageNumber + 1));
        getData(url, 2);
    }

    /**
     * state is 1 for refresh and 2 for load-more. It travels through setMessage into msg.arg2, so
     * the handler can tell which list action to finish.
     */
    private void getData(String url, final int state) {
        Log.d("DeviceSelectActivity", url);
        NetUtils netUtils = new NetUtils();
        netUtils.requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                // When StringUtil.isOutDate returns true for the body, no message is posted for
                // this request.
                if (!StringUtil.isOutDate(s, getContext())) {
                    Log.e("DeviceSelectActivity", s);
                    setMessage(1, state, s);
                }
            }

            @Override
            public void onFailure(String s) {
                // The failure text from the callback is shown as a toast before the failure
                // message is posted.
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
     * Returns true only when the body is non-empty, passes the isOutDate check, parses as
     * FindWorkFlowRecord and has a non-empty data list. Refresh (state 1) replaces listItems and
     * load-more (state 2) appends to it. A parse result of null shows a toast and returns false.
     */
    private boolean analyzingData(int state, Object o) {
        boolean hasData = false;
        if (o != null) {
            String result = o.toString();
            if (result != null && !result.isEmpty() && !StringUtil.isOutDate(result, getContext())) {
                FindWorkFlowRecord findWorkFlowRecord = GsonResolve.jsonString2Bean(result, FindWorkFlowRecord.class);
                if (findWorkFlowRecord == null) {
                    mToastUtil.showTextToast("数据解析错误");
                } else {
                    List<FindWorkFlowRecord.DataEntity> data = findWorkFlowRecord.getData();
                    if (state == 1) {
                        if (data != null && data.size() > 0) {
                            listItems.clear();
                            listItems.addAll(data);
                            hasData = true;
                        }
                    } else if (state == 2) {
                        if (data != null && data.size() > 0) {
                            listItems.addAll(data);
                            hasData = true;
                        }
                    }
                }
            }
        }
        return hasData;
    }

    /**
     * Used by the failure callbacks. It posts a message with no body, which the failure branch of
     * mHandler does not read.
     */
    private void setMessage(final int what, final int state) {
        setMessage(what, state, null);
    }

    /**
     * Each call starts a new thread that sleeps 1000 ms for a refresh or 800 ms for a load-more
     * and then sends the message. mHandler was created on the activity's thread without an
     * explicit Looper, so handleMessage runs there. If the sleep is interrupted, the message is
     * still sent early.
     */
    private void setMessage(final int what, final int state, final Object o) {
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

    /**
     * Response shape that GsonResolve fills from JSON: a code, a msg and the data list of records.
     * Of these, analyzingData reads only data.
     */
    public class FindWorkFlowRecord {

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
         * One processing record, the element type of listItems. Fields are matched to JSON keys by
         * name, and nodeSort is the only numeric field.
         */
        public class DataEntity {
            private String id;
            private String dealTime;
            private String status;
            private String activityid;
            private String userName;
            private String typeName;
            private String troubleId;
            private String opinion;
            private String type;
            private String activityName;
            private int nodeSort;

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDealTime() {
                return dealTime;
            }

            public void setDealTime(String dealTime) {
                this.dealTime = dealTime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getActivityid() {
                return activityid;
            }

            public void setActivityid(String activityid) {
                this.activityid = activityid;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getTroubleId() {
                return troubleId;
            }

            public void setTroubleId(String troubleId) {
                this.troubleId = troubleId;
            }

            public String getOpinion() {
                return opinion;
            }

            public void setOpinion(String opinion) {
                this.opinion = opinion;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public int getNodeSort() {
                return nodeSort;
            }

            public void setNodeSort(int nodeSort) {
                this.nodeSort = nodeSort;
            }
        }
    }
}
