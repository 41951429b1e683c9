/*
 * Callback for a date dialog's positive or negative button, passing the dialog code and a date.
 */
package com.cyterex.TroubleShootingForCCB.lib;

import java.util.Date;

public interface IDateDialogListener {

	public void onPositiveButtonClicked(int dialogCode, Date date);

	public void onNegativeButtonClicked(int dialogCode, Date date);

}
