/*
 * Event object holding a single boolean flag, fixed at construction and read through isSelf().
 */
package com.taltevo.android.vendor.modual.task.event;

public class CreateTaskEvent {

    private boolean self;
    
    public CreateTaskEvent(boolean self) {
        this.self = self;
    }

    public boolean isSelf() {
        return self;
    }
}
