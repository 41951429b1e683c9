/*
 * Lists replaced-part pairs, showing the new part name beside the old one, with optional edit and
 * delete buttons on each row. The edit flag and the DelectListener are fixed when the adapter is
 * built. In edit mode getView attaches handlers that report the row position to the listener;
 * otherwise both buttons are made invisible. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.cyterex.TroubleShootingForCCB.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.model.ParseListData;

import java.util.List;

public class ParseListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ParseListData.DataBean> listData;
    private DelectListener mDelectListener;
    /**
     * Set only in the constructor, so every row of one adapter is either editable or not.
     */
    private boolean isEdit;//判断编辑框是否显示

    public ParseListAdapter(Context mContext, List<ParseListData.DataBean> listData, DelectListener delectListener, boolean isEdit) {
        this.mContext = mContext;
        this.listData = listData;
        mDelectListener = delectListener;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_parts,
                    null);
            viewHolder.mTvNameNew = (TextView) convertView
                    .findViewById(R.id.tv_name_new);
            viewHolder.mTvNameOld = (TextView) convertView
                    .findViewById(R.id.tv_name_old);
            viewHolder.edit=convertView.findViewById(R.id.tv_edit);
            viewHolder.delect=convertView.findViewById(R.id.tv_delect);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Either side of the pair may be missing; a null part writes an empty string, which also
        // clears text left in a recycled row.
        ParseListData.DataBean dataBean = listData.get(position);
        if (dataBean.getNewX() != null) {
            viewHolder.mTvNameNew.setText(dataBean.getNewX().getPartsName());
        } else {
            viewHolder.mTvNameNew.setText("");
        }
        if (dataBean.getOld() != null) {
            viewHolder.mTvNameOld.setText(dataBean.getOld().getPartsName());
        } else {
            viewHolder.mTvNameOld.setText("");
        }
        //判断编辑框是否显示
        if(isEdit){
            // Each bind installs fresh handlers that capture this position, so a recycled row
            // reports the row it now shows.
            viewHolder.delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be null; a tap is then ignored.
                    if(mDelectListener!=null){
                        mDelectListener.onDelect(position);
                    }
                }
            });
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mDelectListener!=null){
                        mDelectListener.onEdit(position);
                    }
                }
            });
        }else{
            // INVISIBLE keeps the buttons' space in the row, so the layout looks the same with or
            // without edit mode.
            viewHolder.delect.setVisibility(View.INVISIBLE);
            viewHolder.edit.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mTvNameNew;
        private TextView mTvNameOld;
        private View edit;//编辑按钮
        private View delect;//删除按钮

    }

    /**
     * Receives the list position of the row whose delete or edit button was tapped.
     */
    public interface DelectListener{
        public void onDelect(int position);
        public void onEdit(int position);
    }
}
