/*
 * A dialog for picking a date, and optionally a time of day, that sends the confirmed value as a
 * formatted string on the default EventBus. Each constructor stores the context and flags and
 * parses an optional starting date. onCreate inflates the layout, shows or hides parts according
 * to the flags, and seeds the pickers. It then keeps a preview line in step with every picker
 * change through bindCurDate. Confirm turns the picker values into text, posts a start-date or
 * end-date event chosen by isStartDate, and dismisses.
 */
package com.cyterex.TroubleShootingForCCB.activity.dailyrecord;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.event.Constants;
import com.cyterex.TroubleShootingForCCB.event.DatePickerEvent;
import com.cyterex.TroubleShootingForCCB.utils.DensityUtil;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogDatePicker extends AlertDialog implements View.OnClickListener {

    /**
     * Views are bound in onCreate, so they are null until the dialog is first shown.
     */
    TextView mTvTitle;
	TextView mTvCurTime;
    DatePicker mDpDate;
    TimePicker mTpDate;
    TextView mTvCancel;
    TextView mTvConfirm;
    LinearLayout mLlTime;
    LinearLayout mLlDate;
    TextView mTvYear;
    TextView mTvMonth;
    TextView mTvDay;
    /**
     * These three flags default to true, and each constructor overrides only the ones it takes;
     * they must be set before onCreate reads them.
     */
    private boolean isShowTime = true;
    private boolean isShowDate = true;
    private  boolean isShowDay = true;
    private Context mContext;
    private boolean isStartDate;
    /**
     * When this stays null, because none was given or parsing failed, bindListener starts the
     * pickers at the current moment.
     */
    private Date date;
    private boolean isEnglish;
    protected DialogDatePicker(Context context) {
        super(context);
    }

    public DialogDatePicker(Context context,boolean isStartDate,String date) {
        super(context);
        mContext=context;
        this.isStartDate=isStartDate;
        // A string that fails to parse is only printed, leaving date null so the pickers fall back
        // to now.
        if(!TextUtils.isEmpty((date))){
            try {
                this.date= new SimpleDateFormat( "yyyy-MM-dd HH:mm").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }
    public DialogDatePicker(Context context,boolean isStartDate,String date,boolean isShowDate) {
        super(context);
        mContext=context;
        this.isStartDate=isStartDate;
		this.isShowDate=isShowDate;
        if(!TextUtils.isEmpty((date))){
            try {
                // A "yyyy-MM-dd" value is exactly ten characters, so anything longer is taken to
                // carry hours and minutes.
                if (date.trim().length() <= 10) {
                    this.date = new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
                }else{
                    this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date.trim());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }
	 public DialogDatePicker(Context context,boolean isStartDate,boolean isShowTime,String date) {
        super(context);
        mContext=context;
        this.isStartDate=isStartDate;
        this.isShowTime=isShowTime;
        if(!TextUtils.isEmpty((date))){
            try {
                // DateFormat.parse(String) need not consume the whole text, so a string that also
                // carries a time parses here with the time part ignored.
                this.date= new SimpleDateFormat( "yyyy-MM-dd").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }
		 public DialogDatePicker(Context context,boolean isStartDate,boolean isShowTime,String date,boolean showDay) {
        super(context);
        mContext=context;
        this.isStartDate=isStartDate;
        this.isShowTime=isShowTime;
		isShowDay=showDay;
        if(!TextUtils.isEmpty((date))){
            try {
                this.date= new SimpleDateFormat( "yyyy-MM-dd").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Takes a Date as is, with no parsing, leaving isShowDate and isShowDay at their defaults.
     */
    public DialogDatePicker(Context context,boolean isStartDate,boolean isShowTime,Date date) {
        super(context);
        mContext=context;
        this.isStartDate=isStartDate;
        this.isShowTime=isShowTime;
        this.date=date;
    }
    /**
     * bindListener reads this field in onCreate, so a call made after the dialog is first shown
     * does not move the pickers.
     */
    public void setDate(Date date){
        this.date=date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_time_picker);
		mTvTitle=(TextView) findViewById(R.id.tv_cur_time_pre);
        mTvCurTime=(TextView) findViewById(R.id.tv_cur_time);
        mDpDate=(DatePicker) findViewById(R.id.dp_date);
        mTpDate=(TimePicker) findViewById(R.id.tp_date);
        mTvCancel=(TextView) findViewById(R.id.tv_cancel);
        mTvConfirm=(TextView) findViewById(R.id.tv_confirm);
        mLlTime=(LinearLayout) findViewById(R.id.ll_time);
        mLlDate=(LinearLayout) findViewById(R.id.ll_date);
        mTvYear=(TextView) findViewById(R.id.tv_year);
        mTvMonth=(TextView) findViewById(R.id.tv_month);
        mTvDay=(TextView) findViewById(R.id.tv_day);

        // The language decides both the label order and which label is hidden when the day is
        // dropped.
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // The 24-hour view keeps getCurrentHour in 0 to 23, which the formats pad straight to two
        // digits.
        mTpDate.setIs24HourView(true);
        mTpDate.setVisibility(isShowTime?View.VISIBLE:View.GONE);
        mLlTime.setVisibility(isShowTime?View.VISIBLE:View.GONE);
		mDpDate.setVisibility(isShowDate?View.VISIBLE:View.GONE);
		mLlDate.setVisibility(isShowDate?View.VISIBLE:View.GONE);
		if (!isShowDay) {

			// Hides the DatePicker's day spinner, found by its id since the locale orders the
			// spinners, and the label over it: the month label reads "day" in the English order
			// set below.
			ViewGroup npv1 = (ViewGroup) mDpDate.getChildAt(0);

			// Relies on the DatePicker nesting the spinner row two levels down, under its first
			// child.
			ViewGroup npv2 = (ViewGroup) npv1.getChildAt(0);

			// getIdentifier with the "android" package resolves the framework's own id for the day
			// spinner.
			View npv3 = npv2.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			npv3.setVisibility(View.GONE);
			("zh".equals(language) ? mTvDay : mTvMonth).setVisibility(View.GONE);
		}
        // bindListener must run before bindCurDate, so that the preview is built from the seeded
        // date rather than the picker's initial values.
        bindListener();
        bindCurDate();
        resizePikcer(mDpDate,false);
        resizePikcer(mTpDate,true);
        resetColor(mDpDate);
        resetColor(mTpDate);
        // Any language other than "zh" counts as English here.
        isEnglish="zh".equals(language)?false:true;
        // In English order the three labels read month, day, year; otherwise they read year,
        // month, day.
        mTvYear.setText(isEnglish?R.string.date_month:R.string.date_year );
        mTvMonth.setText(isEnglish?R.string.date_day:R.string.date_month );
        mTvDay.setText(isEnglish?R.string.date_year:R.string.date_day);
        mTvTitle.setText(mContext.getResources().getString(isShowTime?R.string.daily_record_cur_date_title:R.string.daily_record_select_date));
    }
	
	 /**
	  * Works only after onCreate has bound mTvTitle, and onCreate itself sets a default title that
	  * replaces nothing earlier.
	  */
	 public void setTitle(String title){
         mTvTitle.setText(title);
     }
	 /* Set the dialog title text */
    @Override
    public void setTitle(int id) {
        mTvTitle.setText(id);
    }


    /**
     * Chooses one of three preview formats: with time, date only, or year and month when the day
     * is hidden. getMonth is zero-based, so it is raised by one, and values under ten get a
     * leading "0". For example, month index 2 becomes 3, shown as "03".
     */
    private void bindCurDate() {
        String str;
        if(isShowTime){
         str= String.format(getContext().getResources().getString(R.string.daily_record_cur_time1),mDpDate.getYear(),
                mDpDate.getMonth() +1 <10 ? "0"+(mDpDate.getMonth() +1):mDpDate.getMonth()+1,
                mDpDate.getDayOfMonth() <10 ? "0"+(mDpDate.getDayOfMonth()):mDpDate.getDayOfMonth(),
                mTpDate.getCurrentHour()<10?"0"+mTpDate.getCurrentHour():mTpDate.getCurrentHour(),
                mTpDate.getCurrentMinute() <10? "0"+mTpDate.getCurrentMinute():mTpDate.getCurrentMinute());
        } else {
            if (isShowDay) {
                str= String.format(getContext().getResources().getString(R.string.daily_record_cur_no_hour1),
                        mDpDate.getYear(),
                        mDpDate.getMonth() +1 <10 ? "0"+(mDpDate.getMonth() +1):mDpDate.getMonth()+1,
                        mDpDate.getDayOfMonth() <10 ? "0"+(mDpDate.getDayOfMonth()):mDpDate.getDayOfMonth());
            }else{
                str= String.format(getContext().getResources().getString(R.string.daily_record_not_day),
                        mDpDate.getYear(),
                        mDpDate.getMonth() +1 <10 ? "0"+(mDpDate.getMonth() +1):mDpDate.getMonth()+1);
            }
        }
        mTvCurTime.setText(str);
    }

    private void bindListener() {
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // A time change refreshes the preview the same way a date change does.
        mTpDate.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                bindCurDate();
                
            }
        });

		// Calendar.getInstance starts at the current moment, which is kept when no date was given.
		Calendar calendar = Calendar.getInstance();
		if(date != null) calendar.setTime(date);
		mTpDate.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTpDate.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // init sets the date and the listener in one call, and Calendar.MONTH is zero-based like
        // DatePicker's month, so it passes through unchanged.
        mDpDate.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                bindCurDate();
            }
        });
       

       
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the last one are ignored, so confirm cannot post twice.
        if(FastClickUtils.getInstance().isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.tv_confirm:
            	String str;
            	// Confirm uses different format resources from the preview. Its date-only branch
            	// always includes the day, even when isShowDay is false.
            	if(isShowTime){
                str= String.format(getContext().getResources().getString(R.string.daily_record_cur_time),mDpDate.getYear(),
                        mDpDate.getMonth() +1 <10 ? "0"+(mDpDate.getMonth() +1):mDpDate.getMonth()+1,
                        mDpDate.getDayOfMonth() <10 ? "0"+(mDpDate.getDayOfMonth()):mDpDate.getDayOfMonth(),
                        mTpDate.getCurrentHour()<10?"0"+mTpDate.getCurrentHour():mTpDate.getCurrentHour(),
                        mTpDate.getCurrentMinute() <10? "0"+mTpDate.getCurrentMinute():mTpDate.getCurrentMinute());
            	} else {
					str= String.format(getContext().getResources().getString(R.string.daily_record_cur_no_hour),
                            mDpDate.getYear(),
                            mDpDate.getMonth() +1 <10 ? "0"+(mDpDate.getMonth() +1):mDpDate.getMonth()+1,
                            mDpDate.getDayOfMonth() <10 ? "0"+(mDpDate.getDayOfMonth()):mDpDate.getDayOfMonth());
				}

                // isStartDate chooses the event constant, so a listener can tell the start field
                // from the end field. The dialog's context travels with the event.
                if(isStartDate){
                    EventBus.getDefault().post(new DatePickerEvent(Constants.DAILY_RECORD_PICK_START_DATE, str,
                            mContext));
                }else{
                    EventBus.getDefault().post(new DatePickerEvent(Constants.DAILY_RECORD_PICK_END_DATE, str,
                            mContext));
                }
                // Dismissing only after posting means subscribers get the value while the dialog
                // still exists.
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:break;
        }
       
    }
    /**
     * Time spinners get a narrower width than date spinners, because they show only two digits
     * each.
     */
    private void resizePikcer(FrameLayout tp, boolean isTime) {
        List<NumberPicker> npList=findNumberPicker(tp);
        for(NumberPicker np:npList){
            resizeNumberPicker(np,isTime);
        }
    }
    /**
     * Recolours the selection dividers of the spinners that findNumberPicker finds, the same set
     * that resizePikcer resizes.
     */
    private void resetColor(FrameLayout tp){
        List<NumberPicker> npList=findNumberPicker(tp);
        setDatePickerDividerColor(npList);
    }
    /**
     * 得到viewGroup里面的numberpicker组件
     * @param viewGroup
     * @return
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
        // The search is depth-first and descends only into LinearLayout children. The first nested
        // layout that yields any spinners returns its list at once, so spinners that sit directly
        // in this group, and any later siblings, are dropped. A null group gives an empty list.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if(null != viewGroup){
            for(int i = 0; i < viewGroup.getChildCount(); i++){
                child = viewGroup.getChildAt(i);
                if(child instanceof NumberPicker){
                    npList.add((NumberPicker)child);
                }
                else if(child instanceof LinearLayout){
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if(result.size() > 0){
                        return result;
                    }
                }
            }
        }
        return npList;
    }
    /**
     * 调整numberpicker大小
     * @param np
     */
    private void resizeNumberPicker(NumberPicker np,boolean isTime){
        // The width is 30dp for time spinners or 55dp for date spinners, converted to pixels for
        // the screen density, with a 4dp margin on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, isTime?30:55), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dip2px(mContext, 4), 0, DensityUtil.dip2px(mContext, 4), 0);
        np.setLayoutParams(params);
    }
    /**
     * The private field "mSelectionDivider" is found by name through reflection and replaced with
     * a colour drawable. If no field has that name, the picker is left unchanged. Any error is
     * printed, and the loop moves on to the next picker.
     */
    private void setDatePickerDividerColor(List<NumberPicker> npList) {

        for (NumberPicker numberPicker : npList){
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(numberPicker, new ColorDrawable(getContext().getResources().getColor(R.color.black_transparent)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Only one field can carry this name, so the scan stops at the first match.
                    break;
                }
            }
        }

    }
}
