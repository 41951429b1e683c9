/*
 * Shows notice messages with their push times in a list and forwards taps and long presses on a
 * row to an optional NotificationLinstener. The activity builds the adapter with its data list and
 * may register a listener with setNotificationLinstener. The list view then calls getCount and
 * getView, and row click handlers are attached only while a listener is present.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.NotificationActivity;

import java.util.List;

/**
 *        通知公告列表适配器
 */
public class NotificationAdapter extends BaseAdapter{

	private LayoutInflater listContainer; // 视图容器
	private List<NotificationActivity.NotificationData.DataEntity> listItems; // 数据集合

	/**
	 * Null until setNotificationLinstener is called; while it is null, getView binds the text but
	 * attaches no click handlers.
	 */
	private NotificationLinstener mNotificationLinstener;

	public void setNotificationLinstener(
			NotificationLinstener notificationLinstener) {
		mNotificationLinstener = notificationLinstener;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 自定义控件集合
	private class NotificationHolder {
		public TextView tv_msg;
		public TextView tv_time;

	}

	/**
	 * 构造函数
	 */
	public NotificationAdapter(Context context, List<NotificationActivity.NotificationData.DataEntity> list) {
		super();

		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		listItems = list;
	}

	/**
	 * 根据position得到对应的列表项视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		NotificationHolder holder = null;
		if (convertView == null) {
			// 实例化自定义视图
			holder = new NotificationHolder();
			// Inflated with a null parent, so the layout's own root layout parameters are not
			// applied.
			convertView = listContainer.inflate(
					R.layout.item_notification, null);
			holder.tv_msg = (TextView) convertView
					.findViewById(R.id.msg);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.time);
			// 将自定义视图保存到视图的tag中
			convertView.setTag(holder);
		} else {
			holder = (NotificationHolder) convertView.getTag();
		}

		// 绑定数据到每个视图中
		NotificationActivity.NotificationData.DataEntity bean = listItems.get(position);

		holder.tv_msg.setText(bean.getMsg());
		holder.tv_time.setText(bean.getPushTime());

		// Handlers are rebuilt on each bind so that the captured position matches the row's
		// current data, even when the view is recycled.
		if (this.mNotificationLinstener == null) {
			return convertView;
		}
		// 单击监听
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNotificationLinstener.onItemClickListener(position);

			}
		});
		// 长按监听
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mNotificationLinstener.onItemLongClickListener(position);
				// Returning true consumes the long press, so the ordinary click handler does not
				// also fire for it.
				return true;
			}
		});

		return convertView;
	}

	public interface NotificationLinstener {
		public void onItemClickListener(int position);

		public void onItemLongClickListener(int position);
	}

}
