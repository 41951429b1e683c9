/*
 * Callback with three methods of identical signature, each passing an id, a name and an address.
 */
package com.cyterex.TroubleShootingForCCB.listener;

public interface OnDIVSelectCaback {

	void listener2(int divId, String divName,String divAdress);
	void listener3(int divId, String divName,String divAdress);
	void listener4(int divId, String divName,String divAdress);

}
