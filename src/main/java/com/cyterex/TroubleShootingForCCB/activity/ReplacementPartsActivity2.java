/*
 * Shows the spare parts recorded against one work order and lets the user add, open, edit or
 * delete them. onCreate only reads the launching intent, keeping orgCode URL-encoded. The views
 * are bound and the list is loaded on the first window focus change. initData fills listData,
 * which is shared with ParseListAdapter, and the adapter reports row delete and edit taps back
 * through onDelect and onEdit. PartsAddActivity gets its bean through a static field, and result
 * code 3 from it reloads the list and is passed on to this screen's own caller.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.ParseListAdapter;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.model.ParseListData;
import com.cyterex.TroubleShootingForCCB.utils.RunUIThreadUtils;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 *配件管理
 */
public class ReplacementPartsActivity2 extends BaseFragmentActivity implements View.OnClickListener, ParseListAdapter.DelectListener {


    private TitleBar mTitleBar;
    private LinearLayout mScrollView;
    private ListView mListView;
    /**
     * The same list instance is handed to the adapter, so it is only changed in place and followed
     * by notifyDataSetChanged; replacing it would leave the adapter showing a stale list.
     */
    private List<ParseListData.DataBean> listData = new ArrayList<>();
    private ParseListAdapter mAdapter;
    private String ticketNo;//工单编号
    private String troubleId;//工单id
    /**
     * When false there is no "添加" button, the adapter is built read-only, and an empty result does
     * not open the add screen.
     */
    private boolean isEdit=true;//查看编辑状态
    /**
     * Holds the URL-encoded form after onCreate, and that encoded form is what gets forwarded to
     * PartsAddActivity.
     */
    private String orgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketNo = getIntent().getStringExtra("ticketNo");
        troubleId = getIntent().getStringExtra("troubleId");
        orgCode=getIntent().getStringExtra("orgCode");
        try {
            // URLEncoder.encode throws on a null string, so a missing extra leaves orgCode null
            // instead.
            if (orgCode!=null) {
                orgCode = URLEncoder.encode(orgCode, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        isEdit=getIntent().getBooleanExtra("edit",true);
        // Views are not bound here; onWindowFocusChanged does that, so no view field may be used
        // before the first focus change.
        setContentView(R.layout.activity_replacementparts2);

    }

    /**
     * Binds the views, adds the title-bar add action in edit mode, and wires the adapter and row
     * taps.
     */
    private void initView() {
        mTitleBar= (TitleBar) findViewById(R.id.title_bar);
        mScrollView= (LinearLayout) findViewById(R.id.scrollView);
        mListView= (ListView) findViewById(R.id.listview);
        findViewById(R.id.textview).setOnClickListener(this);
        if (isEdit){
            mTitleBar.setRightText("添加");
            mTitleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAddParts(null,true);
                }
            });
        }
        // Passing this as the listener routes each row's delete and edit buttons to onDelect and
        // onEdit with the row position.
        mAdapter=new ParseListAdapter(getContext(),listData,this,isEdit);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain row tap opens the part read-only (edit=false); editing goes through
                // onEdit instead.
                toAddParts(listData.get(position),false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The textview acts as a retry control that reloads the list.
        switch (v.getId()){
            case R.id.textview:
                initData();
                break;
        }
    }
    /**
     * The bean goes through the static PartsAddActivity.dataBean, not the intent. Null means a new
     * part, and the edit flag decides whether that screen can change it.
     */
    private void toAddParts(ParseListData.DataBean dataBean,boolean edit){
        PartsAddActivity.dataBean=dataBean;
        Intent intent=new Intent(getContext(),PartsAddActivity.class);
        intent.putExtra("troubleNo",ticketNo);
        intent.putExtra("edit",edit);
        intent.putExtra("orgCode", orgCode);
        String deviceBrand = getIntent().getStringExtra("deviceBrand");
        intent.putExtra("deviceBrand", deviceBrand);
        // onActivityResult looks only at resultCode, so the request code 0 is never checked.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==3){//重新加载数据
            // Passing 3 up lets the screen that opened this one reload as well.
            setResult(3);
            initData();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mTitleBar is null only before initView has run, so views are bound and data loaded on
        // the first focus change only; the load itself is delayed 50 ms.
        if(mTitleBar==null){
            initView();
            RunUIThreadUtils.runOnUIThread(this, new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            },50);
        }
    }

    private void initData() {
        // The query carries the work order number and session id, appended by Utils.splicUrl.
        String url= Utils.getIp()+Utils.getProject()+"/mobile/workflow/findTicketPartsList.do";
        url= Utils.splicUrl(url,"ticketNo",ticketNo);
        url= Utils.splicUrl(url,"sessionId",Utils.getSessionId(getContext()));
        // Every callback path dismisses this dialog; on success the dismiss is posted with a 500
        // ms delay.
        mDialogUtil.show();
        Log.d("ReplacementPartsActivit",url);
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                Log.d("ReplacementPartsActivit",s);
                RunUIThreadUtils.runOnUIThread(ReplacementPartsActivity2.this, new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                },500);
                ParseListData parseListData=GsonResolve.jsonString2Bean(s,ParseListData.class);
                // When StringUtil.isOutDate is true for the response, the list and its views are
                // left untouched.
                if (!StringUtil.isOutDate(s,getContext())) {
                    listData.clear();
                    if (parseListData!=null&&parseListData.getCode()==1){
                        listData.addAll(parseListData.getData());
                        mAdapter.notifyDataSetChanged();
                        mScrollView.setVisibility(View.VISIBLE);
                        // An empty list in edit mode sends the user straight to the add screen as
                        // a new, editable part.
                        if (listData.size()>0){
                            mScrollView.setVisibility(View.VISIBLE);
                        }else{
                            mScrollView.setVisibility(View.GONE);
                            if (isEdit) {
                                toAddParts(null,true);
                            }
                        }
                    }else {
                        mScrollView.setVisibility(View.GONE);
                        // If the response could not be parsed there is no message to show, so only
                        // the list is hidden.
                        if (parseListData!=null) {
                            mToastUtil.showTextToast(parseListData.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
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
    //删除配件
    private void delectParts(final ParseListData.DataBean dataBean) {
        // Asks for confirmation first. The positive button posts the bean's new-part
        // replacePartsid and partsId with the session id, and the row is removed only once the
        // server answers with code 1.
        if (dataBean!=null) {
            AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
            ad.setTitle("提示");
            ad.setCancelable(true);
            ad.setMessage("您确认删除该配件吗？");
            ad.setNegativeButton("取消", null);
            ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = Utils.getIp() + Utils.getProject() + "/mobile/workflow/deleteFileByReplacePartsid.do";
                Map<String, String> map = HttpRequstPost.newMap();
                map.put("replacePartsid", dataBean.getNewX().getReplacePartsId());
                map.put("partsId", dataBean.getNewX().getPartsId());
                map.put("sessionId", Utils.getSessionId(getContext()));
                HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
                httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
                    @Override
                    public void onResponseSuccess(String response) {
                        Log.d("ReplacementPartsActivit", response);
                        // An isOutDate response ends here without a toast.
                        if (StringUtil.isOutDate(response, getContext())) {
                            return;
                        }
                        GlobalModel globalModel = GsonResolve.jsonString2Bean(response, GlobalModel.class);
                        if (globalModel == null) {
                            mToastUtil.showTextToast("服务器错误");
                        } else if (globalModel.getCode() != 1) {
                            mToastUtil.showTextToast(globalModel.getMsg());
                        } else {
                            // The bean was taken from listData by position, so remove finds that
                            // same entry.
                            listData.remove(dataBean);
                            // Marks the caller for reload, as a returned result code 3 does.
                            setResult(3);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponseError(VolleyError error) {
                        mToastUtil.showTextToast("服务器没有响应");
                    }
                });
            }
        });
            ad.create();
            ad.show();
        }
    }

    @Override
    public void onDelect(int position) {
        delectParts(listData.get(position));
    }

    @Override
    public void onEdit(int position) {
        toAddParts(listData.get(position),true);
    }

}
