/*
 * Shows the details of one device. onCreate reads the device number and the "isMaintain" flag from
 * the launching Intent, binds the views, then initdata asks the server for that device's record
 * using the device number and the stored session id. The success callback fills the text views,
 * stores three counts in the month, history and replace fields, and starts a background thread
 * that steps the round progress bar up to index. The three row click listeners read those count
 * fields, so a row opens its list screen only after a successful response has set its count above
 * zero. The complaint button, when shown, passes the displayed number, brand and model on to
 * GuZhangSubmitActivity.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.model.ServiceJson;
import com.cyterex.TroubleShootingForCCB.utils.RoundProgressBar;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

public class DeviceDataActivity extends BaseFragmentActivity {
    private TitleBar mTitleBar;
    private TextView devicedetailsNumberTextview1;
    private TextView devicedetailsSerialnumberTextview1;
    private TextView devicedetailsBrandTextview1;
    private TextView devicedetailsNumberTextview2;
    private TextView devicedetailsHostterminalnumberTextview2;
    private TextView devicedetailsSystemtypeTextview2;
    private TextView devicedetailsIppathTextview2;
    private TextView devicedetailsNumberTextview3;
    private TextView devicedetailsNumberTextview4;
    private TextView mDevicedetailsText11;
    private TextView mDevicedetailsText22;
    private TextView mDevicedetailsText33;
    private RoundProgressBar mRoundProgressBar2;
    private RelativeLayout mDeviceDetailsMonth;
    private RelativeLayout mDeviceDetailsReplacementparts;
    private Button mButton;
    /**
     * Taken from the "deviceNo" Intent extra; it is appended to the request URL and forwarded
     * unchanged to each of the three list screens opened from this one.
     */
    private String deviceNo;
    /**
     * All three stay 0 until a successful response sets them, so until then the matching rows
     * ignore taps.
     */
    private int month, replace, history;
    /**
     * Target value for the progress animation, read in initview from the "index" extra, with 80
     * when the extra is absent.
     */
    private int index;
    private RelativeLayout deviceDetailsHistory;
    /**
     * Holds the "isMaintain" extra; when true, initview hides the complaint button.
     */
    boolean isError;
    /**
     * Built once, when the instance is created, from the current Utils.getIp() value; initdata
     * appends the deviceNo and sessionId parameters to it.
     */
    private final String urlDevice = Utils.getIp() + "WarnProject/mobile/device/findByDeviceNo.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the layout must be set before any findViewById call, isError
        // must be read before initview decides the button's visibility, and initview must bind the
        // text views before initdata's callback writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicedetails);
        deviceNo = getIntent().getStringExtra("deviceNo");
        isError = getIntent().getBooleanExtra("isMaintain", false);
        initview();
        initdata();
        mDeviceDetailsMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // month is 0 until data arrives and stays 0 for a device with no faults this
                // month, so in both cases the tap does nothing.
                if (month > 0) {
                    Intent intent = new Intent(DeviceDataActivity.this, MonthFaultActivity.class);
                    intent.putExtra("deviceNo", deviceNo);
                    startActivity(intent);

                }
            }
        });

        mDeviceDetailsReplacementparts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (replace > 0) {
                    Intent intent = new Intent(DeviceDataActivity.this, ReplacementPartsListActivity.class);
                    intent.putExtra("deviceNo", deviceNo);
                    startActivity(intent);
                }
            }
        });

        deviceDetailsHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (history > 0) {
                    Intent intent = new Intent(DeviceDataActivity.this, HistoryFaultActivity.class);
                    intent.putExtra("deviceNo", deviceNo);
                    startActivity(intent);
                }
            }
        });
    }

    private void initview() {
        // With the default of 80, the animation thread runs 80 steps of 20 ms each, about 1.6
        // seconds.
        index = getIntent().getIntExtra("index", 80);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.ccb_color));
        mTitleBar.setTitle(getResources().getString(R.string.device_details));

        mRoundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
        deviceDetailsHistory = (RelativeLayout) findViewById(R.id.device_details_history);

        devicedetailsNumberTextview1 = (TextView) findViewById(R.id.devicedetails_number_textview1);
        devicedetailsSerialnumberTextview1 = (TextView) findViewById(R.id.devicedetails_serialnumber_textview1);
        devicedetailsBrandTextview1 = (TextView) findViewById(R.id.devicedetails_brand_textview1);
        devicedetailsNumberTextview2 = (TextView) findViewById(R.id.devicedetails_number_textview2);
        devicedetailsHostterminalnumberTextview2 = (TextView) findViewById(R.id.devicedetails_hostterminalnumber_textview2);
        devicedetailsSystemtypeTextview2 = (TextView) findViewById(R.id.devicedetails_systemtype_textview2);
        devicedetailsIppathTextview2 = (TextView) findViewById(R.id.devicedetails_ippath_textview2);
        devicedetailsNumberTextview3 = (TextView) findViewById(R.id.devicedetails_number_textview3);
        devicedetailsNumberTextview4 = (TextView) findViewById(R.id.devicedetails_number_textview4);


        mDeviceDetailsMonth = (RelativeLayout) findViewById(R.id.device_details_month);

        mDeviceDetailsReplacementparts = (RelativeLayout) findViewById(R.id.device_details_replacementparts);
        mButton = (Button) findViewById(R.id.btn_complaint);
        // There are three outcomes: a true isError hides the button, a getType() of 3 or more
        // shows it and wires the click, and any other value leaves the visibility the layout
        // declares.
        if (isError) {
            mButton.setVisibility(View.GONE);
        } else if(getType() >= 3){
            mButton.setVisibility(View.VISIBLE);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These values are read back from the text views at click time, so they are
                    // whatever the success callback wrote, and empty if no response has filled
                    // them yet.
                    String name = devicedetailsBrandTextview1.getText().toString();
                    String model = devicedetailsNumberTextview2.getText().toString();
                    String number = devicedetailsNumberTextview1.getText().toString();
                    // getText().toString() does not return null, so in practice this check rejects
                    // an empty number, such as a tap made before the response arrives; that case
                    // shows a fixed toast message instead of opening the form.
                    if (number != null && !number.isEmpty()) {
                        Intent intent = new Intent(getContext(), GuZhangSubmitActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("model", model);
                        intent.putExtra("number", number);
                        // The entry is built with fixed id, text and appType values and attached
                        // as the "serviceApply" extra, which the Intent API accepts only for
                        // Serializable or Parcelable values.
                        ServiceJson.ChildrenEntity entity = new ServiceJson.ChildrenEntity();
                        entity.setId(24);
                        entity.setText("报障");
                        entity.setAppType("nameType");
                        intent.putExtra("serviceApply", entity);
                        startActivity(intent);
                    } else {
                        mToastUtil.showTextToast("获取设备信息错误");
                    }
                }
            });
        }

    }

    private void initdata() {
        // These three count views are bound here, not in initview, but still before the request is
        // sent, so they exist when the callback fills them.
        mDevicedetailsText11 = (TextView) findViewById(R.id.devicedetails_textvv);
        mDevicedetailsText22 = (TextView) findViewById(R.id.devicedetails_textvv22);
        mDevicedetailsText33 = (TextView) findViewById(R.id.devicedetails_textvv33);

        // The log call runs before the session id is appended, so the logged URL carries only the
        // device number.
        String url = Utils.splicUrl(urlDevice, "deviceNo", deviceNo);

        Log.e("DeviceDataActivity", " url " + url);

        // Concatenating with "" turns the stored value into a String; if read returns null, the
        // parameter becomes the text "null".
        url = Utils.splicUrl(url, "sessionId", SystemConfig.read(getContext(), "login_sessionId") + "");

        // The dialog is shown only if it exists and is not already visible; the success, error and
        // failure callbacks each call dismissDialog.
        if (mDialogUtil != null && !mDialogUtil.isShowing()) {
            mDialogUtil.show();
        }
        new NetUtils().requestData(getContext(), url, new NetCallback() {
            @Override
            public void onSucceed(String data) {
                // When isOutDate returns true, the callback returns at once, before the data is
                // parsed or any view is touched.
                if (StringUtil.isOutDate(data,getContext())){
                    return;
                }
                Log.e("DeviceDataActivity", " 111 " + data);
                // The null check on the next line covers a parse that yields null; in that case
                // nothing is shown beyond dismissing the dialog.
                Device device = GsonResolve.jsonString2Bean(data, Device.class);
                // A code of "1" means success; any other code from a parsed response shows the
                // server's msg as a toast.
                if (device != null && device.getCode().equals("1")) {
                    try {
                        devicedetailsNumberTextview1.setText(device.getData().getDeviceNo());
                        devicedetailsSerialnumberTextview1.setText(device.getData().getSerialNo());
                        devicedetailsBrandTextview1.setText(device.getData().getDeviceBrand());

                        devicedetailsNumberTextview2.setText(device.getData().getDeviceModel());
                        devicedetailsHostterminalnumberTextview2.setText(device.getData().getDeviceGroup());
                        devicedetailsSystemtypeTextview2.setText(device.getData().getDeviceType());
                        devicedetailsNumberTextview3.setText(device.getData().getDeviceSite());
                        devicedetailsNumberTextview4.setText(device.getData().getOrgName());
                        devicedetailsIppathTextview2.setText(device.getData().getIpAddress());
                        // The count is turned into a String first, because TextView.setText(int)
                        // would treat the number as a resource id.
                        mDevicedetailsText11.setText("" + device.getData().getMonthTroubleNum());
                        // The count fields are written here so the row click listeners set up in
                        // onCreate can read them later.
                        month = device.getData().getMonthTroubleNum();
                        mDevicedetailsText22.setText("" + device.getData().getHistoryTroubleNum());
                        history = device.getData().getHistoryTroubleNum();
                        mDevicedetailsText33.setText("" + device.getData().getReplacePartsNum());
                        replace = device.getData().getReplacePartsNum();
                        // animate the round progress bar step by step up to index
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (progress < index) {
                                    progress++;
                                    mRoundProgressBar2.setProgress(progress);
                                    try {
                                        Thread.sleep(20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (device != null) {
                    mToastUtil.showTextToast(device.getMsg());
                }
                // This runs for both a success code and any other code, so the dialog closes
                // either way.
                dismissDialog();
            }

            @Override
            public void onError(Exception err) {
                // An exception from the request gets a fixed toast message, while onFailure below
                // shows the failure text it receives.
                mToastUtil.showTextToast("查询失败");
                dismissDialog();
                err.printStackTrace();
            }

            @Override
            public void onFailure(String failureMsg) {
                mToastUtil.showTextToast(failureMsg);
                dismissDialog();
            }
        });
    }

    /**
     * This is shared between the UI code that started the thread and the animation thread that
     * increments it.
     */
    private int progress = 0;

    /**
     * Target type for GsonResolve.jsonString2Bean: a code string, a msg string and a nested data
     * object holding the device record.
     */
    public class Device {
        private String code;
        private String msg;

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

        private DataEntity data;

        /**
         * Holds the device record. The activity reads deviceNo, serialNo, deviceBrand,
         * deviceModel, deviceGroup, deviceType, deviceSite, orgName, ipAddress and the three
         * counts from it.
         */
        public class DataEntity {

            private String runMark;
            private String id;
            private String installationDate;
            private String endDate;
            private String deviceModel;
            private String maintenanceNo;
            private String areaType;
            private String bootTime;
            private String testTime;
            private String deviceSite;
            private String serialNo;
            private String flag1;
            private String orgName;
            private String deviceType;
            private String falg2;
            private String extend2;
            private String buyDate;
            private String orgCode;
            private String selfServiceBank;
            private String startDate;
            private String ipAddress;
            private String extend1;
            private String deviceGroup;
            private String extend3;
            private String workTime;
            private String shutdownTime;
            /**
             * Gson leaves a field untouched when its key is missing, so a missing count stays 0
             * and the matching row stays inactive.
             */
            private int monthTroubleNum;
            private int historyTroubleNum;
            private int replacePartsNum;
            private String deviceNo;
            private String deviceBrand;
            private String selfServiceBankCode;
            private int isError;

            public String getIpAddress() {
                return ipAddress;
            }

            public void setIpAddress(String ipAddress) {
                this.ipAddress = ipAddress;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getSelfServiceBankCode() {
                return selfServiceBankCode;
            }

            public void setSelfServiceBankCode(String selfServiceBankCode) {
                this.selfServiceBankCode = selfServiceBankCode;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getMaintenanceNo() {
                return maintenanceNo;
            }

            public void setMaintenanceNo(String maintenanceNo) {
                this.maintenanceNo = maintenanceNo;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }


            public String getInstallationDate() {
                return installationDate;
            }

            public void setInstallationDate(String installationDate) {
                this.installationDate = installationDate;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getRunMark() {
                return runMark;
            }

            public void setRunMark(String runMark) {
                this.runMark = runMark;
            }

            public String getBootTime() {
                return bootTime;
            }

            public void setBootTime(String bootTime) {
                this.bootTime = bootTime;
            }


            public String getDeviceSite() {
                return deviceSite;
            }

            public void setDeviceSite(String deviceSite) {
                this.deviceSite = deviceSite;
            }

            public String getDeviceGroup() {
                return deviceGroup;
            }

            public void setDeviceGroup(String deviceGroup) {
                this.deviceGroup = deviceGroup;
            }


            public String getAreaType() {
                return areaType;
            }

            public void setAreaType(String areaType) {
                this.areaType = areaType;
            }

            public String getShutdownTime() {
                return shutdownTime;
            }

            public void setShutdownTime(String shutdownTime) {
                this.shutdownTime = shutdownTime;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getOrgCode() {
                return orgCode;
            }

            public void setOrgCode(String orgCode) {
                this.orgCode = orgCode;
            }


            public String getWorkTime() {
                return workTime;
            }

            public void setWorkTime(String workTime) {
                this.workTime = workTime;
            }

            public int getIsError() {
                return isError;
            }

            public void setIsError(int isError) {
                this.isError = isError;
            }


            public String getExtend1() {
                return extend1;
            }

            public void setExtend1(String extend1) {
                this.extend1 = extend1;
            }

            public String getExtend3() {
                return extend3;
            }

            public void setExtend3(String extend3) {
                this.extend3 = extend3;
            }

            public String getExtend2() {
                return extend2;
            }

            public void setExtend2(String extend2) {
                this.extend2 = extend2;
            }

            public String getBuyDate() {
                return buyDate;
            }

            public void setBuyDate(String buyDate) {
                this.buyDate = buyDate;
            }


            public String getTestTime() {
                return testTime;
            }

            public void setTestTime(String testTime) {
                this.testTime = testTime;
            }

            public String getFlag1() {
                return flag1;
            }

            public void setFlag1(String flag1) {
                this.flag1 = flag1;
            }

            public String getOrgName() {
                return orgName;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public String getSerialNo() {
                return serialNo;
            }

            public void setSerialNo(String serialNo) {
                this.serialNo = serialNo;
            }

            public String getDeviceNo() {
                return deviceNo;
            }

            public void setDeviceNo(String deviceNo) {
                this.deviceNo = deviceNo;
            }

            public String getSelfServiceBank() {
                return selfServiceBank;
            }

            public void setSelfServiceBank(String selfServiceBank) {
                this.selfServiceBank = selfServiceBank;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            public String getFalg2() {
                return falg2;
            }

            public void setFalg2(String falg2) {
                this.falg2 = falg2;
            }

            public int getMonthTroubleNum() {
                return monthTroubleNum;
            }

            public void setMonthTroubleNum(int monthTroubleNum) {
                this.monthTroubleNum = monthTroubleNum;
            }

            public int getHistoryTroubleNum() {
                return historyTroubleNum;
            }

            public void setHistoryTroubleNum(int historyTroubleNum) {
                this.historyTroubleNum = historyTroubleNum;
            }

            public int getReplacePartsNum() {
                return replacePartsNum;
            }

            public void setReplacePartsNum(int replacePartsNum) {
                this.replacePartsNum = replacePartsNum;
            }
        }
    }
}
