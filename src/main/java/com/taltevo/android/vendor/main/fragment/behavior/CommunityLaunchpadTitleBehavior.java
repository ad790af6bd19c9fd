/*
 * Moves a Toolbar in step with a sibling AppBarLayout inside a CoordinatorLayout, and scales a
 * title between two text sizes as the app bar scrolls. The CoordinatorLayout calls
 * onDependentViewChanged whenever the app bar moves. Each call first runs captureValues, which
 * caches start positions and sizes on first use. It then derives a progress value from the app
 * bar's Y and uses it to place the toolbar and to interpolate the text size. In the cached fields,
 * zero or null means not yet read.
 */
package com.taltevo.android.vendor.main.fragment.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.taltevo.android.R;
import com.google.android.material.appbar.AppBarLayout;

public class CommunityLaunchpadTitleBehavior extends CoordinatorLayout.Behavior<Toolbar> {
    private TextView scrollableTitle;
    private Toolbar toolbar;

    private float toolbarStartY = 0;

    private float scrollableTitleSize;
    private float defaultTitleSize;

    private float toolbarY = 0;
    private float appBarBottom = 0;
    private float toolbarBottom = 0;

    public CommunityLaunchpadTitleBehavior() {
    }

    public CommunityLaunchpadTitleBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, Toolbar child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, Toolbar child, View dependency) {
        captureValues(child, dependency);

        float progress = 0;
        float toProgressY = 0;
        // The two cases compare the toolbar's travel with the app bar height below the toolbar
        // (span). In the first case progress = (appBarY + span) / span, which is 1 when expanded
        // (Y 0) and 0 after scrolling by span; e.g. span 200 and Y -100 give 0.5, putting the
        // toolbar halfway between toolbarY and toolbarStartY.
        if (toolbarStartY - toolbarY > appBarBottom - toolbarBottom) {
            progress = (dependency.getY() + (appBarBottom - toolbarBottom)) * 1f / (appBarBottom - toolbarBottom);
            toProgressY = toolbarY + ((toolbarStartY - toolbarY) * progress);
        } else {
            // Here the toolbar follows the app bar one for one from toolbarStartY, clamped so it
            // never rises above toolbarY; e.g. start 300, toolbarY 100 and app bar Y -150 give Y
            // 150 and progress 0.25.
            progress = (((toolbarStartY + dependency.getY()) < toolbarY ? toolbarY : (toolbarStartY + dependency.getY())) - toolbarY) * 1f / (toolbarStartY - toolbarY);
            toProgressY = (((toolbarStartY + dependency.getY()) < toolbarY ? toolbarY : (toolbarStartY + dependency.getY())));
        }

        child.setY(toProgressY);

        // At progress 1 the scrollable title keeps its own captured size and at 0 it takes the
        // default title's size; e.g. 60 px and 40 px at 0.5 give 50 px, in pixels to match
        // getTextSize.
        scrollableTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize + progress * (scrollableTitleSize - defaultTitleSize));

        // Returning true reports that the child's position was changed.
        return true;
    }

    private void captureValues(Toolbar child, View dependency) {
        // Each value is read only once, on the first change, so it reflects the initial layout; a
        // value that really reads as 0 is read again on later calls.
        if (toolbarStartY == 0) {
            toolbarStartY = child.getY();
        }

        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        if (scrollableTitle == null) {
            scrollableTitle = (TextView) child.findViewById(R.id.tv_toolbar_title_scrollable);
        }
        if (scrollableTitleSize == 0) {
            scrollableTitleSize = scrollableTitle.getTextSize();
        }
        if (defaultTitleSize == 0) {
            // The default size comes from a title inside the app bar, not from the toolbar child.
            TextView textView = (TextView) appBarLayout.findViewById(R.id.tv_toolbar_title);
            defaultTitleSize = textView.getTextSize();
        }
        if (toolbar == null) {
            toolbar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);
            toolbarY = toolbar.getY();
            toolbarBottom = toolbar.getBottom();
        }

        if (appBarBottom == 0) {
            appBarBottom = appBarLayout.getBottom();
        }

    }
}
