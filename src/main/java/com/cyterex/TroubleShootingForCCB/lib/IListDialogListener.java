package com.cyterex.TroubleShootingForCCB.lib;

/**
 * Listener interface for receiving dialog result from a single List input alert
 * dialog.
 */
public interface IListDialogListener {

	/**
	 * This method will be invoked when an item in the list is selected.
	 * 
	 * @param item
	 *            The item that is selected.
	 * @param selectedIndex
	 *            the index of the selected item.
	 */
	public void onListItemSelected(String item, int selectedIndex);

}
