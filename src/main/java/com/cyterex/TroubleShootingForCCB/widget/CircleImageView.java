/*
 * ImageView that crops its image to the largest circle that fits inside the padding. onDraw draws
 * the image normally into an offscreen layer. It then erases everything outside the circle with a
 * CLEAR paint before the layer is composited back.
 */
package com.cyterex.TroubleShootingForCCB.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 ImageView 的方式绘制后，只保留内切圆内的部分
 */
public class CircleImageView extends ImageView {

    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CLEAR makes every pixel this paint touches transparent.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width == 0 || height == 0) {
            // Without a drawable or a size there is nothing to crop, so the normal drawing is
            // used.
            super.onDraw(canvas);
            return;
        }
        // 在单独的图层上画图片，再清除圆外的部分
        int save = canvas.saveLayer(0, 0, width, height, null);
        // The layer confines the erasing to the image. Without it, CLEAR would also wipe what was
        // already drawn beneath, such as the view background.
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = width - getPaddingLeft() - getPaddingRight();
        float h = height - getPaddingTop() - getPaddingBottom();
        mPath.reset();
        // The radius is half the shorter side of the content box: a 100×80 box gives 40.
        mPath.addCircle(left + w / 2f, top + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // The inverse fill covers the area outside the circle, which is the part that gets erased.
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mClearPaint);
        canvas.restoreToCount(save);
    }
}
