/*
 * Renders a workflow's processing history as numbered steps, each with its activity name, handler
 * and time. For some record types a row also shows a type label and an opinion. The constructor
 * keeps the record list and builds an inflater from the context. getView then fills one row per
 * record, reusing a ViewHolder from the tag of recycled views.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.ProcessingDetailsActivity;

import java.util.List;

/**
 * 处理明细
 */
public class ProcessingDetailsAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private List<ProcessingDetailsActivity.FindWorkFlowRecord.DataEntity> listItems;
    private Context mContext;
    public ProcessingDetailsAdapter(Context mContext, List<ProcessingDetailsActivity.FindWorkFlowRecord.DataEntity> listItems) {
        this.mContext = mContext;
        this.listContainer = LayoutInflater.from(mContext);
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = listContainer.inflate(R.layout.item_processingdetails, null);
            holder.mProcessingNumber = (TextView) convertView.findViewById(R.id.processing_number);
            holder.mEvaluateTitle = (TextView) convertView.findViewById(R.id.evaluate_title);
            holder.mProcessingUsername = (TextView) convertView.findViewById(R.id.processing_username);
            holder.mEvaluateTime = (TextView) convertView.findViewById(R.id.evaluate_time);
            holder.mProcessingdetailsType = (TextView) convertView.findViewById(R.id.processingdetails_type);
            holder.mProcessingdetailsMsg = (TextView) convertView.findViewById(R.id.processingdetails_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProcessingDetailsActivity.FindWorkFlowRecord.DataEntity item = listItems.get(position);
        // Step numbers are one-based: position 0 shows "1" and position 4 shows "5".
        holder.mProcessingNumber.setText(String.valueOf(position+1));
        holder.mEvaluateTitle.setText(item.getActivityName());
        holder.mProcessingUsername.setText(item.getUserName());
        // Only types "1", "2" and "3" show the bracketed type name and the opinion line; getType
        // must not return null, because equals is called on it.
        if(item.getType().equals("1") || item.getType().equals("2") || item.getType().equals("3")){
            holder.mProcessingdetailsType.setVisibility(View.VISIBLE);
            holder.mProcessingdetailsType.setText("("+item.getTypeName()+")");
            holder.mProcessingdetailsMsg.setVisibility(View.VISIBLE);
            holder.mProcessingdetailsMsg.setText("处理意见："+item.getOpinion());
        }else {
            // GONE removes both views from the layout, so other types leave no blank space; it
            // also resets the visibility a recycled row may carry over from a typed record.
            holder.mProcessingdetailsType.setVisibility(View.GONE);
            holder.mProcessingdetailsMsg.setVisibility(View.GONE);
        }
        //dealTime字段为空时，不显示具体处理时间
        if(item.getDealTime()==null || item.getDealTime().isEmpty()){
            // The null test comes first, so isEmpty is never called on null; an open step shows an
            // in-progress label instead of a time.
            holder.mEvaluateTime.setText("正在进行中...");
        }else {
            holder.mEvaluateTime.setText(item.getDealTime());
        }
        return convertView;
    }

    class ViewHolder {
        TextView mProcessingNumber;
        TextView mEvaluateTitle;
        TextView mProcessingUsername;
        TextView mEvaluateTime;
        TextView mProcessingdetailsType;
        TextView mProcessingdetailsMsg;
    }
}
