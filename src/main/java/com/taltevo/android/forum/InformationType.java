/*
 * Immutable pairing of a numeric type with a display title, both set in the constructor.
 */
package com.taltevo.android.forum;

public class InformationType {

    private String title;
    private long type;

    public InformationType(long type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getType() {
        return type;
    }

}
