/*
 * Lets the user pick a fault type, phenomenon and reason from lists loaded from
 * findTroubleTypeAndPhenomenonAndReason.do, add repair notes, and send the ticket to the next
 * workflow node through sendNextNode.do. The option lists are fetched at start and cached in
 * mDataEntity. If a picker opens before they arrive, it fetches again and opens that picker when
 * the reply lands. Each pick stores its code in selectCode at the picker's index, and submit
 * requires all three picks before posting. A successful submit returns result 3 to the caller and
 * finishes.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.List;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 维修完成：选择故障类型、故障现象、故障原因，填写维修说明，提交到下一环节
 */
public class RepaircompletionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private TextView mRepaircompletionTextview1;
    private TextView mRepaircompletionTextview2;
    private TextView mRepaircompletionTextview3;
    private EditText mEditText;
    /**
     * Cached option lists: null until the first successful fetch, then replaced by each later
     * successful fetch.
     */
    private RepaircompletionBean mDataEntity;
    /**
     * Dialog shown most recently; the item listener dismisses it through this field.
     */
    private AlertDialog alert;
    /**
     * Workflow ids from the intent, passed unchanged in the submit payload.
     */
    private String troubleId, activityId, processId;
    /**
     * 已选择的编码，下标 1 故障类型，2 故障现象，3 故障原因
     */
    private String[] selectCode = new String[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repaircompletion);
        troubleId = getIntent().getStringExtra("troubleId");
        activityId = getIntent().getStringExtra("activityId");
        processId = getIntent().getStringExtra("processId");
        initView();
        // Preloads the options; index -1 tells the callback not to open any picker.
        getTrouble(-1, null);
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle("维修完成");
        mTitleBar.setRightText("提交");
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard opened for the notes field, then validates and sends.
                SoftInputUtil.hideSoftInput(mContext, v);
                submit();
            }
        });
        mRepaircompletionTextview1 = (TextView) findViewById(R.id.repaircompletion_textview1);
        mRepaircompletionTextview2 = (TextView) findViewById(R.id.repaircompletion_textview2);
        mRepaircompletionTextview3 = (TextView) findViewById(R.id.repaircompletion_textview3);
        mEditText = (EditText) findViewById(R.id.repaircompletion_edittext);
        findViewById(R.id.repaircompletion_linearlayout1).setOnClickListener(this);
        findViewById(R.id.repaircompletion_linearlayout2).setOnClickListener(this);
        findViewById(R.id.repaircompletion_linearlayout3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repaircompletion_linearlayout1:
                // Each row opens the picker whose index matches its slot in selectCode, e.g. row 2
                // writes selectCode[2].
                initpopupwindow(1, mRepaircompletionTextview1);
                break;
            case R.id.repaircompletion_linearlayout2:
                initpopupwindow(2, mRepaircompletionTextview2);
                break;
            case R.id.repaircompletion_linearlayout3:
                initpopupwindow(3, mRepaircompletionTextview3);
                break;
        }
    }

    /**
     * index 1 故障类型，2 故障现象，3 故障原因
     */
    private void initpopupwindow(final int index, final TextView textview) {
        // Without cached data, fetch first and let the callback reopen this picker with the same
        // arguments. A failed fetch shows only a toast and no picker.
        if (mDataEntity == null || mDataEntity.getData() == null) {
            getTrouble(index, textview);
            return;
        }
        String title;
        final String[] array;
        final String[] code;
        // The three branches differ only in the list they read. Each builds parallel arrays where
        // array[i] is the label and code[i] the value sent, and a null list gives an empty picker.
        if (index == 1) {
            title = "故障类型";
            List<RepaircompletionBean.DataEntity.TroubleTypeEntity> list = mDataEntity.getData().getTroubleType();
            int size = list == null ? 0 : list.size();
            array = new String[size];
            code = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = list.get(i).getName();
                code[i] = list.get(i).getCode();
            }
        } else if (index == 2) {
            title = "故障现象";
            List<RepaircompletionBean.DataEntity.TroublePhenomenonEntity> list = mDataEntity.getData().getTroublePhenomenon();
            int size = list == null ? 0 : list.size();
            array = new String[size];
            code = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = list.get(i).getName();
                code[i] = list.get(i).getCode();
            }
        } else {
            title = "故障原因";
            List<RepaircompletionBean.DataEntity.TroubleReasonEntity> list = mDataEntity.getData().getTroubleReason();
            int size = list == null ? 0 : list.size();
            array = new String[size];
            code = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = list.get(i).getName();
                code[i] = list.get(i).getCode();
            }
        }
        View outerView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
        TextView tvTitle = (TextView) outerView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        // The dialog has no buttons, so the list is the only way to pick. Cancelling with back
        // leaves selectCode unchanged.
        ab.setCancelable(true);
        alert = ab.create();
        alert.setView(outerView);
        alert.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.bg_cricle_repaic);
        ListView listView = (ListView) outerView.findViewById(R.id.pop_lv);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same arrays built above, so the label shown and the code
                // stored match. Choosing again overwrites the earlier code.
                textview.setText(array[position]);
                selectCode[index] = code[position];
                alert.dismiss();
            }
        });
    }

    /**
     * 获取 故障类型（name,code）、故障现象、故障原因
     */
    private void getTrouble(final int index, final TextView textview) {
        // Progress dialog; all three callbacks dismiss it.
        mDialogUtil.show();
        String url = Utils.getIp() + "WarnProject/mobile/workflow/findTroubleTypeAndPhenomenonAndReason.do";
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                dismissDialog();
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                Log.d("RepaircompletionActivit", s);
                RepaircompletionBean bean = GsonResolve.jsonString2Bean(s, RepaircompletionBean.class);
                if (bean == null) {
                    mToastUtil.showTextToast("服务器错误");
                } else if (bean.getCode() != 1 || bean.getData() == null) {
                    mToastUtil.showTextToast(bean.getMsg());
                } else {
                    mDataEntity = bean;
                    // An index above -1 means a picker asked for this load, so open it now.
                    if (index > -1) {
                        initpopupwindow(index, textview);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                dismissDialog();
                mToastUtil.showTextToast(s);
            }

            @Override
            public void onError(Exception e) {
                dismissDialog();
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    /**
     * Checks the picks in order (type, phenomenon, reason) and stops at the first missing one with
     * a toast; the notes may be empty. It then builds paramJson from the ids, the saved user id,
     * the three codes and the notes, and posts it together with the session id.
     */
    private void submit() {
        if (selectCode[1] == null) {
            mToastUtil.showTextToast("请选择故障类型");
            return;
        }
        if (selectCode[2] == null) {
            mToastUtil.showTextToast("请选择故障现象");
            return;
        }
        if (selectCode[3] == null) {
            mToastUtil.showTextToast("请选择故障原因");
            return;
        }
        JsonFormat jsonFormat = new JsonFormat();
        jsonFormat.put("troubleId", troubleId);
        jsonFormat.put("processId", processId);
        jsonFormat.put("activityId", activityId);
        jsonFormat.put("curUserId", SystemConfig.read(getContext(), "data_id"));
        jsonFormat.put("troubleTypeCode", selectCode[1]);
        jsonFormat.put("phenomenonCode", selectCode[2]);
        jsonFormat.put("reasonCode", selectCode[3]);
        // Notes are trimmed, so whitespace-only input is sent as an empty string.
        jsonFormat.put("repairInstructions", mEditText.getText().toString().trim());
        // The workflow fields travel as one JSON string under paramJson, with sessionId as a
        // separate form field.
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("paramJson", jsonFormat.toString());
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(),
                Utils.getIp() + "WarnProject/mobile/workflow/sendNextNode.do", map);
        // Unlike the NetUtils calls, these callbacks never dismiss a dialog; mDialogUtil is handed
        // to connect instead.
        httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
            @Override
            public void onResponseSuccess(String response) {
                if (StringUtil.isOutDate(response, getContext())) {
                    return;
                }
                Log.e("维修完成返回的数据为：", response);
                GlobalModel model = GsonResolve.jsonString2Bean(response, GlobalModel.class);
                if (model == null) {
                    mToastUtil.showTextToast("服务器错误");
                    return;
                }
                // The server's msg is shown for success and failure alike; only code 1 closes the
                // screen.
                mToastUtil.showTextToast(model.getMsg());
                if (model.getCode() == 1) {
                    // ReportedBarrierInfoActivity checks for result 3 to reload the ticket and set
                    // a result for its own caller.
                    setResult(3);
                    finish();
                }
            }

            @Override
            public void onResponseError(VolleyError error) {
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    /**
     * findTroubleTypeAndPhenomenonAndReason.do 返回：故障类型、故障现象、故障原因
     */
    public static class RepaircompletionBean {
        private int code;
        private String msg;
        private DataEntity data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity {
            /**
             * Any of these lists may be absent; initpopupwindow treats null as empty.
             */
            private List<TroubleTypeEntity> troubleType;
            private List<TroublePhenomenonEntity> troublePhenomenon;
            private List<TroubleReasonEntity> troubleReason;

            public List<TroubleTypeEntity> getTroubleType() {
                return troubleType;
            }

            public List<TroublePhenomenonEntity> getTroublePhenomenon() {
                return troublePhenomenon;
            }

            public List<TroubleReasonEntity> getTroubleReason() {
                return troubleReason;
            }

            public static class TroubleTypeEntity {
                private String name;
                private String code;

                public String getName() {
                    return name;
                }

                public String getCode() {
                    return code;
                }
            }

            public static class TroublePhenomenonEntity {
                private String name;
                private String code;

                public String getName() {
                    return name;
                }

                public String getCode() {
                    return code;
                }
            }

            public static class TroubleReasonEntity {
                private String name;
                private String code;

                public String getName() {
                    return name;
                }

                public String getCode() {
                    return code;
                }
            }
        }
    }
}
