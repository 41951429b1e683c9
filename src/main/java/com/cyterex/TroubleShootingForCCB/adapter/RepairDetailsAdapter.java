/*
 * Lists the parts replaced in a repair, one row per record showing the new part's name, serial
 * number and replacement date. getView reads all three from getNewX() of each record and reuses a
 * ViewHolder kept in the tag of recycled rows.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.model.RepairListData;

import java.util.List;

/**
 * 维修明细
 */
public class RepairDetailsAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private List<RepairListData.DataBean> listItems;
    private Context mContext;

    public RepairDetailsAdapter(Context mContext, List<RepairListData.DataBean> listItems) {
        this.mContext = mContext;
        this.listContainer = LayoutInflater.from(mContext);
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null; there is no empty fallback.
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
            // Inflated with a null parent, so the root layout parameters in item_repairdetails are
            // not applied.
            convertView = listContainer.inflate(R.layout.item_repairdetails, null);
            holder.textviewName = (TextView) convertView.findViewById(R.id.evaluate_title);
            holder.textviewTime = (TextView) convertView.findViewById(R.id.evaluate_time);
            holder.textviewSerialNo = (TextView) convertView.findViewById(R.id.evaluate_partscode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RepairListData.DataBean item = listItems.get(position);
        // getNewX() must return a non-null part for every record, because its fields are read
        // without a check.
        holder.textviewName.setText(item.getNewX().getPartsName());
        holder.textviewSerialNo.setText(item.getNewX().getSerialNo());
        //replaceDate字段为空时，不显示具体更换时间
        if(item.getNewX().getReplaceDate()==null || item.getNewX().getReplaceDate().isEmpty()){
            // Shown when replaceDate is null or empty; the null test runs first, so isEmpty never
            // runs on null.
            holder.textviewTime.setText("流程尚未统计");
        }else {
            holder.textviewTime.setText(item.getNewX().getReplaceDate());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView textviewName;
        private TextView textviewTime;
        private TextView textviewSerialNo;
    }
}
