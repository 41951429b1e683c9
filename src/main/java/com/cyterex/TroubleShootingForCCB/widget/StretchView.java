/*
 * A collapsible section view: a clickable header row with a title and an arrow image shows or
 * hides an inner child container using a vertical scale animation. Callers add content through
 * addChildView, and removeAllViews clears only that container. Each header click flips isShow and
 * picks close or open. Both rotate the arrow by 180 degrees, animate the container and, when
 * setNextView gave a view, slide that view by its own height.
 */
package com.cyterex.TroubleShootingForCCB.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;

public class StretchView extends RelativeLayout {

    /**
     * Header row (id relat); it takes the clicks and its background is set by setTitleBG.
     */
    private View mView;
    private Animation mAnimationOn, mAnimationOff;
    private LinearLayout linear1, linear2;
    private ImageView imageview;
    private TextView title;
    /**
     * Starts false, so the first click sets it true and calls close(). The public open and close
     * do not change this flag, so calling them directly leaves it as it was.
     */
    private boolean isShow;
    /**
     * Optional view slid along with the container; while null, open and close skip the slide.
     */
    private View nextView;

    public StretchView(Context context) {
        this(context, null);
    }

    public StretchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StretchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflates into this layout itself, so the findViewById calls below can find the inflated
        // children; it has to run before them.
        inflate(getContext(), R.layout.view_strech, this);
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        title = (TextView) findViewById(R.id.title);
        imageview = (ImageView) findViewById(R.id.imageview);
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        mView = findViewById(R.id.relat);
        initAnimation();
    }

    private void initAnimation() {
        findViewById(R.id.relat).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isShow = !isShow;
                if (isShow) {
                    close();
                } else {
                    open();
                }
            }
        });

        // Scales Y from 0 to 1, pivoting on the horizontal centre and the top edge, so the
        // container grows downward. setFillAfter keeps the final scale after the 200 ms run.
        mAnimationOn = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0f);
        mAnimationOn.setDuration(200);
        mAnimationOn.setFillAfter(true);

        // The collapse pivots on the vertical centre (0.5f), so the container shrinks toward its
        // middle rather than its top.
        mAnimationOff = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mAnimationOff.setDuration(200);
        mAnimationOff.setFillAfter(true);

        mAnimationOn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container is made visible as the expand starts, or the growth would not be
                // drawn.
                linear2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mAnimationOff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the shrink ends, so the collapse stays visible and the
                // layout then gives the space back.
                linear2.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint("NewApi")
    public void open() {
        // Rotation runs over absolute angles, 0 to 180. close goes 180 to 360, which looks the
        // same as 0, so the arrow keeps turning the same way.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageview, "rotation", 0, 180);
        animator.setDuration(300).start();
        linear2.startAnimation(mAnimationOn);
        startNextViewAnimation_open();
    }

    @SuppressLint("NewApi")
    public void close() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageview, "rotation", 180, 360);
        animator.setDuration(300).start();
        linear2.startAnimation(mAnimationOff);
        startAnimation_closs();
    }

    private void startNextViewAnimation_open() {
        if (nextView != null) {
            // TranslateAnimation values are offsets from the view's laid-out place. With getY()
            // 300 and height 80, the view is drawn 300 px down at the start and 380 px at the end.
            // With no fillAfter, it returns to its place after 200 ms.
            Animation anim = new TranslateAnimation(0, 0, nextView.getY(), (nextView.getY() + nextView.getHeight()));
            anim.setDuration(200);
            nextView.startAnimation(anim);
        }
    }

    private void startAnimation_closs() {
        if (nextView != null) {
            // Same as the open slide but subtracting the height: with getY() 300 and height 80,
            // the offset runs from 300 to 220.
            Animation anim = new TranslateAnimation(0, 0, nextView.getY(), (nextView.getY() - nextView.getHeight()));
            anim.setDuration(200);
            nextView.startAnimation(anim);
        }
    }

    public void setTitle(String titlei) {
        title.setText(titlei);
    }

    public void setTitle(String titlei, ColorStateList colorRE) {
        title.setText(titlei);
        title.setTextColor(colorRE);
    }

    /**
     * This overload only changes the title's text colour, leaving the text as it is.
     */
    public void setTitle(int colorRE) {
        title.setTextColor(colorRE);
    }

    public void setTitleBG(int res) {
        mView.setBackgroundResource(res);
    }

    /**
     * Sets the background of the arrow image, the same view that open and close rotate.
     */
    public void setTitleRightBG(int res) {
        imageview.setBackgroundResource(res);
    }

    public void setNextView(View view) {
        nextView = view;
    }

    public void addChildView(View view) {
        linear2.addView(view);
    }

    @Override
    public void removeAllViews() {
        // Overridden so that only the inner container is cleared and the header stays in place.
        linear2.removeAllViews();
    }

    /**
     * position is an index into the inner container, not into this layout.
     */
    public void addChildView(View view, int position) {
        linear2.addView(view, position);
    }

}
