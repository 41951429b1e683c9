/*
 * Lists the sign-in and sign-out records for one ticket, named by the "ticketNo" extra. Views are
 * bound late: the first onWindowFocusChanged, while mTitleBar is still null, runs initView and
 * schedules initData 50 ms later through RunUIThreadUtils. initData shows a dialog and requests
 * findAssignList.do with the ticket number and session id. A successful reply replaces listData,
 * which feeds the adapter, and shows the container only if rows came back. Tapping R.id.textview
 * reloads, and a result code 3 from a started screen reloads and passes result 3 on to this
 * activity's caller.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.MoreAssignListAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.model.MoreassignData;
import com.cyterex.TroubleShootingForCCB.utils.RunUIThreadUtils;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 更多签到签退列表
 */
public class MoreAssignActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TitleBar mTitleBar;
    private ListView mListView;
    /**
     * Cleared and refilled by initData on each successful, non-expired reply; the adapter is built
     * from this same list.
     */
    private List<MoreassignData.DataEntity> listData = new ArrayList<>();
    private MoreAssignListAdapter mAdapter;
    private String troubleId;
    /**
     * Container of the list; shown only when the last successful reply held at least one record.
     */
    private LinearLayout mScrollView;
    private String ticketNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketNo = getIntent().getStringExtra("ticketNo");
        // No views are looked up here; initView runs later from onWindowFocusChanged.
        setContentView(R.layout.activity_replacementparts2);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.sign_inout));

        mScrollView=(LinearLayout)findViewById(R.id.scrollView);
        mListView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.textview).setOnClickListener(this);
        mAdapter = new MoreAssignListAdapter(getContext(),listData);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textview:
                initData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 is passed upward unchanged, and the list is reloaded.
        if(resultCode==3){
            setResult(3);
            initData();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mTitleBar stays null only until initView runs, so this block runs on the first focus
        // gain only and later focus changes skip it.
        if (mTitleBar == null) {
            initView();
            RunUIThreadUtils.runOnUIThread(this, new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 50);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String url = Utils.getIp() + "WarnProject/mobile/workflow/findAssignList.do";
        url = Utils.splicUrl(url, "ticketNo", ticketNo);
        url = Utils.splicUrl(url, "sessionId", Utils.getSessionId(getContext()));
        // Each callback path closes this dialog; on success the close is delayed 500 ms.
        mDialogUtil.show();
        Log.e("更多签到签退url", url);
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                Log.e("更多签到签退数据返回为：", s);

                RunUIThreadUtils.runOnUIThread(MoreAssignActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 500);
                // Parsing starts right away and does not wait for the delayed dialog close.
                MoreassignData parseListData = GsonResolve.jsonString2Bean(s, MoreassignData.class);
                // When isOutDate returns true the list and container are left exactly as they
                // were.
                if (!StringUtil.isOutDate(s, getContext())) {
                    listData.clear();
                    // Success requires a parsed reply whose code is the string "1"; e.g. three
                    // records leave the container visible, while zero records hide it.
                    if (parseListData != null && parseListData.getCode().equals("1")) {
                        listData.addAll(parseListData.getData());
                        mAdapter.notifyDataSetChanged();
                        mScrollView.setVisibility(View.VISIBLE);
                        if(listData.size()>0){
                            mScrollView.setVisibility(View.VISIBLE);
                        }else{
                            mScrollView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other reply hides the container; the server's msg is toasted only
                        // when parsing gave an object.
                        mScrollView.setVisibility(View.GONE);
                        if(parseListData!=null){
                            mToastUtil.showTextToast(parseListData.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
                // Failure and error both hide the container and close the dialog at once.
                mScrollView.setVisibility(View.GONE);
                dismissDialog();
            }

            @Override
            public void onError(Exception e) {
                mToastUtil.showTextToast("");
                mScrollView.setVisibility(View.GONE);
                dismissDialog();
            }
        });
    }



}
