/*
 * Draws its own pill-shaped switch instead of a button drawable. onMeasure picks a default size of
 * 50×30 dp. drawableStateChanged triggers a redraw whenever the checked state changes. onDraw
 * paints the track and a round thumb according to isChecked().
 */
package com.cyterex.TroubleShootingForCCB.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中时滑块在右、底色为蓝色
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFF0066AA;
    private static final int COLOR_OFF = 0xFFCCCCCC;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CompoundButton toggles its checked state on click, so the view must be clickable to
        // switch.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the parent fixes or caps the size; at density 2,
        // wrap_content gives 100×60 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    // 选中状态改变时重画
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Nothing is drawn when the padding leaves no room.
        if (right - left <= 0 || height <= 0) {
            return;
        }
        // 底色
        mRect.set(left, top, right, bottom);
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(mRect, height / 2f, height / 2f, mPaint);
        // 滑块
        float radius = height / 2f - height / 15f;
        // The thumb radius is height/2 - height/15, so a 60 px track gives 30 - 4 = 26 and leaves
        // a 4 px rim. The centre sits half a height in from the end, so the thumb lines up with
        // the rounded end.
        float cx = isChecked() ? right - height / 2f : left + height / 2f;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + height / 2f, radius, mPaint);
    }
}
