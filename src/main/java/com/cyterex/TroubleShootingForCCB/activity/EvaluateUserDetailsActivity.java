/*
 * Shows a user the details of an evaluation already submitted for one trouble order: order label,
 * evaluator, time, four star ratings and an acceptance description. onCreate finds the views and
 * reads intent extras in initview. It then fills the screen from extras when the "type" extra is
 * "1", or otherwise from the title, the time and the stored "data_name". In both cases it ends by
 * calling initdata, which requests the evaluation from the server; the reply overwrites the
 * ratings and description and, through isEdit, may add an edit action to the title bar. When the
 * edit screen returns with result code 3, the same request runs again to refresh.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
 * 已评价详情——用户
 */
public class EvaluateUserDetailsActivity extends BaseFragmentActivity{

    private TitleBar mTitleBar;
    private TextView mTextView;
    private TextView evaluatedetailsTitle;
    private TextView evaluatedetailsAssessmentName;
    private TextView evaluatedetailsAssessmenttime;
    private RatingBar evaluatedetailsRatingbarQualityofservice;
    private RatingBar evaluatedetailsRatingbarRate;
    private RatingBar evaluatedetailsRatingbarManner;
    private RatingBar evaluatedetailsRatingbarInstrumentdress;
    /**
     * Order label built in initview as "工单号: " plus the "title" extra; also sent as mDeviceName
     * when the edit screen opens without a device name.
     */
    private String title;
    private String evaluateTime;
    /**
     * Order label assigned only in initInfomation, so it stays null unless the "type" 1 path ran.
     */
    private String evaluatetitle;
    private String troubleId;
    private String type;//我的故障单列表的标志
    /**
     * Scores read from int extras in initInfomation; a missing extra gives 0, which shows an empty
     * rating bar until the server reply arrives.
     */
    private int serviceQuality;
    private int serviceSpeed;
    private int repairSpeed;
    private int personalAppearance;
    private String ratedTime;
    private Button mBtn_evaluate_information;

    /**
     * Request URL, rebuilt from scratch on every call to getUserEvaluateInfo.
     */
    private String thisUrl;
    /**
     * Last parsed server reply, replaced on each refresh.
     */
    EvaluateUserDetails evaluateData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluatedetails);
        setOnTouchEventFailure();
        type = getIntent().getStringExtra("type");
        // Must run before either branch: it finds every view and sets title, evaluateTime and
        // troubleId, which the branches and initdata use.
        initview();
        // The null check comes first, so a missing extra falls to the else branch instead of
        // throwing.
        if ( type != null &&  type.equals("1") ) {
            initInfomation();
        }else{
        	evaluatedetailsTitle.setText(title);
        	evaluatedetailsAssessmentName.setText(SystemConfig.read(this, "data_name"));
        	evaluatedetailsAssessmenttime.setText(evaluateTime);
        }
        // Runs in both cases, so the server reply replaces any ratings and description set from
        // extras.
        initdata();
    }
    /**
     * Fills the screen from extras passed by the caller: four whole-number ratings, time,
     * evaluator name, order label and description. It also hides the asset-information button; the
     * server reply may later set fractional ratings.
     */
    private void initInfomation() {
        serviceQuality = getIntent().getIntExtra("serviceQuality",0);
        serviceSpeed =  getIntent().getIntExtra("serviceSpeed",0);
        repairSpeed =  getIntent().getIntExtra("repairSpeed",0);
        personalAppearance =  getIntent().getIntExtra("personalAppearance",0);
        ratedTime = getIntent().getStringExtra("ratedTime");
        evaluatetitle = "工单号: "+getIntent().getStringExtra("evaluatetitle");
        mBtn_evaluate_information.setVisibility(View.GONE);
        mTextView.setText(getIntent().getStringExtra("acceptanceRateDes"));
        evaluatedetailsTitle.setText(evaluatetitle);
        evaluatedetailsAssessmentName.setText(getIntent().getStringExtra("mUserName"));
        // When the extra is absent, the time view keeps the text it already has.
        if (ratedTime != null){
            evaluatedetailsAssessmenttime.setText(ratedTime);
        }
        evaluatedetailsRatingbarQualityofservice.setRating(serviceQuality);
        evaluatedetailsRatingbarRate.setRating(serviceSpeed);
        evaluatedetailsRatingbarManner.setRating(repairSpeed);
        evaluatedetailsRatingbarInstrumentdress.setRating(personalAppearance);
        mBtn_evaluate_information.setVisibility(View.GONE);
    }

    /**
     * 获取控件
     */
    private void initview() {
        mTitleBar  = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.apply_info_evalueate_details));
        // A missing "title" extra yields "工单号: null", because string concatenation turns null into
        // the text null.
        title = "工单号: " + getIntent().getStringExtra("title");
        evaluateTime = getIntent().getStringExtra("evaluateTime");
        mTextView  = (TextView) findViewById(R.id.textview);
        // troubleId keys both the server request and the asset-information screen; when it is
        // null, the asset button only shows a toast.
        troubleId  = getIntent().getStringExtra("troubleId");
        evaluatedetailsTitle = (TextView) findViewById(R.id.evaluatedetails_title);
        mBtn_evaluate_information = (Button) findViewById(R.id.btn_evaluate_information);
        evaluatedetailsAssessmentName = (TextView) findViewById(R.id.evaluatedetails_assessment_name);//评价人员
        evaluatedetailsAssessmenttime = (TextView) findViewById(R.id.evaluatedetails_assessmenttime);//评价时间
        evaluatedetailsRatingbarQualityofservice = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_qualityofservice);//服务质量
        evaluatedetailsRatingbarRate = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_rate);//修复速率
        evaluatedetailsRatingbarManner = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_manner);//人员态度
        evaluatedetailsRatingbarInstrumentdress = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_instrumentdress);//仪表仪容
    }

    /**
     * Adds an "编辑" title-bar action only when updateState is 0; any other value leaves the title
     * bar unchanged. The click opens EvaluateDetailsAcceptanceActivity with the order ids,
     * engineer name, current scores, description and isEdit true, under request code 3.
     */
    private void isEdit(int isUpdate,final EvaluateUserDetails.DataBean dataBean){//判断是否可编辑
        if (isUpdate == 0){
            mTitleBar.setRightText("编辑");
            mTitleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mDeviceName = getIntent().getStringExtra("mDeviceName");
                    Intent intent = new Intent(getContext(), EvaluateDetailsAcceptanceActivity.class);
                    intent.putExtra("troubleId",troubleId);
                    intent.putExtra("activityId",dataBean.getActivityId());
                    intent.putExtra("processId",dataBean.getProcessId());
                    // Without a mDeviceName extra the label from initview is sent; otherwise the
                    // label from initInfomation is sent, which is null unless the "type" 1 path
                    // ran.
                    if(mDeviceName == null || mDeviceName.isEmpty()){
                        intent.putExtra("mDeviceName",title);
                    }else{
                        intent.putExtra("mDeviceName",evaluatetitle);
                    }
                    intent.putExtra("mUserName",dataBean.getEngineerName());
                    intent.putExtra("isEdit",true);
                    // Scores arrive as strings; each is parsed as a float and cast to int, which
                    // drops the fraction, e.g. "4.5" becomes 4.
                    intent.putExtra("serviceQuality", (int) Float.parseFloat(dataBean.getServiceQuality()));
                    intent.putExtra("serviceSpeed", (int) Float.parseFloat(dataBean.getServiceSpeed()));
                    intent.putExtra("repairSpeed", (int) Float.parseFloat(dataBean.getRepairSpeed()));
                    intent.putExtra("personalAppearance", (int) Float.parseFloat(dataBean.getPersonalAppearance()));
                    intent.putExtra("acceptanceRateDes",dataBean.getAcceptanceRateDes());
                    startActivityForResult(intent, 3);
                }
            });
        }
    }

    /**
     * 用户获取已评价详情
     */
    private void getUserEvaluateInfo(){

        // Builds the endpoint from the configured host, then splices in troubleId and the stored
        // login sessionId.
        thisUrl = Utils.getIp() + "WarnProject/mobile/workflow/findUserEvaluateInfo.do";
        thisUrl = Utils.splicUrl(thisUrl, "troubleId", troubleId);
        // Logged before sessionId is added, so the log shows only the troubleId part of the URL.
        Log.d("EvaluateUserDetailsActi",thisUrl);
        thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // Each of the three callbacks dismisses this dialog first.
        mDialogUtil.show();
        NetUtils netUtils = new NetUtils();
        netUtils.requestData(getContext(),thisUrl, new NetCallback() {
            @Override
            public void onSucceed(String response) {
                dismissDialog();
                Log.e("查找已评价列表详情(设备管理员)",response);
                // When StringUtil.isOutDate returns true for the reply, nothing more happens here
                // beyond the dialog already dismissed.
                if(!StringUtil.isOutDate(response, getContext())){
                    evaluateData = GsonResolve.jsonString2Bean(response,EvaluateUserDetailsActivity.EvaluateUserDetails.class);
                    // An empty body or a null parse result gives a generic server-error toast.
                    if( response == null ||response.isEmpty() || evaluateData == null){
                        mToastUtil.showTextToast("服务器错误");
                    }else{
                        // Code "1" marks success; any other code shows the server's msg. The score
                        // strings are parsed with Float.parseFloat, so "3.5" sets the bar to 3.5.
                        if(evaluateData.getCode().equals("1")){
                          String  serviceQualityValue = evaluateData.getData().getServiceQuality();
                          String  serviceSpeedValue = evaluateData.getData().getServiceSpeed();
                          String  repairSpeedValue = evaluateData.getData().getRepairSpeed();
                          String personalAppearance = evaluateData.getData().getPersonalAppearance();
                            // Passes this reply's DataBean, so the edit screen is seeded with the
                            // scores just fetched.
                            isEdit(evaluateData.getData().getUpdateState(),evaluateData.getData());
                            evaluatedetailsRatingbarQualityofservice.setRating(Float.parseFloat(serviceQualityValue));
                            evaluatedetailsRatingbarRate.setRating(Float.parseFloat(serviceSpeedValue));
                            evaluatedetailsRatingbarManner.setRating(Float.parseFloat(repairSpeedValue));
                            evaluatedetailsRatingbarInstrumentdress.setRating(Float.parseFloat(personalAppearance));
                            mTextView.setText(evaluateData.getData().getAcceptanceRateDes());
                        }else{
                            mToastUtil.showTextToast(evaluateData.getMsg());
                        }
                    }
                }
            }
            @Override
            public void onFailure(String message) {
                dismissDialog();
                mToastUtil.showTextToast(message);
            }
            @Override
            public void onError(Exception exception) {
                dismissDialog();
                // Errors reach only the stack trace; no toast is shown.
                exception.printStackTrace();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3){
            initdata();
        }
    }
    /**
     * Starts the server request and wires the asset-information button; called from onCreate and
     * again after an edit returns.
     */
    private void initdata() {
        getUserEvaluateInfo();
        mBtn_evaluate_information.setOnClickListener(new View.OnClickListener() {//查看资产信息
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvaluateUserDetailsActivity.this,ReportedBarrierInfoActivity.class);
                intent.putExtra("troubleId",troubleId);
                intent.putExtra("seeEvaluate",false);
                // The intent is built first but started only when troubleId is known.
                if ( troubleId != null ){
                    startActivity(intent);
                }else{
                    mToastUtil.showTextToast("页面信息加载失败，请稍后再试");
                }
            }
        });
    }
    /**
     * Gson target for the evaluation reply; field names must match the JSON keys, since Gson fills
     * fields by name.
     */
    private class EvaluateUserDetails{ // 评价详情接口的返回实体
        private String code;
        private EvaluateUserDetails.DataBean data;
        private String msg;

        /**
         * Scores stay as the strings the server sent and are parsed where used; updateState is an
         * int, and only 0 enables editing in isEdit.
         */
        public class DataBean{
            private String acceptanceRateDes;
            private String engineerName;
            private String personalAppearance;
            private String ratedTime;
            private String repairSpeed;
            private String serviceQuality;
            private String serviceSpeed;
            private String totalScore;
            private String troubleId;
            private String activityId;
            private String processId;
            private int updateState;

            public String getAcceptanceRateDes() {
                return acceptanceRateDes;
            }

            public void setAcceptanceRateDes(String acceptanceRateDes) {
                this.acceptanceRateDes = acceptanceRateDes;
            }

            public String getEngineerName() {
                return engineerName;
            }

            public void setEngineerName(String engineerName) {
                this.engineerName = engineerName;
            }

            public String getPersonalAppearance() {
                return personalAppearance;
            }

            public void setPersonalAppearance(String personalAppearance) {
                this.personalAppearance = personalAppearance;
            }

            public String getRatedTime() {
                return ratedTime;
            }

            public void setRatedTime(String ratedTime) {
                this.ratedTime = ratedTime;
            }

            public String getRepairSpeed() {
                return repairSpeed;
            }

            public void setRepairSpeed(String repairSpeed) {
                this.repairSpeed = repairSpeed;
            }

            public String getServiceQuality() {
                return serviceQuality;
            }

            public void setServiceQuality(String serviceQuality) {
                this.serviceQuality = serviceQuality;
            }

            public String getServiceSpeed() {
                return serviceSpeed;
            }

            public void setServiceSpeed(String serviceSpeed) {
                this.serviceSpeed = serviceSpeed;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
            }

            public String getTroubleId() {
                return troubleId;
            }

            public void setTroubleId(String troubleId) {
                this.troubleId = troubleId;
            }

            public String getActivityId() {
                return activityId;
            }

            public String getProcessId() {
                return processId;
            }

            public int getUpdateState() {
                return updateState;
            }

            public void setUpdateState(int updateState) {
                this.updateState = updateState;
            }
        }


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public EvaluateUserDetails.DataBean getData() {
            return data;
        }

        public void setData(EvaluateUserDetails.DataBean data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
