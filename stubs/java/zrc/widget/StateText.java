/*
 * Stand-in for the drawing shared by zrc.widget.SimpleHeader and SimpleFooter (the pull-to-refresh
 * list library, served by no registry): a one-line state text with a dot in the circle colour
 * before it. ZrcListView draws it above or below its rows.
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

abstract class StateText extends TextView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    StateText(Context context) {
        super(context);
        // Drawn by ZrcListView without a parent; TextView needs layout params to take new text.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xff666666);
        setHeight((int) (40 * getResources().getDisplayMetrics().density));
        mCirclePaint.setColor(0xff33bbee);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (length() > 0) {
            float r = getTextSize() / 3;
            float x = (getWidth() - getPaint().measureText(getText().toString())) / 2 - r * 3;
            canvas.drawCircle(x, getHeight() / 2f, r, mCirclePaint);
        }
    }
}
