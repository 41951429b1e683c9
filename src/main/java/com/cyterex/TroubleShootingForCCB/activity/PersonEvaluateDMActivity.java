/*
 * Shows the signed-in user's avatar, name, role name and four service ratings fetched from the
 * server. initView binds the views and loads the avatar. initData then fills the name from
 * SystemConfig, picks the role whose type matches BaseFragment.getType(), and calls getUserScore.
 * getUserScore sends userId and sessionId as URL parameters and shows a progress dialog; a
 * response with code "1" puts the four score strings of UserScoreData into the rating bars, while
 * any other code, a failure or an error closes the dialog and shows a toast.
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
import com.cyterex.TroubleShootingForCCB.model.LoginJson;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.List;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 个人评价
 * 设备经理
 */
public class PersonEvaluateDMActivity extends BaseFragmentActivity {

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, whose findViewById calls search this layout.
        setContentView(R.layout.activity_personevaluatedevicemangager);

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

        PictureUtil.initAvatar(this, mPersonvaluatemsgHead);
    }

    private void initData() {
        mPersonvaluatemsgTextviewUsername.setText(SystemConfig.read(this, "data_name"));

        List<LoginJson.RoleData> roleDatas = new LoginJson().readRoleDatas(getContext());
        // Uses the first role whose roleType equals the current type as a string, e.g. type 3
        // matches "3"; if none matches, the role text keeps its layout value.
        for (LoginJson.RoleData roleData : roleDatas) {
            if (roleData.getRoleType().equals("" + BaseFragment.getType())) {
                mPersonvaluatemsgTextviewUsertype.setText(roleData.getName());
                break;
            }
        }

        getUserScore();
    }

    private void getUserScore() {
        String url = Utils.getIp() + "WarnProject/mobile/workflow/getWarnUserScore.do";
        // Both parameters go into the query string through Utils.splicUrl rather than into a
        // request body.
        url = Utils.splicUrl(url, "userId", SystemConfig.read(this, "data_id"));
        url = Utils.splicUrl(url, "sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));
        mDialogUtil.show();
        new NetUtils().requestData(this, url, new NetCallback() {
            UserScoreData entity;

            @Override
            public void onSucceed(String result) {
                // The dialog is dismissed before the outdated-session check, so it closes on every
                // success path.
                dismissDialog();
                Log.e("查找当前用户评分返回数据", result);
                if (StringUtil.isOutDate(result, getContext())) {
                    return;
                }
                entity = GsonResolve.jsonString2Bean(result, UserScoreData.class);
                // Only code "1" carries scores; any other code shows the server's msg.
                if (entity.getCode().equals("1")) {
                    PictureUtil.initAvatar(PersonEvaluateDMActivity.this, mPersonvaluatemsgHead);
                    // Each score arrives as a string and is parsed with Float.parseFloat, so it
                    // must be numeric, e.g. "4.5" sets the bar to 4.5. totalScore feeds the
                    // comprehensive bar, orderResponse the quality-of-service bar, accompanied the
                    // rate bar and repairRequest the manner bar.
                    mEvaluatedetailsRatingbarComprehensivescore.setRating(Float.parseFloat(entity.getData().getTotalScore()));
                    mEvaluatedetailsRatingbarQualityofservice.setRating(Float.parseFloat(entity.getData().getOrderResponse()));
                    mEvaluatedetailsRatingbarRate.setRating(Float.parseFloat(entity.getData().getAccompanied()));
                    mEvaluatedetailsRatingbarManner.setRating(Float.parseFloat(entity.getData().getRepairRequest()));
                } else {
                    mToastUtil.showTextToast(entity.getMsg());
                }
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
                mToastUtil.showTextToast(result);
            }

            @Override
            public void onError(Exception e) {
                dismissDialog();
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }

    /**
     * Gson target for the score response: code and msg describe the outcome, and data holds the
     * four scores.
     */
    private class UserScoreData {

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
         * Scores stay strings here and are converted only when they are applied to the rating
         * bars.
         */
        public class DataEntity {

            private String totalScore;
            private String orderResponse;
            private String repairRequest;
            private String accompanied;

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

            public String getRepairRequest() {
                return repairRequest;
            }

            public void setRepairRequest(String repairRequest) {
                this.repairRequest = repairRequest;
            }

            public String getAccompanied() {
                return accompanied;
            }

            public void setAccompanied(String accompanied) {
                this.accompanied = accompanied;
            }
        }
    }
}
