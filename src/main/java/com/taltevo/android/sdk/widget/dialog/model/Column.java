package com.taltevo.android.sdk.widget.dialog.model;

import java.util.List;

/**
 * One horizontal row of a BottomGridDialog: its cells (and a title, which no caller sets).
 */
public class Column {
    private String title;
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
