/*
 * Shows the user's notifications as a paged list that supports pull-to-refresh and load-more.
 * Tapping a row opens its trouble report, and a long press asks for confirmation and then deletes
 * the row on the server. The list listeners build a request URL and pass it to getData. Each
 * network callback goes through setMessage, which waits on a background thread and then posts a
 * Message to mHandler. On the main thread, handleMessage calls analyzingData to change listDatas
 * in place, updates pageNumber and the empty-state text, and tells the adapter to redraw.
 * listDatas is the same list object the adapter reads, so it is only cleared, appended to or
 * removed from, never replaced.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.NotificationAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Registers itself as the adapter's NotificationLinstener, so the adapter reports row taps and
 * long presses back here by their index in listDatas.
 */
public class NotificationActivity extends BaseFragmentActivity implements NotificationAdapter.NotificationLinstener {


    private TitleBar mTitlebar;
    private ZrcListView zrclistview;
    private NotificationAdapter mNotificationAdapter;
    /**
     * Handed to the adapter at construction. Replacing this reference would disconnect the adapter
     * from later data, so the list is only changed in place.
     */
    private List<NotificationData.DataEntity> listDatas = new ArrayList<>();
    /**
     * The last page loaded successfully. A refresh resets it to 1, each successful load-more adds
     * one, and a failed load leaves it unchanged.
     */
    private int pageNumber;
    /**
     * Empty-state text, shown when a refresh brings back no rows and hidden when a refresh starts
     * or succeeds.
     */
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);
        initView();
        initListView();
    }

    private void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mTitlebar.setTitle(getString(R.string.title_form_notification));
        zrclistview = (ZrcListView) findViewById(R.id.list_view);
        mTextView = (TextView) findViewById(R.id.textview);

    }

    private void initListView() {
        //设置下拉刷新样式
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        zrclistview.setHeadable(header);

        //设置上拉刷新样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zrclistview.setFootable(footer);

        //设置item入场动画
        zrclistview.setItemAnimForTopIn(R.anim.topitem_in);
        zrclistview.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 设置下拉刷新的监听
        zrclistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Hides the empty-state text while the new request runs, so it only reappears if
                // this refresh also comes back empty.
                mTextView.setVisibility(View.GONE);
                onRefreshStart();
            }
        });

        // 设置加载更多的监听
        zrclistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMoreStart();
            }
        });

        // The adapter gets the same list instance that analyzingData and delectItem change.
        mNotificationAdapter = new NotificationAdapter(getContext(), listDatas);
        mNotificationAdapter.setNotificationLinstener(this);
        zrclistview.setAdapter(mNotificationAdapter);
        zrclistview.refresh();
    }

    @Override
    public void onItemClickListener(int position) {
        // The position comes straight from the adapter, which is built on this same list, so it
        // indexes listDatas directly.
        NotificationData.DataEntity itemInfo = listDatas.get(position);
        // paramId is sent as the troubleId of the report screen. A null or empty value shows a
        // toast instead of opening a blank report.
        if (itemInfo.getParamId() != null && !itemInfo.getParamId().isEmpty()) {
            Intent intent = new Intent(getContext(), ReportedBarrierInfoActivity.class);
            intent.putExtra("troubleId", itemInfo.getParamId());
            startActivity(intent);
        } else {
            mToastUtil.showTextToast("故障单不存在");
        }
    }

    @Override
    public void onItemLongClickListener(final int position) {


        // The dialog cannot be dismissed with the back key, and the negative button has no
        // listener, so only the positive button leads to a delete.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("删除提示：");
        ad.setCancelable(false); // 不可以用“返回键”取消
        ad.setMessage("确认删除该条目吗");
        ad.setNegativeButton("取消", null);
        ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Uses the position captured when the long press happened.
                delectItem(position);
            }
        });
        ad.create();
        ad.show();
    }

    //删除通知条目
    private void delectItem(final int position) {
        String URL = Utils.getIp() + "WarnProject/mobile/notification/delete.do";

        NotificationData.DataEntity itemInfo = listDatas.get(position);
        Map<String, String> map = HttpRequstPost.newMap();
        // The server deletes by the row's id, not by its position.
        map.put("id", itemInfo.getId());
        map.put("sessionId", Utils.getSessionId(getContext()));

        Log.d("NotificationActivity", URL);
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), URL, map);
        httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String result) {
                Log.d("NotificationActivity", "删除通知：" + result);
                // When StringUtil.isOutDate reports true, nothing else is done with the response.
                if (!StringUtil.isOutDate(result, getContext())) {

                    GlobalModel globalModel = GsonResolve.jsonString2Bean(result, GlobalModel.class);

                    if (result != null && !result.isEmpty() && globalModel != null) {
                        mToastUtil.showTextToast(globalModel.getMsg());
                        // Only code 1 removes the row locally. Any other code just shows the
                        // server's msg, and the list stays unchanged.
                        if (globalModel.getCode() == 1) {
                            // Removes the row by its captured index and redraws, without fetching
                            // the list again.
                            listDatas.remove(position);
                            mNotificationAdapter.notifyDataSetChanged();

                        }
                    } else {
                           mToastUtil.showTextToast("服务器错误");
                    }
                }

            }

            @Override
            public void onResponseError(VolleyError volleyError) {
                mToastUtil.showTextToast("服务器没有响应");

            }
        });
    }

    private void onRefreshStart() {
        String url = Utils.getIp() + "WarnProject/mobile/notification/findList.do";
        url = Utils.splicUrl(url, "alia", SystemConfig.read(this, "data_loginName"));
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
        // A refresh always asks for page 1, whatever pageNumber holds.
        url = Utils.splicUrl(url, "pageNumber", "1");
        getData(url, 1);
    }

    private void onLoadMoreStart() {
        String url = Utils.getIp() + "WarnProject/mobile/notification/findList.do";
        url = Utils.splicUrl(url, "alia", SystemConfig.read(this, "data_loginName"));
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");
        // Asks for the page after the last successful one. For example, after pages 1 and 2 have
        // loaded, pageNumber is 2, so this asks for 3. A failed attempt does not advance
        // pageNumber, so the next try requests the same page.
        url = Utils.splicUrl(url, "pageNumber", (pageNumber + 1) + "");
        getData(url, 2);
    }


    /**
     * @param url
     * @param state 1 ：刷新    2 ：加载更多
     */
    private void getData(String url, final int state) {
        Log.d("NotificationActivity", url);
        NetUtils netUtils = new NetUtils();
        netUtils.requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                Log.d("NotificationActivity", "state=" + state + " 列表数据:" + s);
                // what=1 carries the response body. what=2, used by both failure paths, carries no
                // body.
                setMessage(1, state, s);
            }

            @Override
            public void onFailure(String s) {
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
     * Returns true only when the server answers with code 1 and at least one row. A refresh
     * replaces the rows and a load-more appends them. A refresh with code 1 and no rows clears the
     * list but still returns false, which makes the handler show the empty-state text. A load-more
     * with no rows returns false, which stops load-more. Any other code, or a null obj, leaves the
     * list unchanged.
     */
    private boolean analyzingData(int state, Object obj) {
        boolean isSucceed = false;
        if (obj != null) {
            String result = obj.toString();

            if (!StringUtil.isOutDate(result, getContext())) {

                NotificationData notificationData = GsonResolve.jsonString2Bean(result, NotificationData.class);

                if (result != null && !result.isEmpty() && notificationData != null) {
                    List<NotificationData.DataEntity> dataList = notificationData.getData();

                    if (notificationData.getCode() == 1) {
                        if (dataList.size() > 0) {
                            if (state == 1) {
                                listDatas.clear();
                                listDatas.addAll(dataList);
                            } else {
                                listDatas.addAll(dataList);
                            }
                            isSucceed = true;
                        } else if (state == 1) {
                            listDatas.clear();
                        }
                    }
                } else {
                    mToastUtil.showTextToast("服务器错误");
                }
            }
        }
        return isSucceed;
    }

    /**
     * Created while the activity is being constructed, so it runs handleMessage on the main
     * thread. That is the only place where list and view updates from a fetch happen.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.arg2 == 1) {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            // After a successful refresh, page 1 is the latest page and load-more
                            // is switched back on.
                            pageNumber = 1;
                            mTextView.setVisibility(View.GONE);
                            zrclistview.startLoadMore();
                        } else {
                            mTextView.setVisibility(View.VISIBLE);
                        }
                        zrclistview.setRefreshSuccess();
                    } else {
                        if (analyzingData(msg.arg2, msg.obj)) {
                            pageNumber++;
                        } else {
                            // Returning false on load-more means no new rows or an error, so no
                            // more pages are requested.
                            zrclistview.stopLoadMore();
                        }


                        zrclistview.setLoadMoreSuccess();
                    }

                    // Redraws after every success message, because analyzingData may have cleared,
                    // replaced or extended listDatas.
                    mNotificationAdapter.notifyDataSetChanged();
                    break;
                // Network failure or no response: only the header or footer state is reset, and
                // listDatas stays unchanged.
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


    private void setMessage(final int what, final int state) {
        setMessage(what, state, null);
    }

    /**
     * Sleeps on a new thread before posting: 1000 ms for a refresh and 800 ms for a load-more. The
     * Message is then sent to mHandler, so the network callbacks never touch the list or the views
     * directly. Message.obtain takes a message from the system pool instead of allocating one.
     */
    private void setMessage(final int what, final int state, final Object obj) {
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

                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Gson model of the list response. The field names code, msg and data must match the JSON
     * keys.
     */
    public class NotificationData {
        private int code;
        private String msg;
        private List<DataEntity> data;

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return this.msg;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        public List<DataEntity> getData() {
            return this.data;
        }

        /**
         * One notification. id is what delectItem sends to the server, and paramId is the trouble
         * id opened on tap.
         */
        public class DataEntity {
            private String id;
            private String msg;
            private String pushTime;
            private int pushType;
            private String paramId;

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return this.id;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getMsg() {
                return this.msg;
            }

            public void setPushTime(String pushTime) {
                this.pushTime = pushTime;
            }

            public String getPushTime() {
                return this.pushTime;
            }

            public void setPushType(int pushType) {
                this.pushType = pushType;
            }

            public int getPushType() {
                return this.pushType;
            }

            public String getParamId() {
                return paramId;
            }

            public void setParamId(String paramId) {
                this.paramId = paramId;
            }
        }
    }

}
