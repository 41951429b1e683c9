/*
 * A title bar view inflated from a layout, with a title text, a left area holding text and a right
 * area holding text and a button. Setters change the text, backgrounds and visibility of these
 * parts. The right area's click listener is shared with its button.
 */
package com.cyterex.TroubleShootingForCCB.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;

/*
 * 标题栏控件
 */
public class TitleBar extends RelativeLayout {
    private RelativeLayout mView;
    private TextView tvLeft;
    private TextView tvRigth;
    private LinearLayout left;
    private RelativeLayout right;
    private TextView oaTvUserSettingEdit;
    private Button btnRigthErweima;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_title_bar, this);
        tvLeft = (TextView) findViewById(R.id.left_break);
        tvRigth = (TextView) findViewById(R.id.tv_rigth);
        oaTvUserSettingEdit = (TextView) findViewById(R.id.oa_tv_user_setting_edit);

        left = (LinearLayout) findViewById(R.id.left);
        right = (RelativeLayout) findViewById(R.id.right);
        btnRigthErweima = (Button) findViewById(R.id.btn_rigth_erweima);

        mView = (RelativeLayout) findViewById(R.id.relat);
    }

    @Override
    public void setBackgroundColor(int res) {
        mView.setBackgroundColor(res);
    }

    public void setTitle(String text) {
        oaTvUserSettingEdit.setText(text);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public void setRightText(String text) {
        tvRigth.setText(text);
    }

    public void setRightBg(int id) {
        // Hides the right button, so the right area's new background shows without it.
        findViewById(R.id.btn_rigth_erweima).setVisibility(View.GONE);
        right.setBackgroundResource(id);
    }

    public void setLeftBg(int id) {
        left.setBackgroundResource(id);
    }

    /**
     * true shows the left area. false sets it to GONE, so it also stops taking space.
     */
    public void displayLeftLayou(boolean isDis) {
        if (isDis) {
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
        }
    }

    public void displayRightLayou(boolean isDis) {
        if (isDis) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setRightBg, this leaves the right button visible and also makes the area visible.
     */
    public void showRightLayout(int resID) {
        right.setVisibility(View.VISIBLE);
        right.setBackgroundResource(resID);
    }

    /**
     * The same listener goes on the area and on its button, so taps on either run it. Setting it
     * also makes the area visible.
     */
    public void setRightOnClickListener(OnClickListener l) {
        right.setOnClickListener(l);
        right.setVisibility(View.VISIBLE);
        btnRigthErweima.setOnClickListener(l);
    }
}
