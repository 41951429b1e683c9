/*
 * Lists a device's fault history in rows of the item_historyfalut layout, showing title, creation
 * date and instructions. A status icon is picked from the item's current node sort number. The
 * list reference is kept as given, and rows are recycled through a ViewHolder stored in the tag.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.MonthFaultActivity;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.List;

public class HistoryFalutAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<MonthFaultActivity.DeviceHistory.DataBean> listItems;
	private Context mContext;

	public HistoryFalutAdapter(Context context,
							   List<MonthFaultActivity.DeviceHistory.DataBean> listItems) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	public int getCount() {
		// listItems must be non-null, because size() is called on it without a check.
		return listItems.size();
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
			holder.textviewLevel= (TextView) convertView
					.findViewById(R.id.textview_level);
			holder.textviewTime = (TextView) convertView
					.findViewById(R.id.textview_time);
			holder. mCircleimageview= (CircleImageView) convertView
					.findViewById(R.id.circleimageviewss);
			// 设置控件集到convertView
			convertView.setTag(holder);
		}else {
            holder = (ViewHolder) convertView.getTag();
        }

        MonthFaultActivity.DeviceHistory.DataBean item = listItems.get(position);
        // Node sort 2 to 7 maps onto orange1 to orange6, one below the sort number (e.g. 4 →
        // orange3), and 8 maps onto orange8. Any other value sets no background, so a recycled row
        // keeps the icon of the item it showed before and a fresh row keeps the layout's default.
        int curNodeSort = item.getCurNodeSort();
		if (curNodeSort==2){
			holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange1);
		}
        else if (curNodeSort==3){
			holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange2);
		} else if (curNodeSort==4){
			holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange3);
		} else if (curNodeSort==5){
			holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange4);
		}else if (curNodeSort==6){
			holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange5);
		}else if (curNodeSort==7){
			holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange6);
		}else if (curNodeSort==8){
			holder.mCircleimageview.setBackgroundResource(R.drawable.activity_status_orange8);
		}

        // textviewLevel receives the instructions text, not a level.
        holder.textviewName.setText(item.getTitle());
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
