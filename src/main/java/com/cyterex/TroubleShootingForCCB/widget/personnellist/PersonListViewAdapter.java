/*
 * Binds a list of ContactsInfo to contact rows showing avatar, name, count, info icon, area and,
 * for the first item of each letter group, the sort letter. When built as a candidate list each
 * row shows a check box, and tapping the row reports the position and the toggled state to a
 * CheckedChangedListener. getPositionForSection maps a side-bar letter to the first row of its
 * group, which PersonListView uses for scrolling.
 */
package com.cyterex.TroubleShootingForCCB.widget.personnellist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.MyPersonalInformation;
import com.cyterex.TroubleShootingForCCB.utils.PictureUtil;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.widget.CircleImageView;

import java.util.List;

public class PersonListViewAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; updateListView swaps it for a filtered list, and positions
     * passed to getView and the listener index into whichever list is current.
     */
    private List<ContactsInfo> mList;
    private Context mContext;
    private boolean isCandidate;
    private CheckedChangedListener mListener;


    private PersonListViewAdapter() {

    }

    public PersonListViewAdapter(Context context, List<ContactsInfo> list, boolean isCandidate) {
        mContext = context;
        mList = list;
        this.isCandidate = isCandidate;
    }

    public PersonListViewAdapter(Context context, List<ContactsInfo> list, boolean isCandidate, CheckedChangedListener listener) {
        mContext = context;
        mList = list;
        this.isCandidate = isCandidate;
        mListener = listener;
    }

    public PersonListViewAdapter(Context context, List<ContactsInfo> list) {
        mContext = context;
        mList = list;
    }

    public List<ContactsInfo> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<ContactsInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the char code of the item's first sort letter, e.g. "A" gives 65, the same form
     * getPositionForSection takes.
     */
    public int getSectionForPosition(int position) {
        return mList.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first row whose upper-cased sort letter equals the given char code, or
     * -1 when none does; because the list is sorted, that row starts the letter's group.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Caches a row's child views in the row's tag so reused rows skip findViewById.
     */
    private class MHolder {
        public TextView name;
        public CircleImageView circleimageview;
        public TextView count;
        public ImageView info;
        public TextView letter;
        public CheckBox mCheckBox;
        public View mView;
        public TextView area;
    }

    public interface CheckedChangedListener {
        void onChecked(int index, boolean b);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MHolder mHolder;
        final ContactsInfo item = mList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_contacts_info, null);
            mHolder = new MHolder();
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.circleimageview = (CircleImageView) convertView.findViewById(R.id.circleimageview);
            mHolder.info = (ImageView) convertView.findViewById(R.id.iv_info);
            mHolder.count = (TextView) convertView.findViewById(R.id.count);
            mHolder.area = (TextView) convertView.findViewById(R.id.area);
            mHolder.letter = (TextView) convertView.findViewById(R.id.letter);
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            mHolder.mView = convertView.findViewById(R.id.layout);
            // Visibility is set only when a row is inflated, since isCandidate is fixed for the
            // adapter's lifetime.
            if (isCandidate) {
                mHolder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                mHolder.mCheckBox.setVisibility(View.GONE);
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (MHolder) convertView.getTag();
        }
        // 头像点击打开当前行人员的个人信息
        mHolder.circleimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, MyPersonalInformation.class);
                i.putExtra("userId", item.getId());
                mContext.startActivity(i);
            }
        });
        mHolder.name.setText(item.getName());
        String url = Utils.getIp() + "WarnProject" + item.getPicturePath();
        PictureUtil.netImage(mContext, url, mHolder.circleimageview, R.mipmap.icon_user);
        mHolder.count.setText(item.getCount());
        mHolder.info.setImageResource(item.getInfo());
        // Checked state and tag are set on every bind so reused rows do not keep another item's
        // values.
        mHolder.mCheckBox.setChecked(item.isSelect());
        mHolder.mCheckBox.setTag(position);
        // 分组的第一项显示首字母
        if (item.isShowLetter()) {
            mHolder.letter.setVisibility(View.VISIBLE);
            mHolder.letter.setText(item.getSortLetters());
        } else {
            mHolder.letter.setVisibility(View.GONE);
        }
        // Row taps are handled only in candidate mode; without a listener a tap does nothing.
        if (isCandidate) {
            final MHolder holder = mHolder;
            mHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The second argument is the state a tap toggles the row's check box to.
                        mListener.onChecked(position, !holder.mCheckBox.isChecked());
                    }
                }
            });
        }
        if (item.getArea() != null) {
            mHolder.area.setText(item.getArea());
        }
        return convertView;
    }
}
