/*
 * Draws the index letters A to Z plus "#" as equal-height rows down the view and turns the
 * vertical touch position into a row index. While a finger is down, the bar tints its background,
 * highlights the touched row, shows its letter in the optional dialog TextView and reports it to
 * the listener, but only when the row changes. Lifting or cancelling the touch clears the
 * highlight and hides the dialog. The dialog and the listener may both be left null.
 */
package com.cyterex.TroubleShootingForCCB.widget.personnellist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条，触摸到的字母通过监听回调，并在中间的提示框中显示
 */
public class ContactsSideBar extends View {

    // 与 PersonListView 的分组字母一致，"#" 排在最后
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * Index into LETTERS of the highlighted row, where -1 means none; onDraw and the change check
     * in dispatchTouchEvent both rely on this.
     */
    private int mChoose = -1; // 当前选中的字母
    private Paint mPaint = new Paint();

    public ContactsSideBar(Context context) {
        this(context, null);
    }

    public ContactsSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
    }

    /**
     * 触摸时显示当前字母的提示框
     */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal slice: a bar 540 px tall gives 540 / 27 = 20 px per row.
        float singleHeight = (float) getHeight() / LETTERS.length;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        // Text is drawn at 12sp unless that would overflow a row, in which case it shrinks to 90%
        // of the row height (18 px in the 20 px example).
        mPaint.setTextSize(Math.min(textSize, singleHeight * 0.9f));
        for (int i = 0; i < LETTERS.length; i++) {
            if (i == mChoose) {
                mPaint.setColor(Color.parseColor("#0066AA"));
                mPaint.setFakeBoldText(true);
            } else {
                mPaint.setColor(Color.parseColor("#666666"));
                mPaint.setFakeBoldText(false);
            }
            float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2f;
            // Places the baseline so the glyph is centred vertically in its row: ascent is
            // negative, so subtracting (descent + ascent) / 2 moves the baseline down by half the
            // text height.
            float y = singleHeight * i + singleHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Maps touch y to a row: y = 250 on a 540 px bar gives 250 / 540 * 27 = 12.5, truncated to
        // 12, which is M. Indexes of 27 or more, or below 0, are filtered out below, but a y
        // slightly above the top still truncates to 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            // Returning true for every event keeps the rest of the gesture's events coming to this
            // view.
            return true;
        }
        setBackgroundColor(0x33000000);
        // The callback fires only when the row changes, so sliding within one letter does not
        // repeat it.
        if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
