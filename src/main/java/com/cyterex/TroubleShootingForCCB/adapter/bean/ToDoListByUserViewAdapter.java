package com.cyterex.TroubleShootingForCCB.adapter.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.model.ToDoListByUserIdEntry;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.List;

public class ToDoListByUserViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read on every getCount and getView call; getCount treats null as zero rows, while getView
     * calls get on it directly.
     */
    private List<ToDoListByUserIdEntry.DataBean> lists;
    /**
     * 0: 未完成
     * 1:已完成
     * -1：故障上报
     */
    private int isGtasks = -1;

    /**
     * Leaves isGtasks at its default of -1, so getView fills the time text with the record deal
     * date.
     */
    public ToDoListByUserViewAdapter(Context context, List<ToDoListByUserIdEntry.DataBean> lists) {
        this.lists = lists;
        this.mContext = context;
    }

    public ToDoListByUserViewAdapter(Context context, List<ToDoListByUserIdEntry.DataBean> lists, int isGtasks) {
        this.lists = lists;
        this.mContext = context;
        this.isGtasks = isGtasks;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list asks getView for no positions.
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
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // lookups are cached in the tag; later reuse then skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_reported_barrier_center, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_level = convertView.findViewById(R.id.textview_level);
            viewHolder.textview_time = convertView.findViewById(R.id.textview_time);
            viewHolder.tv_name = convertView.findViewById(R.id.textview_name);
            viewHolder.iv_icon = convertView.findViewById(R.id.circleimageview);
            viewHolder.tv_parts = convertView.findViewById(R.id.tv_parts);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ToDoListByUserIdEntry.DataBean entry = lists.get(position);
        // Maps the current node sort to a status drawable: 2 gives orange1, and so on up to 7,
        // which gives orange6; 8 gives orange8. Any other value sets nothing, so a recycled row
        // keeps the background left by its previous record.
        if (entry.getCurNodeSort() == 2) {
            viewHolder.iv_icon.setBackgroundResource(R.drawable.activity_status_orange1);
        } else if (entry.getCurNodeSort() == 3) {
            viewHolder.iv_icon.setBackgroundResource(R.drawable.activity_status_orange2);
        } else if (entry.getCurNodeSort() == 4) {
            viewHolder.iv_icon.setBackgroundResource(R.drawable.activity_status_orange3);
        } else if (entry.getCurNodeSort() == 5) {
            viewHolder.iv_icon.setBackgroundResource(R.drawable.activity_status_orange4);
        } else if (entry.getCurNodeSort() == 6) {
            viewHolder.iv_icon.setBackgroundResource(R.drawable.activity_status_orange5);
        } else if (entry.getCurNodeSort() == 7) {
            viewHolder.iv_icon.setBackgroundResource(R.drawable.activity_status_orange6);
        } else if (entry.getCurNodeSort() == 8) {
            viewHolder.iv_icon.setBackgroundResource(R.drawable.activity_status_orange8);
        }
        // Only a replaceParts value of exactly 1 shows the has-parts text; 0 or any other value
        // shows the no-parts text.
        if (entry.getReplaceParts() == 1) {
            viewHolder.tv_parts.setText("有更换配件");
        } else {
            viewHolder.tv_parts.setText("无更换配件");
        }
        viewHolder.tv_name.setText("工单号：" + entry.getTicketNo());
        viewHolder.tv_level.setText(entry.getDeviceSite());
        // Mode 0 shows the creation date and mode 1 the record creation date. Every other value,
        // including the default -1, shows the record deal date, so the two-argument constructor
        // always lands on getRecordDealDate.
        if (isGtasks == 0) {
            viewHolder.textview_time.setText(entry.getCreateDate());
        } else if (isGtasks == 1) {
            viewHolder.textview_time.setText(entry.getRecordCreateDate());
        } else {
            viewHolder.textview_time.setText(entry.getRecordDealDate());
        }
        return convertView;
    }

    /**
     * Holds one row's child views, so each recycled row looks them up only once.
     */
    public class ViewHolder {
        public TextView tv_level;
        public TextView textview_time;
        public TextView tv_name;
        public CircleImageView iv_icon;
        public TextView tv_parts;
    }


}
