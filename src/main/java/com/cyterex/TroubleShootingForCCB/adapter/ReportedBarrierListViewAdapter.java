/*
 * Fills the fault-center report list, where each row shows an icon, a name and a level taken from
 * a ReportedBarrierCenterList entry. getView inflates item_reported_barrier_center only when no
 * recycled row is offered, and otherwise reuses the ViewHolder from the view's tag.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.adapter.bean.ReportedBarrierCenterList;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.List;

/**
 *   故障中心上报列表
 */
public class ReportedBarrierListViewAdapter extends BaseAdapter {
    private List<ReportedBarrierCenterList> lists;
    private Context mContext;

    public ReportedBarrierListViewAdapter(Context mContext, List<ReportedBarrierCenterList> lists) {
        this.lists = lists;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the row layout's root layout parameters are not
            // applied.
            convertView = View.inflate(mContext, R.layout.item_reported_barrier_center, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_level = (TextView) convertView.findViewById(R.id.textview_level);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textview_name);
            viewHolder.iv_icon = (CircleImageView) convertView.findViewById(R.id.circleimageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getIcon() supplies a drawable resource id, which is set as the circle image's background
        // rather than as its image content.
        ReportedBarrierCenterList reportedBarrierCenterList = lists.get(position);
        //设置数据
        viewHolder.iv_icon.setBackgroundResource(reportedBarrierCenterList.getIcon());
        // Each row's name and level are rewritten on every bind, so recycled rows never keep old
        // text.
        viewHolder.tv_name.setText(reportedBarrierCenterList.getName());
        viewHolder.tv_level.setText(reportedBarrierCenterList.getLevel());
        return convertView;
    }

    public  class ViewHolder{
        public TextView tv_name;
        public TextView tv_level;
        public CircleImageView iv_icon;
    }
}
