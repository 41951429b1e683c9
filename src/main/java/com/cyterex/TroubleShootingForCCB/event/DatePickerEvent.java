package com.cyterex.TroubleShootingForCCB.event;

import android.content.Context;

/**
 * Picked date (or other text) posted through EventBus. The context tells subscribers which screen
 * posted it.
 */
public class DatePickerEvent extends EventOperation {

    private String content;
    private Context context;

    public DatePickerEvent(int type, String content, Context context) {
        super(type);
        this.content = content;
        this.context = context;
    }

    public String getContent() {
        return content;
    }

    public Context getContext() {
        return context;
    }
}
