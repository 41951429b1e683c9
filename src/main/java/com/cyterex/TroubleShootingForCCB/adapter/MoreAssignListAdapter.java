/*
 * Binds a list of repeated reassignment records to list rows, each showing an incoming time and
 * address, an outgoing time and address, and an outgoing reason. The caller passes the record list
 * once through the constructor. The list view then asks getCount for the row total and getView for
 * each row. getView inflates item_moreassign only when no recycled row is offered, and otherwise
 * reuses the ViewHolder stored in the row's tag.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.model.MoreassignData;

import java.util.List;

/**
 *     多次转派记录
 */
public class MoreAssignListAdapter extends BaseAdapter{
    private Context mContext;
    private List<MoreassignData.DataEntity> listData;

    public MoreAssignListAdapter(Context mContext, List<MoreassignData.DataEntity> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are requested.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads rows straight from listData instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_moreassign,
                    null);
            viewHolder.mTvNameNew = (TextView) convertView
                    .findViewById(R.id.tv_name_new);
            viewHolder.mTvNameOld = (TextView) convertView
                    .findViewById(R.id.tv_name_old);
            viewHolder.mTvNameAssignOutTime = (TextView) convertView
                    .findViewById(R.id.tv_name_assignOutTime);
            viewHolder.mTvNameAddresse = (TextView) convertView
                    .findViewById(R.id.tv_name_addresse);
            viewHolder.mTvNameAssignOutReason = (TextView) convertView
                    .findViewById(R.id.tv_name_assignOutReason);

            // Storing the holder in the tag lets a recycled row skip the five findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position falls within the range reported by getCount, so this lookup stays inside
        // the list.
        MoreassignData.DataEntity dataBean = listData.get(position);
        if (listData.size() > 0) {
            // All five fields are overwritten on every bind, so a recycled row never keeps text
            // from its previous record.
            viewHolder.mTvNameNew.setText(dataBean.getAssignInTime());//转入时间
            viewHolder.mTvNameOld.setText(dataBean.getAssignInAddress());
            viewHolder.mTvNameAssignOutTime.setText(dataBean.getAssignOutTime());
            viewHolder.mTvNameAddresse.setText(dataBean.getAssignOutAddress());
            viewHolder.mTvNameAssignOutReason.setText(dataBean.getAssignOutReason());
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mTvNameNew;//转入时间
        private TextView mTvNameOld;//转入地址
        private TextView mTvNameAssignOutTime;//转出时间
        private TextView mTvNameAddresse;//转出地址
        private TextView mTvNameAssignOutReason;//转出原因
    }

}
