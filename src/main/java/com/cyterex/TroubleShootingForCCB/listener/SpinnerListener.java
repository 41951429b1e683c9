/*
 * Callback that passes a chosen position and its string value to the implementer.
 */
package com.cyterex.TroubleShootingForCCB.listener;

public interface SpinnerListener {
     void  onCheck(int postion,String value);
}
