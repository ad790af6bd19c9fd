package com.taltevo.android.modual.activity.event;

/**
 * Asks the detail page whose id matches to open its comment input.
 */
public class ActivityDetailInputEvent {

    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
