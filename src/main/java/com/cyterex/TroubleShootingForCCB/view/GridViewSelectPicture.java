/*
 * Subclass used for the spare-part photo grids. It reports its tag when the add cell is pressed.
 * It shifts the request codes by position so several grids can share one activity. It also
 * collects the server paths the user deletes.
 */
package com.cyterex.TroubleShootingForCCB.view;

import android.app.Activity;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 备件照片选择（PartsSelectView 用）：在 widget.GridViewSelectPicture 之上加
 * 标签（onSelect 回传，区分新旧备件两个表格）、位置（区分请求码）和被删除的服务器照片列表。
 */
public class GridViewSelectPicture extends com.cyterex.TroubleShootingForCCB.widget.GridViewSelectPicture {

    private int mTag;
    private GridViewSelectPictureListener mListener;
    private List<String> mPastUrl = new ArrayList<String>();

    /**
     * @param compress 选到的照片是否缩小并按拍摄方向转正后保存
     * @param isEdit   false 时只显示照片，不能添加和删除
     */
    public GridViewSelectPicture(GridView gridView, Activity activity, boolean compress, boolean isEdit) {
        super(gridView, activity, compress, isEdit);
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    /**
     * 同一界面有多个备件时，每个位置使用不同的请求码
     */
    public void setPostion(int postion) {
        // The base class uses mRequestCode for the gallery and mRequestCode + 1 for the camera, so
        // a step of 2 keeps the pairs apart: position 0 uses 1201/1202 and position 1 uses
        // 1203/1204.
        mRequestCode = 1201 + postion * 2;
    }

    public void setGridViewSelectPictureListener(GridViewSelectPictureListener listener) {
        mListener = listener;
    }

    /**
     * 用户删除了的服务器照片路径
     */
    public List<String> getPastUrl() {
        return mPastUrl;
    }

    @Override
    protected void onSelectStart() {
        if (mListener != null) {
            // This replaces the base behaviour, so the base class's listener is not notified.
            mListener.onSelect(mTag);
        }
    }

    @Override
    protected void onNetPictureRemoved(String path) {
        mPastUrl.add(path);
    }

    public interface GridViewSelectPictureListener {
        void onSelect(int tag);
    }
}
