/*
 * Turns a SmartRefreshLayout upside down so that content comes back upright while the refresh and
 * load-more edges trade places. On the first measure it mirrors itself vertically and mirrors each
 * current child back. The constructor turns off nested scrolling and makes load-more follow the
 * refresh boundary test.
 */
package com.taltevo.android.sdk.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;

public class SmartRefreshReverseLayout extends SmartRefreshLayout {

    private boolean needsFlip = true;

    public SmartRefreshReverseLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This runs only once. Only the children present at the first measure get the counter-flip
        // that makes their content read upright again.
        if (needsFlip) {
            needsFlip = false;
            setScaleY(-1);
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.setScaleY(-1);
            }
        }
    }

    public SmartRefreshReverseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        needsFlip = true;
        setEnableNestedScroll(false);
        setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                // Load-more is allowed under the same condition the decider uses for refresh,
                // which matches the mirrored layout where the two edges are swapped.
                return super.canRefresh(content);
            }
        });
    }
}
