/*
 * A list adapter that shows one level of the spare-part classification, using one TextView per
 * row. getView inflates item_spartpart1 only when no recycled row is given, and otherwise takes
 * the ViewHolder stored in the row's tag. It then writes either the entry's device brand or its
 * name, depending on isFrist.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.SpareParts.bean.SpartPartList1;

import java.util.List;

/**
 * 备件分类列表（品牌、模块、类型）。第一层（setIsFrist(true)）显示设备品牌，其余各层显示名称。
 * 保存调用者的列表引用，调用者修改列表后调用 notifyDataSetChanged。
 */
public class SpartPartAdapter1 extends BaseAdapter {

    /**
     * The caller's list is used directly, and a null list gives a count of zero.
     */
    private List<SpartPartList1.DataBean> listDatas; // 显示数据
    private Context mContext;
    /**
     * Defaults to false, so rows show names until setIsFrist(true) is called. A change applies
     * only to rows bound after it, so existing rows need a refresh.
     */
    private boolean isFrist;

    public SpartPartAdapter1(Context context, List<SpartPartList1.DataBean> list) {
        this.listDatas = list;
        mContext = context;
    }

    public void setIsFrist(boolean isFrist) {
        this.isFrist = isFrist;
    }

    @Override
    public int getCount() {
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row stores its holder in the tag, so a recycled row can skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_spartpart1, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SpartPartList1.DataBean item = listDatas.get(position);
        viewHolder.tvName.setText(isFrist ? item.getDeviceBrand() : item.getName());
        return convertView;
    }

    private class ViewHolder {
        public TextView tvName; // 品牌或名称
    }
}
