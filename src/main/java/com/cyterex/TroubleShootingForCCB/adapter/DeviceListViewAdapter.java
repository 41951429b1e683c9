/*
 * Displays device entries in rows of the item_device_repairation layout: brand, number and branch
 * organization. The icon is chosen by a list-wide normal/repair flag, and in check mode each item
 * can be highlighted. Check mode is fixed at construction through the three-argument constructor,
 * while the normal and show-number flags are set later through setters. upDateList swaps the
 * backing list and redraws. Rows are recycled through a ViewHolder stored in the tag.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.model.DeviceData;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.List;

public class DeviceListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceData.DataBean.DeviceListBean> lists;
    private boolean isShowNum;
    /**
     * Applies to every row at once: true draws the device_normal icon and false the
     * device_repairation icon. Setting it does not redraw, so call notifyDataSetChanged or
     * upDateList afterwards for visible rows to change.
     */
    private boolean isNormal;
    /**
     * Only the three-argument constructor sets this; the two-argument constructor leaves it false,
     * which turns off the per-item highlight.
     */
    private boolean isCheck;

    public void setIsNormal(boolean isNormal) {
        this.isNormal = isNormal;
    }

    public DeviceListViewAdapter(Context context,
                                 List<DeviceData.DataBean.DeviceListBean> lists) {
        super();
        this.lists = lists;
        this.mContext = context;
    }

    public DeviceListViewAdapter(Context context,
                                 List<DeviceData.DataBean.DeviceListBean> lists, boolean isCheck) {
        super();
        this.lists = lists;
        this.mContext = context;
        this.isCheck = isCheck;
    }

    public boolean isShowNum() {
        return isShowNum;
    }

    public void setIsShowNum(boolean isShowNum) {
        this.isShowNum = isShowNum;
    }

    /**
     * Replaces the list reference and notifies, so the attached view rebinds every visible row
     * from the new list.
     */
    public void upDateList(List<DeviceData.DataBean.DeviceListBean> list) {
        this.lists = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so an item-click handler can cast the result back to
        // DeviceListBean.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_device_repairation,
                    null);
            holder = new ViewHolder();
            holder.mDevicemodelDeviceBrand = (TextView) view.findViewById(R.id.devicemodel_deviceBrand);
            holder.devicename = (TextView) view.findViewById(R.id.devicename);
            holder.devicemodel = (TextView) view.findViewById(R.id.devicemodel);
            holder.iv_icon = (CircleImageView) view.findViewById(R.id.circleimageview);
            holder.mImageView = (ImageView) view.findViewById(R.id.image);
            holder.mLinearLayout = (LinearLayout) view.findViewById(R.id.layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DeviceData.DataBean.DeviceListBean box = lists.get(position);

        // The three texts are written only for a non-null entry, each with a prefix, e.g. brand X
        // gives "名称：X".
        if (box != null) {
            holder.mDevicemodelDeviceBrand.setText("名称：" + box.getDeviceBrand());
            holder.devicemodel.setText("编号：" + box.getDeviceNo());
            holder.devicename.setText("所在分行：" + box.getOrgName());
        }
        if (isNormal) {
            holder.iv_icon.setBackgroundResource(R.mipmap.device_normal);
        } else {
            holder.iv_icon.setBackgroundResource(R.mipmap.device_repairation);
        }
        // In check mode a checked item shows the marker image on a done_text_color_disabled
        // background, and an unchecked one hides the marker on default_white. Both branches set
        // both views, so a recycled row cannot keep another item's highlight.
        if (isCheck) {
            if (box.isCheck()) {
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mLinearLayout.setBackgroundResource(R.color.done_text_color_disabled);
            } else {
                holder.mImageView.setVisibility(View.GONE);
                holder.mLinearLayout.setBackgroundResource(R.color.default_white);
            }

        }
        return view;
    }

    public class ViewHolder {
        public CircleImageView iv_icon;
        private TextView mDevicemodelDeviceBrand;
        public TextView devicemodel;
        public TextView devicename;
        public ImageView mImageView;
        public LinearLayout mLinearLayout;

    }
}
