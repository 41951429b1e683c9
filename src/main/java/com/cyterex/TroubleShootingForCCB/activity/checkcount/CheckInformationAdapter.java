/*
 * Feeds the detail rows of one attendance category to a ListView. The category type is fixed at
 * construction and chooses both the row layout, via getItemViewType, and how
 * CheckInformationViewHolder fills the title and time from each DetailEntity. Rows are recycled
 * through a holder stored in the view tag. setAdapter swaps the row list without notifying, so
 * callers must call notifyDataSetChanged afterwards.
 */
package com.cyterex.TroubleShootingForCCB.activity.checkcount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.event.Constants;

import java.util.List;

/**
 * @describe : 考勤数据详情界面
 */
public class CheckInformationAdapter extends BaseAdapter {

    private final int mType;
    private List<CheckInformationBean.DataMapEntity.DetailEntity> mDatas;
    private final Context mContext;

    public CheckInformationAdapter(Context context, List<CheckInformationBean.DataMapEntity.DetailEntity> detail, int type) {
        mContext = context;
        // The list may be null; getCount then reports zero rows, so getView is never asked for
        // one.
        mDatas = detail;
        mType = type;
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {

        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports one type, so this declares two, matching the two row layouts.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The result depends only on the category, never on the position: LATE, BOW and CARD use
        // view type 0, every other type uses 1.
        return this.mType == Constants.CHECK_TYPE_LATE || this.mType == Constants.CHECK_TYPE_BOW || this.mType == Constants.CHECK_TYPE_CARD?0:1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckInformationViewHolder holder;
        // A row is inflated only when there is nothing to recycle; since the view type is fixed
        // for the adapter, a recycled view always has the matching layout.
        if (convertView == null) {
            if(getItemViewType(position)==0){
                convertView = View.inflate(mContext, R.layout.item_check_information1, null);
            }else{
                convertView = View.inflate(mContext, R.layout.item_check_information2, null);
            }

            holder = new CheckInformationViewHolder();
            holder.onBind(convertView, mType, mContext);
            convertView.setTag(holder);
        } else {
            holder = (CheckInformationViewHolder) convertView.getTag();
        }
        // The holder rewrites both texts on every call for the types populateView handles, so
        // recycled rows do not keep another row's values.
        holder.populateView(position, mDatas.get(position));

        return convertView;
    }

    class CheckInformationViewHolder {
        private int mType;
        private Context mContext;
        @Bind(R.id.item_check_information_title)
        TextView mTitle;
        @Bind(R.id.item_check_information_time)
        TextView mTime;

        private void onBind(View inflate, int type, Context context) {
            ButterKnife.bind(this, inflate);
            this.mType = type;
            this.mContext = context;
        }

        public void populateView(int position, CheckInformationBean.DataMapEntity.DetailEntity detailEntity) {
            // LATE and BOW rows show the date and the duration from getNumber formatted by
            // getTime; a type matching no branch leaves the row's texts untouched.
            if (mType == Constants.CHECK_TYPE_LATE || mType == Constants.CHECK_TYPE_BOW) {
                mTitle.setText(detailEntity.getDate());
                mTime.setText(getTime(detailEntity.getNumber()));
            } else if (mType == Constants.CHECK_TYPE_CARD) {
                mTitle.setText(detailEntity.getDate());
                // CARD rows show the start-work string only when the detail type is "1"; any other
                // value, null included, shows the end-work string.
                if ("1".equals(detailEntity.getType())) {
                    mTime.setText(mContext.getResources().getString(R.string.start_work));
                } else {
                    mTime.setText(mContext.getResources().getString(R.string.end_work));
                }
            } else if (mType == Constants.CHECK_TYPE_WORK || mType == Constants.CHECK_TYPE_OUT) {
                mTitle.setText(String.format(mContext.getString(R.string.leave_time), detailEntity.getBeginDate(), detailEntity.getEndDate()));
                mTime.setText(getTime(detailEntity.getTime()));
            }else if(mType == Constants.CHECK_TYPE_LEAVE){
                mTitle.setText(String.format(mContext.getString(R.string.leave_time), detailEntity.getBeginDate(), detailEntity.getEndDate()));
                // LEAVE rows show the detail's type text as is rather than a formatted duration.
                mTime.setText(detailEntity.getType());
            }
        }

        private String getTime(String time) {
            String result;
            if (time != null && !time.isEmpty()) {
                // Parses day:hour:minute like the activity header: "0:1:30" becomes 1 plus the
                // hours string followed by 30 plus the minute string. A zero total, or a null or
                // empty input, becomes 0 plus the minute string.
                String[] split = time.split(":");
                int day = 0;
                int hour = 0;
                int min = 0;
                for (int x = 0; x < split.length; x++) {
                    if (x == 0)
                        day = Integer.parseInt(split[x]);
                    else if (x == 1)
                        hour = Integer.parseInt(split[x]);
                    else if (x == 2)
                        min = Integer.parseInt(split[x]);
                }
                result = "";
                if (day != 0) {
                    result += day + mContext.getResources().getString(R.string.day);
                }
                if (hour != 0) {
                    result += hour + mContext.getResources().getString(R.string.hours);
                }
                if (min != 0) {
                    result += min + mContext.getResources().getString(R.string.minute);
                }
                if (day == 0 && hour == 0 && min == 0) {
                    result += min + mContext.getResources().getString(R.string.minute);
                }
            } else {
                result = "0" + mContext.getResources().getString(R.string.minute);
            }
            return result;
        }
    }

    public void setAdapter(CheckInformationBean.DataMapEntity data) {
        // Replaces the row list only and does not notify; data itself must not be null.
        mDatas = data.getDetail();
    }
}
