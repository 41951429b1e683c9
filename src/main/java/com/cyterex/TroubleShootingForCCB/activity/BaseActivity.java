/*
 * Base activity for the app's screens. In onCreate it tints the status bar and registers the
 * activity with ActivityManager; after setContentView it pads the view with id needpanddinglayout
 * by the status bar height. It also closes the screen on a rightward swipe unless
 * setOnTouchEventFailure was called, hides the keyboard in back, and offers toast and cursor
 * helpers. setUseTrans and setStatusColor are read inside onCreate and onContentChanged, so a
 * subclass must call them before super.onCreate for them to take effect.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.fragment.BaseFragment;
import com.cyterex.TroubleShootingForCCB.http.GsonResolve;
import com.cyterex.TroubleShootingForCCB.model.GlobalModel;
import com.cyterex.TroubleShootingForCCB.utils.SystemStatusManager;
import com.cyterex.TroubleShootingForCCB.utils.Utils;
import com.cyterex.TroubleShootingForCCB.workbentch.ActivityManager;

public class BaseActivity extends AppCompatActivity {

	private float moveY;
	private float moveX;
	private Context mContext;
	private View mTopView;
	private boolean isFailure;
	/**
	 * A color resource ID, not a color value, since it goes through getResources().getColor. 0
	 * means unset and falls back to R.color.ccb_color.
	 */
	private int statsClolr;
	private View mView;
	private boolean isUseTrans = true;

	public int getType() {
		return BaseFragment.getType();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (isUseTrans) {
			if (statsClolr != 0) {
				setTranslucentStatus(this, statsClolr);
			} else {
				setTranslucentStatus(this, R.color.ccb_color);
			}

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// With isUseTrans false, the status bar is still made translucent on KitKat and later,
			// but no tint is set and onContentChanged adds no padding.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ActivityManager.getIntance().addActivity(this);
	}

	protected Context getContext() {
		if (mContext == null) {
			mContext = this;
		}
		return mContext;
	}

	/*
	 * 全局检查检查api调用返回数据的错误
	 */
	public void checkJsonError(String s) {

		// Always shows a toast: the reply's msg when it parses, or a parse-error text when the
		// parser returns null.
		GlobalModel globalModel = GsonResolve.jsonString2Bean(s,
				GlobalModel.class);
		if (globalModel == null) {
			Toast.makeText(mContext, "数据解析错误", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(mContext, globalModel.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置沉浸状态栏,带有将近状态栏的控件需要设置此方法
	 * 
	 * @param b
	 */
	protected void setUseTrans(boolean b) {
		isUseTrans = b;
	}

	/**
	 * 设置状态栏颜色
	 * 
	 * @param color
	 */
	protected void setStatusColor(int color) {
		statsClolr = color;
	}

	/**
	 * 获取沉浸状态栏最顶层的view
	 */
	protected View getTopView() {
		return mTopView;
	}

	/**
	 * 设置沉浸式状态栏
	 */
	protected void setTranslucentStatus(Activity activity, int colorID) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
			SystemStatusManager tintManager = new SystemStatusManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(getResources()
					.getColor(colorID));
		}

	}

	/**
	 * 内容设置后，needpanddinglayout 留出状态栏高度，使内容位于沉浸状态栏之下
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		if (isUseTrans && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Only a view with this id gets the padding; layouts without it keep their content
			// under the translucent status bar.
			mTopView = findViewById(R.id.needpanddinglayout);
            if (mTopView != null)
            mTopView.setPadding(0, SystemStatusManager.getStatusHeight(this),0,0);
		}
	}

	/*
	 * 返回
	 */
	public void back(View v) {
		// Hides the keyboard while the focused view still exists, then removes this activity from
		// ActivityManager before finishing.
		hintKbTwo();
		ActivityManager.getIntance().removeActiviyt(this);
		finish();
	}

	/*
	 * 隐藏键盘
	 */
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 设置右滑动关闭触摸事件失效
	 */
	protected void setOnTouchEventFailure() {
		isFailure = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isFailure) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// The down position is the reference point for every later move in the same
				// gesture.
				moveX = event.getRawX();
				moveY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:

				float mX = event.getRawX();
				float mY = event.getRawY();
				// This closes the screen on a rightward drag longer than 100 dp whose x change
				// exceeds its y change either way.
				if (mX - moveX > Math.abs(mY - moveY)
						&& (mX - moveX) > Utils.dip2px(getContext(), 100)) {
					// For example, if the threshold comes to 200 px, a drag of 350 px right and 80
					// px down finishes the screen. A drag of 150 right and 20 down, or of 300
					// right and 400 up, does not.
					finish();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

    /**
     * 重置下光标到文本的尾部
     * @param editText
     */
    protected void restCursor(EditText editText) {
        // Places the cursor at the trimmed text's length, e.g. "abc  " puts it after "c" at 3
        // rather than at 5. Empty text is left alone.
        if (!TextUtils.isEmpty(editText.getText().toString()))
        editText.setSelection(editText.getText().toString().trim().length());
    }


}
