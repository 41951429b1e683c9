/*
 * An event that adds a task type and a Context to the inherited type code. Only the three-argument
 * constructor fills both; otherwise the setters do.
 */
package com.cyterex.TroubleShootingForCCB.event;

import android.content.Context;

public class SelectorDialogOperation extends EventOperation {

    private int taskType;
    private Context context;

    public SelectorDialogOperation(int type,int taskType,Context context){
        super(type);
        this.taskType=taskType;
        this.context=context;
    }
    /**
     * Sets only the type, leaving taskType at 0 and context null until the setters are called.
     */
    public SelectorDialogOperation(int type) {
        super(type);
    }

    /**
     * Builds the same state as the one-argument constructor, with only the type set.
     */
    public SelectorDialogOperation(int type, Object tag) {
        super(type);
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
