/*
 * A base event holding one int type code, set in the constructor and read through getType.
 */
package com.cyterex.TroubleShootingForCCB.event;

public class EventOperation {

    private int type;

    public EventOperation(int type){
        this.type=type;
    }
    public int getType() {
        return type;
    }
}
