/*
 * Callback that reports a cancelled date dialog, passing the dialog's integer code and a date.
 */
package com.cyterex.TroubleShootingForCCB.lib;

import java.util.Date;

public interface IDateDialogCancelListener {

	public void onCancelled(int dialogCode, Date date);

}
