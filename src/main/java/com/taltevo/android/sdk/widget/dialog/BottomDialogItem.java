package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;

import com.taltevo.android.core.app.ModuleApplication;

/**
 * One row of a BottomDialog: its id, its text (a string resource, which wins, or a title), and
 * its style (0 normal, 1 emphasized, 2 disabled), and for a BottomUiDialog an icon and a tick.
 * An item made with a string resource also carries that string as its title, which listeners
 * show for the picked item.
 */
public class BottomDialogItem {
    public int id;
    public String title;
    public int textId;
    public int style;
    /**
     * Shows the tick (BottomUiDialog).
     */
    public boolean isSelect;
    private int imgResourceId;

    public BottomDialogItem(int id, int textId) {
        this(id, textId, 0);
    }

    public BottomDialogItem(int id, int textId, int style) {
        this.id = id;
        this.textId = textId;
        this.style = style;
        Context context = ModuleApplication.getContext();
        if (textId != 0 && context != null) {
            this.title = context.getString(textId);
        }
    }

    public BottomDialogItem(int id, String title) {
        this(id, title, 0);
    }

    public BottomDialogItem(int id, String title, int style) {
        this.id = id;
        this.title = title;
        this.style = style;
    }

    public int getId() {
        return id;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
