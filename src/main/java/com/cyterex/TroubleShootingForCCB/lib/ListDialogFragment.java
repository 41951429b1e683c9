/*
 * Shows a list-choice dialog from arguments a ListDialogBuilder stores in a Bundle: title, items
 * and whether to hide the cancel button. On a tap the fragment looks for a listener, the target
 * fragment first and then the hosting activity, hands it the chosen text and index, and dismisses
 * itself; if neither implements the interface, the choice is dropped.
 */
package com.cyterex.TroubleShootingForCCB.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 列表选择对话框。选中一项后回调 IListDialogListener.onListItemSelected：
 * 目标 Fragment 实现了该接口时回调它，否则回调所在的 Activity。
 */
public class ListDialogFragment extends DialogFragment {

	private static final String TAG = "list_dialog";
	private static final String ARG_TITLE = "title";
	private static final String ARG_ITEMS = "items";
	private static final String ARG_HIDE_BUTTON = "hide_button";

	public static ListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new ListDialogBuilder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final String[] items = args.getStringArray(ARG_ITEMS);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String title = args.getString(ARG_TITLE);
		// Without a title set through the builder, the dialog shows no title bar.
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IListDialogListener listener = getListener();
				if (listener != null) {
					// which is the tapped row index, so tapping the third item passes items[2] and
					// 2.
					listener.onListItemSelected(items[which], which);
				}
				dismiss();
			}
		});
		// A missing flag reads as false, so the cancel button shows unless hideDefaultButton(true)
		// was called.
		if (!args.getBoolean(ARG_HIDE_BUTTON)) {
			builder.setNegativeButton("取消", null);
		}
		return builder.create();
	}

	private IListDialogListener getListener() {
		Fragment target = getTargetFragment();
		if (target instanceof IListDialogListener) {
			return (IListDialogListener) target;
		}
		if (getActivity() instanceof IListDialogListener) {
			return (IListDialogListener) getActivity();
		}
		return null;
	}

	public static class ListDialogBuilder {
		private final FragmentManager mFragmentManager;
		/**
		 * Options go into fragment arguments, which survive fragment re-creation.
		 */
		private final Bundle mArgs = new Bundle();

		ListDialogBuilder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public ListDialogBuilder setTitle(String title) {
			mArgs.putString(ARG_TITLE, title);
			return this;
		}

		public ListDialogBuilder setItems(String[] items) {
			mArgs.putStringArray(ARG_ITEMS, items);
			return this;
		}

		public ListDialogBuilder hideDefaultButton(boolean hide) {
			mArgs.putBoolean(ARG_HIDE_BUTTON, hide);
			return this;
		}

		public DialogFragment show() {
			ListDialogFragment fragment = new ListDialogFragment();
			fragment.setArguments(mArgs);
			fragment.show(mFragmentManager, TAG);
			return fragment;
		}
	}
}
