/*
 * Loads one ticket by troubleId from findTroubleInfo.do. It then renders the fields, the pictures
 * and voice files, and the action buttons, in that order, and after that fetches page 1 of the
 * workflow records. The loaded DataBean is kept in info and drives both showButtons and onClick,
 * so clicks do nothing until a load succeeds. Buttons open the screen for each workflow step with
 * the ticket's ids. When one of them returns result 3, the ticket reloads and result 1 is set for
 * this screen's caller. A tag of "tag" turns off every step that changes the ticket; parts can
 * still open with edit false.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.view.ViewUtils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 工单详情：工单信息、图片和录音、处理记录，以及按角色和当前环节(curNodeSort)进行的操作
 * 环节：2 派单  3 预约  4 维修  5 验收评价  6 已完成  8 已关闭
 */
public class ReportedBarrierInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Paths relative to Utils.getIp(); query values are appended with splicUrl.
     */
    private final String infoUrl = "WarnProject/mobile/workflow/findTroubleInfo.do";
    private final String recordUrl = "WarnProject/mobile/workflow/findWorkFlowRecord.do";

    private TitleBar mTitleBar;
    private LinearLayout mInfoLayout;
    private LinearLayout mPhotoLayout;
    private LinearLayout mRecordLayout;
    private TextView mPhotoTitle;

    /**
     * Taken from the troubleId extra, or from the id extra when opened from a push notice.
     */
    private String troubleId;
    /**
     * "tag"：从已办列表或工单管理进入，只能查看
     */
    private String tag;
    /**
     * Defaults to true; a caller passes false to keep the evaluation button hidden.
     */
    private boolean seeEvaluate;
    /**
     * Null until the first successful load; onClick returns early while it is null.
     */
    private TroubleInfo.DataBean info;
    /**
     * Picture URLs only, in file order. Voice files are left out, so grid positions index this
     * array directly.
     */
    private String[] urls;

    /**
     * Every action button. initView wires each one to onClick, and showButtons hides them all
     * before showing the ones that apply.
     */
    private int[] buttonIds = new int[]{R.id.info_btn_dispatch, R.id.info_btn_appointment,
            R.id.info_btn_update_appointment, R.id.info_btn_parts, R.id.info_btn_repair,
            R.id.info_btn_back, R.id.info_btn_transfer, R.id.info_btn_close, R.id.info_btn_acceptance,
            R.id.info_btn_evaluate, R.id.info_btn_record, R.id.info_btn_assign};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportedbarrierinfo);
        troubleId = getIntent().getStringExtra("troubleId");
        // troubleId wins; the id extra is read only when troubleId is missing and the notice flag
        // is set.
        if (troubleId == null && getIntent().getBooleanExtra("notice", false)) {
            //推送消息打开
            troubleId = getIntent().getStringExtra("id");
        }
        tag = getIntent().getStringExtra("tag");
        seeEvaluate = getIntent().getBooleanExtra("seeEvaluate", true);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle("工单详情");
        mInfoLayout = (LinearLayout) findViewById(R.id.info_layout);
        mPhotoLayout = (LinearLayout) findViewById(R.id.photo_layout);
        mPhotoTitle = (TextView) findViewById(R.id.photo_title);
        mRecordLayout = (LinearLayout) findViewById(R.id.record_layout);
        // Listeners are set before any data exists; onClick guards on info instead.
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 获取工单详情
     */
    private void initData() {
        // With no id there is nothing to request; the screen stays empty apart from a toast.
        if (troubleId == null || troubleId.isEmpty()) {
            mToastUtil.showTextToast("故障单不存在");
            return;
        }
        String url = Utils.getIp() + infoUrl;
        url = Utils.splicUrl(url, "troubleId", troubleId);
        url = Utils.splicUrl(url, "userId", SystemConfig.read(getContext(), "data_id"));
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        mDialogUtil.show();
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                // Dismissed before any check, so the dialog closes on every reply.
                dismissDialog();
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                Log.d("ReportedBarrierInfoActi", s);
                TroubleInfo troubleInfo = GsonResolve.jsonString2Bean(s, TroubleInfo.class);
                if (troubleInfo == null) {
                    mToastUtil.showTextToast("服务器错误");
                } else if (troubleInfo.getCode() == 1 && troubleInfo.getData() != null) {
                    info = troubleInfo.getData();
                    showInfo();
                    showButtons();
                    initRecord();
                } else {
                    mToastUtil.showTextToast(troubleInfo.getMsg());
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
     * 获取处理记录
     */
    private void initRecord() {
        // Only page 1 of the records is requested; the reply reuses ProcessingDetailsActivity's
        // bean.
        String url = Utils.getIp() + recordUrl;
        url = Utils.splicUrl(url, "troubleId", troubleId);
        url = Utils.splicUrl(url, "pageNumber", "1");
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                ProcessingDetailsActivity.FindWorkFlowRecord record =
                        GsonResolve.jsonString2Bean(s, ProcessingDetailsActivity.FindWorkFlowRecord.class);
                // Old rows are cleared first, so a reload after a step does not duplicate them.
                mRecordLayout.removeAllViews();
                if (record == null || record.getData() == null || record.getData().size() == 0) {
                    mRecordLayout.addView(ViewUtils.newTextViewItem(getContext(), "暂无处理记录"));
                    return;
                }
                List<ProcessingDetailsActivity.FindWorkFlowRecord.DataEntity> list = record.getData();
                for (int i = 0; i < list.size(); i++) {
                    ProcessingDetailsActivity.FindWorkFlowRecord.DataEntity item = list.get(i);
                    String time = item.getDealTime();
                    // A missing deal time is shown as the in-progress text.
                    if (time == null || time.isEmpty()) {
                        time = "正在进行中...";
                    }
                    // Example: user A with time 10:00 and opinion ok gives "A  10:00", then a
                    // second line with the opinion label and ok. An empty opinion adds no second
                    // line.
                    String text = text(item.getUserName()) + "  " + time;
                    if (item.getOpinion() != null && !item.getOpinion().isEmpty()) {
                        text = text + "\n处理意见：" + item.getOpinion();
                    }
                    // The flag is true for all rows but the last, e.g. 3 records give true, true,
                    // false.
                    mRecordLayout.addView(ViewUtils.newStretchViewItem(getContext(), i < list.size() - 1,
                            text(item.getActivityName()), text));
                }
            }

            @Override
            public void onFailure(String s) {
                // A failure reply becomes a toast, and the record list keeps its previous rows.
                mToastUtil.showTextToast(s);
            }

            @Override
            public void onError(Exception e) {
                // Errors here only print the stack trace; the ticket details already shown stay.
                e.printStackTrace();
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void addRow(String title, String text) {
        // Every info row passes true for that flag and maps null to empty.
        mInfoLayout.addView(ViewUtils.newStretchViewItem(getContext(), true, title, text(text)));
    }

    private void showInfo() {
        // Cleared first because a reload from onActivityResult calls this again.
        mInfoLayout.removeAllViews();
        addRow("工单号", info.getTicketNo());
        addRow("当前环节", info.getActivityName());
        addRow("当前处理人", info.getDealUserName());
        addRow("设备编号", info.getDeviceNo());
        // Brand and model are joined with a space; both null give a single space.
        addRow("设备品牌", text(info.getDeviceBrand()) + " " + text(info.getDeviceModel()));
        addRow("设备地址", info.getDeviceSite());
        addRow("所属机构", info.getOrgName());
        addRow("故障现象", info.getPhenomenonName());
        addRow("故障描述", info.getInstructions());
        addRow("报障人", info.getCreateUserName());
        addRow("联系电话", info.getMobilePhone());
        addRow("报障时间", info.getCreateDate());
        // Optional groups appear only when their key field is non-empty. The appointment time
        // brings the address, and the trouble type brings the reason and repair notes.
        if (info.getAppointTime() != null && !info.getAppointTime().isEmpty()) {
            addRow("预约时间", info.getAppointTime());
            addRow("预约地址", info.getAppointAddress());
        }
        if (info.getEngineerName() != null && !info.getEngineerName().isEmpty()) {
            addRow("维修工程师", info.getEngineerName());
        }
        if (info.getTroubleTypeName() != null && !info.getTroubleTypeName().isEmpty()) {
            addRow("故障类型", info.getTroubleTypeName());
            addRow("故障原因", info.getTroubleReasonName());
            addRow("维修说明", info.getRepairInstructions());
        }
        // replaceParts is an int flag; only 1 reads as parts replaced, and any other value as
        // none.
        addRow("更换配件", info.getReplaceParts() == 1 ? "有更换配件" : "无更换配件");
        if (info.getCloseReason() != null && !info.getCloseReason().isEmpty()) {
            addRow("关闭原因", info.getCloseReason());
        }
        showFiles();
    }

    /**
     * 故障图片和录音
     */
    private void showFiles() {
        // Files without a path are skipped, and each URL is the server base plus the project path
        // plus the file path. Voice files become sound rows named after the last path segment; all
        // other types go to the picture grid.
        mPhotoLayout.removeAllViews();
        List<String> pictures = new ArrayList<String>();
        List<TroubleInfo.FileBean> files = info.getFileList();
        if (files != null) {
            for (TroubleInfo.FileBean file : files) {
                if (file.getFilePath() == null || file.getFilePath().isEmpty()) {
                    continue;
                }
                String url = Utils.getIp() + Utils.getProject() + file.getFilePath();
                if ("voice".equals(file.getFileType())) {
                    // e.g. a path ending /a/b/rec.amr gives rec.amr; a path with no slash gives
                    // the whole path, since lastIndexOf returns -1 and the substring starts at 0.
                    String name = file.getFilePath().substring(file.getFilePath().lastIndexOf("/") + 1);
                    mPhotoLayout.addView(ViewUtils.newSoundViewItem(getContext(), url, name, 0));
                } else {
                    pictures.add(url);
                }
            }
        }
        urls = pictures.toArray(new String[pictures.size()]);
        if (urls.length > 0) {
            // The grid is built with the adapter and the shared click listener; its height is set
            // explicitly below.
            View grid = ViewUtils.newPhoneItem(getContext(), new ImageAdapter(getContext(), urls), mOnItemClickListener);
            // Three pictures per row, rounded up, e.g. 7 URLs give (7+2)/3 = 3 rows.
            int rows = (urls.length + 2) / 3;
            // 90dp per row, 8 raw pixels between rows and 15dp extra, e.g. 3 rows give 270dp +
            // 16px + 15dp.
            int height = rows * Utils.dip2px(getContext(), 90) + (rows - 1) * 8 + Utils.dip2px(getContext(), 15);
            mPhotoLayout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // The title and section hide when there are neither pictures nor voice rows.
        if (mPhotoLayout.getChildCount() > 0) {
            mPhotoTitle.setVisibility(View.VISIBLE);
            mPhotoLayout.setVisibility(View.VISIBLE);
        } else {
            mPhotoTitle.setVisibility(View.GONE);
            mPhotoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the whole URL array, the tapped position and an error drawable to SeePhotoActivity.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getContext(), SeePhotoActivity.class);
            intent.putExtra("imgs", urls);
            intent.putExtra("position", position);
            intent.putExtra("dra", R.drawable.image_load_error);
            startActivity(intent);
        }
    };

    private boolean isEngineer() {
        // Type 1 or 2 from getType() selects the engineer branch in showButtons, the parts edit
        // flag and which evaluation screen opens.
        return getType() == 1 || getType() == 2;
    }

    /**
     * 只有当前处理人可以操作，从已办列表或工单管理进入时只能查看
     */
    private boolean canDeal() {
        // Both must hold: the screen was not opened with tag "tag", and the saved user id equals
        // the ticket's current handler id.
        return !"tag".equals(tag) && SystemConfig.read(getContext(), "data_id").equals(info.getDealUserId());
    }

    private void show(int id, boolean show) {
        // GONE, so hidden buttons take no space.
        findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 按角色和环节显示操作按钮
     */
    private void showButtons() {
        // Reset first, so a reload never leaves a button from an earlier node visible.
        for (int id : buttonIds) {
            show(id, false);
        }
        int node = info.getCurNodeSort();
        boolean canDeal = canDeal();
        boolean engineer = isEngineer();
        // An engineer handler sees appointment, back and transfer at node 3, and update
        // appointment, parts, repair and transfer at node 4. A non-engineer handler sees dispatch
        // and close at node 2, and acceptance and back at node 5. Other nodes, or no right to
        // deal, show no step buttons.
        if (canDeal && engineer) {
            if (node == 3) {
                show(R.id.info_btn_appointment, true);
                show(R.id.info_btn_back, true);
                show(R.id.info_btn_transfer, true);
            } else if (node == 4) {
                show(R.id.info_btn_update_appointment, true);
                show(R.id.info_btn_parts, true);
                show(R.id.info_btn_repair, true);
                show(R.id.info_btn_transfer, true);
            }
        } else if (canDeal) {
            if (node == 2) {
                show(R.id.info_btn_dispatch, true);
                show(R.id.info_btn_close, true);
            } else if (node == 5) {
                show(R.id.info_btn_acceptance, true);
                show(R.id.info_btn_back, true);
            }
        }
        // These follow regardless of role: parts shows whenever parts were replaced, evaluation
        // when an evaluate time exists and seeEvaluate allows it, and the record and sign-in
        // buttons always show.
        if (info.getReplaceParts() == 1) {
            show(R.id.info_btn_parts, true);
        }
        if (seeEvaluate && info.getEvaluateTime() != null && !info.getEvaluateTime().isEmpty()) {
            show(R.id.info_btn_evaluate, true);
        }
        show(R.id.info_btn_record, true);
        show(R.id.info_btn_assign, true);
    }

    @Override
    public void onClick(View v) {
        // Clicks before the ticket loads do nothing.
        if (info == null) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.info_btn_dispatch://派单
                intent = new Intent(getContext(), PersonListActivity.class);
                intent.putExtra("troubleId", troubleId);
                intent.putExtra("activityId", info.getActivityId());
                intent.putExtra("processId", info.getProcessId());
                // Step screens start for a result with request 0; onActivityResult looks only at
                // the result code.
                startActivityForResult(intent, 0);
                break;
            case R.id.info_btn_appointment://客户预约
            case R.id.info_btn_update_appointment://修改预约
                intent = new Intent(getContext(), CustomerReservationActivity.class);
                intent.putExtra("troubleId", troubleId);
                intent.putExtra("activityId", info.getActivityId());
                intent.putExtra("processId", info.getProcessId());
                intent.putExtra("userId", SystemConfig.read(getContext(), "data_id"));
                intent.putExtra("deviceSite", info.getDeviceSite());
                // One screen serves both buttons; update tells it which one was pressed.
                intent.putExtra("update", v.getId() == R.id.info_btn_update_appointment);
                startActivityForResult(intent, 0);
                break;
            case R.id.info_btn_parts://更换配件
                intent = new Intent(getContext(), ReplacementPartsActivity2.class);
                intent.putExtra("ticketNo", info.getTicketNo());
                intent.putExtra("troubleId", troubleId);
                intent.putExtra("orgCode", info.getOrgCode());
                intent.putExtra("deviceBrand", info.getDeviceBrand());
                // Edit is true only for an engineer handler at node 4, the same case that shows
                // the parts button in showButtons.
                intent.putExtra("edit", isEngineer() && info.getCurNodeSort() == 4 && canDeal());
                startActivityForResult(intent, 0);
                break;
            case R.id.info_btn_repair://维修完成
                intent = new Intent(getContext(), RepaircompletionActivity.class);
                intent.putExtra("troubleId", troubleId);
                intent.putExtra("activityId", info.getActivityId());
                intent.putExtra("processId", info.getProcessId());
                startActivityForResult(intent, 0);
                break;
            case R.id.info_btn_back://退回
                intent = new Intent(getContext(), MissionBackActivity.class);
                intent.putExtra("troubleId", troubleId);
                intent.putExtra("activityId", info.getActivityId());
                intent.putExtra("processId", info.getProcessId());
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0);
                break;
            case R.id.info_btn_transfer://转单
            case R.id.info_btn_close://关闭
                intent = new Intent(getContext(), MissionOffActivity.class);
                // One screen serves transfer and close, told apart by type 3 for close and 2 for
                // transfer. Here the activity id goes under formActivityId.
                intent.putExtra("type", v.getId() == R.id.info_btn_close ? 3 : 2);
                intent.putExtra("troubleId", troubleId);
                intent.putExtra("processId", info.getProcessId());
                intent.putExtra("formActivityId", info.getActivityId());
                startActivityForResult(intent, 0);
                break;
            case R.id.info_btn_acceptance://验收评价
                intent = new Intent(getContext(), EvaluateDetailsAcceptanceActivity.class);
                intent.putExtra("troubleId", troubleId);
                intent.putExtra("activityId", info.getActivityId());
                intent.putExtra("processId", info.getProcessId());
                // Passes display text, not ids, for the ticket and engineer labels.
                intent.putExtra("mDeviceName", "工单号: " + text(info.getTicketNo()));
                intent.putExtra("mUserName", text(info.getEngineerName()));
                startActivityForResult(intent, 0);
                break;
            case R.id.info_btn_evaluate://查看评价
                // The evaluation screen depends on the same role check as the buttons.
                if (isEngineer()) {
                    intent = new Intent(getContext(), EvaluateEngineerDetailsActivity.class);
                } else {
                    intent = new Intent(getContext(), EvaluateUserDetailsActivity.class);
                }
                intent.putExtra("evaluateTime", info.getEvaluateTime());
                intent.putExtra("title", info.getTicketNo());
                intent.putExtra("troubleId", troubleId);
                startActivity(intent);
                break;
            case R.id.info_btn_record://处理记录
                intent = new Intent(getContext(), ProcessingDetailsActivity.class);
                intent.putExtra("troubleId", troubleId);
                startActivity(intent);
                break;
            case R.id.info_btn_assign://签到签退记录
                intent = new Intent(getContext(), MoreAssignActivity.class);
                intent.putExtra("ticketNo", info.getTicketNo());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 3 counts, as RepaircompletionActivity sets after a successful submit; other
        // codes, including a cancel, leave the screen as it is.
        if (resultCode == 3) {
            //工单有变化：通知列表刷新，并重新加载
            setResult(1);
            // Result 1 is set before the reload starts, so the caller gets it even if the reload
            // fails.
            initData();
        }
    }

    /**
     * 故障单图片
     */
    public static class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private String[] urls;

        public ImageAdapter(Context context, String[] urls) {
            this.mContext = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null array counts as empty.
            return urls == null ? 0 : urls.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the URL string; an out-of-range position throws, as any array access does.
            return urls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // instanceof is false for a null convertView too, so a new view is made only when none
            // can be reused.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 90)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Loaded on every getView call, reused views included, so a recycled view gets its new
            // picture.
            PictureUtil.netImage(mContext, urls[position], imageView, R.drawable.image_load_error);
            return imageView;
        }
    }

    /**
     * findTroubleInfo.do 返回
     */
    public static class TroubleInfo {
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

        public static class FileBean {
            private String filePath;
            /**
             * 上传时的名称：picture 图片，voice 录音
             */
            private String fileType;

            public String getFilePath() {
                return filePath;
            }

            public String getFileType() {
                return fileType;
            }
        }

        public static class DataBean {
            private String ticketNo;
            private String createDate;
            private String createUserName;
            private String mobilePhone;
            private String instructions;
            private String phenomenonName;
            private String deviceNo;
            private String deviceBrand;
            private String deviceModel;
            private String deviceSite;
            private String orgName;
            private String orgCode;
            /**
             * Workflow node number, coded as in the class comment, e.g. 4 is repair.
             */
            private int curNodeSort;
            private String activityId;
            private String activityName;
            private String processId;
            /**
             * Compared with the saved data_id in canDeal.
             */
            private String dealUserId;
            private String dealUserName;
            private String appointTime;
            private String appointAddress;
            private String engineerName;
            private String troubleTypeName;
            private String troubleReasonName;
            private String repairInstructions;
            /**
             * 1 means parts were replaced.
             */
            private int replaceParts;
            private String closeReason;
            /**
             * Non-empty when an evaluation exists; it gates the evaluation button and is passed to
             * the evaluation screen.
             */
            private String evaluateTime;
            /**
             * Pictures and voice files mixed together, split by fileType in showFiles.
             */
            private List<FileBean> fileList;

            public String getTicketNo() {
                return ticketNo;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getCreateUserName() {
                return createUserName;
            }

            public String getMobilePhone() {
                return mobilePhone;
            }

            public String getInstructions() {
                return instructions;
            }

            public String getPhenomenonName() {
                return phenomenonName;
            }

            public String getDeviceNo() {
                return deviceNo;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public String getDeviceSite() {
                return deviceSite;
            }

            public String getOrgName() {
                return orgName;
            }

            public String getOrgCode() {
                return orgCode;
            }

            public int getCurNodeSort() {
                return curNodeSort;
            }

            public String getActivityId() {
                return activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getProcessId() {
                return processId;
            }

            public String getDealUserId() {
                return dealUserId;
            }

            public String getDealUserName() {
                return dealUserName;
            }

            public String getAppointTime() {
                return appointTime;
            }

            public String getAppointAddress() {
                return appointAddress;
            }

            public String getEngineerName() {
                return engineerName;
            }

            public String getTroubleTypeName() {
                return troubleTypeName;
            }

            public String getTroubleReasonName() {
                return troubleReasonName;
            }

            public String getRepairInstructions() {
                return repairInstructions;
            }

            public int getReplaceParts() {
                return replaceParts;
            }

            public String getCloseReason() {
                return closeReason;
            }

            public String getEvaluateTime() {
                return evaluateTime;
            }

            public List<FileBean> getFileList() {
                return fileList;
            }
        }
    }
}
