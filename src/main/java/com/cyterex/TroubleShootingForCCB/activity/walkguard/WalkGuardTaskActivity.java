/*
 * Shows one inspection task: a header view holds the task record fetched by id, and the list below
 * it holds that task's device reports, loaded page by page. onCreate fetches the task first, and
 * only after that succeeds is page one of the reports requested. Scrolling to the last row pulls
 * the next page, and a search from the header clears the list and starts again at page one.
 * pageNumber, isLoad and list are shared by the scroll listener, the search handler and the
 * network callbacks, which together gate load-more requests and stop paging after an empty page. A
 * child screen returning result code 3 triggers a full reload.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.walkguard.adapter.WalkGuardTaskAdapter;
import com.cyterex.TroubleShootingForCCB.activity.walkguard.bean.WalkGuardList;
import com.cyterex.TroubleShootingForCCB.activity.walkguard.bean.WalkGuardReport;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.listener.SpinnerListener;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

public class WalkGuardTaskActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private ListView mListView;
    private WalkGuardTaskAdapter walkGuardTaskAdapter;
    private WalkGuardHandView mHandView;
    private String id;
    private View layout;
    private Button mButton;
    /**
     * Relative path; Utils.getIp() is put in front of it when the request is built.
     */
    private final String url = "WarnProject/mobile/inspection/findById.do";
    /**
     * Task record from the first request; it stays null until that request succeeds with code 1,
     * and the add button refuses to open the child screen while it is null.
     */
    private WalkGuardReport.DataBean info;
    private ImageView mImageView;
    private View mView;
    /**
     * Next page to ask for; it grows by one only when a page comes back non-empty, so after pages
     * 1 and 2 both return rows it holds 3.
     */
    private int pageNumber = 1;
    RotateAnimation animation;
    /**
     * Gate for the scroll loader: false while a load-more request runs and after an empty page,
     * true again on any load-more reply or failure.
     */
    boolean isLoad = true;
    private String criteria;
    private int position = -1;
    int index;
    /**
     * Lets the header's search callback skip its first call.
     */
    boolean isFirst = true;
    /**
     * Backing list shared with the adapter; the callbacks append to it and then call
     * notifyDataSetChanged.
     */
    List<WalkGuardList.DataBean> list = new ArrayList<>();

    /**
     * initView must run before intiData, since the request callbacks use the list view, adapter
     * and header it creates; the id extra is read before the request so it can go into the URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_guard);
        initView();
        id = getIntent().getStringExtra("id");
        intiData(false);
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        mListView = (ListView) findViewById(R.id.listview);
        mImageView = (ImageView) findViewById(R.id.image);
        mListView.setOnItemClickListener(mItemClickListener);
        layout = findViewById(R.id.layout2);
        mButton = (Button) findViewById(R.id.btn_warning_yes);
        mView = findViewById(R.id.layout);

        walkGuardTaskAdapter = new WalkGuardTaskAdapter(getContext(), list);
        mHandView = new WalkGuardHandView(getContext());
        // The header is added before setAdapter, so the list view counts it as row 0 in every
        // position it reports.
        mListView.addHeaderView(mHandView);
        mListView.setAdapter(walkGuardTaskAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // getCount includes the header row, so this fires only when the last
                        // report row is visible. isLoad is false while a page is loading, and
                        // stays false once a page comes back empty, so no page is asked twice.
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && isLoad) {
                            isLoad = false;
                            getCompleteList(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mHandView.setSpinnerListener(new SpinnerListener() {
            @Override
            public void onCheck(int index, String content) {
                // Keeps the spinner's chosen index; the page request itself reads the state filter
                // from mHandView.getPosition().
                WalkGuardTaskActivity.this.index = index;
            }
        });
        mHandView.setOnSearhClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first call is ignored; each later call reopens the loader, empties the list
                // and its display, and reloads from page one with the header's current filters.
                if (isFirst) {
                    isFirst = false;
                    return;
                }
                isLoad = true;
                list.clear();
                pageNumber = 1;
                walkGuardTaskAdapter.notifyDataSetChanged();
                getCompleteList(false);
            }
        });

    }

    /**
     * Loads the task record, then chains to the first report page. With isRefresh true it first
     * starts over with page 1, the loader open, and a fresh list and adapter, so the listeners
     * that read the list field see the new one.
     */
    private void intiData(boolean isRefresh) {
        if (isRefresh) {
            pageNumber = 1;
            isLoad = true;
            list = new ArrayList<>();
            walkGuardTaskAdapter = new WalkGuardTaskAdapter(getContext(), list);
            mListView.setAdapter(walkGuardTaskAdapter);
        }

        mDialogUtil.show();
        String url = Utils.getIp() + this.url;
        url = Utils.splicUrl(url, "id", id);
        // Logged before the session id is appended, so the log line carries no session.
        Log.d("WalkGuardTaskActivity", url);
        url = Utils.splicUrl(url, "sessionId", Utils.getSessionId(this.getContext()));
        NetUtils netUtils = new NetUtils();
        netUtils.requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String data) {
                if (mDialogUtil != null && mDialogUtil.isShowing()) {
                    mDialogUtil.dismiss();
                }
                // Empty data and an unparsable reply are treated alike and end in the same error
                // toast.
                WalkGuardReport walkGuardReport = GsonResolve.jsonString2Bean(data, WalkGuardReport.class);
                if (data == null || data.isEmpty() || walkGuardReport == null) {
                    mToastUtil.showTextToast("服务器错误");
                    return;
                }

                if (walkGuardReport.getCode() == 1) {
                    info = walkGuardReport.getData();
                    mHandView.setData(info);
                    // Only here does the report list start loading, once the header has its data.
                    getCompleteList(false);
                } else {
                    mToastUtil.showTextToast(walkGuardReport.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                if (mDialogUtil != null && mDialogUtil.isShowing()) {
                    mDialogUtil.dismiss();
                }
                mToastUtil.showTextToast(error);
            }

            @Override
            public void onError(Exception e) {
                if (mDialogUtil != null && mDialogUtil.isShowing()) {
                    mDialogUtil.dismiss();
                }
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    /**
     * Requests one page of reports for this task. isLoader picks the indicator: true shows the
     * spinning footer used by the scroll loader, false the modal dialog, shown only if it is not
     * already up. The filters are read from the header at call time, so a search uses whatever is
     * selected when it runs.
     */
    private void getCompleteList(boolean isLoader) {
        if (isLoader) {
            loaDMoreAnimation();
        } else {
            if (mDialogUtil != null && !mDialogUtil.isShowing()) {
                mDialogUtil.show();
            }
        }
        String url = Utils.getIp() + "WarnProject/mobile/inspection/findDeviceReportList.do";
        url = Utils.splicUrl(url, "inspectionId", id);
        url = Utils.splicUrl(url, "pageNumber", pageNumber + "");
        // -1 means no state filter is chosen, so the parameter is left out; a position of 0 sends
        // state 0.
        if (mHandView.getPosition() != -1) {
            url = Utils.splicUrl(url, "state", mHandView.getPosition() + "");
        }
        // A null criteria omits deviceNo; an empty string would still be sent.
        if (mHandView.getCriteria() != null) {
            url = Utils.splicUrl(url, "deviceNo", mHandView.getCriteria() + "");
        }
        Log.d("WalkGuardTaskActivity", "已完成巡检列表：" + url);
        url = Utils.splicUrl(url, "sessionId", Utils.getSessionId(getContext()));
        NetUtils netUtils = new NetUtils();
        // Copied to a final local so the anonymous callback can read it.
        final boolean isLoadMore = isLoader;
        netUtils.requestData(this.getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String data) {
                Log.d("WalkGuardTaskActivity", "1zzzzzzzzzzz" + list.size());
                if (isLoadMore) {
                    // Reopened before the reply is parsed, so even a bad reply lets another scroll
                    // retry the same page.
                    isLoad = true;
                    stopLoadMoreAnimation();
                } else {
                    if (mDialogUtil != null && mDialogUtil.isShowing()) {
                        mDialogUtil.dismiss();
                    }
                }
                Log.e("WalkGuardTaskActivity", data);
                WalkGuardList walkGuard = GsonResolve.jsonString2Bean(data, WalkGuardList.class);
                if (data == null || data.isEmpty() || walkGuard == null) {
                    mToastUtil.showTextToast("服务器异常");
                    return;
                }
                Log.d("WalkGuardTaskActivity", "2zzzzzzzzzzz" + list.size());
                if (walkGuard.getCode() == 1) {
                    List<WalkGuardList.DataBean> datas = walkGuard.getData();
                    // A non-empty page advances the page and appends its rows; an empty one closes
                    // the loader until a search or refresh reopens it.
                    if (datas != null && datas.size() > 0) {
                        pageNumber++;
                        list.addAll(datas);
                    } else {
                        isLoad = false;
                        Log.d("WalkGuardTaskActivity", "3zzzzzzzzzzz" + list.size());
                    }
                    walkGuardTaskAdapter.notifyDataSetChanged();
                    // layout1 is shown only when no rows have been loaded at all.
                    if (list.size() == 0) {
                        findViewById(R.id.layout1).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.layout1).setVisibility(View.GONE);
                    }

                } else {
                    mToastUtil.showTextToast(walkGuard.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                mToastUtil.showTextToast(error);
                if (isLoadMore) {
                    // pageNumber is unchanged on failure, so the next scroll asks for the same
                    // page again.
                    isLoad = true;
                    stopLoadMoreAnimation();
                } else {
                    if (mDialogUtil != null && mDialogUtil.isShowing()) {
                        mDialogUtil.dismiss();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                mToastUtil.showTextToast("服务器没有响应");
                if (isLoadMore) {
                    isLoad = true;
                    stopLoadMoreAnimation();
                } else {
                    if (mDialogUtil != null && mDialogUtil.isShowing()) {
                        mDialogUtil.dismiss();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: both child screens are started with 0, and only result
        // code 3 triggers a full refresh.
        if (resultCode == 3) {
            intiData(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add: //添加
                Intent intent = new Intent(getContext(), WalkGuardDeviceActivity.class);
                intent.putExtra("isEdit", true);  //判断是否可以进行编辑
                intent.putExtra("inspectionId", id);
                // The intent is already built but is dropped if the task record has not loaded
                // yet.
                if (info == null) {
                    mToastUtil.showTextToast("加载数据失败，请稍后再试");
                    return;
                }
                intent.putExtra("startTime", info.getPlanStartTime());
                intent.putExtra("endTime", info.getPlanEndTime());
                intent.putExtra("plan", info.getPlan());
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_warning_yes:
                queRenALL();
                break;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list has a header view, so item positions are shifted by one
            position = position - 1;
            if (position < 0 || position >= list.size()) {
                return;
            }
            // Opens the chosen report with its ids, the plan window and its confirm state; a
            // result of 3 from there refreshes this screen.
            Intent intent = new Intent(getContext(), WalkGuardDeviceActivity.class);
            intent.putExtra("id", list.get(position).getReportId());
            intent.putExtra("inspectionId", list.get(position).getInspectionId());
            intent.putExtra("planStartTime", info.getPlanStartTime());
            intent.putExtra("planEndTime", info.getPlanEndTime());
            intent.putExtra("state", list.get(position).getConfirmState());
            Log.d("WalkGuardTaskActivity", "reportId:" + list.get(position).getReportId());
            startActivityForResult(intent, 0);
        }
    };

    /**
     * 巡检确认
     */
    private void queRenALL() {
        // Posts the confirm for the whole task with the session id; the dialog is handed to
        // connect along with the callback.
        String url = Utils.getIp() + "WarnProject/mobile/inspection/updateConfirmState.do";
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("inspectionId", id);
        map.put("sessionId", Utils.getSessionId(getContext()));
        new HttpRequstPost(getContext(), url, map).connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String response) {
                // When isOutDate returns true the reply is not handled further here.
                if (StringUtil.isOutDate(response, WalkGuardTaskActivity.this.getContext())) {
                    return;
                }
                GlobalModel model = GsonResolve.jsonString2Bean(response, GlobalModel.class);
                if (response == null || model == null) {
                    mToastUtil.showTextToast("服务器错误");
                    return;
                }
                if (model.getCode() == 1) {
                    // On success the header is asked to start a search; the reply's message is
                    // shown whether or not the code was 1.
                    mHandView.startSearch();
                }
                mToastUtil.showTextToast(model.getMsg());
            }

            @Override
            public void onResponseError(VolleyError error) {
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }


    /**
     * The rotation is created once and reused on each load-more; it turns 0 to 360 degrees around
     * the image's own centre.
     */
    private void loaDMoreAnimation() {
        /** 创建围绕自身中心旋转的RotateAnimation **/
        if (animation == null) {
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
//        设置动画时间为800毫秒
            animation.setDuration(800);
//        设置不断旋转
            animation.setRepeatCount(Animation.INFINITE);
        }

        // mView is the loading footer; it is made visible before the image starts spinning.
        mView.setVisibility(View.VISIBLE);
        mImageView.startAnimation(animation);
    }

    /**
     * Hides the loading footer after a 500 ms pause on a background thread; the hiding is posted
     * back with runOnUiThread because views may only be changed on the main thread. The animation
     * itself is not cancelled, only its container hidden, and if the sleep is interrupted the
     * footer stays visible.
     */
    private void stopLoadMoreAnimation() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.setVisibility(View.GONE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
}
