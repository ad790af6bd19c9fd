package com.taltevo.android.modual.workbench.fragment;

import android.view.View;

/**
 * A page of the workbench's pull-up panel (tasks, reminders): the panel asks it for its title and
 * its add action, tells it when the panel's height or visibility changed, and is told its title
 * and the view that scrolls in it.
 */
public interface IWorkbenchPanel {

    String getTitle();

    void onClickBtnAdd();

    void onPanelHeightChange(int height);

    void onPanelVisibleChange();

    void setCallback(Callback callback);

    interface Callback {
        boolean getPanelVisible();

        void notifyTitle(IWorkbenchPanel panel, String title);

        void updateCurPanelView(View view);
    }
}
