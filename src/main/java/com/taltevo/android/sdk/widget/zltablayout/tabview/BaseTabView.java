package com.taltevo.android.sdk.widget.zltablayout.tabview;

/**
 * A tab's custom view in ZLTabLayout: it shows a title and follows the tab's selection.
 */
public interface BaseTabView {
    void setTitle(String title);

    void onSelected();

    void onUnselected();

    boolean isSelected();

    void setSelected(boolean select);
}
