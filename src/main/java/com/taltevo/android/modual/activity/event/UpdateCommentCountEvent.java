/*
 * Carries a comment count as a long, set at construction and returned by getCount.
 */
package com.taltevo.android.modual.activity.event;

public class UpdateCommentCountEvent {

    private long count;

    public UpdateCommentCountEvent(long count) {
        this.count = count;
    }

    public long getCount(){
        return this.count;
    }
}
