/*
 * Records a spare-part replacement on a trouble ticket. It fills the new and old part fields and
 * two picture grids from intent extras, and lets the user pick the new part from a spare-parts
 * list. The title-bar submit button validates the four part fields and posts them to the update
 * endpoint. Only when the server answers with code 1 does it send the pictures in a second
 * multipart request, which splits local files from network paths. The index field tracks which
 * grid last started a picture pick, and cached pictures are cleared on every exit path.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.SparePartsInfo1Activity;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.http.HttpRequstPost;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.JsonFormat;
import com.cyterex.TroubleShootingForCCB.utils.StringUtil;
import com.cyterex.TroubleShootingForCCB.utils.SystemConfig;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.view.MultifileUpload;
import com.cyterex.TroubleShootingForCCB.widget.GridViewSelectPicture;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更换备件
 */
public class ReplacementPartsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set in initview and used as the Volley context in upload.
     */
    private Context mContext;
    private String userId;
    private String troubleId;
    private String processId;
    private String activityId;
    private TitleBar titleBar;
    /**
     * Fields 1 and 2 are read-only views for the required part, filled from extras or from the
     * picker result; fields 3 and 4 are editable inputs for the replaced part.
     */
    private TextView replacementpartsEdittext1, replacementpartsEdittext2;
    private EditText replacementpartsEdittext3, replacementpartsEdittext4;
    private GridViewSelectPicture mGridViewSelectPictureNew;
    private GridViewSelectPicture mGridViewSelectPictureOld;
    private GridView mNewGridPhoto, mOldGridPhoto;
    /**
     * Picture strings from the launching intent, handed to the grids as network pictures.
     */
    private String newPicture;
    private String oldPicture;
    /**
     * Both lists are filled only when upload runs, from the grids' current selections.
     */
    private List<String> newlistPath;
    private List<String> oldlistPath;

    /**
     * Relative path; Utils.getIp() is prepended when the request is built.
     */
    private final String url_update = "WarnProject/mobile/workflow/updateTroubleTicket.do";
    private final String url_nextNode = "WarnProject/mobile/workflow/sendNextNode.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacementparts);
        initview();
        initdata();
    }

    private void initview() {
        Log.e("ReplacementPartsActivit", "deviceBrand:" + getIntent().getStringExtra("deviceBrand"));
        mContext = this;
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        // All ticket identifiers come from the launching intent; troubleId is sent in both the
        // update request and the upload request.
        userId = getIntent().getStringExtra("userId");
        troubleId = getIntent().getStringExtra("troubleId");
        processId = getIntent().getStringExtra("processId");
        activityId = getIntent().getStringExtra("activityId");
        newPicture = getIntent().getStringExtra("newPicture");
        oldPicture = getIntent().getStringExtra("oldPicture");
        Utils.getPremission((Activity) getContext(), "android.permission.RECORD_AUDIO");

        replacementpartsEdittext1 = (TextView) findViewById(R.id.replacementparts_edittext1);
        replacementpartsEdittext2 = (TextView) findViewById(R.id.replacementparts_edittext2);
        replacementpartsEdittext3 = (EditText) findViewById(R.id.replacementparts_edittext3);
        replacementpartsEdittext4 = (EditText) findViewById(R.id.replacementparts_edittext4);

        mNewGridPhoto = (GridView) findViewById(R.id.new_grid_photo);
        mOldGridPhoto = (GridView) findViewById(R.id.old_grid_photo);
        mGridViewSelectPictureNew = new GridViewSelectPicture(mNewGridPhoto, this);
        mGridViewSelectPictureOld = new GridViewSelectPicture(mOldGridPhoto, this);

        // Each grid's listener records which grid began a selection, so onActivityResult can route
        // the returned picture to that grid.
        mGridViewSelectPictureNew.setGridViewSelectPictureListener(new GridViewSelectPicture.GridViewSelectPictureListener() {
            @Override
            public void onSelect() {
                index = 1;
            }
        });

        mGridViewSelectPictureOld.setGridViewSelectPictureListener(new GridViewSelectPicture.GridViewSelectPictureListener() {
            @Override
            public void onSelect() {
                index = 2;
            }
        });

        // Only layout_new is registered here; its click opens the part picker with request code
        // 21.
        findViewById(R.id.layout_new).setOnClickListener(this);
        //显示传过来的备件信息
        String newName = getIntent().getStringExtra("newName");
        String newCode = getIntent().getStringExtra("newCode");
        String oleName = getIntent().getStringExtra("oleName");
        String oleCode = getIntent().getStringExtra("oleCode");
        if (newName != null) replacementpartsEdittext1.setText(newName);//所需备件名称
        if (newCode != null) replacementpartsEdittext2.setText(newCode);//所需备件编号
        if (oleName != null) replacementpartsEdittext3.setText(oleName);//替换备件名称
        if (oleCode != null) replacementpartsEdittext4.setText(oleCode);//替换备件编号
        // The null checks skip grids whose extra is missing; showPicture then skips empty strings.
        if (newPicture != null) showPicture(newPicture, mGridViewSelectPictureNew);
        if (oldPicture != null) showPicture(oldPicture, mGridViewSelectPictureOld);
    }

    /**
     * Passes the whole picture string unchanged to addNetPicture, together with the shared dialog.
     */
    private void showPicture(String imgs, GridViewSelectPicture gridViewSelectPicture) {
        if (!imgs.isEmpty()) {
            gridViewSelectPicture.addNetPicture(imgs, mDialogUtil);
        }
    }

    private void initdata() {
        // Submission is triggered from the title bar, not from a button in the layout.
        titleBar.setRightText("提交");
        titleBar.setRightOnClickListener(mOnClickListener);
        titleBar.setTitle(getResources().getString(R.string.agent_replacementpartslist));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The server address is read on each click and joined with the update path.
            String apiUrl = Utils.getIp() + url_update;
            replacementParts(apiUrl, troubleId);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_new:
                // Passes the device brand through and sets isSelect, so the list returns a chosen
                // part; the reply arrives as request code 21.
                Intent intent = new Intent(getContext(), SparePartsInfo1Activity.class);
                intent.putExtra("deviceBrand",getIntent().getStringExtra("deviceBrand"));
                intent.putExtra("isSelect",true);
                startActivityForResult(intent, 21);
                break;
            case R.id.layout_old:
                startActivityForResult(new Intent(getContext(), SparePartsInfo1Activity.class), 22);
                break;
        }
    }

    /**
     * The url_update parameter shadows the field of the same name.
     */
    private void replacementParts(String url_update, String troubleId) {
        // A negative network type counts as offline, and nothing is sent.
        if (Utils.getNetype(getContext()) < 0) {
            Toast.makeText(getContext(), "无法连接网络,提交失败", Toast.LENGTH_SHORT).show();
        } else {
            // Checks run in order: old name, old code, new name, new code. The first empty one
            // stops the submission, and every case shows the same toast.
            String oldPartsName = replacementpartsEdittext3.getText().toString();
            if (oldPartsName == null || oldPartsName.isEmpty()) {
                mToastUtil.showTextToast("配件信息不能为空");
                return;
            }

            String oldPartsCode = replacementpartsEdittext4.getText().toString();
            if (oldPartsCode == null || oldPartsCode.isEmpty()) {
                mToastUtil.showTextToast("配件信息不能为空");
                return;
            }

            String newPartsName = replacementpartsEdittext1.getText().toString();
            if (newPartsName == null || newPartsName.isEmpty()) {
                mToastUtil.showTextToast("配件信息不能为空");
                return;
            }

            String newPartsCode = replacementpartsEdittext2.getText().toString();
            if (newPartsCode == null || newPartsCode.isEmpty()) {
                mToastUtil.showTextToast("配件信息不能为空");
                return;
            }

            // At least one picture is needed in either grid. One new picture and no old ones
            // passes this check.
            if (mGridViewSelectPictureNew.getListFile().size()==0&&mGridViewSelectPictureOld.getListFile().size()==0) {
                mToastUtil.showTextToast("更换配件需要附加图片");
                return;
            }

            // replaceParts is always sent as "1" together with both part names and codes; the JSON
            // goes in the paramJson form field.
            JsonFormat jsonFormat = new JsonFormat();
            jsonFormat.put("troubleId", troubleId);
            jsonFormat.put("replaceParts", "1");
            jsonFormat.put("oldPartsName", oldPartsName);
            jsonFormat.put("oldPartsCode", oldPartsCode);
            jsonFormat.put("newPartsName", newPartsName);
            jsonFormat.put("newPartsCode", newPartsCode);

            Map<String, String> map = HttpRequstPost.newMap();
            map.put("paramJson", jsonFormat.toString());
            // The login session id stored in SystemConfig goes with each request.
            map.put("sessionId",SystemConfig.read(getContext(), "login_sessionId"));

            new HttpRequstPost(getContext(), url_update, map).connect(mDialogUtil, new HttpRequstPost.OnCallBack() {

                @Override
                public void onResponseSuccess(String result) {
                    // When StringUtil.isOutDate reports the response as outdated, handling stops
                    // here and nothing else happens.
                    if (StringUtil.isOutDate(result, getContext())) return;
                    GlobalModel globalModel = GsonResolve.jsonString2Bean(result, GlobalModel.class);
                    if (globalModel == null)
                        Toast.makeText(getContext(), "服务器未知错误", Toast.LENGTH_SHORT).show();
                    else if ((globalModel.getCode() == 1)) {
                        mToastUtil.showTextToast(globalModel.getMsg());
                        ReplacementPartsActivity.this.setResult(3);
                        // With no pictures the screen closes at once; otherwise it closes only
                        // after the upload succeeds.
                        if (mGridViewSelectPictureNew.getListFile().size() == 0 && mGridViewSelectPictureOld.getListFile().size() == 0) {
                            finish();
                        } else {
                            String apiUrl = Utils.getIp() + "WarnProject/mobile/workflow/uploadPartsFile.do";
                            upload(apiUrl, troubleId);
                        }
                    } else {
                        // For any other code the server message is shown and the screen stays
                        // open.
                        mToastUtil.showTextToast(globalModel.getMsg());
                    }
                }

                @Override
                public void onResponseError(VolleyError error) {
                    // On a transport error the screen stays open with the entered data, so the
                    // user can submit again.
                    Toast.makeText(getContext(), "提交失败，流程不变", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * A new Volley queue is created for each call. The dialog is shown before the request is
     * queued and dismissed in the success and error listeners.
     */
    private void upload(String url_get, String troubleId) {

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        Map<String, String> map = HttpRequstPost.newMap();
        List<File> files = new ArrayList<File>();
        map.put("troubleId", troubleId);
        map.put("sessionId",SystemConfig.read(getContext(), "login_sessionId"));

        newlistPath = mGridViewSelectPictureNew.getListFile();
        oldlistPath = mGridViewSelectPictureOld.getListFile();

        mDialogUtil.show();
        MultifileUpload multifileUpload = new MultifileUpload(url_get, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ReplacementPartsActivit", "new:" + response);
                mDialogUtil.dismiss();
                // The outdated check runs after the dialog is dismissed, so an early return does
                // not leave the dialog showing.
                if (StringUtil.isOutDate(response, getContext())) return;
                GlobalModel globalModel = GsonResolve.jsonString2Bean(response,GlobalModel.class);
                if(response == null || globalModel == null){
                    mToastUtil.showTextToast("服务器错误");
                }else {
                    mToastUtil.showTextToast(globalModel.getMsg());
                    // Only code 1 closes the activity; any other code leaves it open after showing
                    // the message.
                    if ((globalModel.getCode() == 1)) {
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        });
        // 本地文件作为附件上传，网络图片地址以 "@#$" 拼接后作为参数提交
        String netFile = "";
        // A path that is an existing local file is attached as a file; anything else counts as a
        // network path. Each network path is put in front of the text so far, so for network paths
        // a then b the text becomes "b@#$a@#$".
        for (String s : newlistPath) {
            File file = new File(s);
            if (file.isFile()) {
                files.add(file);
            } else {
                netFile = s + "@#$" + netFile;
            }
        }
        multifileUpload.add("newPicture", files);
        // Strips the trailing three-character separator, so "b@#$a@#$" becomes "b@#$a". An empty
        // string is left as it is.
        if (netFile.length() > 3) netFile = netFile.substring(0, netFile.length() - 3);
        map.put("newPicturePath", netFile);

        // The same file list and string are reused for the old-picture grid, so both are reset
        // here before the second pass.
        files.clear();
        netFile = "";
        for (String s : oldlistPath) {
            File file = new File(s);
            if (file.isFile()) {
                files.add(file);
            } else {
                netFile = s + "@#$" + netFile;
            }
        }
        if (netFile.length() > 3) netFile = netFile.substring(0, netFile.length() - 3);
        map.put("oldPicturePath", netFile);
        multifileUpload.add("oldPicture", files);

        multifileUpload.putParams(map);
        // Sets a 500000 ms timeout with zero retries, so a large upload gets one long attempt and
        // is not sent twice.
        multifileUpload.setRetryPolicy(new DefaultRetryPolicy(500000, 0, 1.0f));
        requestQueue.add(multifileUpload);
    }
    /**
     * Clears the cached pictures of both grids. It is called from onDestroy, onBackPressed and
     * back, so a back press that ends the activity reaches it twice.
     */
    private void removeFiel(){
        mGridViewSelectPictureNew.removeCachePicture();
        mGridViewSelectPictureOld.removeCachePicture();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeFiel();
    }
    @Override
    public void onBackPressed() {
        removeFiel();
        super.onBackPressed();
    }

    /**
     * Handles the layout's back control and clears the cache the same way a system back press
     * does.
     */
    @Override
    public void back(View view) {
        removeFiel();
        super.back(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With index 0, meaning no pick has started, picture results are not passed to either
        // grid. index is never reset, so later results keep going to the last grid used.
        if(index==1){
            mGridViewSelectPictureNew.setResult(requestCode, resultCode, data);
        }else if(index==2){
            mGridViewSelectPictureOld.setResult(requestCode, resultCode, data);
        }

        if(data!=null){
            switch (requestCode) {
                // The chosen part's name fills the required-part name and code, and the same name
                // is also copied into the replaced-part name field.
                case 21:
                    String name = data.getStringExtra("name");
                    String number = data.getStringExtra("number");
                    replacementpartsEdittext1.setText(name);
                    replacementpartsEdittext2.setText(number);
                    replacementpartsEdittext3.setText(name);
                    break;
                // Only the name is applied for code 22; the returned number is read but not shown.
                case 22:
                    String name2 = data.getStringExtra("name");
                    String number2 = data.getStringExtra("number");
                    replacementpartsEdittext3.setText(name2);
                    break;
            }
        }
        switch (requestCode) {
            case 1:
                break;
        }
    }

    /**
     * 0 at start, 1 after a pick begins in the new-part grid, 2 after one begins in the old-part
     * grid.
     */
    int index = 0;

}
