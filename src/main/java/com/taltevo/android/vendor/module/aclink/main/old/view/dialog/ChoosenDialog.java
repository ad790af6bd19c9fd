/*
 * Labels are built from each item's storey info only when show is called. They are then handed,
 * together with the index of the chosen row, to a single-choice AlertDialog.
 */
package com.taltevo.android.vendor.module.aclink.main.old.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.aclink.rest.aclink.DoorLinglingAuthStoreyInfo;

import java.util.List;

/**
 * A single-choice list of floors. The floor marked chosen starts checked; picking a row hands its
 * floor to the listener and closes the list. A row without floor info shows an empty label and
 * hands on null.
 */
public class ChoosenDialog {

    public interface OnChoosenListener {
        void onChoosen(Object obj);
    }

    public static class ChoosenItem {

        private boolean choosen;

        private DoorLinglingAuthStoreyInfo storeyInfo;

        private Object obj;

        public boolean isChoosen() {
            return choosen;
        }

        public void setChoosen(boolean choosen) {
            this.choosen = choosen;
        }

        public DoorLinglingAuthStoreyInfo getStoreyInfo() {
            return storeyInfo;
        }

        public void setStoreyInfo(DoorLinglingAuthStoreyInfo storeyInfo) {
            this.storeyInfo = storeyInfo;
        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }
    }

    private final Context context;
    private final String title;
    private final List<ChoosenItem> items;
    private final OnChoosenListener listener;

    public ChoosenDialog(Context context, String title, List<ChoosenItem> items, OnChoosenListener listener) {
        this.context = context;
        this.title = title;
        // The list is read both when the labels are built and when a row is picked, so it should
        // not change while the dialog is open.
        this.items = items;
        this.listener = listener;
    }

    public void show() {
        String[] labels = new String[items.size()];
        // Stays -1, meaning no row is checked, when no item is marked. If several items are
        // marked, the last one wins.
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            DoorLinglingAuthStoreyInfo info = items.get(i).getStoreyInfo();
            // Uses the display name, or else the storey number as text; for example, storey 3 with
            // no name shows "3".
            labels[i] = info == null ? "" : (info.getDisplayName() != null ? info.getDisplayName()
                    : String.valueOf(info.getStorey()));
            if (items.get(i).isChoosen()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        // which is the row index, and it matches items because the labels were
                        // built in list order.
                        listener.onChoosen(items.get(which).getStoreyInfo());
                    }
                })
                .show();
    }
}
