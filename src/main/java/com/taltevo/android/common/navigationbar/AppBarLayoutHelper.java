/*
 * Fades a container's background as an AppBarLayout collapses, and passes each offset and the
 * collapse distance to one optional listener. The distance starts at 100dp and is capped once the
 * views have been laid out.
 */
package com.taltevo.android.common.navigationbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.taltevo.android.utils.DensityUtils;
import com.google.android.material.appbar.AppBarLayout;

import javax.validation.constraints.NotNull;

public class AppBarLayoutHelper {

    private double collapseDistance;

    private OnOffsetChangedListener offsetListener;

    public AppBarLayoutHelper(@NotNull Toolbar toolbar,
                              @NotNull View container,
                              @NotNull AppBarLayout appBarLayout) {
        //默认滑够100算是折叠
        collapseDistance = DensityUtils.dp2px(container.getContext(), 100);
        // Posted so both heights are measured first. The distance becomes min(100dp, container
        // minus toolbar); for example, 300px at density 3 against a 300px container and a 168px
        // toolbar gives 132.
        container.post(() -> {
            int toolbarHeight = toolbar.getHeight();
            int containerHeight = container.getHeight();
            collapseDistance = Math.min(collapseDistance, containerHeight - toolbarHeight);
            Drawable background = container.getBackground();
            appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
                // With a distance of 132, an offset of -66 gives 0.5, and the background alpha
                // becomes (1 - 0.5) * 255 = 127. A distance of 0 hits the first branch for every
                // offset, so the background is fully transparent and there is no division by zero.
                float offsetAlpha = Math.abs(verticalOffset) >= collapseDistance
                        ? 1f : (float) (Math.abs(verticalOffset) / collapseDistance);
                if (background != null) {
                    background.setAlpha((int) ((1f - offsetAlpha) * 255));
                }
                if (offsetListener != null) {
                    offsetListener.onOffsetChanged(appBarLayout1,collapseDistance,verticalOffset);
                }
            });
        });
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        // Only one listener is kept, and a later call replaces the earlier one. It is read on each
        // offset event, so it can be set before or after layout.
        offsetListener = listener;
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, double collapseDistance, int verticalOffset);
    }
}
