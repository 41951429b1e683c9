/*
 * Shows the details of one spare part, identified by the "id" extra of the launching intent.
 * onCreate binds the views first, then initData sets the title and sends one request whose URL
 * carries that id and the stored session id. On success, unless StringUtil.isOutDate flags the
 * response, the JSON is parsed into SparepartsDetails. When its code is "1", the data fields are
 * copied into this activity's fields, then into the text views, and the picture is loaded into the
 * image view; any other code shows the server's msg as a toast. The progress dialog shown before
 * the request is dismissed in both code branches and in onFailure and onError.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

/**
 * 备件详情的
 */
public class SparepartsDetailsActivity extends BaseFragmentActivity {

    private TitleBar mTitleBar;
    /**
     * Spare part id read from the intent in initView and sent unchanged as the "id" query
     * parameter; it is null when the intent has no such extra.
     */
    private String id;

    /**
     * Rebuilt from the base address on every getSparepartsDetail call, so repeated calls do not
     * stack parameters onto an older URL.
     */
    private String thisUrl;
    private ImageView mParepartsImageview;
    /**
     * getSparepartsDetail fills the numbered views in this order: 1 spare name, 2 spare brand, 3
     * spare model, 4 device brand, 5 device model, 6 price. mTextName holds the part number, and
     * views 7 and 8 (declared further down) hold proportion and inventory.
     */
    private TextView mTextName1;
    private TextView mTextName2;
    private TextView mTextName3;
    private TextView mTextName4;
    private TextView mTextName5;
    private TextView mTextName6;
    private TextView mTextName;
    /**
     * These string fields are copies of the response's data fields. They are overwritten on each
     * response whose code is "1" and are read only when setting the views and building the image
     * path.
     */
    private String spareBrand;
    private String spareModel;
    private String proportion;
    private String deviceBrand;
    private String deviceModel;
    private String price;
    private String inventory;
    private String spareName;
    private String spareNo;
    private String picture;
    /**
     * Declared as a TextView; it receives the describe text of the part.
     */
    private TextView mEditFault;
    private String describe;
    private TextView mTextName7;
    private TextView mTextName8;

    /**
     * setContentView must run before initView so that findViewById finds the views. initView must
     * run before initData, because initData uses mTitleBar and the request callback writes into
     * the other views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatpartsdetails);
        initView();//初始化控件
        initData();//初始化数据
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The id is read here, before initData starts the request, so the URL built in
        // getSparepartsDetail already has it.
        id = getIntent().getStringExtra("id");
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mParepartsImageview = (ImageView) findViewById(R.id.pareparts_imageview);
        mTextName = (TextView) findViewById(R.id.text_name);
        mTextName1 = (TextView) findViewById(R.id.text_name1);
        mTextName2 = (TextView) findViewById(R.id.text_name2);
        mTextName3 = (TextView) findViewById(R.id.text_name3);
        mTextName4 = (TextView) findViewById(R.id.text_name4);
        mTextName5 = (TextView) findViewById(R.id.text_name5);
        mTextName6 = (TextView) findViewById(R.id.text_name6);
        mTextName7 = (TextView) findViewById(R.id.text_name7);
        mTextName8 = (TextView) findViewById(R.id.text_name8);
        mEditFault = (TextView) findViewById(R.id.edit_fault);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The title text comes from a string resource, not from the response.
        mTitleBar.setTitle(getResources().getString(R.string.sparepartsdetails));
        getSparepartsDetail();
    }

    /**
     * Builds the detail URL from Utils.getIp() plus the endpoint path, then adds id and sessionId
     * through Utils.splicUrl. It shows the dialog and starts the request, and the anonymous
     * NetCallback handles the three possible outcomes.
     */
    private void getSparepartsDetail() {
        thisUrl = Utils.getIp() + "WarnProject/mobile/device/sparePartsDetail.do";
        thisUrl = Utils.splicUrl(thisUrl, "id", id);
        // The session id is read from SystemConfig under the key "login_sessionId" each time, so
        // the request carries whatever value is stored when the screen opens.
        thisUrl = Utils.splicUrl(thisUrl, "sessionId", SystemConfig.read(getContext(), "login_sessionId"));
        // Shown before the request starts; each callback branch that reaches the parsed code
        // dismisses it.
        mDialogUtil.show();
        new NetUtils().requestData(getContext(), thisUrl, new NetCallback() {
            // Holds the parsed response for this one request only, because it belongs to the
            // anonymous callback instance.
            SparepartsDetails sparepartsDetails;
            @Override
            public void onSucceed(final String response) {
                Log.e("根据编号查找备件详情记录", response);
                // isOutDate is checked before parsing. When it returns true, the response is
                // neither parsed nor shown.
                if (!StringUtil.isOutDate(response, getContext())) {
                    sparepartsDetails = GsonResolve.jsonString2Bean(response, SparepartsDetails.class);
                    // Success is the string "1" here; any other value goes to the else branch,
                    // which shows msg.
                    if (sparepartsDetails.getCode().equals("1")) {
                        spareNo = sparepartsDetails.getData().getSpareNo();
                        spareName = sparepartsDetails.getData().getSpareName();
                        spareBrand = sparepartsDetails.getData().getSpareBrand();
                        spareModel = sparepartsDetails.getData().getSpareModel();
                        picture = sparepartsDetails.getData().getPicture();
                        inventory = sparepartsDetails.getData().getInventory();
                        price = sparepartsDetails.getData().getPrice();
                        proportion = sparepartsDetails.getData().getProportion();
                        describe = sparepartsDetails.getData().getDescribe();
                        deviceModel = sparepartsDetails.getData().getDeviceModel();
                        deviceBrand = sparepartsDetails.getData().getDeviceBrand();

                        // picture is appended directly after "WarnProject" with no separator
                        // added. For example, picture "/img/a.jpg" gives getIp() +
                        // "WarnProject/img/a.jpg".
                        String path = Utils.getIp() + "WarnProject" + picture;
                        // Uses the base class's mContext and passes R.drawable.spartpartslist as
                        // the drawable resource argument along with the URL and the target view.
                        PictureUtil.netImage(SparepartsDetailsActivity.this.mContext, path, mParepartsImageview, R.drawable.spartpartslist);
                        mTextName.setText(spareNo);
                        mTextName1.setText(spareName);
                        mTextName2.setText(spareBrand);
                        mTextName3.setText(spareModel);
                        mTextName4.setText(deviceBrand);
                        mTextName5.setText(deviceModel);
                        mTextName6.setText(price);
                        mTextName7.setText(proportion);
                        mTextName8.setText(inventory);
                        mEditFault.setText(describe);
                        // Dismissed only after every view has been set.
                        mDialogUtil.dismiss();
                    }else {
                        // Shows the server's own message text when the code is not "1".
                        mToastUtil.showTextToast(sparepartsDetails.getMsg());
                        mDialogUtil.dismiss();
                    }
                }
            }
            @Override
            public void onFailure(String response) {
                // The failure text from NetUtils is shown as a toast exactly as received.
                mToastUtil.showTextToast(response);
                mDialogUtil.dismiss();
            }
            @Override
            public void onError(Exception e) {
                // No toast on this path; the exception is only printed, and then the dialog is
                // closed.
                e.printStackTrace();
                mDialogUtil.dismiss();
            }
        });
    }

    /**
     * Response wrapper parsed by GsonResolve. code is a string, compared with "1"; msg is shown on
     * other codes; data is a single DataEntity object, not a list.
     */
    private class SparepartsDetails {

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
         * Payload of one spare part. Every field is a String, including price, inventory and
         * proportion, so those values are displayed exactly as the server formats them.
         */
        public class DataEntity {

            private String id;
            private String maintenanceNo;
            private String spareNo;
            private String spareName;
            private String spareBrand;
            private String spareModel;
            private String deviceModel;
            private String deviceBrand;
            private String note;
            private String isSerial;
            private String inventory;
            private String isRepair;
            private String picture;
            private String describe;
            private String price;
            private String requirements;
            private String extend1;
            private String extend2;
            private String extend3;
            private String proportion;

            /**
             * Displayed in mTextName7.
             */
            public String getProportion() {
                return proportion;
            }

            public void setProportion(String proportion) {
                this.proportion = proportion;
            }

            /**
             * Displayed in mTextName, the first text row.
             */
            public String getSpareNo() {
                return spareNo;
            }

            public void setSpareNo(String spareNo) {
                this.spareNo = spareNo;
            }

            public String getExtend1() {
                return extend1;
            }

            public void setExtend1(String extend1) {
                this.extend1 = extend1;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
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

            public String getMaintenanceNo() {
                return maintenanceNo;
            }

            public void setMaintenanceNo(String maintenanceNo) {
                this.maintenanceNo = maintenanceNo;
            }

            public String getSpareName() {
                return spareName;
            }

            public void setSpareName(String spareName) {
                this.spareName = spareName;
            }

            public String getRequirements() {
                return requirements;
            }

            public void setRequirements(String requirements) {
                this.requirements = requirements;
            }

            public String getSpareBrand() {
                return spareBrand;
            }

            public void setSpareBrand(String spareBrand) {
                this.spareBrand = spareBrand;
            }

            public String getIsRepair() {
                return isRepair;
            }

            public void setIsRepair(String isRepair) {
                this.isRepair = isRepair;
            }

            /**
             * A path relative to the "WarnProject" base; it is joined to getIp() + "WarnProject"
             * to form the image URL.
             */
            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsSerial() {
                return isSerial;
            }

            public void setIsSerial(String isSerial) {
                this.isSerial = isSerial;
            }

            /**
             * Displayed in mTextName6 as sent, with no number formatting.
             */
            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            /**
             * Displayed in mTextName8.
             */
            public String getInventory() {
                return inventory;
            }

            public void setInventory(String inventory) {
                this.inventory = inventory;
            }

            /**
             * Displayed in mEditFault.
             */
            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getDeviceBrand() {
                return deviceBrand;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            public String getSpareModel() {
                return spareModel;
            }

            public void setSpareModel(String spareModel) {
                this.spareModel = spareModel;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }
    }
}
