/*
 * Runs the operations home screen: it shows to-do and done work-order counts and routes taps to
 * the order center, fault reporting, job management, walk guard, work diary, check count,
 * statistics and evaluation screens. The user type decides which entries are visible and which
 * count endpoint is queried: types 1 and 2 use the engineer URL, any other type the user URL.
 * Counts refresh when the view is first built, when start() is called and when either notification
 * action is broadcast; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cyterex.TroubleShootingForCCB.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.EvaluateActivity;
import com.cyterex.TroubleShootingForCCB.activity.GuZhangSubmitActivity;
import com.cyterex.TroubleShootingForCCB.activity.JobManagementActivity;
import com.cyterex.TroubleShootingForCCB.activity.ReportedBarrierCenterActivity;
import com.cyterex.TroubleShootingForCCB.activity.StatisticsActivity;
import com.cyterex.TroubleShootingForCCB.activity.WorkDiaryListActivity;
import com.cyterex.TroubleShootingForCCB.activity.checkcount.CheckCountActivity;
import com.cyterex.TroubleShootingForCCB.activity.walkguard.WalkGuardActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.model.ServiceJson;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 故障报警 app主界面 fragment1 运维
 * 工单待办/已办计数，以及按角色进入工单中心、工单管理、巡检、工作日志、考勤、统计、评价
 */
public class Fragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * JPushReceiver 收到通知后发出的广播
     */
    public static final String ACTION_NOFINSH = "com.cyterex.TroubleShootingForCCB.nofinsh";
    public static final String ACTION_FINSH = "com.cyterex.TroubleShootingForCCB.finsh";

    /**
     * Relative paths; the caller puts Utils.getIp() in front, and getCount appends userId and
     * sessionId as query parameters.
     */
    private final String userCountUrl = "WarnProject/mobile/workflow/countUserTaskNum.do";
    private final String engineerCountUrl = "WarnProject/mobile/workflow/countEngineerTaskNum.do";

    //待办数量
    private TextView mTodoNum;
    //已办数量
    private TextView mDoneNum;

    /**
     * Both actions lead to the same refresh; the intent's content is not read.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //有新的通知，刷新工单数量
            refreshCount();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOFINSH);
        filter.addAction(ACTION_FINSH);
        // From API 33 a receiver flag can be passed, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from within this app or the system.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When mView is already set, the existing view is returned without inflating, binding or
        // refreshing again.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.fragment_1, null);
            initView();
            refreshCount();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView lets notifications keep refreshing
        // counts while the view is off screen, since mView is still set.
        getActivity().unregisterReceiver(mReceiver);
    }

    private boolean isEngineer() {
        // Types 1 and 2 are engineers; any other value, such as 0 or 3, takes the non-engineer
        // path in initView and the count requests.
        return getType() == 1 || getType() == 2;
    }

    private void initView() {
        mTodoNum = (TextView) mView.findViewById(R.id.fragment1_todo_num);
        mDoneNum = (TextView) mView.findViewById(R.id.fragment1_done_num);
        // All twelve entries get this fragment as listener before role-based hiding; a GONE view
        // still holds its listener but cannot be tapped.
        int[] ids = new int[]{R.id.fragment1_layout_todo, R.id.fragment1_layout_done, R.id.fragment1_all,
                R.id.fragment1_todo, R.id.fragment1_done, R.id.fragment1_report, R.id.fragment1_job,
                R.id.fragment1_walkguard, R.id.fragment1_diary, R.id.fragment1_checkcount,
                R.id.fragment1_statistics, R.id.fragment1_evaluate};
        for (int id : ids) {
            mView.findViewById(id).setOnClickListener(this);
        }
        // Engineers lose all, report, job and statistics, while others lose walk guard, diary and
        // check count; evaluate and both counts stay for everyone.
        if (isEngineer()) {
            //工程师：待办 已办 巡检 工作日志 考勤 评价
            mView.findViewById(R.id.fragment1_all).setVisibility(View.GONE);
            mView.findViewById(R.id.fragment1_report).setVisibility(View.GONE);
            mView.findViewById(R.id.fragment1_job).setVisibility(View.GONE);
            mView.findViewById(R.id.fragment1_statistics).setVisibility(View.GONE);
        } else {
            //报障员、管理员：全部 待办 已办 报障 工单管理 统计 评价
            mView.findViewById(R.id.fragment1_walkguard).setVisibility(View.GONE);
            mView.findViewById(R.id.fragment1_diary).setVisibility(View.GONE);
            mView.findViewById(R.id.fragment1_checkcount).setVisibility(View.GONE);
        }
    }

    /**
     * 切换到运维页面
     */
    public void start() {
        refreshCount();
    }

    private void refreshCount() {
        // Both are called, but each returns early unless the role matches, so once the view exists
        // exactly one request goes out, and none before.
        getcountUserTaskNum();
        getcountEngineerTaskNum();
    }

    /**
     * 报障员/管理员的待办、已办数量
     */
    public void getcountUserTaskNum() {
        if (mView == null || isEngineer()) {
            return;
        }
        getCount(Utils.getIp() + userCountUrl);
    }

    /**
     * 工程师的待办、已办数量
     */
    public void getcountEngineerTaskNum() {
        if (mView == null || !isEngineer()) {
            return;
        }
        getCount(Utils.getIp() + engineerCountUrl);
    }

    private void getCount(String url) {
        // Both values are read from SystemConfig on every request, so the ids of the latest
        // sign-in are used.
        url = Utils.splicUrl(url, "userId", SystemConfig.read(mContext, "data_id"));
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(mContext, "login_sessionId"));
        new NetUtils().requestData(mContext, url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                // When isOutDate returns true, the method exits without touching the counts.
                if (StringUtil.isOutDate(s, mContext)) {
                    return;
                }
                Log.d("Fragment1", s);
                TaskNum taskNum = GsonResolve.jsonString2Bean(s, TaskNum.class);
                if (taskNum == null) {
                    mToastUtil.showTextToast("服务器错误");
                } else if (taskNum.getCode() == 1 && taskNum.getData() != null) {
                    mTodoNum.setText(String.valueOf(taskNum.getData().getToDoNum()));
                    mDoneNum.setText(String.valueOf(taskNum.getData().getDoneNum()));
                } else {
                    mToastUtil.showTextToast(taskNum.getMsg());
                }
            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
            }

            @Override
            public void onError(Exception e) {
                // Errors are only printed, so the counts keep their previous values.
                e.printStackTrace();
            }
        });
    }

    /**
     * 工单中心  报障员/管理员：0 全部 1 待办 2 已办；工程师只有待办、已办，工单中心按 index-1 定位
     */
    private void toCenter(int index) {
        // The index becomes the order center's "index" extra; the engineer offset described above
        // happens there, not here.
        Intent intent = new Intent(mContext, ReportedBarrierCenterActivity.class);
        intent.putExtra("index", index);
        //返回20时由MainActivity刷新数量
        getActivity().startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fragment1_all:
                toCenter(0);
                break;
            // The counter layout and its label open the same tab.
            case R.id.fragment1_layout_todo:
            case R.id.fragment1_todo:
                toCenter(1);
                break;
            case R.id.fragment1_layout_done:
            case R.id.fragment1_done:
                toCenter(2);
                break;
            case R.id.fragment1_report:
                intent = new Intent(mContext, GuZhangSubmitActivity.class);
                // The submit screen gets a preset service entry with fixed id, text and appType,
                // passed as the serviceApply extra.
                ServiceJson.ChildrenEntity entity = new ServiceJson.ChildrenEntity();
                entity.setId(24);
                entity.setText("报障");
                entity.setAppType("nameType");
                intent.putExtra("serviceApply", entity);
                // Started through the activity, like toCenter, so the result is delivered to the
                // activity's onActivityResult with request code 0.
                getActivity().startActivityForResult(intent, 0);
                break;
            case R.id.fragment1_job:
                startActivity(new Intent(mContext, JobManagementActivity.class));
                break;
            case R.id.fragment1_walkguard:
                startActivity(new Intent(mContext, WalkGuardActivity.class));
                break;
            case R.id.fragment1_diary:
                startActivity(new Intent(mContext, WorkDiaryListActivity.class));
                break;
            case R.id.fragment1_checkcount:
                intent = new Intent(mContext, CheckCountActivity.class);
                // Today's date as yyyy-MM-dd, formatted with the device's default locale and time
                // zone.
                intent.putExtra("dailyRecordDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                // The same stored data_id that the count requests send as userId.
                intent.putExtra("userid", SystemConfig.read(mContext, "data_id"));
                startActivity(intent);
                break;
            case R.id.fragment1_statistics:
                startActivity(new Intent(mContext, StatisticsActivity.class));
                break;
            case R.id.fragment1_evaluate:
                startActivity(new Intent(mContext, EvaluateActivity.class));
                break;
        }
    }

    /**
     * countUserTaskNum.do / countEngineerTaskNum.do 返回
     */
    public static class TaskNum {
        private int code;
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private int toDoNum;
            private int doneNum;

            public int getToDoNum() {
                return toDoNum;
            }

            public int getDoneNum() {
                return doneNum;
            }
        }
    }
}
