/*
 * Shows walk-guard task items in rows of the item_work_task layout: the device site as the title,
 * the device number with a prefix, and a colored status label derived from the item's confirm
 * state. The list passed in is held by reference, and getCount treats null as empty. getView
 * reuses recycled rows through a ViewHolder stored in the tag. Each bind sets the title, the
 * number, the status text and color, and the visibility of a sub-layout, so a reused row takes all
 * of these from its new item.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.walkguard.bean.WalkGuardList;

import java.util.List;

public class WalkGuardTaskAdapter extends BaseAdapter {

    Context mContext;
    List<WalkGuardList.DataBean> mList;

    /**
     * The private no-argument constructor means instances are only made with a context and a list.
     */
    private WalkGuardTaskAdapter() {
    }

    public WalkGuardTaskAdapter(Context context, List<WalkGuardList.DataBean> dataBeans) {
        mContext = context;
        mList = dataBeans;
    }

    /**
     * Appends ten beans whose site and execution time are both "test" to the held list, so that
     * list must be non-null and mutable.
     */
    private void getTest() {
        WalkGuardList.DataBean dataBean;
        for (int i = 0; i < 10; i++) {
            dataBean = new WalkGuardList.DataBean();
            if(i%3==0){
            }
            dataBean.setDeviceSite("test");
            dataBean.setExecutionTime("test");
            mList.add(dataBean);
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_work_task, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.deviceNum = (TextView) convertView.findViewById(R.id.deviceNum);
            viewHolder.verify = (TextView) convertView.findViewById(R.id.verify);

            viewHolder.mView = convertView.findViewById(R.id.layout1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The AdapterView requests positions 0..getCount()-1 only, so mList is non-null here.
        WalkGuardList.DataBean item = mList.get(position);

        viewHolder.title.setText(item.getDeviceSite());
        // Prefixes the device number, e.g. number 1001 gives "设备编号：1001".
        viewHolder.deviceNum.setText("设备编号：" + item.getDeviceNo());
        // Status mapping: 0 shows 未巡检 (not inspected) in the confirmed color, 1 shows 未确认 (not
        // confirmed) in the unconfirmed color, and any other value, negatives included, shows 已确认
        // (confirmed) in the confirmed color.
        int state = item.getConfirmState();
        if(state==0){
            viewHolder.verify.setText("未巡检");
            viewHolder.verify.setTextColor(mContext.getResources().getColorStateList(R.color.confirmed));

        }else if(state==1) {
            viewHolder.verify.setText("未确认");
            viewHolder.verify.setTextColor(mContext.getResources().getColorStateList(R.color.unconfirmed));
        }else {
            viewHolder.verify.setText("已确认");
            viewHolder.verify.setTextColor(mContext.getResources().getColorStateList(R.color.confirmed));
        }

        if (state == 0) {
            viewHolder.verify.setText("未巡检");
            viewHolder.verify.setTextColor(mContext.getResources().getColorStateList(R.color.confirmed));
        } else if (state == 1) {
            viewHolder.verify.setText("未确认");
            viewHolder.verify.setTextColor(mContext.getResources().getColorStateList(R.color.unconfirmed));
        } else {
            viewHolder.verify.setText("已确认");
            viewHolder.verify.setTextColor(mContext.getResources().getColorStateList(R.color.confirmed));
        }

        // A selected item hides layout1 with GONE, so it takes no space, and an unselected item
        // shows it; both branches set visibility because the row may be a recycled one.
        if (!item.isSelect()) {
            viewHolder.mView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView deviceNum;
        public TextView verify;
        public View mView;
    }
}
