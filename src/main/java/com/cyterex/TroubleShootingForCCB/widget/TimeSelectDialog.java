/*
 * Wraps an AlertDialog holding a date picker and a 24-hour time picker, with optional lower and
 * upper limits on the chosen date. Callers construct it, set limits, texts and listeners, then
 * call showDialog, which wires the picker listeners through initView and builds and shows the
 * dialog. dismiss only works after that, because the dialog is created there. When the user picks
 * a date outside the limits, the date listener resets the picker to the limit and shows a toast,
 * at most one every three seconds.
 */
package com.cyterex.TroubleShootingForCCB.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;

import java.util.Calendar;

public class TimeSelectDialog {
    private String title;
    private View mView;
    private DatePicker datePickerStart;
    private TimePicker timepicker;
    AlertDialog.Builder dialog;
    private AlertDialog alert;
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener confirmListener;
    private Calendar c;
    private String text_s = "低于最低范围";
    private String text_o = "超出查询范围";
    /**
     * Time in ms of the last toast shown. Starting at 0 lets the first toast through.
     */
    private long temp = 0;
    /**
     * Lower limit fields. They default to 0, so any real date is at or above year 0 until
     * setDateAfter is called.
     */
    int year_s;
    int month_s;
    int dayOfMonth_s;

    int hour_s;
    int minute_s;

    // No upper limit until setDateBefore sets one.
    int year_o = Integer.MAX_VALUE;
    int month_o;
    int dayOfMonth_o;

    int hour_o;
    int minute_o;

    /**
     * Set by either five-argument setter and never cleared. Once true, the date checks also
     * compare the time picker's hour and minute on the limit day.
     */
    boolean isTime;

    private Context mContext;

    private TimeSelectDialog() {
    }

    public TimeSelectDialog(Context context, String title) {
        this(context, title, false);
    }

    /**
     * isShowTime only makes the container with id time visible. The time picker is inflated in
     * every case and is read by getHour and getMinute.
     */
    public TimeSelectDialog(Context context, String title, boolean isShowTime) {
        mContext = context;
        this.title = title;
        mView = View.inflate(mContext, R.layout.dialog_time_select, null);
        timepicker = (TimePicker) mView.findViewById(R.id.timepicker);
        timepicker.setIs24HourView(true);
        if (isShowTime) {
            mView.findViewById(R.id.time).setVisibility(View.VISIBLE);
        }
        c = Calendar.getInstance();
        datePickerStart = (DatePicker) mView.findViewById(R.id.datePickerStart);
    }

    public void setTitle(String ntitle) {
        title = ntitle;
    }

    /**
     * month is compared with DatePicker.getMonth() and passed straight to DatePicker.init, so it
     * must use the picker's 0-based month.
     */
    public void setDateAfter(int year, int month, int day) {
        year_s = year;
        month_s = month;
        dayOfMonth_s = day;
    }

    public void setDateBefore(int year, int month, int day) {
        year_o = year;
        month_o = month;
        dayOfMonth_o = day;
    }

    public void setDateAfter(int year, int month, int day, int hour, int minute) {
        year_s = year;
        month_s = month;
        dayOfMonth_s = day;
        hour_s = hour;
        minute_s = minute;
        isTime = true;
    }

    public void setDateBefore(int year, int month, int day, int hour, int minute) {
        year_o = year;
        month_o = month;
        dayOfMonth_o = day;
        hour_o = hour;
        minute_o = minute;
        isTime = true;
    }

    public String getText_s() {
        return text_s;
    }

    public void setText_start(String text_s) {
        this.text_s = text_s;
    }

    public String getText_end() {
        return text_o;
    }

    public void setText_o(String text_o) {
        this.text_o = text_o;
    }

    private void initView() {
        // The picker starts on the date captured in c when this object was built, whatever the
        // limits are, and each showDialog resets it to that date.
        datePickerStart.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        if (isDateAfter(view)) {
                            // Passing this listener back into init keeps later changes checked.
                            // The picker jumps to the lower limit date.
                            view.init(year_s, month_s, dayOfMonth_s, this);
                            showToast(text_s);
                        }

                        // This check sees the date after any reset above. If the lower limit is
                        // past the upper one, the picker ends on the upper limit.
                        if (isDateBefore(view)) {
                            view.init(year_o, month_o, dayOfMonth_o, this);
                            showToast(text_o);
                        }

                    }
                });

        timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            private boolean isDateBefore(TimePicker view) {
                return false;
            }

            private boolean isDateAfter(TimePicker view) {
                return false;
            }

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (isDateAfter(view)) {
                    view.invalidate();
                    showToast(text_s);
                }

                if (isDateBefore(view)) {
                    view.invalidate();
                    showToast(text_o);
                }
            }
        });
    }

    // True when the picked date lies before the lower limit set by setDateAfter.
    private boolean isDateAfter(DatePicker tempView) {
        // Compares the fields in order, from year down to minute. For example, with a lower limit
        // of year 2020, month 5, day 10, a picked 2020/5/9 returns true and 2020/5/10 returns
        // false unless isTime is set and the picked time is earlier.
        boolean isAfter = false;
        if (tempView.getYear() < year_s) {
            isAfter = true;
        } else if (tempView.getYear() == year_s) {
            if (tempView.getMonth() < month_s) {
                isAfter = true;
            } else if (tempView.getMonth() == month_s) {
                if (tempView.getDayOfMonth() < dayOfMonth_s) {
                    isAfter = true;
                } else if (tempView.getDayOfMonth() == dayOfMonth_s) {
                    if (isTime) {
                        Log.d("TimeSelectDialog", "3333");
                        if (getHour() < hour_s) {
                            isAfter = true;
                        } else if (getHour() == hour_s) {
                            Log.d("TimeSelectDialog", getHour() + " hour " + hour_s);
                            if (getMinute() < minute_s) {
                                Log.d("TimeSelectDialog", "2222");
                                isAfter = true;
                            }
                        }
                    }
                }
            }
        }
        return isAfter;
    }

    // Checks the picked date against the upper limit set by setDateBefore.
    private boolean isDateBefore(DatePicker tempView) {
        // Starts true and is cleared only by the checks below. With the default year_o of
        // Integer.MAX_VALUE, any picked year is smaller, so nothing counts as past the limit.
        boolean isBefore = true;
        if (tempView.getYear() < year_o) {
            isBefore = false;
        } else if (tempView.getYear() == year_o) {
            if (tempView.getMonth() < month_o) {
                isBefore = false;
            } else if (tempView.getMonth() == month_o) {
                // In the limit month, the flag clears when the day is at or before dayOfMonth_o.
                // If isTime is set, the picked time must also be at or after hour_o:minute_o. For
                // example, with a limit of 10:30, 11:00 clears it and 09:00 keeps it true.
                if (tempView.getDayOfMonth() <= dayOfMonth_o
                        && (!isTime || getHour() >= hour_o && (getHour() != hour_o || getMinute() >= minute_o))) {
                    isBefore = false;
                }
            }
        }
        return isBefore;
    }

    private void showToast(String text) {
        // Shows the toast only if more than 3000 ms have passed since the last one, so a burst of
        // resets gives one toast.
        if (System.currentTimeMillis() - temp > 3000) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            temp = System.currentTimeMillis();
        }
    }

    public void setOnConfirmClickListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelClickListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * initView runs on every show, so the listeners are set again and the date picker goes back to
     * the construction date.
     */
    public void showDialog() {
        initView();
        dialog = new AlertDialog.Builder(mContext);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setView(mView);
        if (confirmListener != null) {
            // Confirm goes on the neutral button, and it is left out when no confirm listener was
            // set.
            dialog.setNeutralButton("确认", confirmListener);
        }
        if (cancelListener != null) {
            dialog.setNegativeButton("取消", cancelListener);
        } else {
            // With no cancel listener set, the negative button just closes the dialog through
            // dismiss().
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
        }
        dialog.create();
        // A second show takes the view out of the dialog that showed it first.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        alert = dialog.create();
        // Sets the view again with zero spacing on all four sides around it.
        alert.setView(mView, 0, 0, 0, 0);
        alert.show();
    }

    public void dismiss() {
        // alert is assigned only in showDialog, so this call needs a showDialog call first.
        alert.dismiss();
    }

    public int getYear() {
        return datePickerStart.getYear();
    }

    public int getMonth() {
        // Adds 1, so this returns a 1-based month (January is 1), unlike the 0-based months the
        // limit setters take.
        return datePickerStart.getMonth() + 1;
    }

    public int getDayOfMonth() {
        return datePickerStart.getDayOfMonth();
    }

    public int getHour() {
        // TimePicker.getHour exists from API 23, and older versions use getCurrentHour instead.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return timepicker.getHour();
        } else {
            return timepicker.getCurrentHour();
        }
    }

    public int getMinute() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return timepicker.getMinute();
        } else {
            return timepicker.getCurrentMinute();
        }
    }

    /**
     * Pads to two digits when below 10, so 7 gives "07" and 12 gives "12".
     */
    public static String formatNumber(int number) {
        String num = "";
        if (number < 10) {
            num = "0" + number;
        } else {
            num = "" + number;
        }
        return num;
    }
}
