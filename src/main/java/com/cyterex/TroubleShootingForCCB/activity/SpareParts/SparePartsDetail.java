/*
 * Shows the details of one spare part. It reads the "id" extra and appends it and the session id
 * as query parameters to the detail URL, then requests that URL through NetUtils. On success it
 * parses the reply into DetailData and adds one stretch row per field to the layout, in a fixed
 * order. When the reply's code is not 1 it toasts the server's message instead. Only the success
 * callback changes the screen.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean.DetailData;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.view.ViewUtils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import lin.qs.netutils.interfaces.NetCallback;
import lin.qs.netutils.utils.NetUtils;

public class SparePartsDetail extends BaseFragmentActivity {
    private TitleBar titlebar;
    private LinearLayout layout;
    private String thisUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaeparts_detail);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        layout = (LinearLayout) findViewById(R.id.layout);
        // The endpoint path is joined onto the server base returned by Utils.getIp() once, when
        // the activity is created.
        thisUrl = Utils.getIp() + "WarnProject/mobile/device/sparePartsDetail.do";

        initData();
    }

    private void initData() {
        String id = getIntent().getStringExtra("id");
        // The id is appended first, then the session id, both through Utils.splicUrl, so the
        // request carries both as parameters.
        String url = Utils.splicUrl(thisUrl, "id", id);
        url = Utils.splicUrl(url, "sessionId", Utils.getSessionId(getContext()));
        NetUtils susUtils = new NetUtils();
        susUtils.requestData(getContext(), url, new NetCallback() {

            @Override
            public void onSucceed(String result) {
                Log.d("SparePartsDetail", result);
                DetailData detailData = GsonResolve.jsonString2Bean(result, DetailData.class);
                // The result is checked only after parsing, so the generic server-error toast
                // covers both a null reply and a reply Gson could not map.
                if (result != null && detailData != null) {
                    if (detailData.getCode() == 1) {
                        DetailData.DataBean bean = detailData.getData();
                        // The name and model are joined by plain string concatenation, so name "A"
                        // with model "B" shows "A(B)", and a null model shows "A(null)".
                        layout.addView(ViewUtils.newStretchViewItem(getContext(), true, "名称", bean.getSpareName() + "(" + bean.getSpareModel() + ")"));
                        // Exactly one of these two rows is added. A non-empty serial number is
                        // shown, and a null or empty serial number (for example "") falls back to
                        // the inventory row.
                        if (bean.getSerialNo() != null && !bean.getSerialNo().isEmpty()) {
                            layout.addView(ViewUtils.newStretchViewItem(getContext(), true, "序列号", bean.getSerialNo()));
                        } else {
                            layout.addView(ViewUtils.newStretchViewItem(getContext(), true, "库存", bean.getInventory()));
                        }
                        layout.addView(ViewUtils.newStretchViewItem(getContext(), true, "备货", bean.getRequirements()));
                        layout.addView(ViewUtils.newStretchViewItem(getContext(), true, "适用", bean.getDeviceBrand() + "(" + bean.getDeviceModel() + ")"));
                        layout.addView(ViewUtils.newStretchViewItem(getContext(), true, "所在分行", bean.getOrgName()));
                    } else {
                        mToastUtil.showTextToast(detailData.getMsg());
                    }
                } else {
                    mToastUtil.showTextToast("服务器错误");
                }
            }

            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
