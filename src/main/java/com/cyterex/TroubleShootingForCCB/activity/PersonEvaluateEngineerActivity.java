/*
 * Shows the evaluation scores of the user whose id is stored under data_id: a header with avatar,
 * name and role, and five rating bars. onCreate inflates the layout, initView binds the views, and
 * initData fills the header from stored config and the shared role data before asking the server
 * for scores. getEngineerScore sends the stored user id and session id and shows a progress dialog
 * that each callback closes. On a reply with code "1" it copies the five scores from a parsed
 * DataScore into the bars; on any other code it shows the server's msg as a toast.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * Relies on BaseFragmentActivity for mDialogUtil, mToastUtil, dismissDialog and getContext, none
 * of which is declared in this class.
 */
public class PersonEvaluateEngineerActivity extends BaseFragmentActivity {

    /**
     * These view references are bound once in initView from activity_personevaluatemsg. Each score
     * has a row container, a label and a RatingBar; later code writes only to the header views and
     * the bars.
     */
    private TitleBar mTitlebar;
    private CircleImageView mPersonvaluatemsgHead;
    private TextView mPersonvaluatemsgTextviewUsername;
    private TextView mPersonvaluatemsgTextviewUsertype;
    private LinearLayout mEvaluatedetailsLinearlayout11;
    private TextView mEvaluatedetailsComprehensivescore;
    private RatingBar mEvaluatedetailsRatingbarComprehensivescore;
    private LinearLayout mEvaluatedetailsLinearlayout1;
    private TextView mEvaluatedetailsQualityofservice;
    private RatingBar mEvaluatedetailsRatingbarQualityofservice;
    private LinearLayout mEvaluatedetailsLinearlayout2;
    private TextView mEvaluatedetailsRate;
    private RatingBar mEvaluatedetailsRatingbarRate;
    private LinearLayout mEvaluatedetailsLinearlayout3;
    private TextView mEvaluatedetailsManner;
    private RatingBar mEvaluatedetailsRatingbarManner;
    private LinearLayout mEvaluatedetailsLinearlayout4;
    private TextView mEvaluatedetailsInstrumentdress;
    private RatingBar mEvaluatedetailsRatingbarInstrumentdress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personevaluatemsg);

        // initView must run after setContentView, because findViewById only finds views in the
        // inflated layout. It must also run before initData, which writes into the bound views.
        initView();
        initData();
    }

    private void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mPersonvaluatemsgHead = (CircleImageView) findViewById(R.id.personvaluatemsg_head);
        mPersonvaluatemsgTextviewUsername = (TextView) findViewById(R.id.personvaluatemsg_textview_username);
        mPersonvaluatemsgTextviewUsertype = (TextView) findViewById(R.id.personvaluatemsg_textview_usertype);
        mEvaluatedetailsLinearlayout11 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout11);
        mEvaluatedetailsComprehensivescore = (TextView) findViewById(R.id.evaluatedetails_comprehensivescore);
        mEvaluatedetailsRatingbarComprehensivescore = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_comprehensivescore);
        mEvaluatedetailsLinearlayout1 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout1);
        mEvaluatedetailsQualityofservice = (TextView) findViewById(R.id.evaluatedetails_qualityofservice);
        mEvaluatedetailsRatingbarQualityofservice = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_qualityofservice);
        mEvaluatedetailsLinearlayout2 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout2);
        mEvaluatedetailsRate = (TextView) findViewById(R.id.evaluatedetails_rate);
        mEvaluatedetailsRatingbarRate = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_rate);
        mEvaluatedetailsLinearlayout3 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout3);
        mEvaluatedetailsManner = (TextView) findViewById(R.id.evaluatedetails_manner);
        mEvaluatedetailsRatingbarManner = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_manner);
        mEvaluatedetailsLinearlayout4 = (LinearLayout) findViewById(R.id.evaluatedetails_linearlayout4);
        mEvaluatedetailsInstrumentdress = (TextView) findViewById(R.id.evaluatedetails_instrumentdress);
        mEvaluatedetailsRatingbarInstrumentdress = (RatingBar) findViewById(R.id.evaluatedetails_ratingbar_instrumentdress);

        // The avatar is set up here as soon as the screen opens, and set up again after a
        // successful score reply.
        PictureUtil.initAvatar(this, mPersonvaluatemsgHead);
    }

    private void initData() {
        // The name comes from the value stored under data_name. The role label needs
        // BaseFragment.roleData to be set before this screen opens, because getName is called on
        // it directly.
        mPersonvaluatemsgTextviewUsername.setText(SystemConfig.read(this, "data_name"));
        mPersonvaluatemsgTextviewUsertype.setText(BaseFragment.roleData.getName());

        // Started last, so the header is already filled while the request runs.
        getEngineerScore();
    }

    /**
     * 获取当前用户的平均评分
     */
    private void getEngineerScore() {
        String addrss = Utils.getIp() + "WarnProject/mobile/workflow/getEngineerScore.do";
        // Each splicUrl call adds one query parameter to the address: first userId from data_id,
        // then sessionId from login_sessionId.
        String url = Utils.splicUrl(addrss, "userId", SystemConfig.read(this, "data_id"));
        url = Utils.splicUrl(url, "sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));
        // The dialog is shown before the request starts. All three callbacks call dismissDialog
        // first, so it closes on success, failure and error alike.
        mDialogUtil.show();
        new NetUtils().requestData(this, url, new NetCallback() {
            // Holds the parsed reply for this callback instance; it is replaced on each successful
            // call.
            DataScore entity;
            @Override
            public void onSucceed(String data) {
                dismissDialog();
                // The raw reply is logged before any check, so it appears even when it is later
                // rejected.
                Log.e("查找当前用户评分返回数据", data);
                // When isOutDate reports true, the reply is not parsed and no bar changes.
                if (!StringUtil.isOutDate(data, getContext())) {
                    entity = GsonResolve.jsonString2Bean(data, DataScore.class);
                    // Only the code "1" counts as success; any other code shows the server's msg
                    // instead of the scores.
                    if (entity.getCode().equals("1")) {
                        PictureUtil.initAvatar(PersonEvaluateEngineerActivity.this,mPersonvaluatemsgHead);
                        // Each double score is narrowed to float for setRating, so a totalScore of
                        // 4.5 becomes 4.5f on the comprehensive bar. The remaining fields map in
                        // order: serviceQuality to the quality bar, serviceSpeed to the rate bar,
                        // repairSpeed to the manner bar and personalAppearance to the dress bar.
                        mEvaluatedetailsRatingbarComprehensivescore.setRating((float) entity.getData().getTotalScore());
                        mEvaluatedetailsRatingbarQualityofservice.setRating((float) entity.getData().getServiceQuality());
                        mEvaluatedetailsRatingbarRate.setRating((float) entity.getData().getServiceSpeed());
                        mEvaluatedetailsRatingbarManner.setRating((float) entity.getData().getRepairSpeed());
                        mEvaluatedetailsRatingbarInstrumentdress.setRating((float) entity.getData().getPersonalAppearance());
                    } else {
                        mToastUtil.showTextToast(entity.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(String data) {
                dismissDialog();
                // Failure text from the network layer is shown to the user unchanged.
                mToastUtil.showTextToast(data);
            }

            @Override
            public void onError(Exception e) {
                dismissDialog();
                // Errors show a fixed no-response message rather than the exception's own text.
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    /**
     * Matches the JSON reply, with code and msg at the top level and the five scores under data.
     * It is a private non-static inner class, so each instance is tied to an enclosing activity
     * instance.
     */
    private class DataScore {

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
         * Holds the five averaged scores as doubles; getEngineerScore reads them through the
         * getters and casts each one to float for its bar.
         */
        public class DataEntity {

            private double totalScore;
            private double serviceQuality;
            private double serviceSpeed;
            private double repairSpeed;
            private double personalAppearance;

            public double getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(double totalScore) {
                this.totalScore = totalScore;
            }

            public double getServiceQuality() {
                return serviceQuality;
            }

            public void setServiceQuality(double serviceQuality) {
                this.serviceQuality = serviceQuality;
            }

            public double getServiceSpeed() {
                return serviceSpeed;
            }

            public void setServiceSpeed(double serviceSpeed) {
                this.serviceSpeed = serviceSpeed;
            }

            public double getRepairSpeed() {
                return repairSpeed;
            }

            public void setRepairSpeed(double repairSpeed) {
                this.repairSpeed = repairSpeed;
            }

            public double getPersonalAppearance() {
                return personalAppearance;
            }

            public void setPersonalAppearance(double personalAppearance) {
                this.personalAppearance = personalAppearance;
            }
        }
    }
}
