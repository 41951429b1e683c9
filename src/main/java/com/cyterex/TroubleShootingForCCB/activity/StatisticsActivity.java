/*
 * Shows three short statistics lists on one screen: faults, maintenance, and trouble counts per
 * organisation. Each list is filled from its own endpoint. intiData starts three requests one
 * after another; each builds a URL with total=5 and the session id, then calls getData with a tag
 * of 1, 2 or 3. getData's callback uses that tag to pick the response class and the target layout
 * (layout1, layout2, layout3), then appends one row per returned item through
 * ViewUtils.newStatisticsItem. All three requests share the one mDialogUtil, and every callback
 * calls dismissDialog as its first step, whatever the outcome.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.view.ViewUtils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.List;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 统计（故障、检修、排名）
 */
public class StatisticsActivity extends BaseFragmentActivity {


    private TitleBar titlebar;

    /**
     * The three endpoint paths are relative and get Utils.getIp() prefixed at request time.
     */
    private String url_statistic = "WarnProject/mobile/statistical/faultRank.do";
    private String url_repair = "WarnProject/mobile/statistical/maintenanceRank.do";
    private String url_ranking = "WarnProject/mobile/statistical/orgTroubleRank.do";

    /**
     * Rows are only appended to these layouts, never removed, so each successful response adds to
     * whatever the layout already holds.
     */
    private LinearLayout layout1, layout2, layout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before intiData, because the callbacks add rows to layout1 through
        // layout3.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        initView();//初始化控件
        intiData();//初始化数据
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);

    }

    /**
     * 初始化数据
     */
    private void intiData() {
        // The three requests are started without waiting for each other, so their responses may
        // arrive in any order. Each one writes only to its own layout, so the order does not
        // change the result.
        getStatistics();
        getRepair();
        getRanking();
    }

    //获取故障详情
    private void getStatistics() {
        // The null check and the isShowing check mean a dialog already shown by an earlier call is
        // not shown again.
        if (mDialogUtil != null && !mDialogUtil.isShowing()) {
            mDialogUtil.show();
        }
        // All three calls send "total" as "5" and then add the stored session id.
        String url = Utils.splicUrl(Utils.getIp() + url_statistic, "total", "5");
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // Tag 1 makes getData parse StatisticsData and fill layout1.
        getData(url, 1);
    }

    //获取检修详情
    private void getRepair() {
        if (mDialogUtil != null && !mDialogUtil.isShowing()) {
            mDialogUtil.show();
        }
        String url = Utils.splicUrl(Utils.getIp() + url_repair, "total", "5");
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // Tag 2 selects RepairData and layout2.
        getData(url, 2);
    }

    //获取排名详情
    private void getRanking() {
        if (mDialogUtil != null && !mDialogUtil.isShowing()) {
            mDialogUtil.show();
        }
        String url = Utils.splicUrl(Utils.getIp() + url_ranking, "total", "5");
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // Tag 3 selects RankingData and layout3.
        getData(url, 3);
    }


    //获取数据
    private void getData(final String url, final int what) {
        // what must be 1, 2 or 3. Any other value gets past the outdated check and then matches no
        // branch, so nothing is parsed or shown.
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String response) {
                // Called before any checks, so an outdated response, a parse failure or a
                // non-success code still reaches the dismiss.
                dismissDialog();
                Log.d("StatisticsActivity", "what:" + response);
                // When isOutDate returns true, no rows are added and no toast is shown here.
                if (StringUtil.isOutDate(response, getContext())) {
                    return;
                }
                if (what == 1) {//故障
                    StatisticsData mData = GsonResolve.jsonString2Bean(response, StatisticsData.class);
                    // A null parse result shows the server-error toast instead of reading fields.
                    if (response == null || response.isEmpty() || mData == null) {
                        mToastUtil.showTextToast("服务器错误");
                    } else if (mData.getCode() == 1) {
                        // The try covers the whole loop. If reading the items throws, for example
                        // because data is null, a parse-error toast is shown, and any rows added
                        // before the exception stay in the layout.
                        try {
                            for (int i = 0; i < mData.getData().size(); i++) {
                                StatisticsData.DataBean item = mData.getData().get(i);
                                // count is turned into text by concatenation, so 12 becomes "12".
                                layout1.addView(ViewUtils.newStatisticsItem(getContext(), item.getTroubleName(), item.getCount() + ""));
                            }
                        } catch (Exception e) {
                            mToastUtil.showTextToast("数据解析错误");
                        }
                    } else {
                        mToastUtil.showTextToast(mData.getMsg());
                    }
                } else if (what == 2) {//检修
                    RepairData mData = GsonResolve.jsonString2Bean(response, RepairData.class);
                    if (response == null || response.isEmpty() || mData == null) {
                        mToastUtil.showTextToast("服务器错误");
                    } else if (mData.getCode() == 1) {
                        try {
                            for (int i = 0; i < mData.getData().size(); i++) {
                                RepairData.DataBean item = mData.getData().get(i);
                                // Same as the fault branch, but the label is maintenanceName and
                                // rows go to layout2.
                                layout2.addView(ViewUtils.newStatisticsItem(getContext(), item.getMaintenanceName(), item.getCount() + ""));
                            }
                        } catch (Exception e) {
                            mToastUtil.showTextToast("数据解析错误");
                        }
                    } else {
                        mToastUtil.showTextToast(mData.getMsg());
                    }
                } else if (what == 3) {//排名
                    RankingData mData = GsonResolve.jsonString2Bean(response, RankingData.class);
                    if (response == null || response.isEmpty() || mData == null) {
                        mToastUtil.showTextToast("服务器错误");
                    } else if (mData.getCode() == 1) {
                        try {
                            for (int i = 0; i < mData.getData().size(); i++) {
                                RankingData.DataBean item = mData.getData().get(i);
                                // Same pattern again, labelled by orgName and added to layout3.
                                layout3.addView(ViewUtils.newStatisticsItem(getContext(), item.getOrgName(), item.getCount() + ""));
                            }
                        } catch (Exception e) {
                            mToastUtil.showTextToast("数据解析错误");
                        }
                    } else {
                        mToastUtil.showTextToast(mData.getMsg());
                    }

                }


            }

            @Override
            public void onFailure(String response) {
                dismissDialog();
                // The failure text from NetUtils is shown as received.
                mToastUtil.showTextToast(response);
            }

            @Override
            public void onError(Exception e) {
                dismissDialog();
                // Errors always show the same fixed message; the exception itself is not logged.
                mToastUtil.showTextToast("服务器没有响应");
            }
        });
    }


    /**
     * Response for tag 1: an int code, a msg, and a list of fault items, each with a name and a
     * count.
     */
    private class StatisticsData {//故障
        private int code;
        private String msg;
        private List<DataBean> data;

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

        public class DataBean {
            private int count;
            private String troubleName;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getTroubleName() {
                return troubleName;
            }

            public void setTroubleName(String troubleName) {
                this.troubleName = troubleName;
            }
        }
    }


    /**
     * Response for tag 2: the same shape, but its items carry maintenanceName.
     */
    private class RepairData {//检修
        private int code;
        private String msg;
        private List<DataBean> data;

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

        public class DataBean {
            private int count;
            private String maintenanceName;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getMaintenanceName() {
                return maintenanceName;
            }

            public void setMaintenanceName(String maintenanceName) {
                this.maintenanceName = maintenanceName;
            }
        }
    }


    /**
     * Response for tag 3: the same shape, but its items carry orgName.
     */
    private class RankingData {//排名
        private int code;
        private String msg;
        private List<DataBean> data;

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

        public class DataBean {
            private int count;
            private String orgName;

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
