/*
 * Shows a short toast built from the toast_util layout and centered vertically, with the text
 * taken from a string or a string resource. Only the string form is rate-limited.
 */
package com.cyterex.TroubleShootingForCCB.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;

public class ToastUtil extends Toast {

    /**
     * Time in milliseconds of the last shown string toast; it starts at 0, so the first call
     * always shows.
     */
    private long time;
    private Context mContext;

    public ToastUtil(Context context) {
        super(context);
        mContext = context;
    }

    public void showTextToast(String message) {
        long temp = System.currentTimeMillis() ;
        // Drops calls less than 3000 ms after the last one shown, e.g. a toast at 1000 blocks a
        // call at 3500 but allows one at 4000.
        if ((temp - time) >= 3000) {
            time = temp ;
            View mToast = LayoutInflater.from(mContext).inflate(R.layout.toast_util, null);
            TextView text = (TextView) mToast.findViewById(R.id.tv_toast);
            text.setText(message);
            Toast toast = new Toast(mContext);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(mToast);
            toast.show();
        }

    }

    /**
     * This overload is never throttled and does not update time.
     */
    public void showTextToast(int message) {
        View mToast = LayoutInflater.from(mContext).inflate(R.layout.toast_util, null);
        TextView text = (TextView) mToast.findViewById(R.id.tv_toast);
        String texts = mContext.getResources().getString(message);
        text.setText(texts);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(mToast);
        toast.show();
    }
}
