package com.taltevo.android.vendor.main.adapter;

/**
 * What the main screen's bottom bar shows for each page.
 */
public class StandardMainPagerHelper {

    /**
     * One bottom tab: a state-list icon (normal/selected) and its title.
     */
    public static class TabItem {
        private int selectorResId;
        private String title;

        public TabItem(int selectorResId, String title) {
            this.selectorResId = selectorResId;
            this.title = title;
        }

        public int getSelectorResId() {
            return selectorResId;
        }

        public String getTitle() {
            return title;
        }
    }
}
