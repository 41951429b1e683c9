/*
 * Shows the ratings given to a repair engineer on a ticket, in one of two modes chosen by the
 * "type" extra. With type "1", initInfomation fills three star bars and the assessment time from
 * Intent extras and hides the detail button. Otherwise initdata shows the title and time from the
 * Intent and fetches the saved ratings from findEngineerEvaluateInfo.do. It parses them through
 * the EvaluateDetails Gson model into the same bars and sets the button to open
 * ReportedBarrierInfoActivity. initview must run first in both modes because every later step
 * writes into the views it looks up.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * Description:维护工程师，对我们、维修工程师的评价
 */
public class EvaluateEngineerDetailsActivity extends BaseFragmentActivity{

    /**
     * Star values passed in by the Intent in type "1" mode; a missing extra gives 0, an empty bar.
     */
    private int orderResponse;
    private int accompanied;
    private int repairRequest;
    private String title;
    private String ratedTime;
    /**
     * Ticket id taken from the server reply in getEngineerEvaluateInfo, kept apart from troubleId,
     * which comes from the Intent.
     */
    private String evaluatetroubleId;
    private Button mBtn_evaluate_information;
    private LinearLayout evaluatedetailsLinearlayout1;
    private LinearLayout evaluatedetailsLinearlayout2;
    private LinearLayout evaluatedetailsLinearlayout3;
    private LinearLayout needpanddinglayout;
    private LinearLayout evaluatedetailsLinearlayout4;
    private TextView evaluatedetailsTime;
    private TextView evaluatedetailsQualityofservice;
    private TextView evaluatedetailsRate;
    private TextView evaluatedetailsManner;
    private TextView evaluatedetailsInstrumentdress;
    private String evaluateTime;
    private TitleBar titlebar;
    private TextView evaluatedetailsTitle;
    private TextView evaluatedetailsName;
    private TextView evaluatedetailsAssessment;
    private TextView evaluatedetailsAssessmentName;
    private TextView evaluatedetailsAssessmentTime;
    private RatingBar evaluatedetailsRatingbarQualityofservice;
    private RatingBar evaluatedetailsRatingbarRate;
    private RatingBar evaluatedetailsRatingbarManner;
    private TextView evaluatedetailsAssessmenttime;
    private String troubleId;
    private String evaluatetitle;
    /**
     * Request URL rebuilt from scratch on each call to getEngineerEvaluateInfo.
     */
    private String thisUrl;

    /**
     * Same view as titlebar, since both are looked up with R.id.titlebar; only this reference is
     * configured.
     */
    private TitleBar mTitleBar;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluateengineerdetails);
        setOnTouchEventFailure();

        type = getIntent().getStringExtra("type");//判断是已经评价的列表还是到这个界面为点击评价按钮进来的
        initview();

        // Only the exact string "1" selects the display-from-Intent mode; null or any other value
        // fetches from the server. Checking for null first keeps equals from being called on null.
        if (type!=null&&type.equals("1")) {
            //type=1，说明是已评的列表过来的，先显示评价的内容
            initInfomation();
        }else {
            initdata();
        }
    }

    private void initInfomation() {
        // This mode uses only Intent data and sends no request. The int extras fill the quality,
        // rate and manner bars in that order.
        orderResponse = getIntent().getIntExtra("orderResponse", 0);
        accompanied = getIntent().getIntExtra("accompanied", 0);
        repairRequest = getIntent().getIntExtra("repairRequest", 0);
        ratedTime = getIntent().getStringExtra("ratedTime");
        // Concatenation turns a missing title extra into "工单号: null".
        evaluatetitle = "工单号: " + getIntent().getStringExtra("title");

        evaluatedetailsTitle.setText(evaluatetitle);

        // The assessor shown is the name stored in SystemConfig under "data_name", not a value
        // from the Intent.
        evaluatedetailsAssessmentName.setText(SystemConfig.read(this,"data_name"));
        evaluatedetailsAssessmenttime.setText(ratedTime);
        evaluatedetailsRatingbarQualityofservice.setRating(orderResponse);
        evaluatedetailsRatingbarRate.setRating(accompanied);
        evaluatedetailsRatingbarManner.setRating(repairRequest);

        // initdata is not called in this mode, so the button has no click listener and is hidden.
        mBtn_evaluate_information.setVisibility(View.GONE);
    }

    private void initview() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.apply_info_evalueate_details));

        // These Intent values are read in both modes, but title and evaluateTime are only shown by
        // initdata.
        title = "工单号: " + getIntent().getStringExtra("title");
        evaluateTime = getIntent().getStringExtra("evaluateTime");
        troubleId = getIntent().getStringExtra("troubleId");

        needpanddinglayout = (LinearLayout) findViewById(R.id.needpanddinglayout);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        evaluatedetailsTitle = (TextView) findViewById(R.id.evaluatedetails_title);
        evaluatedetailsName = (TextView) findViewById(R.id.evaluatedetails_name);
        evaluatedetailsTime = (TextView) findViewById(R.id.evaluatedetails_time);
        mBtn_evaluate_information= (Button) findViewById(R.id.btn_evaluate_information);
        evaluatedetailsAssessment = (TextView) findViewById(R.id.evaluatedetails_assessment);
        evaluatedetailsAssessmentName = (TextView) findViewById(R.id.evaluatedetails_assessment_name);
        evaluatedetailsAssessmentTime = (TextView) findViewById(R.id.evaluatedetails_assessment_time);
        evaluatedetailsAssessmenttime = (TextView) findViewById(R.id.evaluatedetails_assessmenttime);
        evaluatedetailsLinearlayout1 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout1);
        evaluatedetailsQualityofservice = (TextView) findViewById(R.id.evaluatedetails_qualityofservice);

        evaluatedetailsLinearlayout2 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout2);
        evaluatedetailsRate = (TextView) findViewById(R.id.evaluatedetails_rate);

        evaluatedetailsLinearlayout3 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout3);
        evaluatedetailsManner = (TextView) findViewById(R.id.evaluatedetails_manner);

        evaluatedetailsLinearlayout4 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout4);
        evaluatedetailsInstrumentdress = (TextView) findViewById(R.id.evaluatedetails_instrumentdress);

        evaluatedetailsRatingbarQualityofservice = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_qualityofservice);
        evaluatedetailsRatingbarRate = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_rate);
        evaluatedetailsRatingbarManner = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_manner);

    }
    /**
     * Gson model of the findEngineerEvaluateInfo.do reply: a code string, a msg and a data object.
     * Field names must match the JSON keys for Gson to fill them. Scores arrive as strings and
     * getEngineerEvaluateInfo parses them to floats.
     */
    private class EvaluateDetails {

        private String code;
        private String msg;

        private DataEntity data;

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

        public DataEntity getData() {
            return data;
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        /**
         * Rating payload under data; each score is a numeric string such as "4".
         */
        public class DataEntity {
            private String troubleId;
            private String orderResponse;
            private String accompanied;
            private String repairRequest;
            private String totalScore;

            public String getTroubleId() {
                return troubleId;
            }

            public void setTroubleId(String troubleId) {
                this.troubleId = troubleId;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
            }

            public String getOrderResponse() {
                return orderResponse;
            }

            public void setOrderResponse(String orderResponse) {
                this.orderResponse = orderResponse;
            }

            public String getAccompanied() {
                return accompanied;
            }

            public void setAccompanied(String accompanied) {
                this.accompanied = accompanied;
            }

            public String getRepairRequest() {
                return repairRequest;
            }

            public void setRepairRequest(String repairRequest) {
                this.repairRequest = repairRequest;
            }
        }
    }
    /**
     * Adds troubleId and then sessionId to the URL with Utils.splicUrl and requests it through
     * NetUtils. The callbacks run later, so the bars fill in after initdata has already returned.
     */
    private void getEngineerEvaluateInfo() {
        thisUrl = Utils.getIp()+"WarnProject/mobile/workflow/findEngineerEvaluateInfo.do";
        thisUrl = Utils.splicUrl(thisUrl, "troubleId", troubleId);
        thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        new NetUtils().requestData(getContext(), thisUrl, new NetCallback() {
            @Override
            public void onSucceed(String result) {
                Log.e("查找已评价列表详情(工程师)",result);
                // The reply is only parsed when StringUtil.isOutDate returns false.
                if (!StringUtil.isOutDate(result, getContext())) {
                    // Kept in evaluateData so onFailure can reuse its msg.
                    evaluateData = GsonResolve.jsonString2Bean(result, EvaluateDetails.class);
                    // Only code "1" fills the bars; any other code shows the server's msg instead.
                    if (evaluateData.getCode().equals("1")) {
                        evaluatetroubleId = evaluateData.getData().getTroubleId();
                        // Same bar order as initInfomation: orderResponse goes to the quality bar,
                        // accompanied to the rate bar and repairRequest to the manner bar. For
                        // example, "4" becomes 4.0f stars.
                        String orderResponse = evaluateData.getData().getOrderResponse();
                        String accompanied = evaluateData.getData().getAccompanied();
                        String repairRequest = evaluateData.getData().getRepairRequest();
                        evaluatedetailsRatingbarQualityofservice.setRating(Float.parseFloat(orderResponse));
                        evaluatedetailsRatingbarRate.setRating(Float.parseFloat(accompanied));
                        evaluatedetailsRatingbarManner.setRating(Float.parseFloat(repairRequest));
                    }else {
                        mToastUtil.showTextToast(evaluateData.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(String msg) {
                // no response has been parsed yet, so fall back to the failure message
                mToastUtil.showTextToast(evaluateData != null ? evaluateData.getMsg() : msg);
            }
            // The exception is only printed: the user sees no message and the bars stay as they
            // were.
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Last parsed reply, shared by the request callbacks; null until a successful reply has been
     * parsed.
     */
    EvaluateDetails evaluateData;
    /**
     * Fills the header from values initview read, starts the fetch, then sets the button listener.
     * The fetch does not block, so the listener is in place before any reply arrives.
     */
    private void initdata() {
        evaluatedetailsTitle.setText(title);
        evaluatedetailsAssessmentName.setText(SystemConfig.read(this,"data_name"));
        evaluatedetailsAssessmenttime.setText(evaluateTime);
        getEngineerEvaluateInfo();
        mBtn_evaluate_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ticket's report details for the Intent's troubleId, with seeEvaluate
                // set to false.
                Intent intent = new Intent(EvaluateEngineerDetailsActivity.this,ReportedBarrierInfoActivity.class);
                intent.putExtra("troubleId",troubleId);
                intent.putExtra("seeEvaluate",false);
                startActivity(intent);
            }
        });
    }
}
