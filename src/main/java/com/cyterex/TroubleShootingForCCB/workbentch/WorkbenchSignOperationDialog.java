/*
 * Shows a full-width confirmation dialog with a title and an optional content area. Confirm posts
 * a sign-in or sign-out confirmation event on the default EventBus, chosen by the type given at
 * construction, and then dismisses the dialog. Cancel only dismisses. onCreate sets the layout
 * first, then looks up the views, then attaches the click listeners; this order is needed because
 * the lookups need the layout and the listeners need the found views.
 */
package com.cyterex.TroubleShootingForCCB.workbentch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.event.Constants;
import com.cyterex.TroubleShootingForCCB.event.EventOperation;
import com.cyterex.TroubleShootingForCCB.utils.FastClickUtils;

import de.greenrobot.event.EventBus;

public class WorkbenchSignOperationDialog extends AlertDialog implements View.OnClickListener {
	private Context mContext;
	private String title;
	private int type;
	private boolean isShowMsg = false;

	RelativeLayout mRlContent;
	TextView       mTvTitle;
	TextView       mTvCancel;
	TextView       mTvConfirm;

	/**
	 * This constructor leaves title null, type 0 and isShowMsg false, so confirm posts an event
	 * only if 0 happens to match SIGN_IN or SIGN_OUT.
	 */
	protected WorkbenchSignOperationDialog(Context context) {
		super(context, R.style.workbench_customer);
		mContext = context;
	}

	public WorkbenchSignOperationDialog(Context context, String title, int type, boolean flag) {
		super(context, R.style.workbench_customer);
		mContext = context;
		this.title = title;
		this.type = type;
		this.isShowMsg = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_workbench_sign_operation);
		// The cast below needs the dialog's context to be an Activity; any other Context throws
		// ClassCastException when the dialog is shown.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The window is as wide as the screen in pixels, for example 1080 on a 1080-pixel-wide
		// display, and only as tall as its content.
		layoutParams.width = dm.widthPixels;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		getWindow().setAttributes(layoutParams);

		bindTitle();
		bindListener();
	}

	private void bindTitle() {
		// findViewById returns views only after setContentView, so this method must run after the
		// layout is set; bindListener then uses the fields filled here.
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
		mRlContent = (RelativeLayout) findViewById(R.id.rl_content);

		mTvTitle.setText(title);
		mRlContent.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
	}

	private void bindListener() {
		mTvCancel.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that FastClickUtils counts as too quick are ignored, so a double tap cannot post
		// the event twice.
		if (FastClickUtils.getInstance().isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_confirm:
			// The event is posted before dismissing, so listeners receive it while the dialog is
			// still open.
			doOperation();
			dismiss();
			break;
		default:
			break;
		}
	}

	// Maps the dialog type to the operation event to post
	private void doOperation() {
		// Any type other than SIGN_IN or SIGN_OUT posts nothing.
		switch (type) {
		case Constants.SIGN_IN:
			EventBus.getDefault().post(new EventOperation(Constants.CONFIRM_SIGN_IN));
			break;
		case Constants.SIGN_OUT:
			EventBus.getDefault().post(new EventOperation(Constants.CONFIRM_SIGN_OUT));
			break;
		default:
			break;
		}
	}
}
