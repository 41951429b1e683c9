/*
 * Binds SpartPartList3.DataBean rows to item_spartpartslist3 views, reusing recycled row views
 * through a ViewHolder stored in each view's tag. It keeps the caller's list by reference rather
 * than a copy, so rows the activity adds or clears appear after notifyDataSetChanged. Each row
 * shows brand (model), spare name and org name, plus either the inventory or the serial number.
 * The header background marks the bean's selected state, and the picture is loaded over the
 * network with a default drawable.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean.SpartPartList3;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.List;

public class SpartPartAdapter3 extends BaseAdapter {


    private List<SpartPartList3.DataBean> listDatas; // 显示数据
    private Context mContext;
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public SpartPartAdapter3(Context context,List<SpartPartList3.DataBean> list) {
        this.listDatas = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows instead of failing.
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is provided here, so callers look rows up by position in their own list,
        // as the activity does with listDatas.get(position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        SpartPartList3.DataBean item = listDatas.get(position);

        // 优化listview
        ViewHolder viewHolder = null;
        // Inflation and findViewById run only when there is no recycled view; later calls take the
        // holder from the tag.
        if (convertView == null) {
            // 獲得資源文件中的視圖
            convertView = View
                    .inflate(mContext, R.layout.item_spartpartslist3, null);
            viewHolder = new ViewHolder();
            viewHolder.tvKind = (TextView) convertView
                    .findViewById(R.id.tv_kind);
            viewHolder.tvNumber = (TextView) convertView
                    .findViewById(R.id.tv_number);
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_name);

            viewHolder.tvSerialNo = (TextView) convertView
                    .findViewById(R.id.tv_serialNo);

            viewHolder.mHeadView = convertView
                    .findViewById(R.id.layout_head);
            viewHolder.layout = convertView
                    .findViewById(R.id.layout);
            viewHolder.layout1 = convertView
                    .findViewById(R.id.layout1);

            viewHolder.icon = (CircleImageView) convertView
                    .findViewById(R.id.circleimageview);

            viewHolder.tvSerialAdress = (TextView) convertView
                    .findViewById(R.id.tv_serialAddress);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvKind.setText(item.getDeviceBrand() + "(" + item.getDeviceModel() + ")");
        viewHolder.tvName.setText(item.getSpareName());

        // A row with no serial number shows the inventory block (layout) and hides the serial
        // block (layout1), and a row with a serial number does the opposite. Both visibilities are
        // set each time because a recycled view would otherwise keep the previous row's layout.
        if (item.getSerialNo() == null || item.getSerialNo().isEmpty()) {
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.layout1.setVisibility(View.GONE);
            viewHolder.tvNumber.setText(item.getInventory());
        } else {
            viewHolder.tvSerialNo.setText(item.getSerialNo());
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.layout1.setVisibility(View.VISIBLE);
        }

        viewHolder.tvSerialAdress.setText(item.getOrgName());

        // 选中状态
        if(item.isSelect()){
            // The background is set in both branches, so a recycled view never keeps the highlight
            // of a previously selected row.
            viewHolder.mHeadView.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.done_text_color_disabled));
        }else{
            viewHolder.mHeadView.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.default_white));
        }

        String path = item.getPicture();

        // The picture path is appended to the server address plus "WarnProject". Rows with a null
        // or empty picture path request no image and show the default one.
        if (path != null && !path.isEmpty()) {
            path = Utils.getIp() + "WarnProject" + path;
        }
        // R.drawable.spartpartslist is the fallback image for the icon.
        PictureUtil.netImage(mContext, path, viewHolder.icon,
                R.drawable.spartpartslist);


        return convertView;
    }

    private class ViewHolder {
        public TextView tvKind; // 品牌(型号)
        public TextView tvNumber; // 库存
        public TextView tvName; // 备件名称
        public TextView tvSerialNo; // 序列号
        public View mHeadView;
        public CircleImageView icon;
        private View layout;
        private View layout1;
        public TextView tvSerialAdress;
    }
}
