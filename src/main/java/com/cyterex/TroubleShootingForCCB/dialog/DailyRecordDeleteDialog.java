/*
 * Builds a confirm dialog whose positive button posts an EventOperation with the caller's code on
 * the default EventBus, so subscribers tell confirmations apart by that code.
 */
package com.cyterex.TroubleShootingForCCB.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyterex.TroubleShootingForCCB.event.EventOperation;

import de.greenrobot.event.EventBus;

/**
 * 删除确认框：点“确定”时通过 EventBus 发出 EventOperation(code)，点“取消”只关闭
 */
public class DailyRecordDeleteDialog extends AlertDialog {

	public DailyRecordDeleteDialog(Context context, int title, String msg, final int code) {
		super(context);
		setTitle(title);
		// A null or empty message is skipped, leaving only the title.
		if (msg != null && msg.length() > 0) {
			setMessage(msg);
		}
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EventBus.getDefault().post(new EventOperation(code));
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}
