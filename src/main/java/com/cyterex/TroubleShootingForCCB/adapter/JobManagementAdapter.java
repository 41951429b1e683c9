/*
 * Lists job tickets using the same item_historyfalut row layout as the fault-history list: the
 * ticket number with a prefix, the creation date, the instructions, and a status icon chosen from
 * the current node sort. Here the sort arrives as a string and is compared with equals, so only
 * exact digit strings select an icon. getCount treats a null list as empty. Rows are recycled
 * through a ViewHolder stored in the tag.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.JobManagementActivity;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.List;

public class JobManagementAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private List<JobManagementActivity.DeviceHistory.DataEntity> listItems;
    private Context mContext;

    public JobManagementAdapter(Context context,
                                List<JobManagementActivity.DeviceHistory.DataEntity> listItems) {
        this.mContext = context;
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
    }

    public int getCount() {
        // Treats a null list as empty, so the adapter can be attached before data arrives.
        return listItems == null ? 0 : listItems.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * ListView Item设置
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // 获取item_historyfalut布局文件的视图
            convertView = listContainer.inflate(R.layout.item_historyfalut,
                    null);
            // 获取控件对象

            holder.textviewName = (TextView) convertView
                    .findViewById(R.id.textview_name);
            holder.textviewLevel = (TextView) convertView
                    .findViewById(R.id.textview_level);
            holder.textviewTime = (TextView) convertView
                    .findViewById(R.id.textview_time);
            holder.mCircleimageview = (CircleImageView) convertView
                    .findViewById(R.id.circleimageviewss);
            // 设置控件集到convertView
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JobManagementActivity.DeviceHistory.DataEntity item = listItems.get(position);
        // curNodeSort must be non-null, because equals is called on it; a value such as "03" or "
        // 3" matches no branch.
        String curNodeSort = item.getCurNodeSort();
        // "2" to "7" map onto orange1 to orange6 (e.g. "5" → orange4), and "8" maps onto orange8.
        // An unmatched value sets no background, so a recycled row keeps the previous item's icon.
        if (curNodeSort.equals("2")) {
            holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange1);
        } else if (curNodeSort.equals("3")) {
            holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange2);
        } else if (curNodeSort.equals("4")) {
            holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange3);
        } else if (curNodeSort.equals("5")) {
            holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange4);
        } else if (curNodeSort.equals("6")) {
            holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange5);
        } else if (curNodeSort.equals("7")) {
            holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange6);
        } else if (curNodeSort.equals("8")) {
            holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange8);

        }

        // The ticket number goes into the view the fault-history list uses for a title, e.g. T100
        // gives "工单号: T100".
        holder.textviewName.setText("工单号: " + item.getTicketNo());
        holder.textviewTime.setText(item.getCreateDate());
        holder.textviewLevel.setText(item.getInstructions());
        return convertView;
    }

    class ViewHolder {
        private TextView textviewName;
        private TextView textviewTime;
        private TextView textviewLevel;
        private CircleImageView mCircleimageview;

    }
}
