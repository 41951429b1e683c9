/*
 * Reports a device fault: the device is filled in from intent extras, from a device picker
 * (request code 0) or from a scanned QR code (request code 1), and readDeviceData then loads its
 * service address and maintainer. getTrouble loads the fault lists into mDataEntity.
 * initpopupwindow shows one list in a dialog, fills the shared array/code fields and stores the
 * chosen position as the tag of a TextView. submit checks the form and posts the ticket; on
 * success it may call upload, which sends the selected pictures and the voice recording against
 * the returned troubleId. Result code 20 is set for the caller before the screen finishes.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.RepaircompletionActivity.RepaircompletionBean;
import com.cyterex.TroubleShootingForCCB.activity.RepaircompletionActivity.RepaircompletionBean.DataEntity.TroublePhenomenonEntity;
import com.cyterex.TroubleShootingForCCB.activity.RepaircompletionActivity.RepaircompletionBean.DataEntity.TroubleReasonEntity;
import com.cyterex.TroubleShootingForCCB.activity.RepaircompletionActivity.RepaircompletionBean.DataEntity.TroubleTypeEntity;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.DeviceDataService;
import com.cyterex.TroubleShootingForCCB.model.DeviceNoSubmitEntry;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.model.LoginJson;
import com.cyterex.TroubleShootingForCCB.model.ServiceJson;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.RunUIThreadUtils;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.view.EditTextWithLoginDelete;
import com.cyterex.TroubleShootingForCCB.view.SoundRecordingView;
import com.cyterex.TroubleShootingForCCB.widget.GridViewSelectPicture;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;
import com.cyterex.TroubleShootingForCCB.workbentch.MultipartRequest;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 故障提交
 */
public class GuZhangSubmitActivity extends BaseFragmentActivity implements View.OnClickListener {

    private PopupWindow popupWindow;
    private Context mContext;
    private LinearLayout repaircompletionLinearlayout1;
    private LinearLayout repaircompletionLinearlayout2;
    private LinearLayout repaircompletionLinearlayout3;
    private RelativeLayout mLayout_choosedevice;
    private TextView mRepaircompletionTextview1;
    private TextView mRepaircompletionTextview2;
    private TextView mRepaircompletionTextview3;
    private EditText mEdittextWarningAddress;
    private EditText mEdittextWarningMaintain;
    private List<String> listPath;
    private Button btnWarningYes;
    private LinearLayout mWarning_linearlayout_message;
    private EditText mEditFault;
    private EditText mEtContact, mEtContactnumber;
    private EditText edittextWarningName;
    private EditText edittextWarningModel;
    private EditText edittextWarningNumber;
    private GridViewSelectPicture mGridViewSelectPicture;
    private TitleBar mTitleBar;
    /**
     * Device number, name and model as set by the device picker or a QR scan; submit falls back to
     * the number edit text when divicenumber is still null or empty, which covers the
     * intent-prefilled case.
     */
    private String divicenumber, divicename, divicemodel, troubleId;
    /**
     * Parsed fault type/phenomenon/reason lists from getTrouble; while it is null, initpopupwindow
     * fetches first instead of showing a dialog.
     */
    private RepaircompletionBean mDataEntity;
    private String mUserId;
    private TextView mTvName;
    private EditTextWithLoginDelete mTvMobile;
    private GridView mGridPhoto;
    private ServiceJson.ChildrenEntity mIntentSerializableExtra;
    private LinearLayout mAgentApply;
    private AlertDialog alert;
    private SoundRecordingView mSoundRecordingView;
    public final int IMAGE_OPEN = 17;

    List<String> mStringList = new ArrayList<String>();

    /**
     * Order matters here: initData must run before initView, which dereferences the serviceApply
     * extra, and initView must run before initListener and initDevice, which use the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_zhang_submit);
        CCbApplication.getInstance().addActivity(this);
        mContext = this;
        mUserId = SystemConfig.readUserId(mContext);
        //删除缓存音频
        MultipartRequest.removeSoundFile();

        // Asks for the microphone permission up front because the recording view on this screen
        // needs it to capture a voice note.
        Utils.getPremission((Activity) getContext(), Manifest.permission.RECORD_AUDIO);

        initData();
        initView();
        initListener();
        initGridView();
        initDevice();
        // A negative network type skips the preload; the fault list is then fetched on demand the
        // first time the user opens it through initpopupwindow.
        if (Utils.getNetype(getContext()) < 0) {
            Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            getTrouble();
        }
    }

    /**
     * Parallel arrays rebuilt by initpopupwindow each time a list is shown, so array[i] is the
     * display name and code[i] the server code of the same entry; submit indexes both with the
     * selected position, and both stay null until a list has been built.
     */
    String[] array = null;
    String[] code = null;

    /**
     * Prefills the device fields from the "name", "model" and "number" extras, but only when the
     * number is present. Only the edit texts are set here, not divicenumber, so submit reads the
     * number back from edittextWarningNumber.
     */
    private void initDevice() {
        String name = getIntent().getStringExtra("name");
        String model = getIntent().getStringExtra("model");
        String number = getIntent().getStringExtra("number");
        if (number != null && !number.isEmpty()) {
            edittextWarningName.setText("" + name);
            edittextWarningModel.setText("" + model);
            edittextWarningNumber.setText("" + number);
            mWarning_linearlayout_message.setVisibility(View.VISIBLE);
            readDeviceData(number);
        }
    }

    /**
     * The picture grid helper owns the selected images; onActivityResult forwards every result to
     * it, and upload later reads its file list.
     */
    public void initGridView() {
        mGridPhoto = (GridView) findViewById(R.id.grid_photo);
        mGridViewSelectPicture = new GridViewSelectPicture(mGridPhoto, this);
    }

    public void initData() {

        // The serviceApply extra is expected to be present, because initView calls getMemo on it
        // without a null check.
        mIntentSerializableExtra = (ServiceJson.ChildrenEntity) getIntent().getSerializableExtra("serviceApply");
    }

    public void initView() {
        mEdittextWarningAddress = (EditText) findViewById(R.id.edittext_warning_address);
        mEdittextWarningMaintain = (EditText) findViewById(R.id.edittext_warning_maintain);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitle(getResources().getString(R.string.apply_info_bz));
        repaircompletionLinearlayout1 = (LinearLayout) findViewById(R.id.repaircompletion_linearlayout1);
        mLayout_choosedevice = (RelativeLayout) findViewById(R.id.layout_choosedevice);
        repaircompletionLinearlayout2 = (LinearLayout) findViewById(R.id.repaircompletion_linearlayout2);
        mRepaircompletionTextview2 = (TextView) findViewById(R.id.repaircompletion_textview2);
        repaircompletionLinearlayout3 = (LinearLayout) findViewById(R.id.repaircompletion_linearlayout3);
        repaircompletionLinearlayout2.setOnClickListener(this);
        mRepaircompletionTextview2.setText("(请选择故障现象)");
        TextView tvType = (TextView) findViewById(R.id.tv_apply_type);
        btnWarningYes = (Button) findViewById(R.id.btn_warning_yes);
        mTvName = (TextView) findViewById(R.id.text_name);
        mTvMobile = (EditTextWithLoginDelete) findViewById(R.id.text_mobile);
        mWarning_linearlayout_message = (LinearLayout) findViewById(R.id.warning_linearlayout_message);
        edittextWarningName = (EditText) findViewById(R.id.edittext_warning_name);
        edittextWarningModel = (EditText) findViewById(R.id.edittext_warning_model);
        edittextWarningNumber = (EditText) findViewById(R.id.edittext_warning_number);
        mEditFault = (EditText) findViewById(R.id.edit_fault);
        mEtContact = (EditText) findViewById(R.id.edit_attn);
        mEtContactnumber = (EditText) findViewById(R.id.edit_attn_tel);
        mSoundRecordingView = (SoundRecordingView) findViewById(R.id.sound_recording_view);
        mAgentApply = (LinearLayout) findViewById(R.id.ll_agent_person);

        // Applicant name and mobile number come from values stored in SystemConfig, so the user
        // only edits them when they differ.
        mTvName.setText(SystemConfig.read(mContext, "data_name"));

        mTvMobile.setText(SystemConfig.read(this, "data_mobile"));

        // The service entry's memo becomes the hint for the fault description; a null or empty
        // memo falls back to the glitch_hint string.
        mEditFault.setHint(TextUtils.isEmpty(mIntentSerializableExtra.getMemo())
                ? getResources().getString(R.string.glitch_hint) : mIntentSerializableExtra.getMemo());

        restCursor(mTvMobile);

        // Both phone fields are capped at 15 characters as they are typed, before submit checks
        // the number format.
        mEtContactnumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        mTvMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        // Starts the scanner with request code 1; onActivityResult switches on the result code,
        // and the scanner's result arrives as result code 22.
        findViewById(R.id.layout_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开扫描界面扫描条形码或二维码
                Intent scanIntent = new Intent(mContext, CaptureActivity.class);
                GuZhangSubmitActivity.this.startActivityForResult(scanIntent, 1);
            }
        });
        // Starts the device picker with request code 0; its chosen device comes back with result
        // code 3.
        mLayout_choosedevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择设备
                Intent intent = new Intent(GuZhangSubmitActivity.this, DeviceSelectActivity.class);
                GuZhangSubmitActivity.this.startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Dispatches taps on the phenomenon row and the submit button; taps that FastClickUtils
     * reports as too fast are dropped, and the soft keyboard is hidden first.
     */
    @Override
    public void onClick(View v) {
        if (!FastClickUtils.getInstance().isFastClick()) {
            SoftInputUtil.hideSoftInput(mContext, v);
            CCbApplication.getInstance().removeActivity(this);
            switch (v.getId()) {
                case R.id.repaircompletion_linearlayout2:
                    initpopupwindow(2, mRepaircompletionTextview2);
                    break;
                case R.id.btn_warning_yes:
                    // The button is disabled before submit and re-enabled 500 ms later from a
                    // background thread through runOnUiThread. submit only queues a network
                    // request, so this guard just blocks repeated taps for half a second.
                    v.setEnabled(false);
                    submit();
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(500);
                                GuZhangSubmitActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (v != null) {
                                            v.setEnabled(true);
                                        }
                                    }
                                });

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
            }
        }
    }

    //读取设备信息
    private void readDeviceData(String deviceNo) {
        // Builds the device detail URL with deviceNo and sessionId as query parameters.
        String ws_queryDeviceInfo = Utils.getIp() + "WarnProject/mobile/device/deviceDetail.do";
        String url = Utils.splicUrl(ws_queryDeviceInfo, "deviceNo", deviceNo);
        url = Utils.splicUrl(url, "sessionId", Utils.getSessionId(getContext()));
        // The submit button stays disabled from here until a response with code 1 arrives, so a
        // ticket cannot be sent for a device whose details failed to load.
        mDialogUtil.show();
        btnWarningYes.setEnabled(false);
        Log.d("GuZhangSubmitActivity", ws_queryDeviceInfo + " deviceNo=" + deviceNo);
        NetUtils netUtils = new NetUtils();
        netUtils.requestData(
                getContext(), url, new NetCallback() {
                    @Override
                    public void onSucceed(String s) {
                        Log.d("GuZhangSubmitActivity", "查询服务地址，维护商：" + s);
                        dismissDialog();
                        // Stops without further handling when StringUtil.isOutDate reports true
                        // for the response.
                        if (StringUtil.isOutDate(s, getContext())) {
                            return;
                        }
                        final DeviceDataService d = GsonResolve.jsonString2Bean(s, DeviceDataService.class);
                        if (s == null || d == null) {
                            mToastUtil.showTextToast("服务器错误");
                            return;
                        }
                        // Code 1 fills the address and maintainer and is the only path that
                        // re-enables submit.
                        if (d.getCode() == 1) {
                            mEdittextWarningAddress.setText(d.getData().getServiceAddress());
                            mEdittextWarningMaintain.setText(d.getData().getMaintenanceName());
                            btnWarningYes.setEnabled(true);
                        } else {
                            // Any other code shows the server message after a 700 ms delay and
                            // clears both fields; the button stays disabled.
                            RunUIThreadUtils.runOnUIThread(GuZhangSubmitActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    mToastUtil.showTextToast(d.getMsg());
                                }
                            }, 700);
                            mEdittextWarningAddress.setText("");
                            mEdittextWarningMaintain.setText("");
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        // On failure or error the progress dialog is closed but submit remains
                        // disabled, so the user must pick or scan the device again.
                        dismissDialog();
                        mToastUtil.showTextToast(s);
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissDialog();
                        mToastUtil.showTextToast("服务器没有响应");
                    }
                }
        );
    }

    public void initListener() {
        // While the fault description has focus, the parent is told not to intercept touches, so
        // the multi-line field can scroll its own text inside the page; returning false leaves
        // normal EditText handling in place.
        mEditFault.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mEditFault.isFocused()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        btnWarningYes.setOnClickListener(this);
    }

    /**
     * Validation runs in this order, and each failure shows a toast and returns: empty phone, bad
     * phone format, no phenomenon chosen, "other" chosen without a description, and no device
     * number.
     */
    public void submit() {
        String applyTel = mTvMobile.getText().toString().trim();
        if (StringUtil.isEmpty(applyTel)) {
            mToastUtil.showTextToast(getResources().getString(R.string.pleawe_input_contact_phone));
            return;
        }
        if (!StringUtil.isMobileNumber(applyTel)) {
            mToastUtil.showTextToast(getResources().getString(R.string.not_a_telephone));
            return;
        }

        if (divicenumber == null || divicenumber.isEmpty())
            divicenumber = edittextWarningNumber.getText().toString();
        String attnNumber = mEtContactnumber.getText().toString().trim();
        String attn = mEtContact.getText().toString().trim();
        String temp = mEditFault.getText().toString().trim();
        final String audioPath = mSoundRecordingView.getAudioPath();

        // The tag is set only by the list item click in initpopupwindow, so a null tag means no
        // phenomenon was ever picked.
        if (mRepaircompletionTextview2.getTag() == null) {
            mToastUtil.showTextToast("请选择故障现象");
            return;
        }
        // The tag is a position in the array/code pair built by the last list shown; this screen
        // only opens list 2, the phenomena.
        int selectedIndex = (int) mRepaircompletionTextview2.getTag();
        String name = array[selectedIndex];
        Log.e("GuZhangSubmitActivity", "name:" + name);
        // Both spellings of "other" are matched. For example, picking the entry at position 3
        // whose name is "其他" while the description is blank stops here with a prompt.
        if (name != null && (name.equals("其它") || name.equals("其他")) &&(temp == null || temp.isEmpty())) {
            mToastUtil.showTextToast("请描述故障现象");
            return;
        }
        // The ticket is sent as a paramJson field holding the JSON body plus a separate sessionId
        // field.
        if (divicenumber != null && !divicenumber.isEmpty()) {
            String url = Utils.getIp() + "WarnProject/mobile/workflow/submitTroubleTicket.do";
            JsonFormat jsonFormat = new JsonFormat();
            // troubleId is sent empty; the server returns the new id in its response, and upload
            // uses that id.
            jsonFormat.put("troubleId", "");
            jsonFormat.put("phenomenonCode", code[selectedIndex]);
            jsonFormat.put("userId", SystemConfig.read(mContext, "data_id"));
            jsonFormat.put("mobilePhone", applyTel);     //联系电话
            if(temp!=null)
                jsonFormat.put("instructions", temp);
            jsonFormat.put("deviceNo", divicenumber);
            // processId is taken from the first stored flow entry, or sent empty when no flow data
            // is stored.
            if (new LoginJson().readFlowData(getContext()).size() > 0)
                jsonFormat.put("processId", new LoginJson().readFlowData(getContext()).get(0).getProcessid());
            else
                jsonFormat.put("processId", "");

            Map<String, String> map = HttpRequstPost.newMap();
            map.put("paramJson", jsonFormat.toString());
            map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));

            HttpRequstPost httpRequstPost = new HttpRequstPost(getContext(), url, map);
            httpRequstPost.connect(mDialogUtil,
                    new HttpRequstPost.OnCallBack() {

                        @Override
                        public void onResponseSuccess(String response) {
                            // The same response checks as in readDeviceData apply: first
                            // isOutDate, then the parsed bean.
                            if (StringUtil.isOutDate(response, getContext())) {
                                return;
                            }
                            final DeviceNoSubmitEntry mdEntry = GsonResolve.jsonString2Bean(
                                    response, DeviceNoSubmitEntry.class
                            );
                            if (response == null || response.isEmpty()) {
                                mToastUtil.showTextToast("服务器错误");
                                return;
                            }
                            if (mdEntry == null) {
                                mToastUtil.showTextToast("服务器错误");
                                return;
                            }
                            // Code 1 means the ticket exists. The returned troubleId is kept and
                            // result 20 is set right away, so the caller sees success even if the
                            // attachment upload fails later.
                            if (mdEntry.getCode() == 1) {
                                troubleId = mdEntry.getData().getTroubleId();
                                listPath = new ArrayList<>();
                                setResult(20);
                                // With a recording or at least one picture, the screen stays open
                                // until upload succeeds. With neither, the server message is shown
                                // and the screen finishes at once.
                                if ((audioPath != null && !audioPath.isEmpty())
                                        || mGridViewSelectPicture.getListFile().size() != 0) {
                                    //上传文件
                                    upload(Utils.getIp() + "WarnProject/mobile/workflow/uploadAttachFile.do", audioPath, troubleId);
                                } else {
                                    mToastUtil.showTextToast(mdEntry.getMsg());
                                    finish();
                                }
                            } else
                                mToastUtil.showTextToast(mdEntry.getMsg());
                        }

                        @Override
                        public void onResponseError(VolleyError error) {
                            mToastUtil.showTextToast("服务器没有响应");
                        }
                    }
            );
        } else {
            mToastUtil.showTextToast("请先选择二维码获取设备编号！");
        }
    }

    /**
     * 上传文件
     *
     * @param url       上传地址
     * @param audioPath 语音地址
     * @param troubleID 工单id
     **/
    private void upload(String url, String audioPath, String troubleID) {
        // A new Volley queue is created on each call. The troubleId and sessionId travel as form
        // fields next to the files.
        RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
        Map<String, String> map = HttpRequstPost.newMap();
        map.put("troubleId", troubleID);
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        List<File> fList = new ArrayList<File>();
        // listPath is replaced with the grid's current file paths, and one File is built for each
        // path.
        listPath = mGridViewSelectPicture.getListFile();
        for (String list : listPath) {
            fList.add(new File(list));
            Log.e("GuZhangSubmitActivity", "img" + list);
        }

        // strParam names the multipart field for fList. For example, two pictures plus a recording
        // send two files under "picture" and attach the voice file through
        // MultipartRequest.addSoundFile. No pictures plus a recording send one file under "voice".
        String strParam = "picture";
        if (audioPath != null) {
            if (fList.size() == 0) {
                strParam = "voice";
                fList.add(new File(audioPath));
            } else
                MultipartRequest.addSoundFile("voice", new File(audioPath));
        }

        // Nothing is sent when the list is empty, so the progress dialog is only shown for a real
        // upload.
        if (fList.size() > 0) {
            mDialogUtil.show();
            MultipartRequest mq = new MultipartRequest(
                    url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getContext(), "上传文件失败", Toast.LENGTH_SHORT).show();
                    mDialogUtil.dismiss();
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mDialogUtil.dismiss();
                    Log.e("GuZhangSubmitActivity", "上传文件返回：" + response);
                    if (StringUtil.isOutDate(response, getContext())) {
                        return;
                    }
                    // Only a reply with code 1 finishes the screen; any other code leaves it open
                    // with the server message so the user can retry.
                    GlobalModel model = GsonResolve.jsonString2Bean(response, GlobalModel.class);
                    if (model == null) {
                        mToastUtil.showTextToast("服务器错误");
                    } else {
                        mToastUtil.showTextToast(model.getMsg());
                        if (model.getCode() == 1) {
                            setResult(20);
                            finish();
                        }
                    }
                }
            }, strParam, fList, map
            );
            // 500000 ms is a 500-second timeout, and 0 retries means Volley never resends a large
            // multipart body on its own.
            mq.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(mq);
        }
    }

    /**
     * Cached pictures are deleted before the system back navigation, just as in the title bar back
     * button below.
     */
    @Override
    public void onBackPressed() {
        removeFiel();
        super.onBackPressed();
    }

    @Override
    public void back(View view) {
        removeFiel();
        super.back(view);
    }

    /**
     * 删除缓存的图片文件
     */
    private void removeFiel() {
        // Cleanup errors are swallowed so that leaving the screen never fails because of cached
        // picture files.
        try {
            mGridViewSelectPicture.removeCachePicture();
        } catch (Exception e) {
        }
    }


    /**
     * Routes results from the device picker, the QR scanner and the picture grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the picture grid before the switch, so the grid can handle
        // its own picker results whatever their codes.
        mGridViewSelectPicture.setResult(requestCode, resultCode, data);
        // The switch uses the result code, not the request code: 3 comes from the device picker
        // and 22 from the scanner, and any other code is left to the grid alone.
        switch (resultCode) {
            case 3: // 选择设备
                if (data != null) {
                    divicenumber = data.getStringExtra("id");
                    divicename = data.getStringExtra("name");
                    divicemodel = data.getStringExtra("model");
                    edittextWarningName.setText(divicename);
                    edittextWarningModel.setText(divicemodel);
                    edittextWarningNumber.setText(divicenumber);
                    mWarning_linearlayout_message.setVisibility(View.VISIBLE);
                    readDeviceData(divicenumber);
                }
                break;
            case 22: // 扫描二维码
                // data is dereferenced directly for code 22, so the scanner must always return an
                // intent with a "result" extra.
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                Log.e("二维码返回的结果:", result);
                if (result != null) {
                    try {
                        //二维码需要以"~"分割，提取设备信息
                        //分割后：下标1为设备编号，3为设备名称，4为设备型号
                        String[] data_split = result.split("~");
                        // For example, "a~N001~b~ATM-X~M1" splits into five parts: number N001,
                        // name ATM-X, model M1. Fewer than five parts throws an index exception
                        // that the catch below turns into toasts. With exactly four parts,
                        // divicename has already been changed when the model read fails.
                        for (int j = 0; j < data_split.length; j++)
                            Log.e("分割后的数据为：", data_split[j]);
                        divicename = data_split[3];
                        divicemodel = data_split[4];
                        divicenumber = data_split[1];
                        edittextWarningName.setText(divicename);
                        edittextWarningModel.setText(divicemodel);
                        edittextWarningNumber.setText(divicenumber);
                        mWarning_linearlayout_message.setVisibility(View.VISIBLE);
                        readDeviceData(divicenumber);
                    } catch (Exception e) {
                        // Both the error and the raw scanned text are shown, so the user can see
                        // what the code contained.
                        mToastUtil.showTextToast("扫描的二维码没有ATM设备编号");
                        mToastUtil.showTextToast(result);
                        e.printStackTrace();
                    }
                } else
                    mToastUtil.showTextToast("扫描的二维码没有ATM设备编号");
                break;
        }
    }

    /**
     * The index picks the list: 1 for types, 2 for phenomena, 3 for reasons. Whichever list is
     * shown overwrites the shared array and code fields.
     */
    public void initpopupwindow(final int index, final TextView textview) { //index 1 故障类型，2 故障现象，3 故障原因
        List<TroubleTypeEntity> troubleType = null;
        List<TroublePhenomenonEntity> troublePhenomenon = null;
        List<TroubleReasonEntity> troubleReason = null;
        String title = "故障现象";
        // With no data loaded yet, getTrouble fetches it and calls back into this method with the
        // same index and TextView, so the dialog opens after the response.
        if (mDataEntity == null) {
            getTrouble(index, textview);
        } else {
            // The title is the fixed phenomenon label, so the title view is always shown.
            View outerView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
            TextView tvTitle = (TextView) outerView.findViewById(R.id.tv_title);
            if (title != null && !title.isEmpty())
                tvTitle.setText(title);
            else
                tvTitle.setVisibility(View.GONE);
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setCancelable(true);
            // The dialog is created and shown before the list is filled. The adapter is attached
            // afterwards, which is still within the same UI-thread pass.
            alert = ab.create();
            alert.setView(outerView);
            alert.show();
            alert.getWindow().setBackgroundDrawableResource(R.drawable.bg_cricle_repaic);

            ListView listView = (ListView) outerView.findViewById(R.id.pop_lv);
            // Each branch copies the names and codes of one list into parallel arrays of the same
            // size, so position i in the dialog maps to code[i].
            if (index == 1) {
                troubleType = mDataEntity.getData().getTroubleType();
                array = new String[troubleType.size()];
                code = new String[troubleType.size()];
                for (int i = 0; i < troubleType.size(); i++) {
                    String ArrText = troubleType.get(i).getName();
                    String ArrCode = troubleType.get(i).getCode();
                    array[i] = ArrText;
                    code[i] = ArrCode;
                }
            } else if (index == 2) {
                troublePhenomenon = mDataEntity.getData().getTroublePhenomenon();
                array = new String[troublePhenomenon.size()];
                code = new String[troublePhenomenon.size()];
                for (int i = 0; i < troublePhenomenon.size(); i++) {
                    String ArrText = troublePhenomenon.get(i).getName();
                    String ArrCode = troublePhenomenon.get(i).getCode();
                    array[i] = ArrText;
                    code[i] = ArrCode;
                }
            } else if (index == 3) {
                troubleReason = mDataEntity.getData().getTroubleReason();
                array = new String[troubleReason.size()];
                code = new String[troubleReason.size()];
                for (int i = 0; i < troubleReason.size(); i++) {
                    String ArrText = troubleReason.get(i).getName();
                    String ArrCode = troubleReason.get(i).getCode();
                    array[i] = ArrText;
                    code[i] = ArrCode;
                }
            }
            // An empty list gives an empty dialog with no choice, so the tag stays null and submit
            // keeps asking for a phenomenon.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array);
            listView.setAdapter(adapter);
            // Final copies are captured so that the click handler reads the arrays built for this
            // dialog.
            final String[] finalArray = array;
            final String[] finalCode = code;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    textview.setText(finalArray[arg2]);
                    // The position is stored as the tag, and submit later reads it back as an int
                    // index into array and code.
                    textview.setTag(arg2);
                    alert.dismiss();
                }
            });

        }
    }

    /*
    获取  故障类型（name,code）、故障现象、故障原因
     */
    private void getTrouble() {
        // Index -1 means preload only: the data is cached in mDataEntity and no dialog is opened.
        getTrouble(-1, null);
    }

    private void getTrouble(final int index, final TextView textview) {
        // The dialog is shown only if it is not already visible, since readDeviceData may have
        // opened it during onCreate.
        if( mDialogUtil != null && !mDialogUtil.isShowing() )
            mDialogUtil.show();
        String url = Utils.getIp() + "WarnProject/mobile/workflow/findTroubleTypeAndPhenomenonAndReason.do";
        url = Utils.splicUrl(url, "sessionId", "" + SystemConfig.read(getContext(), "login_sessionId"));
        NetUtils netUtils = new NetUtils();
        netUtils.requestData(this, url, new NetCallback() {
            @Override
            public void onSucceed(String s) {
                Log.e("获取故障类型/故障现象/故障原因", s);
                if (StringUtil.isOutDate(s, getContext())) {
                    return;
                }
                try {
                    // A non-null parse replaces the cached lists, and a non-negative index then
                    // reopens the requested dialog.
                    mDataEntity = GsonResolve.jsonString2Bean(s, RepaircompletionBean.class);
                    if( mDialogUtil != null && mDialogUtil.isShowing())
                        mDialogUtil.dismiss();
                    if (mDataEntity != null) {
                        if (index > -1)
                            initpopupwindow(index, textview);
                    } else {
                        mToastUtil.showTextToast("服务器错误");
                    }
                } catch (Exception e) {
                    // Exceptions thrown while parsing or building the dialog are only printed, so
                    // the screen stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                mToastUtil.showTextToast(s);
                if( mDialogUtil != null && mDialogUtil.isShowing())
                    mDialogUtil.dismiss();
            }

            @Override
            public void onError(Exception e) {
                mToastUtil.showTextToast("服务器没有响应");
                if( mDialogUtil != null && mDialogUtil.isShowing())
                    mDialogUtil.dismiss();
            }
        });
    }

    /**
     * Playback of the recorded voice note stops whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSoundRecordingView.stopPlay();
    }

    @Override
    protected void onDestroy() {
        // Cached pictures are also removed here, which covers the finish calls after a successful
        // submit or upload that do not go through back.
        removeFiel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps message codes to toasts: 2 shows the get_error string and 3 the not_net string; other
     * codes show nothing.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mToastUtil.showTextToast(R.string.get_error);
                    break;
                case 3:
                    mToastUtil.showTextToast(R.string.not_net);
                    break;

            }
            super.handleMessage(msg);
        }
    };

}
