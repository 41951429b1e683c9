/*
 * Shows one replacement record read-only: the old and new part's name and serial number and each
 * side's photos. The record arrives through the static mDataBean, which the list screen sets
 * before starting this activity. Each photo path becomes an absolute URL in urlsNew or urlsOld,
 * and that array is shown in a grid through ReportedBarrierInfoActivity.ImageAdapter. Tapping a
 * photo opens SeePhotoActivity at that index. The static is cleared only when the activity is
 * really finishing.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.model.RepairListData;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.TitleBar;

import java.util.List;

/**
 * 更换备件
 */
public class ReplacementPartsDetailsActivity extends BaseFragmentActivity {
    /**
     * Must be set before this activity starts. If it is null, showParts does nothing, so the texts
     * stay empty and the "no photo" labels stay hidden.
     */
    public static RepairListData.DataBean mDataBean=null;
    private TitleBar mTitleBar;
    private TextView mReplacementpartsEdittext1;
    private TextView mReplacementpartsEdittext2;
    private GridView mNewGridPhoto;
    private TextView mReplacementpartsEdittext3;
    private TextView mReplacementpartsEdittext4;
    private GridView mOldGridPhoto;
    private String troubleId;
    /**
     * Stay null until the matching side has at least one photo; the click listeners check for null
     * before using them.
     */
    private String[] urlsNew;
    private String[] urlsOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView binds views, and initView must run before
        // initData fills them.
        setContentView(R.layout.activity_replacementpartdetails);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar= (TitleBar) findViewById(R.id.title_bar);
        mReplacementpartsEdittext1= (TextView) findViewById(R.id.replacementparts_edittext11);
        mReplacementpartsEdittext2= (TextView) findViewById(R.id.replacementparts_edittext22);
        mNewGridPhoto= (GridView) findViewById(R.id.new_grid_photo);
        mReplacementpartsEdittext3= (TextView) findViewById(R.id.replacementparts_edittext44);
        mReplacementpartsEdittext4= (TextView) findViewById(R.id.replacementparts_edittext55);
        mOldGridPhoto= (GridView) findViewById(R.id.old_grid_photo);
        troubleId=getIntent().getStringExtra("troubleId");
    }

    private void initData() {
        mTitleBar.setTitle(getResources().getString(R.string.agent_replacementpartslistdetails));
        showParts();
    }

    private void showParts() {
        if (mDataBean!=null){
            RepairListData.DataBean.NewBean data_new = mDataBean.getNewX();
            RepairListData.DataBean.OldBean data_old = mDataBean.getOld();
            // A missing new or old side blanks both of its text fields rather than leaving layout
            // defaults.
            if (data_new!=null){
                mReplacementpartsEdittext3.setText(data_new.getPartsName());
                mReplacementpartsEdittext4.setText(data_new.getSerialNo());
            }else{
                mReplacementpartsEdittext3.setText("");
                mReplacementpartsEdittext4.setText("");
            }
            if (data_old!=null){
                mReplacementpartsEdittext1.setText(data_old.getPartsName());
                mReplacementpartsEdittext2.setText(data_old.getSerialNo());
            }else{
                mReplacementpartsEdittext1.setText("");
                mReplacementpartsEdittext2.setText("");
            }
            // A missing side passes null, which showPhoto treats the same as an empty photo list.
            showPhoto(data_new!=null?data_new.getFileList():null,data_old!=null?data_old.getFileList():null);
        }
    }

    /**
     * Handles each side on its own. Each URL is the server ip, the project segment and the file
     * path joined with no separator, kept in file-list order so grid positions match array
     * indices.
     */
    private void showPhoto(List<RepairListData.DataBean.NewBean.FileListBean> data_new, List<RepairListData.DataBean.OldBean.FileListBean> old) {
        if (data_new!=null&&data_new.size()>0){
            urlsNew = new String[data_new.size()];
            for(int i = 0;i < data_new.size();i++){
                RepairListData.DataBean.NewBean.FileListBean object = data_new.get(i);
                urlsNew[i] = Utils.getIp() +Utils.getProject()+object.getFilePath();
            }
            if(urlsNew.length>0){
                ReportedBarrierInfoActivity.ImageAdapter imageAdapter = new ReportedBarrierInfoActivity.ImageAdapter(getContext(), urlsNew);
                mNewGridPhoto.setAdapter(imageAdapter);
                mNewGridPhoto.setOnItemClickListener(mOnItemClickListenerNew);
            }else{
                findViewById(R.id.tv_new).setVisibility(View.VISIBLE);
            }
        }else{
            // The tv_new label tells the user the new part has no photos.
            findViewById(R.id.tv_new).setVisibility(View.VISIBLE);
        }
        if (old!=null&&old.size()>0){
            urlsOld = new String[old.size()];
            for(int i = 0;i < old.size();i++){
                RepairListData.DataBean.OldBean.FileListBean object = old.get(i);
                urlsOld[i] = Utils.getIp() +Utils.getProject()+object.getFilePath();
            }
            if(urlsOld.length>0){
                ReportedBarrierInfoActivity.ImageAdapter imageAdapter = new ReportedBarrierInfoActivity.ImageAdapter(getContext(), urlsOld);
                mOldGridPhoto.setAdapter(imageAdapter);
                mOldGridPhoto.setOnItemClickListener(mOnItemClickListenerOld);
            }else{
                findViewById(R.id.tv_old).setVisibility(View.VISIBLE);
            }
        }else{
            // The tv_old label tells the user the old part has no photos.
            findViewById(R.id.tv_old).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sends the whole URL array plus the tapped position so the viewer can open at that photo,
     * with image_load_error as the drawable for failed loads.
     */
    private AdapterView.OnItemClickListener mOnItemClickListenerNew =new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(urlsNew!=null){
                Intent intent = new Intent(getContext(),SeePhotoActivity.class);
                intent.putExtra("imgs",urlsNew);
                intent.putExtra("dra",R.drawable.image_load_error);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        }
    };
    private AdapterView.OnItemClickListener mOnItemClickListenerOld =new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(urlsOld!=null){
                Intent intent = new Intent(getContext(),SeePhotoActivity.class);
                intent.putExtra("imgs",urlsOld);
                intent.putExtra("dra",R.drawable.image_load_error);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real close from a recreation such as rotation; the bean is kept on
        // recreation so the new instance can show it again.
        if (isFinishing()){
            mDataBean=null;
        }
    }
}
