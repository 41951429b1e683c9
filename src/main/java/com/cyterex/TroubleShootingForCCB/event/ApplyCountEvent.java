/*
 * Carries three counts and a Context along with the type code inherited from EventOperation. The
 * constructor sets all four fields at once, and the setters let the holder replace any of them
 * later.
 */
package com.cyterex.TroubleShootingForCCB.event;

import android.content.Context;

public class ApplyCountEvent extends EventOperation{

    /**
     * The counts are long, so totals beyond the int range fit without overflow.
     */
    private long dealingTotal;
    private long validationCount;
    private long closeCount;
    /**
     * The Context is held by reference for as long as this event object is reachable.
     */
    private Context context;


    public ApplyCountEvent(int type, long dealingTotal, long validationCount, long closeCount,Context context){
        super(type);
        this.dealingTotal=dealingTotal;
        this.validationCount=validationCount;
        this.closeCount=closeCount;
        this.context=context;
    }

    public long getDealingTotal() {
        return dealingTotal;
    }

    public void setDealingTotal(long dealingTotal) {
        this.dealingTotal = dealingTotal;
    }

    public long getValidationCount() {
        return validationCount;
    }

    public void setValidationCount(long validationCount) {
        this.validationCount = validationCount;
    }

    public long getCloseCount() {
        return closeCount;
    }

    public void setCloseCount(long closeCount) {
        this.closeCount = closeCount;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
