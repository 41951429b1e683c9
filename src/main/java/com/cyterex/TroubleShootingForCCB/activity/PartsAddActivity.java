/*
 * Records a parts replacement for a trouble ticket. It hosts one PartsSelectView for the new part
 * and the old part, with their names, serial numbers and photos. If the caller has set the static
 * dataBean, the view is prefilled from it. In edit mode, the title bar's submit button calls
 * commit, which validates the input. If any existing pictures were removed, commit first asks the
 * server to delete them, then sends everything as one multipart upload. A successful save sets
 * result code 3 and closes the screen. The view is built on the first window-focus change, not in
 * onCreate.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.model.ParseListData;
import com.cyterex.TroubleShootingForCCB.utils.SoftInputUtil;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.view.MultifileUpload;
import com.cyterex.TroubleShootingForCCB.view.PartsSelectView;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartsAddActivity extends BaseFragmentActivity {
    /**
     * name, number, id and selectparts are filled from picker results in onActivityResult. Of
     * these, only id is read again, as the new part id in upload.
     */
    String name;
    String number;

    String selectparts;

    String id;
    String newID;
    String oldID;
    private String troubleNo;
    private LinearLayout mLine;
    private TitleBar mTitleBar;
    private boolean isEdit;
    /**
     * Static handoff from the calling screen. It is read once in initData and cleared in
     * onDestroy, so the next time the screen opens it starts empty unless the caller sets it
     * again.
     */
    public static ParseListData.DataBean dataBean;
    private String orgCode;
    private PartsSelectView partsSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newID = getIntent().getStringExtra("newID");
        oldID = getIntent().getStringExtra("oldID");
        troubleNo = getIntent().getStringExtra("troubleNo");
        orgCode = getIntent().getStringExtra("orgCode");
        // Defaults to false when the extra is missing. Only in edit mode does the title bar get a
        // submit button.
        isEdit = getIntent().getBooleanExtra("edit", false);


        setContentView(R.layout.linearlayout);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times. The null check on mLine makes sure the view is built and
        // added only once.
        if (mLine == null) {
            mLine = (LinearLayout) findViewById(R.id.needpanddinglayout);
            if (isEdit) {
                mTitleBar = (TitleBar) findViewById(R.id.title_bar);
                mTitleBar.setRightText("提交");
                mTitleBar.setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoftInputUtil.hideSoftInput(getContext(), v);
                        SoftInputUtil.hideSoftInput(mContext, v);
                        commit();
                    }
                });
            }
            initData();
        }
    }



    private void commit() {

        //先检查数据是否合法
        if (checkParameter()) {
            //先判断是否有删除的图片
            String urls = "";
            // Holds the paths of pictures to delete on the server, joined with commas. For
            // example, [a, b] becomes "a,b".
            List<String> list = partsSelectView.getPastList();
            for (String string : list) {
                if (urls.isEmpty()) {
                    urls = urls + string;
                } else {
                    urls = urls + "," + string;
                }
            }
            //如果没删除
            if (urls == null || urls.isEmpty()) {
                upload(Utils.getIp() + "WarnProject/mobile/workflow/uploadPartsFile.do", troubleNo);
                return;
            }

            mDialogUtil.show();
            //有删除图片
            String URL = Utils.getIp() + "WarnProject/mobile/workflow/deleteFileByFilePath.do";
            Map<String, String> map = HttpRequstPost.newMap();

            map.put("sessionId", SystemConfig.read(mContext, "login_sessionId"));
            map.put("filePath", urls);
            HttpRequstPost httpRequstPost = new HttpRequstPost(mContext, URL, map);
            httpRequstPost.connect(mDialogUtil, new HttpRequstPost.OnCallBack() {
                @Override
                public void onResponseSuccess(String result) {
                    GlobalModel globalModel = GsonResolve.jsonString2Bean(result, GlobalModel.class);
                    if (globalModel != null && globalModel.getCode() == 1) {
                        //刷新上一页
                        setResult(3);
                        upload(Utils.getIp() + "WarnProject/mobile/workflow/uploadPartsFile.do", troubleNo);

                    } else {
                        dismissDialog();
                        mToastUtil.showTextToast("删除图片失败");
                    }
                }

                @Override
                public void onResponseError(VolleyError volleyError) {
                    mToastUtil.showTextToast("处理失败，请稍后再试");
                    dismissDialog();
                }
            });
        }


    }

    /**
     * Returns early with a toast when Utils.getNetype reports a value below zero. The dialog is
     * dismissed before that return.
     */
    private void upload(String url, String troubleNo) {
        if (Utils.getNetype(getContext()) < 0) {
            Toast.makeText(getContext(), "无法连接网络,提交失败", Toast.LENGTH_SHORT).show();
            dismissDialog();
            return;
        }
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        Map<String, String> map = HttpRequstPost.newMap();
        List<File> files = new ArrayList<File>();

        map.put("troubleNo", troubleNo);
        map.put("sessionId", SystemConfig.read(getContext(), "login_sessionId"));


        // The dialog is dismissed in both the success and the error listener.
        mDialogUtil.show();
        MultifileUpload multifileUpload = new MultifileUpload(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();

                // When the response is judged out of date, it is otherwise ignored.
                if (StringUtil.isOutDate(response, getContext())) {
                    return;
                }
                Log.d("PartsAddActivity", ">>>>>  " + response);
                GlobalModel globalModel =
                        GsonResolve.jsonString2Bean(response, GlobalModel.class);
                if (response != null && globalModel != null) {
                    if (globalModel.getCode() == 1) {
                        mToastUtil.showTextToast("保存成功");
                        setResult(3);
                        finish();
                    } else {
                        mToastUtil.showTextToast(globalModel.getMsg());
                    }
                } else {
                    mToastUtil.showTextToast("服务器错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                dismissDialog();

            }
        });

        List<String> newlistPath = partsSelectView.getListFileNwe();
        List<String> oldlistPath = partsSelectView.getListFileOld();
        String partsId_new = partsSelectView.getIdNew();
        String partsId_old = partsSelectView.getIdOld();
        // A missing old id is sent as an empty string.
        partsId_old = partsId_old == null ? "" : partsId_old;
        map.put("oldPartsId", partsId_old);//旧配件id
        map.put("oldPartsSerialno", partsSelectView.getNumberOld() == null ? "" : partsSelectView.getNumberOld());
        map.put("oldPartsName", partsSelectView.getNameOld());
        // uploadPartsType is 0 when the view holds no new part id and 1 when it does, for example
        // after a prefill from dataBean. newPartsId prefers the id picked in onActivityResult. For
        // example, a view id of "N1" plus a picked id of "P2" gives type 1 and "P2". A view id of
        // "N1" with nothing picked gives type 1 and "N1". No view id and a picked "P2" gives type
        // 0 and "P2".
        int type = 0;
        if (partsId_new == null || partsId_new.isEmpty()) {
            type = 0;
            map.put("newPartsId", id);

        } else {
            map.put("newPartsId", id == null ? partsId_new : id);
            type = 1;
        }
        map.put("uploadPartsType", "" + type);
        map.put("newPartsSerialno", partsSelectView.getNumberNew() == null ? "" : partsSelectView.getNumberNew());
        map.put("newPartsName", partsSelectView.getNameNew());

        // Paths that do not name an existing regular file are left out of the upload.
        for (String i : newlistPath) {
            File file = new File(i);
            if (file.isFile())
                files.add(file);
        }
        multifileUpload.add("newPartsPicture", files);
        // A fresh list, so the old-part photos are not added to the list already given for
        // newPartsPicture.
        files = new ArrayList<File>();
        for (String i : oldlistPath) {
            File file = new File(i);
            if (file.isFile())
                files.add(file);
        }
        Log.d("ReplacementPartsActivit", map.toString());
        multifileUpload.add("oldPartsPicture", files);        // 添加要上传的文件

        multifileUpload.putParams(map);        // 添加要上传的 text 参数

        // Timeout of 500 × 1000 ms = 500 s, with 0 retries, so a slow upload is not sent twice.
        multifileUpload.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, 0, 1.0f));

        requestQueue.add(multifileUpload);
    }


    /**
     * Checks, in order, the new part name, the old part name, and at least one photo for each
     * part. The first check that fails shows a toast and returns false. Only the old-name check
     * moves focus.
     */
    private boolean checkParameter() {
        boolean flag = false;
        //判断新旧配件是否都存在
        if (partsSelectView.getNameNew() == null || partsSelectView.getNameNew().isEmpty()) {
            mToastUtil.showTextToast("请选择新配件");
            return flag;
        }
        if (partsSelectView.getNameOld() == null || partsSelectView.getNameOld().isEmpty()) {
            mToastUtil.showTextToast("请输入旧配件");
            partsSelectView.setFocus();
            return flag;
        }
        if (partsSelectView.getListFileNwe().size() == 0 || partsSelectView.getListFileOld().size() == 0) {
            mToastUtil.showTextToast("配件需要上传图片");
            return flag;
        }

        flag = true;

        return flag;
    }


    /**
     * Builds and configures the parts view. When dataBean is set, it fills in names, serial
     * numbers and ids, and turns off selection with setSelect(false).
     */
    private void initData() {
        partsSelectView = new PartsSelectView(this);
        partsSelectView.hintTitle();
        partsSelectView.setIsEdit(isEdit);
        partsSelectView.setActity(this, 0);
        partsSelectView.setOrgCode(orgCode);
        partsSelectView.setDeviceBrand(getIntent().getStringExtra("deviceBrand"));

        //改变编辑框的显示形态
        if (dataBean != null) {

            partsSelectView.setNameNew(dataBean.getNewX().getPartsName());
            partsSelectView.setNumberNew(dataBean.getNewX().getSerialNo());
            partsSelectView.setNameOld(dataBean.getOld().getPartsName());
            partsSelectView.setNumberOld(dataBean.getOld().getSerialNo());
            partsSelectView.setIdOld(dataBean.getOld().getId());
            partsSelectView.setIdNew(dataBean.getNewX().getId());

            partsSelectView.setSelect(false);


            String urls = "";
            List<ParseListData.DataBean.NewBean.FileListBean> listNew = dataBean.getNewX().getFileList();
            if (listNew != null && listNew.size() > 0) {
                for (int i = 0; i < listNew.size(); i++) {
                    ParseListData.DataBean.NewBean.FileListBean fileListBean = listNew.get(i);
                    if (i == 0) {
                        urls = urls + fileListBean.getFilePath();
                    } else {
                        // Joins the existing picture paths with "@#$". For example, "a.jpg" and
                        // "b.jpg" become "a.jpg@#$b.jpg", which is passed to addPictrueNew.
                        urls = urls + "@#$" + fileListBean.getFilePath();
                    }

                }
            }
            if (urls != null && !urls.isEmpty()) {
                partsSelectView.addPictrueNew(urls, mDialogUtil);
            }


            urls = "";
            List<ParseListData.DataBean.OldBean.FileListBean> listOld = dataBean.getOld().getFileList();
            if (listOld != null && listOld.size() > 0) {
                for (int i = 0; i < listOld.size(); i++) {
                    ParseListData.DataBean.OldBean.FileListBean fileListBean = listOld.get(i);
                    if (i == 0) {
                        urls = urls + fileListBean.getFilePath();
                    } else {
                        urls = urls + "@#$" + fileListBean.getFilePath();
                    }

                }
            }

            if (urls != null && !urls.isEmpty()) {
                partsSelectView.addPictrueOld(urls, mDialogUtil);
            }


            partsSelectView.startEditOldParstNumber();
        }


        // The view only appears once it is added to the container found in onWindowFocusChanged.
        mLine.addView(partsSelectView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the view first, even one with no data, before the null check below.
        partsSelectView.setResult(requestCode, resultCode, data);

        if (data == null)
            return;
        switch (requestCode) {
            // Part picker result: sets the new part's name and number, copies the name into the
            // old part, and stores id for upload.
            case 21:

                name = data.getStringExtra("name");
                number = data.getStringExtra("number");
                id = data.getStringExtra("id");
                selectparts = data.getStringExtra("selectparts");

                partsSelectView.setNameNew(name);
                partsSelectView.setNumberNew(number);

                partsSelectView.setNameOld(name);

                partsSelectView.startEditOldParstNumber();

                break;
            // Only updates the name and number fields of the activity. The view is not changed.
            case 22:

                name = data.getStringExtra("name");
                number = data.getStringExtra("number");

                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handoff, so a later instance does not prefill from this one's data.
        dataBean = null;
    }
}
