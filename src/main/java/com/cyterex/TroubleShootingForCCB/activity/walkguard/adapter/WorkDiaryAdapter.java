/*
 * Lists work-diary entries by creation date and title and routes row gestures. A tap opens the
 * entry through WorkDiaryListActivity.addWork with its id. A long press opens a dialog with view,
 * edit and delete choices that are forwarded to an OnCheckListener. The list can be replaced via
 * the notifyDataSetChanged overload, and getCount treats null as empty. The most recently shown
 * dialog is kept in a field so that its own item handler can dismiss it.
 */
package com.cyterex.TroubleShootingForCCB.activity.walkguard.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.WorkDiaryListActivity;

import java.util.List;

public class WorkDiaryAdapter extends BaseAdapter {
    /**
     * Held as an Activity rather than a plain Context because it builds AlertDialogs and is passed
     * to addWork.
     */
    private Activity mContext;
    private List<WorkDiaryListActivity.ResultData.DataBean> datas;
    /**
     * Only the latest dialog is kept; a new long press overwrites it before the old one's handler
     * runs dismiss.
     */
    private AlertDialog alert;

    private WorkDiaryAdapter() {
    }

    public WorkDiaryAdapter(Activity mContext, List<WorkDiaryListActivity.ResultData.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Swaps the list reference and redraws, so callers replace the whole list rather than editing
     * it in place.
     */
    public void notifyDataSetChanged(List<WorkDiaryListActivity.ResultData.DataBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_work_diary_list, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listeners are set on every bind, not only on inflation, so a recycled row captures
        // the position it now shows rather than the one it was first built for.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDelect(position);
                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire for the same gesture.
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkWork(position);
            }
        });

        WorkDiaryListActivity.ResultData.DataBean item = datas.get(position);
        viewHolder.tv_time.setText(item.getCreateDate());
        viewHolder.tv_text.setText(item.getTitle());

        return convertView;
    }

    private void checkWork(int position) {
        // Passes the entry's id, with false as the third argument, to the activity's static
        // addWork; what false selects is decided there.
        WorkDiaryListActivity.addWork(mContext, datas.get(position).getId(), false);
    }

    private class ViewHolder {
        public TextView tv_time; // 时间戳
        public TextView tv_text; // 事件描述
    }

    /**
     * Inflates pop_list into an AlertDialog and shows it, then fills the dialog's ListView with
     * three options. The option index picks the callback: 0 → onCheck, 1 → onEdit, 2 → onDelect,
     * each given the row position captured at long-press time.
     */
    private void showDelect(final int position) {
        String title = "选择事件";
        View contentview = LayoutInflater.from(mContext).inflate(R.layout.pop_list, null);
        TextView tv_title = (TextView) contentview.findViewById(R.id.tv_title);
        if (title == null || title.isEmpty())
            tv_title.setVisibility(View.GONE);
        else
            tv_title.setText(title);

        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        // A cancelable builder also lets the dialog close on back or on an outside tap, with no
        // callback fired.
        ab.setCancelable(true);
        alert = ab.create();
        alert.setView(contentview);
        alert.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.bg_cricle_repaic);

        ListView mListView = (ListView) contentview.findViewById(R.id.pop_lv);
        String[] arrs = new String[]{"查看", "编辑", "删除",};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, arrs);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // mOnCheckListener is called without a null check, so setOnCheckListener must have
                // run before any choice is tapped.
                if (pos == 0) {
                    mOnCheckListener.onCheck(position);
                } else if (pos == 1) {
                    mOnCheckListener.onEdit(position);
                } else if (pos == 2) {
                    mOnCheckListener.onDelect(position);
                }
                // Dismisses after every choice, once the callback has returned.
                alert.dismiss();
            }
        });
    }

    /**
     * Receives the dialog choices; it stays null until setOnCheckListener is called.
     */
    private OnCheckListener mOnCheckListener;

    public interface OnCheckListener {
        void onCheck(int position);

        void onEdit(int position);

        void onDelect(int position);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.mOnCheckListener = listener;
    }
}
