/*
 * Shows one announcement. The title and creation date arrive as Intent extras from the list
 * screen, and only the HTML body is fetched from the server by id. onCreate binds the views and
 * reads the extras in initView, then initData issues a single request whose URL carries the
 * announcement id, the stored user id and the session id. The network callback parses the reply
 * into the nested EvaluateData/DataEntity beans. It fills the three TextViews when code is "1", or
 * toasts the server's message otherwise.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
 * 公告详情
 */
public class AnnouncementDetailsActivity extends BaseFragmentActivity {

    private TitleBar mTitlebar;
    private TextView mAnnoucenmentTitle,mAnnoucenmentAppContent,mAnnoucenmentTime;
    /**
     * Set once in initView from the launching Intent. id feeds the request URL, while title and
     * createDate are shown as they arrive rather than taken from the reply.
     */
    private String title,createDate,id,thisUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annoucenmentdetails);
        // initView must run before initData, because the request URL reads id and the callback
        // writes to the TextViews that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mAnnoucenmentTitle = (TextView) findViewById(R.id.annoucenment_title);
        mAnnoucenmentAppContent = (TextView) findViewById(R.id.annoucenment_appContent);
        mAnnoucenmentTime = (TextView) findViewById(R.id.annoucenment_time);
        mTitlebar.setTitle(getResources().getString(R.string.apply_info_announcementdetails));
        title = getIntent().getStringExtra("title");
        createDate = getIntent().getStringExtra("createDate");
        id = getIntent().getStringExtra("id");
    }

    private void initData() {
        getAnnouncementDetails();
    }

    private void getAnnouncementDetails() {
        // Each splicUrl call is given the URL built so far together with a parameter name and
        // value, adding id, userId and sessionId in turn. userId and sessionId come from the
        // values stored under "data_id" and "login_sessionId".
        thisUrl = Utils.getIp()+"WarnProject/mobile/notice/findById.do";
        thisUrl = Utils.splicUrl(thisUrl,"id",id);
        thisUrl = Utils.splicUrl(thisUrl,"userId",SystemConfig.read(getContext(),"data_id"));
        thisUrl = Utils.splicUrl(thisUrl,"sessionId",SystemConfig.read(getContext(),"login_sessionId"));
        new NetUtils().requestData(getContext(), thisUrl, new NetCallback() {
            EvaluateData evaluateData;

            @Override
            public void onSucceed(String s) {
                Log.e("公告详情", s);
                // isOutDate is consulted first. When it returns true, the body is not parsed and
                // the views stay unchanged.
                if (!StringUtil.isOutDate(s, getContext())){
                    evaluateData = GsonResolve.jsonString2Bean(s, EvaluateData.class);
                    // A code of "1" is the only success value. Any other code leaves the views
                    // empty and shows the server's msg in a toast.
                    if (evaluateData.getCode().equals("1")) {
                        mAnnoucenmentTitle.setText(title);
                        // appContent holds HTML, so Html.fromHtml turns its markup into styled
                        // text before it is shown. The title and time beside it come from the
                        // Intent, not from this reply.
                        mAnnoucenmentAppContent.setText(Html.fromHtml(evaluateData.getData().getAppContent()));
                        mAnnoucenmentTime.setText(createDate);
                    } else {
                        mToastUtil.showTextToast(evaluateData.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
            }

            @Override
            public void onError(Exception e) {
                // Exceptions are only printed to the log. Unlike onFailure, this path shows the
                // user no toast.
                e.printStackTrace();
            }
        });
    }

    /**
     * Gson target for the detail reply: code and msg at the top level and a single DataEntity
     * object under data, whereas the list screen's reply carries an array there.
     */
    private class EvaluateData {

        private String code;
        private String msg;

        /**
         * id : 公告推送ID
         * userId : 用户ID
         * userName : 用户姓名
         * title : 标题
         * webContent : web端推送内容
         * appContent : APP推送内容
         * startRange : 适用开始范围
         * endRange : 适用结束范围
         * pushDate : 推送时间
         * pushState : 推送状态（1已推送，0未推送）
         * delState : 删除标识
         * createDate : 创建时间
         */

        private DataEntity data;

        public DataEntity getData() {
            return data;
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Mirrors one announcement record. Only appContent is read on this screen; the other
         * fields are kept for the parser but not read here.
         */
        public class DataEntity {
            private String id;
            private String userId;
            private String userName;
            private String title;
            private String webContent;
            private String appContent;
            private Object startRange;
            private Object endRange;
            private String pushDate;
            private int pushState;
            private int delState;

            public Object getEndRange() {
                return endRange;
            }

            public void setEndRange(Object endRange) {
                this.endRange = endRange;
            }

            private String createDate;

            public String getAppContent() {
                return appContent;
            }

            public void setAppContent(String appContent) {
                this.appContent = appContent;
            }

            public String getWebContent() {
                return webContent;
            }

            public void setWebContent(String webContent) {
                this.webContent = webContent;
            }

            public int getPushState() {
                return pushState;
            }

            public void setPushState(int pushState) {
                this.pushState = pushState;
            }

            public Object getStartRange() {
                return startRange;
            }

            public void setStartRange(Object startRange) {
                this.startRange = startRange;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPushDate() {
                return pushDate;
            }

            public void setPushDate(String pushDate) {
                this.pushDate = pushDate;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public int getDelState() {
                return delState;
            }

            public void setDelState(int delState) {
                this.delState = delState;
            }
        }
    }
}
