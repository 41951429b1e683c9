/*
 * Handles two actions on a trouble, chosen by the "type" intent extra: 2 reassigns it and 3 closes
 * it, while any other value makes confirm do nothing. For a close, the close types come from
 * findCloseType.do into mMissionBean, the user picks one in a dialog list that stores its code in
 * mTextView's tag, and onMissionOff posts the reason and that code to closeTrouble.do. For a
 * reassign, getAssignNode checks the reason, fetches nodes from getReassignedNode.do into
 * nodeBean, then commitAssignNode posts the first node to sendBackNode.do. Either path sets result
 * 3 and finishes when the server returns code 1.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.view.ViewUtils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.List;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 故障关闭
 * 转单
 */
public class MissionOffActivity extends BaseFragmentActivity {

    private EditText mEditText;
    private String troubleId;
    private TitleBar titleBar;
    private LinearLayout layout;
    /**
     * The close-type picker built by initpopupwindow; an item click dismisses it.
     */
    private AlertDialog alert;//弹框
    /**
     * Cached close types; null until a load succeeds, and set back to null on a non-1 code so the
     * next picker tap loads again.
     */
    private MissionBean mMissionBean;
    /**
     * Shows the chosen close type's name, and its tag holds that type's code; onMissionOff reads
     * the tag.
     */
    private TextView mTextView;
    String thisUrl;
    private int type;//故障关闭还是转派单
    /**
     * Filled by getAssignNode just before commitAssignNode reads it.
     */
    private NodeBean nodeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_off);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        mEditText = (EditText) findViewById(R.id.et_text);
        type = getIntent().getIntExtra("type", 0);
        titleBar.setRightText("确定");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(mContext,v);

                // The type field is read when the button is tapped, not when the listener is
                // created.
                switch (type) {
                    case 2://转派单
                        getAssignNode();
                        break;
                    case 3://故障关闭
                        onMissionOff();
                        // Runs right after the submit call returns, while the POST is still in
                        // flight.
                        layout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        layout = (LinearLayout) findViewById(R.id.layout);
        troubleId = getIntent().getStringExtra("troubleId");
        // For a close, the types are loaded at once with showList false, so the first tap on the
        // row can open the list without waiting.
        if (type == 3) {
            initData(false);

            layout = (LinearLayout) findViewById(R.id.layout);
            mTextView = (TextView) findViewById(R.id.textview);
            layout.setVisibility(View.VISIBLE);
            // Tapping the row opens the picker; if the types are not loaded yet, initpopupwindow
            // loads them first and then opens the list.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initpopupwindow(mTextView);
                }
            });
        }


    }

    private void onMissionOff() {
        String text = mEditText.getText().toString();
        // An empty reason blocks the submit and moves focus back to the input; a reason of only
        // spaces is accepted.
        if (text == null || text.isEmpty()) {
            mToastUtil.showTextToast("请描述原因");
            Utils.setEditTextFocusable(mEditText);
        } else {
            String url = Utils.getIp() + "WarnProject/mobile/workflow/closeTrouble.do";
            Map<String, String> map = HttpRequstPost.newMap();
            map.put("troubleId", troubleId);
            // The user id is read from SystemConfig under "data_id", beside the session id sent
            // below.
            map.put("userId", SystemConfig.read(getContext(), "data_id"));
            map.put("reason", text);
            String code = null;
            // The tag is only set by a list item click, so before any choice code stays null.
            if (mTextView.getTag() != null) {
                code = (String) mTextView.getTag();
            }
            // Both a reason and a chosen close type are needed; with a reason but no choice,
            // nothing is sent and a prompt asks for a close reason.
            if (code != null && !code.isEmpty()) {
                map.put("code", code);
                map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
                Log.d("MissionOffActivity", url);
                HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
                httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
                    @Override
                    public void onResponseSuccess(String response) {
                        Log.e("MissionOffActivity", response);
                        if (StringUtil.isOutDate(response, getContext())) {
                            return;
                        }
                        GlobalModel globalModel = GsonResolve.jsonString2Bean(response, GlobalModel.class);
                        if (globalModel == null) {
                            mToastUtil.showTextToast("服务器错误");
                        } else {
                            // GlobalModel's code is an int, so success is the number 1; the server
                            // msg is shown in both branches.
                            if (globalModel.getCode() == 1) {
                                mToastUtil.showTextToast(globalModel.getMsg());
                                setResult(3);
                                finish();
                            } else {
                                mToastUtil.showTextToast(globalModel.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onResponseError(VolleyError error) {
                        try {
                            // error.getMessage() can be null and Log rejects a null message; the
                            // catch keeps the failure toast reachable.
                            Log.d("MissionOffActivity", error.getMessage());
                        } catch (Exception e) {
                            //do nothing
                        }
                        Toast.makeText(getContext(), "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();

                    }
                });
            } else {
                mToastUtil.showTextToast("请选择关闭原因");
            }
        }

    }

    /**
     * When showList is true, the list opens as soon as the close types load successfully.
     */
    private void initData(final boolean showList) {
        if (mDialogUtil != null && !mDialogUtil.isShowing()) {
            mDialogUtil.show();
        }
        thisUrl = Utils.getIp() + "WarnProject/mobile/workflow/findCloseType.do";
        thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));

        NetUtils netUtils = new NetUtils();

        netUtils.requestData(getContext(), thisUrl, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                // The dialog is dismissed first, so it closes even on the early returns below.
                dismissDialog();
                Log.e("MissionOffActivity", s);
                // When StringUtil.isOutDate returns true, the response is not parsed and the cache
                // is left as it was.
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                mMissionBean = GsonResolve.jsonString2Bean(s, MissionBean.class);
                if (mMissionBean == null) {
                    Toast.makeText(getContext(), "错误分支", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list opens only when showList is true, which is the case when
                // initpopupwindow asked for the load.
                if (mMissionBean.getCode() == 1) {
                    if (showList)
                        initpopupwindow(mTextView);
                } else {
                    mToastUtil.showTextToast(mMissionBean.getMsg());
                    // Clearing the cache makes the next picker tap request the close types again
                    // instead of using a failed reply.
                    mMissionBean = null;
                }

            }

            @Override
            public void onFailure(String s) {
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                if (mDialogUtil != null && mDialogUtil.isShowing()) {
                    mDialogUtil.dismiss();
                }
            }

            @Override
            public void onError(Exception e) {
                if (mDialogUtil != null && mDialogUtil.isShowing()) {
                    mDialogUtil.dismiss();
                }
            }
        });
    }

    /**
     * Adds one check view per cached close type to layout; it needs mMissionBean loaded, since it
     * reads getData().getCloseType() without a null check.
     */
    private void initUI() {
        List<MissionBean.DataBean.CloseTypeBean> types = mMissionBean.getData().getCloseType();
        for (MissionBean.DataBean.CloseTypeBean type : types) {
            ViewUtils.CheckUtil checkUtils = ViewUtils.newCheckUtils(getContext(), type.getName(), true);
            layout.addView(checkUtils.view);
        }
    }

    //获取可转派的节点
    private void getAssignNode() {
        // Final so the network callback can pass the same reason on to commitAssignNode.
        final String text = mEditText.getText().toString();
        if (text == null || text.isEmpty()) {
            mToastUtil.showTextToast("请描述原因");
            Utils.setEditTextFocusable(mEditText);
            return;
        }
        if (mDialogUtil != null && !mDialogUtil.isShowing()) {
            mDialogUtil.show();
        }
        String url = Utils.getIp() + "WarnProject/mobile/workflow/getReassignedNode.do";
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // processId is read straight from the intent each time this runs.
        url = Utils.splicUrl(url, "processId", getIntent().getStringExtra("processId"));
        NetUtils netUtils = new NetUtils();
        netUtils.requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                dismissDialog();
                Log.i("ReportedBarrierInfoActi", "可分派的节点：" + s);
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                nodeBean = GsonResolve.jsonString2Bean(s, NodeBean.class);
                if (nodeBean == null) {
                    Toast.makeText(getContext(), "服务器未知错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Unlike MissionBean, this reply's code is the string "1".
                if (nodeBean.getCode().equals("1")) {
                    // nodeBean was just assigned above, which commitAssignNode relies on.
                    commitAssignNode(text);
                } else {
                    mToastUtil.showTextToast(nodeBean.getMsg());
                }
            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
                dismissDialog();
            }

            @Override
            public void onError(Exception e) {
                mToastUtil.showTextToast(R.string.error);
                dismissDialog();
            }
        });
    }

    private void commitAssignNode(String reason) {

        List<NodeBean.DataBean> data = nodeBean.getData();
        // With no node list, or an empty one, the method returns without a message or result.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Only the first node is used; with nodes A and B returned, A becomes toActivityId.
        String nodeId = data.get(0).getNodeId();

        String url = Utils.getIp() + "WarnProject/mobile/workflow/sendBackNode.do";

        Map<String, String> map = HttpRequstPost.newMap();
        map.put("troubleId", getIntent().getStringExtra("troubleId"));
        // The source activity comes from the "formActivityId" intent extra, while troubleId is
        // re-read from the intent.
        map.put("formActivityId", getIntent().getStringExtra("formActivityId"));
        map.put("toActivityId", nodeId);
        map.put("type", type + "");//2转单
        map.put("reason", reason);
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
        httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String response) {
                // The dialog was handed to connect; it is also dismissed here, before the session
                // check.
                dismissDialog();
                if (StringUtil.isOutDate(response, getContext())) {
                    return;
                }
                GlobalModel globalModel = GsonResolve.jsonString2Bean(response, GlobalModel.class);
                if (globalModel == null) {
                    mToastUtil.showTextToast(R.string.error);
                } else {
                    // The server msg is shown whatever the code; only code 1 also sets result 3
                    // and finishes.
                    mToastUtil.showTextToast(globalModel.getMsg());
                    if (globalModel.getCode() == 1) {
                        setResult(3);
                        finish();
                    }
                }
            }

            @Override
            public void onResponseError(VolleyError error) {
                // Any transport error gives the same toast and leaves the screen open for another
                // try.
                Toast.makeText(getContext(), "服务器错误", Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        });
    }

    /**
     * With no cached types it only starts initData(true) and returns; that load's success path
     * calls this method again, and the list is then built. Names and codes go into two parallel
     * arrays by index, so clicking row i writes arrays[i] into textview and code[i] into its tag;
     * e.g. with types X and Y, clicking row 1 shows Y and stores Y's code.
     */
    public void initpopupwindow(TextView textview) {
        String title = "故障现象";
        if (mMissionBean == null) {
            initData(true);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            if (title != null && !title.isEmpty()) {
                textView.setText(title);
            } else {
                textView.setVisibility(View.GONE);
            }
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setCancelable(true);
            alert = ab.create();
            alert.setView(view);
            alert.show();
            alert.getWindow().setBackgroundDrawableResource(R.drawable.bg_cricle_repaic);
            ListView listView = (ListView) view.findViewById(R.id.pop_lv);
            String arrays[] = null;
            String code[] = null;
            // A missing closeType list leaves both arrays null, so the dialog opens with no
            // adapter and no rows.
            List<MissionBean.DataBean.CloseTypeBean> data = mMissionBean.getData().getCloseType();
            if (data != null) {
                arrays = new String[data.size()];
                code = new String[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    MissionBean.DataBean.CloseTypeBean closeType = data.get(i);
                    arrays[i] = closeType.getName();
                    code[i] = closeType.getCode();
                }
            }

            if (arrays != null) {
                ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrays);
                listView.setAdapter(adapter);
            }
            final String[] finalArray = arrays;
            final String[] finalCode = code;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Writes to the TextView passed in, which every shown caller passes as
                    // mTextView; onMissionOff reads its tag.
                    textview.setText(finalArray[arg2]);
                    textview.setTag(finalCode[arg2]);
                    Log.e("MissionOffActivity", "code" + finalCode[arg2]);
                    alert.dismiss();
                }
            });
        }

    }

    /**
     * Gson target for findCloseType.do: an int code, a msg and a data object holding the closeType
     * list.
     */
    private class MissionBean {

        private int code;
        private String msg;
        private DataBean data;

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

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public class DataBean {
            private List<CloseTypeBean> closeType;

            public List<CloseTypeBean> getCloseType() {
                return closeType;
            }

            public void setCloseType(List<CloseTypeBean> closeType) {
                this.closeType = closeType;
            }

            /**
             * One close type: name is shown in the list and code is sent as the "code" field on
             * close.
             */
            public class CloseTypeBean {

                private String code;
                private String name;

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }

    /**
     * Gson target for getReassignedNode.do: a string code, a msg and the list of nodes the trouble
     * can be reassigned to.
     */
    private class NodeBean {

        private String code;
        private String msg;
        private List<DataBean> data;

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

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One node; only nodeId is read, and only for the first entry.
         */
        public class DataBean {

            private String nodeId;
            private String nodeName;

            public String getNodeId() {
                return nodeId;
            }

            public void setNodeId(String nodeId) {
                this.nodeId = nodeId;
            }

            public String getNodeName() {
                return nodeName;
            }

            public void setNodeName(String nodeName) {
                this.nodeName = nodeName;
            }
        }
    }
}
