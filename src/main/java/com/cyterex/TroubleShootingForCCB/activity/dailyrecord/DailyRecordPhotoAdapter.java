/*
 * Feeds a list of DailyRecordPhoto items into a grid. Each cell's layout is inflated once and
 * reused through a holder kept in the view's tag. Items flagged as the add-photo entry show the
 * add-photo drawable.
 */
package com.cyterex.TroubleShootingForCCB.activity.dailyrecord;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.widget.DailyRecordPhoto;

import java.util.List;

public class DailyRecordPhotoAdapter extends BaseAdapter {
    private Context mContext;
    private List<DailyRecordPhoto> mDatas;

    public DailyRecordPhotoAdapter(Context mContext, List<DailyRecordPhoto> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    /**
     * Does not call notifyDataSetChanged, so callers must do that for the grid to show the new
     * list.
     */
    public void setData(List<DailyRecordPhoto> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a position.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas == null ? 0 : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        DailyRecordPhotoHolder holder;
        // Inflation and the findViewById lookup happen only for new cells. Recycled cells fetch
        // their holder from the tag instead.
        if (convertView == null) {
            Log.d("DailyRecordPhotoAdapter",mContext+"");
            view = LayoutInflater.from(mContext).inflate(R.layout.grid_record_daily_item, null);
            holder = new DailyRecordPhotoHolder();
            holder.onBindView(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DailyRecordPhotoHolder) view.getTag();
        }
        // Reads mDatas directly by position. A null element skips the image update in
        // populateView.
        holder.populateView(i,mDatas.get(i));
        return view;
    }

    /**
     * Caches the cell's ImageView so recycled cells skip findViewById.
     */
    class DailyRecordPhotoHolder {
        ImageView mIvPhoto;

        public void onBindView(View view) {
            mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        }

        public void populateView(int position, DailyRecordPhoto dailyRecordPhoto) {
            if (dailyRecordPhoto != null)
                if (dailyRecordPhoto.isAddPhoto()) {
                    mIvPhoto.setImageResource(R.drawable.iamge_update_photo);
                } else if (!TextUtils.isEmpty(dailyRecordPhoto.getPicPath())) {
                }
        }
    }
}
