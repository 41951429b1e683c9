/*
 * Shows a paged list of work records fetched from the server, with pull-to-refresh, load-more and
 * delete, and opens AddDailyRecordActivity to add, view or edit a record. The list and its
 * controls are set up only when getType() returns 1 or 2; otherwise the list and add button are
 * hidden and the text view is shown. A refresh or load-more builds a request URL, getData sends
 * it, and every outcome that getData reports goes through setMessage, which waits one second on a
 * background thread before posting to mHandler. mHandler runs analyzingData to update the shared
 * datas list and the adapter, then tells the ZrcListView whether the refresh or load-more
 * succeeded. The adapter is created, and the first refresh started, only when the window first
 * gains focus.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.dailyrecord.AddDailyRecordActivity;
import com.cyterex.TroubleShootingForCCB.activity.walkguard.adapter.WorkDiaryAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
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
 * Implements View.OnClickListener for the add button, and WorkDiaryAdapter.OnCheckListener so that
 * row actions from the adapter (check, delete, edit) call back here with a position into datas.
 */
public class WorkDiaryListActivity extends BaseFragmentActivity implements View.OnClickListener, WorkDiaryAdapter.OnCheckListener {
    private ZrcListView zrclistview;

    /**
     * Page number of the latest request: loadMore increments it before building its URL, and a
     * refresh that returns rows resets it to 1, so after a successful refresh the next load-more
     * asks for page 2.
     */
    private int pageNumber = 1;
    private WorkDiaryAdapter mWorkDiaryAdapter;
    /**
     * Rows shown in the list, passed to the adapter at creation; every change to it in this class
     * is followed by notifyDataSetChanged, and positions from clicks and adapter callbacks index
     * into it.
     */
    List<ResultData.DataBean> datas = new ArrayList<>();
    private boolean isfirst;
    /**
     * Relative path appended to Utils.getIp() for both refresh and load-more requests.
     */
    private final String url_work_list = "WarnProject/mobile/jobrecord/findJobRecordList.do";
    private TextView textview;
    private ImageView ivAdd;
    private TitleBar titlebar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_diary);
        initView();

    }

    private void initView() {
        zrclistview = (ZrcListView) findViewById(R.id.zrclistview);
        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);
        // 设置列表项出现动画
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);
        textview = (TextView) findViewById(R.id.textview);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        titlebar = (TitleBar) findViewById(R.id.titlebar);


        // For any other type, no listeners are attached and onWindowFocusChanged never creates the
        // adapter, so the list never loads.
        if (getType() != 1 && getType() != 2) {
            zrclistview.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.GONE);

            // Pull-to-refresh always requests page 1, while load-more requests the next page.
            zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    requsetWorkList();
                }
            });
            zrclistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    loadMore();
                }
            });
            zrclistview.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
                    Toast.makeText(getContext(), "ok", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
            // Opens the record screen for the tapped row's id with isEdit false.
            zrclistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                @Override
                public void onItemClick(ZrcListView parent, View view, int position, long id) {
                    addWork(WorkDiaryListActivity.this, datas.get(position).getId());
                }
            });
            ivAdd.setOnClickListener(this);
        }

    }

    /**
     * Runs on every focus change, but the null check means the adapter is created and the first
     * refresh triggered only the first time this is reached for type 1 or 2.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getType() == 1 || getType() == 2) {
            if (mWorkDiaryAdapter == null) {
                mWorkDiaryAdapter = new WorkDiaryAdapter(this, datas);
                mWorkDiaryAdapter.setOnCheckListener(this);
                zrclistview.setAdapter(mWorkDiaryAdapter);
                zrclistview.refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                addWork();
                break;

        }
    }

    /**
     * Used by the add button and by a refresh that yields no rows; passes an empty id with isEdit
     * false.
     */
    private void addWork() {
        addWork(this, "");
    }

    public void addWork(Activity context, String id) {
        addWork(context, id, false);
    }

    /**
     * Static so any Activity can launch AddDailyRecordActivity with the extras "id" and "isEdit";
     * request code 0 is used, and the result returns to the given context's onActivityResult.
     */
    public static void addWork(Activity context, String id, boolean isEdit) {
        Intent intent = new Intent(context, AddDailyRecordActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isEdit", isEdit);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Only result code 3 reloads the list; the request code is not checked, and any other result
     * leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 3:
                zrclistview.refresh();
                break;

        }
    }

    /**
     * Builds the first-page URL from the server address, the user id stored under "data_id" and
     * page 1, and adds the session id stored under "login_sessionId".
     */
    private void requsetWorkList() {
        String url = Utils.getIp() + url_work_list;
        String userId = SystemConfig.read(getContext(), "data_id");
        String sessionId = SystemConfig.read(getContext(), "login_sessionId");
        url = Utils.splicUrl(url, "userId", userId);
        url = Utils.splicUrl(url, "pageNumber", 1 + "");
        // 日志中不输出 sessionId
        String logUrl = url;
        url = Utils.splicUrl(url, "sessionId", sessionId);
        getData(url, 1);
        Log.d("WorkDiaryListActivity", logUrl);
    }

    /**
     * Increments pageNumber before the request, so it holds the page just requested; after a
     * refresh sets it to 1, the first call asks for page 2 and the next for page 3.
     */
    private void loadMore() {
        pageNumber++;
        String url = Utils.getIp() + url_work_list;
        String userId = SystemConfig.read(getContext(), "data_id");
        String sessionId = SystemConfig.read(getContext(), "login_sessionId");
        url = Utils.splicUrl(url, "userId", userId);
        url = Utils.splicUrl(url, "pageNumber", pageNumber + "");
        // 日志中不输出 sessionId
        String logUrl = url;
        url = Utils.splicUrl(url, "sessionId", sessionId);
        getData(url, 2);
        Log.d("WorkDiaryListActivity", logUrl);
    }

    //定义一个有参的 方法（state：当前数据请求的状态）
    private void getData(String url, final int state) {
        // state is 1 for refresh and 2 for load-more, and is passed unchanged to setMessage so the
        // handler knows which list action to finish.
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                Log.d("WorkDiaryListActivity", "工作日志数据：" + s);
                //判断是否过期
                if (StringUtil.isOutDate(s, getContext())) {
                    // When StringUtil.isOutDate reports the response as expired, the callback
                    // returns without posting any message.
                    return;
                }
                // An empty body, or one that GsonResolve cannot map to ResultData, is handled like
                // a network failure (what 2), so analyzingData receives only bodies that already
                // parsed here.
                if (s == null || s.isEmpty() || GsonResolve.jsonString2Bean(s, ResultData.class) == null) {
                    mToastUtil.showTextToast("服务器错误");
                    setMessage(2, state, null);
                    return;
                }
                // Success posts the raw body; turning it into rows happens later in the handler.
                setMessage(1, state, s);


            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
                setMessage(2, state, null);
            }

            @Override
            public void onError(Exception e) {
                mToastUtil.showTextToast("服务器没有响应");
                setMessage(2, state, null);
            }
        });
    }

    /**
     * Posts a Message with what 1 (success) or 2 (failure), arg2 set to state and obj set to the
     * response body, after a one-second sleep on a new thread; if the sleep is interrupted, the
     * stack trace is printed and the message is still sent.
     */
    private void setMessage(final int what, final int state, final Object o) {
        new Thread() {
            @Override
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
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state;
                msg.obj = o;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity
     * (the main thread), and handleMessage runs where the list views and adapter can be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A refresh that yields no rows makes analyzingData return false and opens the
                    // add screen; an empty or unparseable body is handled as a failure before it
                    // gets here. A load-more page parses as true, so it never opens the screen.
                    if (!analyzingData(msg.arg2, msg.obj)) {
                        addWork();
                    }
                    // For a refresh, analyzingData runs again on the same body, repeating the list
                    // update; it returns true only when rows came back, and only then is
                    // pageNumber reset to 1.
                    if (msg.arg2 == 1) {

                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber = 1;
                        }

                        // The refresh indicator is closed as successful even when no rows came
                        // back.
                        zrclistview.setRefreshSuccess();

                    } else if (msg.arg2 == 2) {

                        zrclistview.setLoadMoreSuccess();
                    }


                    break;
                // Failure ends the matching list action with setRefreshFail for a refresh or
                // stopLoadMore for a load-more, and leaves datas unchanged.
                case 2:
                    if (msg.arg2 == 1) {
                        zrclistview.setRefreshFail();
                    } else if (msg.arg2 == 2) {
                        zrclistview.stopLoadMore();
                    }


                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true for a refresh that produced rows and for any parsed load-more page; returns
     * false for a null or empty body, for a parse failure (which also shows a toast), and for a
     * refresh whose data is null or empty.
     */
    private boolean analyzingData(int state, Object o) {
        String result;
        boolean isok = false;
        if (o != null) {
            result = o.toString();
            if (result == null || result.isEmpty())
                return isok;
            ResultData resultData = GsonResolve.jsonString2Bean(result, ResultData.class);
            if (resultData == null) {
                mToastUtil.showTextToast("数据解析错误");
                return isok;
            }
            List<ResultData.DataBean> data = resultData.getData();
            if (state == 1)//刷新
            {
                // A refresh replaces the whole list and calls startLoadMore so paging can
                // continue; for example, 10 rows back means datas then holds exactly those 10.
                if (data != null && data.size() > 0) {
                    datas.clear();
                    datas.addAll(data);
                    mWorkDiaryAdapter.notifyDataSetChanged();
                    zrclistview.startLoadMore();
                    isok = true;
                } else if (data != null) {
                    datas.clear();
                    mWorkDiaryAdapter.notifyDataSetChanged();
                }
            } else if (state == 2)//加载更多
            {

                // A load-more page is appended; an empty or null page calls stopLoadMore instead,
                // and the method still returns true.
                if (data != null && data.size() > 0) {
                    datas.addAll(data);
                    mWorkDiaryAdapter.notifyDataSetChanged();
                } else {
                    zrclistview.stopLoadMore();
                }
                isok = true;
            }

        }
        return isok;

    }

    /**
     * The adapter's check action opens the row the same way an item tap does, with isEdit false.
     */
    @Override
    public void onCheck(int position) {

        addWork(this, datas.get(position).getId());
    }

    /**
     * Deletes the row's record on the server by its id; the reply's msg is toasted whenever the
     * reply parses, and the local row is removed only when the reply's code is 1.
     */
    @Override
    public void onDelect(final int position) {
        String url = Utils.getIp() + "WarnProject/mobile/jobrecord/deletefindById.do";
        url = Utils.splicUrl(url, "id", datas.get(position).getId());
        // 日志中不输出 sessionId
        String logUrl = url;
        url = Utils.splicUrl(url, "sessionId", Utils.getSessionId(getContext()));
        Log.d("WorkDiaryListActivity", logUrl);
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                //判断是否过期
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                GlobalModel globalModel = GsonResolve.jsonString2Bean(s, GlobalModel.class);
                if (s == null || s.isEmpty() || globalModel == null) {
                    mToastUtil.showTextToast("服务器错误");
                    return;
                }
                mToastUtil.showTextToast(globalModel.getMsg());
                if (globalModel.getCode() == 1) {
                    datas.remove(position);
                    mWorkDiaryAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Same launch as onCheck, but with isEdit true.
     */
    @Override
    public void onEdit(final int position) {
        addWork(this, datas.get(position).getId(), true);
    }


    /**
     * Gson target for the list response, with code, msg and data, where data holds the rows of one
     * page; analyzingData reads only data.
     */
    public class ResultData {

        private int code;
        private String msg;
        private List<DataBean> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One work record row; getId supplies the id sent to AddDailyRecordActivity and to the
         * delete request, and it is the only getter called in this class.
         */
        public class DataBean {

            private String content;
            private String createDate;
            private String createUser;
            private String endDate;
            private String id;
            private String startDate;
            private String title;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getCreateUser() {
                return createUser;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
