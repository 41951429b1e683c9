/*
 * Shows spare parts with their name, model, stock count and a network-loaded picture, in one of
 * two modes switched by setIsSelect. In select mode the small image view is hidden and tapping the
 * round picture opens SparepartsDetailsActivity for that part. Otherwise the image shows and the
 * picture is not clickable. Each row's background also reflects the part's own isSelect flag, and
 * views are reused through a ViewHolder in the row tag.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SparepartsDetailsActivity;
import com.cyterex.TroubleShootingForCCB.fragment.Fragment2Engineer;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.List;

/**
 *     备件列表适配器
 */
public class SpartpartsListAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private List<Fragment2Engineer.SpartPartList.DataEntity> listItems;
    private Context mContext;
    /**
     * Defaults to false; a change takes effect on the next getView call for each row.
     */
    private boolean isSelect;

    public SpartpartsListAdapter(Context mContext, List<Fragment2Engineer.SpartPartList.DataEntity> listItems) {
        this.mContext = mContext;
        this.listContainer = LayoutInflater.from(mContext);
        this.listItems = listItems;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int getCount() {
        // There is no null check, so the list given to the constructor must be non-null.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Suppresses lint's API-level warnings for this method.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_spartpartslist, null);
            holder.mTextviewName = (TextView) convertView.findViewById(R.id.textview_name);
            holder.mTextviewLevel = (TextView) convertView.findViewById(R.id.textview_level);
            holder.mTextviewTime = (TextView) convertView.findViewById(R.id.textview_time);
            holder.mCircleimageview = (CircleImageView) convertView.findViewById(R.id.circleimageview);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Fragment2Engineer.SpartPartList.DataEntity item = listItems.get(position);
        holder.mTextviewName.setText(item.getSpareName());
        holder.mTextviewLevel.setText(item.getSpareModel());
        // The stock count is followed by a full-width space and the unit character.
        holder.mTextviewTime.setText(item.getInventory() + "　件");
        //图片地址拼接
        String url = Utils.getIp() + "WarnProject" + item.getPicture().toString();
        if (isSelect ==true){
            holder.mImageView.setVisibility(View.GONE);
            // When tapped, the listener reads the id from listItems at the captured position, so
            // it opens the part this row showed at bind time.
            holder.mCircleimageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(mContext, SparepartsDetailsActivity.class);
                    //备件id
                    mIntent.putExtra("id", listItems.get(position).getId());
                    mContext.startActivity(mIntent);
                }
            });
        } else {
            holder.mImageView.setVisibility(View.VISIBLE);
            // setOnClickListener marks the view clickable even for a null listener, so
            // setClickable(false) must follow to stop a recycled row from staying clickable.
            holder.mCircleimageview.setOnClickListener(null);
            holder.mCircleimageview.setClickable(false);
        }
        //加载图片
        PictureUtil.netImage(mContext, url, holder.mCircleimageview, R.drawable.spartpartslist);
        // Both branches set a background, so a recycled row never keeps the shade of a previously
        // selected part.
        if (item.isSelect()) {
            convertView.setBackgroundResource(R.color.done_text_color_disabled);
        } else {
            convertView.setBackgroundResource(R.color.default_white);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mTextviewName;
        private TextView mTextviewLevel;
        private TextView mTextviewTime;
        private CircleImageView mCircleimageview;
        private ImageView mImageView;
    }
}
