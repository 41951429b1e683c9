/*
 * Binds announcement entries to rows of the item_notification layout, showing each entry's title
 * and creation date. getCount reports zero rows for a null list, and getView reuses a recycled row
 * through the ViewHolder kept in its tag, so the two TextViews are looked up once per inflated
 * row.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.AnnouncementeActivity;

import java.util.List;

/**
 *        公告列表适配器：标题和创建时间
 */
public class AnnouncenmentAdapter extends BaseAdapter {

    private LayoutInflater listContainer; // 视图容器
    /**
     * Held by reference, so later changes to this list appear after the adapter is notified.
     */
    private List<AnnouncementeActivity.EvaluateData.DataEntity> listItems; // 数据集合

    public AnnouncenmentAdapter(Context context, List<AnnouncementeActivity.EvaluateData.DataEntity> list) {
        listContainer = LayoutInflater.from(context);
        listItems = list;
    }

    @Override
    public int getCount() {
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range check, so the position must be below getCount().
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout's root layout parameters are not taken from the list.
            convertView = listContainer.inflate(R.layout.item_notification, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.msg);
            holder.tv_time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding on every call is needed because a recycled row still shows the texts of its
        // previous entry.
        AnnouncementeActivity.EvaluateData.DataEntity item = listItems.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.tv_time.setText(item.getCreateDate());
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_title; // 标题
        public TextView tv_time; // 创建时间
    }
}
