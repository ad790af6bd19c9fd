/*
 * Moves a Toolbar so it follows an AppBarLayout's vertical position, and scales a title's text
 * size between two cached pixel sizes according to how far the toolbar sits between its collapsed
 * and expanded positions. Each time the app bar moves, initOffsets fills in any cached value that
 * is still unset, and onDependentViewChanged then positions the toolbar and sets the text size.
 */
package com.taltevo.android.modual.workbench.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.taltevo.android.R;
import com.google.android.material.appbar.AppBarLayout;

public class WorkbenchToolbarBehavior extends CoordinatorLayout.Behavior<Toolbar> {
    /**
     * Y of the child on the first callback, used as its fully expanded position; 0 means not yet
     * captured.
     */
    private float expandedToolbarY = 0f;
    /**
     * Y of the app bar's own toolbar, the highest position the child may move to.
     */
    private float collapsedToolbarY = 0f;

    private TextView scrollableTitleView;

    private float minTitleTextSize;
    private float maxTitleTextSize;

    /**
     * Fills only values still at 0 or null, so each is captured once. The scrollable title must be
     * found before maxTitleTextSize is read, because that size comes from it.
     */
    private void initOffsets(Toolbar child, View dependency) {
        if (expandedToolbarY == 0f) {
            expandedToolbarY = child.getY();
        }

        AppBarLayout appBarLayout = (AppBarLayout) dependency;

        if (collapsedToolbarY == 0f) {
            collapsedToolbarY = ((Toolbar) appBarLayout.findViewById(R.id.toolbar)).getY();
        }

        if (scrollableTitleView == null) {
            scrollableTitleView = child.findViewById(R.id.tv_toolbar_title_scrollable);
        }

        if (minTitleTextSize == 0f) {
            minTitleTextSize = ((TextView) appBarLayout.findViewById(R.id.tv_toolbar_title)).getTextSize();
        }
        if (maxTitleTextSize == 0f) {
            maxTitleTextSize = scrollableTitleView.getTextSize();
        }
    }

    @Override
    public boolean layoutDependsOn(@androidx.annotation.NonNull CoordinatorLayout parent, @androidx.annotation.NonNull Toolbar child, @androidx.annotation.NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@androidx.annotation.NonNull CoordinatorLayout parent, @androidx.annotation.NonNull Toolbar child, @androidx.annotation.NonNull View dependency) {
        initOffsets(child, dependency);

        // As the app bar scrolls up its Y goes negative, so the child moves with it until it meets
        // collapsedToolbarY.
        float curToolbarY = dependency.getY() + expandedToolbarY;
        if (curToolbarY < collapsedToolbarY) {
            curToolbarY = collapsedToolbarY;
        }

        child.setY(curToolbarY);

        // Example: expanded 200, collapsed 50, app bar Y -75 gives a Y of 125 and progress
        // (125-50)/150 = 0.5. With sizes 40 and 60 px, the title becomes 50 px.
        float progress = (curToolbarY - collapsedToolbarY) * 1.0f / (expandedToolbarY - collapsedToolbarY);

        // COMPLEX_UNIT_PX matches getTextSize, which returns pixels, so sizes are not scaled
        // twice.
        scrollableTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTitleTextSize + progress * (maxTitleTextSize - minTitleTextSize));

        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    public WorkbenchToolbarBehavior() {
    }

    public WorkbenchToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
