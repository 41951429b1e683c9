/*
 * Shows evaluation records as rows of the item_evaluate layout: a ticket-number title, the
 * evaluation time, and a RatingBar set from the total score. The list reference is kept as given.
 * Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.EvaluateActivity;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<EvaluateActivity.EvaluateData.DataEntity> listItems;
	private Context mContext;

	public EvaluateAdapter(Context context, List<EvaluateActivity.EvaluateData.DataEntity> listItems) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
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
			// 获取item_evaluate布局文件的视图
			convertView = listContainer.inflate(R.layout.item_evaluate, null);
			// 获取控件对象
			holder.evaluateTitle = (TextView) convertView.findViewById(R.id.evaluate_title);
			holder.evaluateTime = (TextView) convertView.findViewById(R.id.evaluate_time);
			holder.evaluateRatingbar = (RatingBar) convertView.findViewById(R.id.evaluate_ratingbar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EvaluateActivity.EvaluateData.DataEntity item = listItems.get(position);
		// A null or empty ticket number shows the fixed 错误的工单 (wrong ticket) label instead of an
		// empty number.
		if (item.getTicketNo() == null || item.getTicketNo().isEmpty())
			holder.evaluateTitle.setText("工单号: 错误的工单");
		else
			holder.evaluateTitle.setText("工单号: " + item.getTicketNo());
		holder.evaluateTime.setText(item.getEvaluateTime());
		// The total score arrives as a string, so "4.5" sets a rating of 4.5. Float.parseFloat
		// throws NullPointerException on null and NumberFormatException on non-numeric text, which
		// ends the bind.
		holder.evaluateRatingbar.setRating(Float.parseFloat(item.getTotalScore()));
		return convertView;
	}

	class ViewHolder {
		TextView evaluateTitle;// 评价订单号
		TextView evaluateTime;// 评价时间
		RatingBar evaluateRatingbar;// 评价总分
	}
}
