/*
 * Lets the fault reporter rate an accepted repair on four star bars plus a free-text remark, then
 * posts the rating to the workflow server. initview reads the ticket ids and names from the Intent
 * and finds the views. initdata sets listeners that copy each bar's value into an int field, and
 * onWindowFocusChanged calls readMore, which prefills the bars and text from Intent extras when
 * the screen is opened for editing. The title bar's "提交" button calls updateevaluate, which uses
 * isEdit to pick the update endpoint or the next-node endpoint and sends the four ints, the ids
 * and the remark. A reply with code "1" closes the screen with result code 3.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:对我已验收的评价，报障员
 */
public class EvaluateDetailsAcceptanceActivity extends BaseFragmentActivity{

    /**
     * Workflow ids taken from the Intent in initview; they are never displayed, only sent back in
     * the submit payload.
     */
    private String troubleId, processId, activityId;

    private EditText mEditText;
    private RatingBar evaluatedetailsRatingbarInstrumentdress;
    private TextView evaluatedetailsTitle;
    private TitleBar titlebar;
    private RatingBar evaluatedetailsRatingbarQualityofservice;
    private RatingBar evaluatedetailsRatingbarRate;
    private RatingBar evaluatedetailsRatingbarManner;
    private TextView evaluatedetailsName;
    private String mDeviceName, acceptanceRateDes;
    private String mUserName;
    /**
     * Current whole-star value of each bar, written by the bar listeners and by readMore's
     * prefill, and sent as strings by updateevaluate; all four at 0 means nothing has been rated.
     */
    private int qualityofservice;
    private int barRate;
    private int barManner;
    private int barInstrumentdress;

    /**
     * Same view as titlebar, since both are looked up with R.id.titlebar; only this reference is
     * configured.
     */
    private TitleBar mTitleBar;

    /**
     * Set only in readMore from the "isEdit" extra; it stops the prefill from repeating and makes
     * updateevaluate use the update endpoint.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluatedetailsacceptance);
        setOnTouchEventFailure();
        initview();
        initdata();
    }
    private void initview() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.apply_info_evalueate));
        mTitleBar.setRightText("提交");
        mTitleBar.setRightOnClickListener(mOnClickListener);

        mEditText = (EditText) findViewById(R.id.edit_evaluate);

        troubleId = getIntent().getStringExtra("troubleId");
        activityId = getIntent().getStringExtra("activityId");
        processId = getIntent().getStringExtra("processId");
        mDeviceName = getIntent().getStringExtra("mDeviceName");
        mUserName = getIntent().getStringExtra("mUserName");
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        evaluatedetailsTitle = (TextView) findViewById(R.id.evaluatedetails_title);
        evaluatedetailsName = (TextView) findViewById(R.id.evaluatedetails_name);
        evaluatedetailsRatingbarQualityofservice = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_qualityofservice);
        evaluatedetailsRatingbarRate = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_rate);
        evaluatedetailsRatingbarManner = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_manner);
        evaluatedetailsRatingbarInstrumentdress = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_instrumentdress);

    }
    /**
     * Runs on every focus change. While isEdit is false, readMore reads the extra again, so a
     * normal launch checks it each time, while an edit launch prefills once and then isEdit stays
     * true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        	//如果已经评价了,在已评列表可以进行编辑,编辑时要把之前的数据读取出来
        if (!isEdit) {
            readMore();
        }
    }
    /**
     * setRating fires the listeners registered in initdata, which write the same values back into
     * the fields, so the fields and the bars stay in step; a missing extra defaults to 0, an empty
     * bar.
     */
    private void readMore() {

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        Log.d("EvaluateDetailsAcceptan","isEdit "+isEdit);
        if (isEdit) {
            //如果之前有数据,就读取过来显示出原来的数据
            qualityofservice = getIntent().getIntExtra("serviceQuality", 0);
            // The extra keys match updateevaluate's payload keys: serviceQuality feeds the quality
            // bar, serviceSpeed the rate bar, repairSpeed the manner bar and personalAppearance
            // the appearance bar.
            barRate = getIntent().getIntExtra("serviceSpeed", 0);
            barManner = getIntent().getIntExtra("repairSpeed", 0);
            barInstrumentdress = getIntent().getIntExtra("personalAppearance", 0);
            acceptanceRateDes = getIntent().getStringExtra("acceptanceRateDes");
            Log.d("EvaluateDetailsAcceptan", "barManner:" + barManner);
            evaluatedetailsRatingbarQualityofservice.setRating(qualityofservice);
            evaluatedetailsRatingbarRate.setRating(barRate);
            evaluatedetailsRatingbarManner.setRating(barManner);
            evaluatedetailsRatingbarInstrumentdress.setRating(barInstrumentdress);

            // The remark is restored, and the cursor helper called, only when the extra is
            // present.
            if (acceptanceRateDes != null) {
                mEditText.setText(acceptanceRateDes);
                setEditTextCursorLocation(mEditText);
            }
        }

    }
    private void initdata() {

        evaluatedetailsTitle.setText(mDeviceName);

        // String concatenation puts a missing name in as the text "null".
        evaluatedetailsName.setText("对 "+mUserName+" 进行评价");

        // A step size of 1 keeps each bar on whole stars, so the (int) cast in its listener loses
        // nothing; for example 4.0f becomes 4.
        evaluatedetailsRatingbarInstrumentdress.setStepSize(1);
        evaluatedetailsRatingbarInstrumentdress.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                barInstrumentdress = (int) rating;
            }
        });
        evaluatedetailsRatingbarQualityofservice.setStepSize(1);
        evaluatedetailsRatingbarQualityofservice.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                qualityofservice = (int) rating;
            }
        });
        evaluatedetailsRatingbarRate.setStepSize(1);
        evaluatedetailsRatingbarRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                barRate = (int) rating;
            }
        });
        evaluatedetailsRatingbarManner.setStepSize(1);
        evaluatedetailsRatingbarManner.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                barManner = (int) rating;
            }
        });

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoftInputUtil.hideSoftInput(mContext, v);
            updateevaluate();
        }
    };
    private void updateevaluate() {

        // Only an all-zero set is rejected, so one rated bar is enough: 3,0,0,0 is sent with the
        // other three as "0".
        if (qualityofservice==0&&barRate==0&&barManner==0&&barInstrumentdress==0) {
            mToastUtil.showTextToast("请选择评价星级");
        }else {
            String url;
            // When editing, the existing ticket's evaluation is updated; otherwise the rating
            // moves the workflow on to its next node.
            if (isEdit) {
                url = Utils.getIp() + "WarnProject/mobile/workflow/updateTroubleTicket.do";
            }else {
                url = Utils.getIp() + "WarnProject/mobile/workflow/sendNextNode.do";
            }
            // Read fresh from the text field and shadowing the field of the same name, so text the
            // user edited wins over the prefilled value.
            String acceptanceRateDes = mEditText.getText().toString();
            JsonFormat jsonFormat = new JsonFormat();
            jsonFormat.put("serviceQuality", String.valueOf(qualityofservice));
            jsonFormat.put("serviceSpeed", String.valueOf(barRate));
            jsonFormat.put("repairSpeed", String.valueOf(barManner));
            jsonFormat.put("personalAppearance", String.valueOf(barInstrumentdress));
            jsonFormat.put("troubleId", troubleId);
            jsonFormat.put("processId", processId);
            jsonFormat.put("activityId", activityId);
            if (acceptanceRateDes!=null) {
                jsonFormat.put("acceptanceRateDes", acceptanceRateDes);
            }
            jsonFormat.put("curUserId", SystemConfig.read(getContext(), "data_id"));
            jsonFormat.put("userId", SystemConfig.read(this, "data_id"));
            // The whole rating goes as one JSON string under paramJson, with the session id as a
            // separate form entry.
            Map<String, String> map = HttpRequstPost.newMap();
            map.put("paramJson", jsonFormat.toString());
            map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
            HttpRequstPost httpRequstpost = new HttpRequstPost(getContext(), url, map);
            httpRequstpost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {

                @Override
                public void onResponseSuccess(String response) {
                    // The reply is only handled when StringUtil.isOutDate returns false.
                    if (!StringUtil.isOutDate(response, getContext())) {
                        Log.e("发送下一个环节返回的数据为(报障员验收评价)：",response);
                        try {
                            // The server's msg is shown whatever the code. Only code "1" sets
                            // result 3 for the caller and closes the screen, so after any other
                            // code the user can submit again. A reply that is not JSON or has no
                            // msg goes to the catch without a toast.
                            mToastUtil.showTextToast(new JSONObject(response).get("msg").toString());
                            if (new JSONObject(response).get("code").toString().equals("1")) {
                                setResult(3);
                                finish();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onResponseError(VolleyError volleyError) {
                    // Every transport error gets the same fixed message, and the screen stays
                    // open.
                    mToastUtil.showTextToast("服务器没有响应");
                }
            });
        }
    }

    /**
     * onDestroy, back and onBackPressed only call the base class; leaving this way sets no result
     * 3.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void back(View view) {
        super.back(view);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
