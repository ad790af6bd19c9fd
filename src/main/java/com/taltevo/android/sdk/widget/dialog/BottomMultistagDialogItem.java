package com.taltevo.android.sdk.widget.dialog;

import java.util.List;

/**
 * One row of a BottomMultistageDialog: its text (a string resource, which wins, or a title),
 * whether it is the selected one, and the rows of the next stage it opens (none for a leaf).
 */
public class BottomMultistagDialogItem {
    public int id;
    public String title;
    public int textId;
    private boolean select;
    private List<BottomMultistagDialogItem> bottomDialogItems;

    public BottomMultistagDialogItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<BottomMultistagDialogItem> getBottomDialogItems() {
        return bottomDialogItems;
    }

    public void setBottomDialogItems(List<BottomMultistagDialogItem> bottomDialogItems) {
        this.bottomDialogItems = bottomDialogItems;
    }
}
