/*
 * EditText that shows a clear icon at its right edge only while it is focused and not empty.
 * updateDeleteIcon runs again on every text change and every focus change. onTouchEvent clears the
 * text when a touch is released over the icon area.
 */
package com.cyterex.TroubleShootingForCCB.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示删除图标，点击图标清空内容
 */
public class EditTextWithLoginDelete extends EditText {

    private Drawable mDeleteDrawable;

    public EditTextWithLoginDelete(Context context) {
        this(context, null);
    }

    public EditTextWithLoginDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithLoginDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDeleteDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to 1.2 times
        // the text size; a 40px text size gives a 48px square icon.
        int size = (int) (getTextSize() * 1.2f);
        mDeleteDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDeleteIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the initial state, because no text or focus change has fired yet.
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    // 保留布局中设置的其他三边图标，只替换右边的删除图标
    private void updateDeleteIcon() {
        // Skips any update that arrives while the drawable is not yet assigned.
        if (mDeleteDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mDeleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch is checked, and only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the icon's width measured leftward from the right padding edge, at
            // any height: width 600, right padding 20 and icon 48 accept x from 532 to 580.
            int right = getWidth() - getPaddingRight();
            int left = right - mDeleteDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
                // Returning true consumes the release, so the superclass does not also handle it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
