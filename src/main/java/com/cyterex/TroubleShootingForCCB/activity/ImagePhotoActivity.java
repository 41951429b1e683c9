/*
 * Full-screen viewer for one image named by the launching intent's "url" extra. A value starting
 * with "http" is loaded from the network, with an error placeholder if loading fails. Any other
 * value is taken as a local path and decoded through PictureUtil.compressPic. Any touch closes the
 * screen.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyterex.TroubleShootingForCCB.CCbApplication;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragmentActivity;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;

/**
 * 类描述：下载图片显示页面
 */
public class ImagePhotoActivity extends BaseFragmentActivity {

    private ImageView mImagePhoto;
    private Context mContext;
    private String mPhotoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_photo);
        CCbApplication.getInstance().addActivity(this);
        mContext = this;
        Intent intent = getIntent();
        // The extras and the "url" value must be present, because showPhoto calls startsWith on
        // it.
        mPhotoUrl = intent.getExtras().getString("url");
        initView();
        showPhoto();
    }

    public void initView() {
        mImagePhoto = (ImageView) findViewById(R.id.image_photo);
    }

    //显示图片
    public void showPhoto() {
        if (mPhotoUrl.startsWith("http")) {
            PictureUtil.netImage(mContext, mPhotoUrl, mImagePhoto, R.drawable.image_load_error);
        } else {
            mImagePhoto.setImageBitmap(PictureUtil.compressPic(mPhotoUrl));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击退出
        exit();
        // Returns true to consume the touch after exit() has been called.
        return true;
    }
}
