/*
 * Binds a list of walk-guard data beans to rows of the item_work_diary layout. The list is given
 * at construction and can be swapped through the notifyDataSetChanged overload, which redraws the
 * attached view; getCount treats a null list as empty. getView inflates a row only when no
 * recycled view is offered. It caches the row's five TextViews in a ViewHolder stored as the
 * view's tag, then writes the bean's fields into them on every call.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.model.WalkGuardData;

import java.util.List;

public class WalkGuardAdapter extends BaseAdapter {
    private Context mContext;
    private List<WalkGuardData.DataBean> datas;

    /**
     * The private no-argument constructor means instances are only made with a context and a list.
     */
    private WalkGuardAdapter() {
    }

    public WalkGuardAdapter(Context mContext, List<WalkGuardData.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Replaces the list reference rather than copying it, then calls the inherited
     * notifyDataSetChanged so the view asks again for getCount and getView.
     */
    public void notifyDataSetChanged(List<WalkGuardData.DataBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
            convertView = View.inflate(mContext, R.layout.item_work_diary, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
            viewHolder.tv_jobType = (TextView) convertView.findViewById(R.id.tv_jobType);
            viewHolder.tv_responsiblegroup = (TextView) convertView.findViewById(R.id.tv_responsiblegroup);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The AdapterView asks only for positions 0..getCount()-1, so datas is non-null whenever
        // this runs.
        WalkGuardData.DataBean item = datas.get(position);
        // The labels do not match the fields: tv_time shows the job number in parentheses, e.g.
        // job number J12 gives "(J12)", and tv_text shows the creation time.
        viewHolder.tv_time.setText("(" + item.getJobNo() + ")");
        viewHolder.tv_text.setText(item.getCreateTime());
        viewHolder.tv_jobType.setText(item.getJobType());
        viewHolder.tv_grade.setText(item.getResponsibleUser());
        viewHolder.tv_responsiblegroup.setText(item.getResponsibleGroup());

        return convertView;
    }

    private class ViewHolder {
        public TextView tv_time;
        public TextView tv_text;
        public TextView tv_jobType;
        public TextView tv_responsiblegroup;
        public TextView tv_grade;

    }
}
