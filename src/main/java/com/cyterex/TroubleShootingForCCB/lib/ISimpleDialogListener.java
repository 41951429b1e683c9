/*
 * Callback that reports which of three buttons was pressed on a simple dialog identified by a
 * code.
 */
package com.cyterex.TroubleShootingForCCB.lib;

public interface ISimpleDialogListener {

	public void onPositiveButtonClicked(int dialogCode);

	public void onNegativeButtonClicked(int dialogCode);

	public void onNeutralButtonClicked(int dialogCode);

}
