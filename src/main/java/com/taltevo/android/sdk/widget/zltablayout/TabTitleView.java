/*
 * A pager title view that also switches typeface when selection changes: each callback first runs
 * the SimplePagerTitleView handling, then applies the normal or the selected typeface.
 */
package com.taltevo.android.sdk.widget.zltablayout;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TabTitleView extends SimplePagerTitleView {

    /**
     * Both stay null until they are set; ZLTextTabLayout sets them to Typeface.DEFAULT and
     * Typeface.DEFAULT_BOLD as it builds each title.
     */
    private Typeface normalTypeface;
    private Typeface selectedTypeface;

    public TabTitleView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(normalTypeface);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(selectedTypeface);
    }

    public void setNormalTypeface(Typeface typeface) {
        normalTypeface = typeface;
    }

    public void setSelectedTypeface(Typeface typeface) {
        selectedTypeface = typeface;
    }
}
