/*
 * Callback that reports a simple dialog, identified by an integer code, was cancelled.
 */
package com.cyterex.TroubleShootingForCCB.lib;

public interface ISimpleDialogCancelListener {
	
	public void onCancelled(int dialogCode);

}
