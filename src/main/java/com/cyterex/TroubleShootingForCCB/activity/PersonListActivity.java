/*
 * Shows a list of people in one of two modes, chosen by whether a troubleId extra is present: a
 * paged team list for the stored department, where tapping a row starts MyPersonalInformation, or
 * an assignment list for a workflow step, where one person is picked and submitted. Refresh and
 * load-more requests go through getData, then setMessage posts the raw reply to mHandler after a
 * short delay on a worker thread, and analyzingData rebuilds or extends mList on the main thread.
 * The type and pageNumber fields decide which URL and page the next request uses. mList is the one
 * backing list shared by the loaders, the list view and the submit button.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;
import com.cyterex.TroubleShootingForCCB.widget.personnellist.ContactsInfo;
import com.cyterex.TroubleShootingForCCB.widget.personnellist.PersonListView;
import com.cyterex.TroubleShootingForCCB.widget.personnellist.PersonListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

import zrc.widget.ZrcListView;

/**
 * Uses getContext(), mToastUtil and mDialogUtil inherited from BaseFragmentActivity for requests,
 * toasts and the submit call.
 */
public class PersonListActivity extends BaseFragmentActivity {

    private TitleBar titlebar;
    private PersonListView personlistview;
    private String troubleId;
    private String activityId;
    private String processId;
    /**
     * Both base URLs are built once per instance from Utils.getIp(); thisUrl serves assignment
     * mode (type 1) and teamUrl serves team mode (type 0), and Utils.splicUrl appends the query
     * parameters to them.
     */
    private final String thisUrl = Utils.getIp() + "WarnProject/mobile/workflow/findNextNodeUser.do";
    private final String teamUrl = Utils.getIp() + "WarnProject/mobile/workflow/findServiceTeam.do";
    private PersonData personData;
    private List<PersonData.DataBean> persons;
    /**
     * The same instance is filled by initData and analyzingData, handed to personlistview through
     * setListData, and scanned by the submit listener for selected rows, so it is cleared in place
     * rather than replaced.
     */
    private List<ContactsInfo> mList = new ArrayList<>();
    /**
     * mView and mTextView both look up R.id.textview; mView is hidden when the assignment list
     * loads and shown when that load fails.
     */
    private View mView;
    private TextView mTextView;
    private PersonListViewAdapter mAdapter;
    /**
     * Next page that load-more asks for: set to 2 after a successful first page and raised by one
     * after each non-empty extra page.
     */
    private int pageNumber;
    /**
     * 0 means team mode, 1 means assignment mode; onRefreshStart and onLoadMoreStart read it to
     * pick the endpoint and parameters.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_list);

        // A non-null troubleId selects assignment mode; activityId and processId are only sent in
        // that mode's requests and submission.
        troubleId    = getIntent().getStringExtra("troubleId");
        activityId   = getIntent().getStringExtra("activityId");
        processId    = getIntent().getStringExtra("processId");

        // initView must run before either loader, because both use the personlistview and mView it
        // binds.
        initView();
        if (troubleId != null) {
            initData();
            // type only matters once a refresh or load-more fires through the listeners that
            // initListener attaches, which initData does only after its first page arrives.
            type = 1;
        }else{
            initTeamData();
        }
    }

    /*
  * 加载更多
  * */
    private void onLoadMoreStart(){
        String url;

        // Team mode example for page 3: teamUrl gets deptId from the stored data_deptId, then
        // pageNumber=3, then sessionId.
        if (type == 0) {
            url = Utils.splicUrl(teamUrl,"deptId", SystemConfig.read(getContext(), "data_deptId"));
            url = Utils.splicUrl(url,"pageNumber", pageNumber+"");
        } else {
            url = Utils.splicUrl(thisUrl,"activityId", activityId);
            url = Utils.splicUrl(url,"troubleId", troubleId);
            url = Utils.splicUrl(url,"pageNumber", pageNumber+"");
        }
        // This session id comes from Utils.getSessionId, while initData and the submit call read
        // login_sessionId from SystemConfig directly.
        url = Utils.splicUrl(url,"sessionId", Utils.getSessionId(getContext()));

        // State 2 marks a load-more, so a good reply is appended and a failure ends with
        // stopLoadMore.
        getData(url,2);
    }

    /*
  * 刷新
  * */
    private void onRefreshStart() {
        String url;
        if (type == 0) {
            url = Utils.splicUrl(teamUrl,"deptId", SystemConfig.read(getContext(), "data_deptId"));
            // A refresh always asks for page 1, and state 1 makes analyzingData replace the list
            // contents.
            url =  Utils.splicUrl(url,"pageNumber", "1");
        } else {
            url = Utils.splicUrl(thisUrl,"activityId", activityId);
            url = Utils.splicUrl(url,"troubleId", troubleId);
            url =  Utils.splicUrl(url,"pageNumber","1");
        }
        url = Utils.splicUrl(url,"sessionId", Utils.getSessionId(getContext()));

        getData(url,1);
    }

    /*
* 从网络获取数据
* */
    private void getData(String url, final int state){
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String result) {
                // Only replies that pass the StringUtil.isOutDate check are handed on for parsing.
                boolean isDate = StringUtil.isOutDate(result, getContext());
                if (!isDate) {
                    Log.e("DeviceSelectActivity",result);
                    // what 1 carries the raw JSON, and state travels on as arg2.
                    setMessage(1,state,result);
                }
            }
            @Override
            public void onFailure(String errorInfo) {
                mToastUtil.showTextToast(errorInfo);
                // what 2 carries no payload; the handler only ends the pending refresh or
                // load-more.
                setMessage(2,state);
            }
            @Override
            public void onError(Exception e) {
                mToastUtil.showTextToast("服务器没有响应");
                setMessage(2,state);
            }
        });
    }

    /*
* 通过handler发送消息到主线程
* */
    private void setMessage(final int what, final int state){
        // Overload for failure messages that have no payload.
        setMessage(what,state,null);
    }

    /*
   * 通过handler发送消息到主线程
   * */
    private void setMessage(final int what, final int state, final Object ob){

        // Runs on a worker thread and sleeps 1000 ms for a refresh or 800 ms for a load-more
        // before posting. mHandler was created during activity construction, so it handles the
        // message on the main thread.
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

                // arg2 tells the handler whether the reply belongs to a refresh (1) or a load-more
                // (2).
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg2 = state;
                msg.obj = ob;
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    /*
  * 解析从网络获取的数据
  * */
    private void analyzingData(final int arg2,final Object obj){

        // A null or empty payload leaves the list untouched.
        if (obj != null) {
            String result = obj.toString();
            if (result != null && !result.isEmpty()){
                // Runs the same isOutDate check again on the string that getData already checked.
                boolean isDate = StringUtil.isOutDate(result, getContext());
                if (!isDate) {
                    // Both modes parse replies as TeamData, whose code, msg and data fields match
                    // PersonData, so assignment-mode pages go through this path too.
                    TeamData teamData = GsonResolve.jsonString2Bean(result,TeamData.class);
                    // A null result from GsonResolve counts as a parse error and ends whichever
                    // operation is pending.
                    if (teamData == null) {
                        Toast.makeText(PersonListActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
                        if (arg2 == 1) {
                            personlistview.setRefreshFail();
                        } else {
                            personlistview.stopLoadMore();
                        }
                        return;
                    }

                    if (arg2 == 1) {
                        if (teamData.getCode() == 1) {
                            // The refresh replaces every row; clearing keeps the instance that
                            // personlistview already holds.
                            mList.clear();
                            List<TeamData.DataBean> data = teamData.getData();
                            for (TeamData.DataBean dataBean : data) {
                                ContactsInfo contactsInfo = new ContactsInfo();
                                contactsInfo.setName(dataBean.getName());
                                // unfinishedNum becomes the count text, for example 3 becomes "3",
                                // and every row gets the icon_time drawable.
                                contactsInfo.setCount(String.valueOf(dataBean.getUnfinishedNum()));
                                contactsInfo.setInfo(R.drawable.icon_time);
                                contactsInfo.setPicturePath(dataBean.getPicturePath());
                                contactsInfo.setId(dataBean.getId());
                                contactsInfo.setArea(dataBean.getMaintainArea());
                                mList.add(contactsInfo);
                            }

                            personlistview.setRefreshSuccess();
                            // After page 1 loads, the next load-more asks for page 2.
                            pageNumber = 2;
                            personlistview.notifyZrcListViewChanged();
                            // Ten or more rows are taken as a full page, so load-more starts; with
                            // 7 rows it does not.
                            if (data.size() >= 10)
                                personlistview.startLoadMore();

                        } else {
                            personlistview.setRefreshFail();
                            mToastUtil.showTextToast(teamData.getMsg());
                        }
                    } else {
                        if (teamData.getCode() == 1) {
                            List<TeamData.DataBean> dataList = teamData.getData();
                            // An empty page ends load-more and leaves pageNumber unchanged, so a
                            // later load-more asks for the same page.
                            if (dataList.size() == 0) {
                                personlistview.stopLoadMore();
                            } else {
                                for (TeamData.DataBean dataBean : dataList) {
                                    ContactsInfo contactsInfo = new ContactsInfo();
                                    contactsInfo.setName(dataBean.getName());
                                    contactsInfo.setCount(String.valueOf(dataBean.getUnfinishedNum()));
                                    contactsInfo.setInfo(R.drawable.icon_time);
                                    contactsInfo.setPicturePath(dataBean.getPicturePath());
                                    contactsInfo.setId(dataBean.getId());
                                    contactsInfo.setArea(dataBean.getMaintainArea());
                                    mList.add(contactsInfo);
                                }

                                personlistview.setLoadMoreSuccess();
                                // For example, a successful page 2 sets pageNumber to 3 for the
                                // next request.
                                pageNumber++;
                                personlistview.notifyZrcListViewChanged();
                            }
                        } else {
                            personlistview.stopLoadMore();
                            mToastUtil.showTextToast(teamData.getMsg());
                        }
                    }
                }
            }
        }
    }

    /* Team Data Of Network */
    private class TeamData {
        private int code;
        private String msg;
        private List<DataBean> data;

        /**
         * One person row; analyzingData copies id, name, maintainArea, picturePath and
         * unfinishedNum into a ContactsInfo.
         */
        public class DataBean {
            private String id;
            private String maintainArea;
            private String mobile;
            private String name;
            private String orgName;
            private String picturePath;
            private int unfinishedNum;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMaintainArea() {
                return maintainArea;
            }

            public void setMaintainArea(String maintainArea) {
                this.maintainArea = maintainArea;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getPicturePath() {
                return picturePath;
            }

            public void setPicturePath(String picturePath) {
                this.picturePath = picturePath;
            }

            public int getUnfinishedNum() {
                return unfinishedNum;
            }

            public void setUnfinishedNum(int unfinishedNum) {
                this.unfinishedNum = unfinishedNum;
            }
        }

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
    }

    /*
    * 发送Handler消息处理器
    * */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 解析数据，并更改状态
                    analyzingData(msg.arg2,msg.obj);
                    break;
                case 2: // 改变状态
                    // arg2 1 is a refresh; any other value is treated as a load-more.
                    if (msg.arg2 == 1)
                        personlistview.setRefreshFail();
                    else
                        personlistview.stopLoadMore();
                    break;
                default:
                    break;
            }
        }
    };

    private void initTeamData() {
        mTextView = (TextView) findViewById(R.id.textview);
        // In team mode a tap starts MyPersonalInformation with the tapped row's id as the userId
        // extra, read from personlistview's list.
        personlistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent mIntent = new Intent(getContext(),MyPersonalInformation.class);
                mIntent.putExtra("userId",personlistview.getList().get(position).getId());
                startActivity(mIntent);
            }
        });
        // The listeners are attached before refresh() is called, so a refresh start reaches
        // onRefreshStart.
        initListener();
        personlistview.setListData(mList);
        personlistview.refresh();
    }

    /**
     * Routes pull-to-refresh to onRefreshStart and load-more to onLoadMoreStart. Team mode calls
     * this at start-up; assignment mode calls it only after initData's first page succeeds.
     */
    private void initListener() {
        personlistview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefreshStart();
            }
        });
        personlistview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMoreStart();
            }
        });
    }


    private void initView() {
        mView = findViewById(R.id.textview);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        personlistview = (PersonListView) findViewById(R.id.personlistview);
        // The submit button exists only in assignment mode.
        if (troubleId != null) {
            titlebar.setRightText("提交");
            titlebar.setRightOnClickListener(mOnClickListener);
        }

        personlistview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                ContactsInfo vo = mList.get(position);
            }
        });
    }

    /**
     * First load for assignment mode. It handles the reply directly in the callback instead of
     * through setMessage and mHandler, sends no pageNumber, and appends to mList without clearing
     * it.
     */
    private void initData() {
        String url = Utils.splicUrl(thisUrl,"activityId", activityId);
        url =  Utils.splicUrl(url,"sessionId", ""+SystemConfig.read(getContext(),"login_sessionId"));
        url = Utils.splicUrl(url,"troubleId", troubleId);
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String result) {
                Log.d("PersonListActivity","111  "+result);
                boolean isDate = StringUtil.isOutDate(result, getContext());
                if (!isDate) {
                    if (result != null && !result.isEmpty()){
                        try {
                            // Any exception here, such as a null personData, is caught below and
                            // ends in the placeholder visibility step.
                            personData = GsonResolve.jsonString2Bean(result,PersonData.class);
                            if (personData.getCode() == 1) {
                                persons = personData.getData();
                                for (PersonData.DataBean data: persons) {
                                    ContactsInfo contactsInfo = new ContactsInfo();
                                    contactsInfo.setName(data.getName());
                                    contactsInfo.setCount( data.getUnfinishedNum()+"");
                                    contactsInfo.setInfo(R.drawable.icon_time);
                                    contactsInfo.setPicturePath(data.getPicturePath());
                                    contactsInfo.setId(data.getId());
                                    contactsInfo.setArea(data.getMaintainArea());
                                    mList.add(contactsInfo);
                                }
                                if (troubleId != null) {
                                    // Enforces a single choice: checking an unselected row selects
                                    // it and clears every other row.
                                    personlistview.setCheckedChangedListener(new PersonListViewAdapter.CheckedChangedListener() {
                                        @Override
                                        public void onChecked(int position,
                                                              boolean isCheck) {
                                            // 点击某个选项了，改变这个人的选择状态
                                            if (isCheck
                                                    && !personlistview.getList().get(position).isSelect()) {
                                                for (int i = 0; i < personlistview.getList().size(); i++) {
                                                    if (i == position) {
                                                        personlistview.getList().get(i).setIsSelect(isCheck);
                                                    } else {
                                                        personlistview.getList().get(i).setIsSelect(false); // 将其他
                                                    }
                                                }
                                                personlistview.notifyZrcListViewChanged();
                                            }
                                        }
                                    });

                                    personlistview.setListData(mList,true);
                                    // Load-more will ask for page 2. Listeners are wired only now,
                                    // so no refresh or load-more can start before the first page
                                    // is in.
                                    pageNumber = 2;
                                    initListener();
                                    if (persons.size() >= 10)
                                        personlistview.startLoadMore();
                                } else {
                                    personlistview.setListData(mList);
                                }
                                // On success the placeholder is hidden, and return skips the
                                // failure visibility step below.
                                mView.setVisibility(View.GONE);
                                return;
                            } else {
                                Toast.makeText(PersonListActivity.this,"错误信息"+personData.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after a non-1 code or a caught exception.
                        if (troubleId == null)
                            mView.setVisibility(View.GONE);
                        else
                            mView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty body shows a toast saying the engineer list could not be
                        // fetched and to try again later.
                        Toast.makeText(PersonListActivity.this,"获取工程师列表失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(String errorInfo) {
                Log.d("PersonListActivity","222  "+errorInfo);
                Toast.makeText(PersonListActivity.this,errorInfo, Toast.LENGTH_SHORT).show();
                // Network failure shows the placeholder view.
                mView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                Log.e("PersonListActivity","333  "+e.getMessage());
                mView.setVisibility(View.VISIBLE);
            }
        });
    }


    /*
    * 点击提交按钮
    * */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mList == null || mList.size() == 0) {
                Toast.makeText(PersonListActivity.this,"没有可选工程师", Toast.LENGTH_SHORT).show();
            } else {
                String userid = "";
                // 得到被选中的人的情况
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()) {
                        if (userid.isEmpty()) {
                            userid = mList.get(i).getId();
                        } else {
                            userid = userid+","+mList.get(i).getId();
                        }
                    }
                }

                // With nothing selected the user is prompted and no request is sent.
                if (userid.isEmpty()) {
                    Toast.makeText(PersonListActivity.this,"请选择分派人员", Toast.LENGTH_SHORT).show();
                    return;
                }
                /* 组装需要提交的东西 */
                Map<String,String> map = HttpRequstPost.newMap();
                // curUserId is read from the stored data_id, and isEngineer is always sent as "1".
                JsonFormat jf = new JsonFormat();
                jf.put("troubleId", troubleId);
                jf.put("processId", processId);
                jf.put("activityId",activityId);
                jf.put("curUserId", SystemConfig.read(getContext(),"data_id"));
                jf.put("userId", userid);
                jf.put("isEngineer", "1");

                // The whole JSON goes as the single form field paramJson, alongside sessionId.
                map.put("paramJson",jf.toString());
                map.put("sessionId", SystemConfig.read(getContext(),"login_sessionId"));
                /*
                * 发送请求
                * */
                HttpRequstPost httpRequstpost = new HttpRequstPost(getContext(),
                        Utils.getIp() + "WarnProject/mobile/workflow/sendNextNode.do",
                        map);
                httpRequstpost.connect(mDialogUtil,new HttpRequstPost.OnCallBack() {
                    @Override
                    public void onResponseSuccess(String response) {
                        Log.e("PersonListActivity",response);
                        boolean isDate = StringUtil.isOutDate(response, getContext());
                        if (!isDate) {
                            // A reply that does not parse into a GlobalModel is reported as a
                            // failed submit.
                            GlobalModel globalModel = GsonResolve.jsonString2Bean(response,GlobalModel.class);
                            if (globalModel == null) {
                                mToastUtil.showTextToast("提交失败");
                                return;
                            }
                            // On code 1 the caller receives result code 3 and the screen closes;
                            // the server msg is shown as a toast in either case.
                            if (globalModel.getCode() == 1) {
                                setResult(3);
                                finish();
                            }
                            mToastUtil.showTextToast(globalModel.getMsg());
                        }

                    }

                    @Override
                    public void onResponseError(VolleyError error) {
                        mToastUtil.showTextToast("提交失败");
                        // Concatenating "" turns a null error message into the text "null" before
                        // logging.
                        Log.d("PersonListActivity",error.getMessage()+"");
                    }

                });
            }
        }
    };

    /**
     * Gson target for initData's first-page reply, with the same code, msg and data shape as
     * TeamData.
     */
    public class PersonData{
        private int code;
        private String msg;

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

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One candidate person; initData copies id, name, maintainArea, picturePath and
         * unfinishedNum into a ContactsInfo.
         */
        public class DataBean{
            private String id;
            private String mobile;
            private String name;
            private String orgName;
            private String picturePath;
            private int unfinishedNum;
            private String maintainArea;

            public String getMaintainArea() {
                return maintainArea;
            }

            public void setMaintainArea(String maintainArea) {
                this.maintainArea = maintainArea;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getPicturePath() {
                return picturePath;
            }

            public void setPicturePath(String picturePath) {
                this.picturePath = picturePath;
            }

            public int getUnfinishedNum() {
                return unfinishedNum;
            }

            public void setUnfinishedNum(int unfinishedNum) {
                this.unfinishedNum = unfinishedNum;
            }
        }
    }

    /**
     * This override and the two after it only delegate to the superclass, so closing and going
     * back follow BaseFragmentActivity unchanged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back(View v) {
        super.back(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
