/*
 * Lets the user send a trouble back to an earlier workflow node with a written reason. onCreate
 * reads the ids and type from the intent, then initData asks getBackNode.do for the candidate
 * nodes and stores their ids in nodeId. The title bar's confirm button copies the reason into text
 * and calls onMissionOff, which posts to sendBackNode.do. The node fetch and the submit run
 * separately, so a submit made before the fetch returns sends no target node. On success the
 * activity sets result 3 and finishes.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.List;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

public class MissionBackActivity extends BaseFragmentActivity {

    /**
     * The reason as it stood at the last confirm tap; onMissionOff validates and sends this value
     * rather than reading the EditText itself.
     */
    String text;
    EditText mEditText;
    private String processId;
    private String activityId;
    private String troubleId;
    private TitleBar titleBar;
    private LinearLayout layout;
    private MissionBackBean mMissionBean;
    String thisUrl;
    private String stringnodeId;
    /**
     * Null until initData gets a success code; after that it holds one id per returned node, in
     * server order.
     */
    private String[] nodeId;
    /**
     * Comes from the "type" intent extra (0 when absent); 1 hides the layout row, and the value is
     * forwarded as the "type" form field.
     */
    private int type;//退回还是转派单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_off);

        mEditText = (EditText) findViewById(R.id.et_text);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setRightText("确定");
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at click time so that a reason edited after earlier taps is the one
                // validated and sent.
                text = mEditText.getText().toString();
                SoftInputUtil.hideSoftInput(mContext, v);
                onMissionOff();
            }
        });
        layout = (LinearLayout) findViewById(R.id.layout);
        layout.setVisibility(View.VISIBLE);
        activityId = getIntent().getStringExtra("activityId");
        processId = getIntent().getStringExtra("processId");
        troubleId = getIntent().getStringExtra("troubleId");
        type = getIntent().getIntExtra("type",0);
        // With type 1 the layout, made visible just above, is hidden again; every other value
        // leaves it shown.
        if (type == 1) {
            layout.setVisibility(View.GONE);
        }
        // Starts the node fetch as soon as the screen is built, so the id list is usually ready
        // before the user confirms.
        initData();
    }

    private void onMissionOff() {
        // Only a null or zero-length reason is rejected; a reason of only spaces passes and is
        // sent.
        if (text == null || text.isEmpty()) {
            mToastUtil.showTextToast("请先输入退回原因！");
        } else {
            String url = Utils.getIp() + "WarnProject/mobile/workflow/sendBackNode.do";
            Map<String, String> map = HttpRequstPost.newMap();
            map.put("troubleId", troubleId);
            map.put("formActivityId", activityId);
            // If the node list has not arrived or is empty, toActivityId is left out entirely;
            // otherwise only the first returned node is sent.
            if (nodeId != null && nodeId.length > 0) {
                map.put("toActivityId", nodeId[0]);
            }
            map.put("reason", text);
            // The int is sent as its decimal string, e.g. type 1 becomes "1".
            map.put("type", type+"");
            map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));

            HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
            httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
                @Override
                public void onResponseSuccess(String response) {
                    Log.e("MissionBackActivity", response);
                    // When StringUtil.isOutDate returns true, the response is not parsed and
                    // nothing more happens here.
                    if (StringUtil.isOutDate(response, getContext())) {
                        return;
                    }
                    MissionBackActivity.MissionBackBean bean = GsonResolve.jsonString2Bean(response, MissionBackBean.class);
                    if (bean == null) {
                        Toast.makeText(getContext(), "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // Success is the string "1"; any other code shows the server's msg and
                        // keeps the screen open.
                        if (bean.getCode().equals("1")) {
                            mToastUtil.showTextToast(bean.getMsg());
                            setResult(3);
                            finish();
                        } else {
                            mToastUtil.showTextToast(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onResponseError(VolleyError error) {
                    // error.getMessage() can be null and Log rejects a null message; the catch
                    // keeps the failure toast reachable.
                    try {
                        Log.d("MissionBackActivity", error.getMessage());
                    } catch (Exception e) {
                        //do nothing
                    }
                    Toast.makeText(getContext(), "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    private void initData() {
        // Shows the progress dialog only if it is not already up, so repeated calls don't stack
        // it.
        if (mDialogUtil != null && !mDialogUtil.isShowing()) {
            mDialogUtil.show();
        }
        thisUrl = Utils.getIp() + "WarnProject/mobile/workflow/getBackNode.do";
        // Each splicUrl call appends one query parameter: processId, then activityId, then
        // sessionId.
        thisUrl = Utils.splicUrl(thisUrl, "processId", processId);
        thisUrl = Utils.splicUrl(thisUrl, "activityId", activityId);
        thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));

        NetUtils netUtils = new NetUtils();

        netUtils.requestData(getContext(), thisUrl, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                Log.e("MissionBackActivity", s);
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                mMissionBean = GsonResolve.jsonString2Bean(s, MissionBackBean.class);
                if (mMissionBean == null) {
                    Toast.makeText(getContext(), "错误分支", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mMissionBean.getCode().equals("1")) {
                    // The array is sized to the returned list, e.g. two nodes give a length-2
                    // array, of which onMissionOff uses only index 0.
                    nodeId = new String[mMissionBean.getData().size()];
                    for (int i = 0; i < mMissionBean.getData().size(); i++) {
                        stringnodeId = mMissionBean.getData().get(i).getNodeId();
                        nodeId[i] = stringnodeId;
                    }
                } else {
                    mToastUtil.showTextToast(mMissionBean.getMsg());
                }
                if (mDialogUtil != null && mDialogUtil.isShowing()) {
                    mDialogUtil.dismiss();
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
     * Gson target for both the getBackNode.do reply and the sendBackNode.do reply; code is a
     * string here, and data is only read from the node reply.
     */
    private class MissionBackBean {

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
         * One candidate node; only nodeId is read by this activity.
         */
        public class DataEntity {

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
