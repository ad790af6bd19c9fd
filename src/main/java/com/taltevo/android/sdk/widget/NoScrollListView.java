/*
 * Same as NoScrollGridView for a ListView: measuring with a huge AT_MOST height makes it as tall
 * as all its rows, so it can sit inside a ScrollView without scrolling itself.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView{
	
	public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollListView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	//用mExpandSpec获取不限制大小的高度
    	int mExpandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }

}
