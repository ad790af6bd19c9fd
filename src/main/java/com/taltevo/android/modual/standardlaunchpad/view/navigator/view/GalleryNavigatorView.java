/*
 * Shows a launchpad group as a plain grid whose padding, background color and spacing come from
 * the navigator config. getView builds the grid and its adapter and must run before bindData,
 * which hands apps to that adapter. Clicking a cell routes to its module by access control type
 * and router; long click, add and delete do nothing.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter.GalleryNavigatorViewAdapter;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnDataListener;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnNavigatorItemListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Navigator;

public class GalleryNavigatorView extends BaseNavigatorView implements OnNavigatorItemListener {

    private DragAndDropGridView gridView;
    private GalleryNavigatorViewAdapter adapter;

    public GalleryNavigatorView(Activity activity, LayoutInflater inflater, int layoutId, Long categories, ItemGroupDTO itemGroup, OnDataListener dataListener) {
        super(activity, inflater, layoutId, categories, itemGroup, dataListener);
    }

    @Override
    protected void bindData() {
        // Uses the adapter created in getView, so a call before getView would throw a
        // NullPointerException.
        adapter.setData(apps);
    }

    @Override
    public void updateAppearanceStyle(int appearanceStyle) {

    }

    @Override
    public View getView(LinearLayout nativeLayoutView, ViewGroup parent) {
        gridView = (DragAndDropGridView) inflater.inflate(R.layout.navigator_grid_gallery, parent, false);
        gridView.setItemMargin(0);
        gridView.setColCount(columnCount);
        adapter = new GalleryNavigatorViewAdapter(activity, gridView, inflater);
        adapter.setOnNavigatorItemListener(this);
        gridView.setAdapter(adapter);

        if (navigator != null) {
            // Each missing config value counts as zero, and every value is halved before the dp to
            // px conversion. For example, a paddingLeft of 20 becomes 10 dp.
            int paddingLeft = navigator.getPaddingLeft() == null ? 0 : navigator.getPaddingLeft();
            int paddingTop = navigator.getPaddingTop() == null ? 0 : navigator.getPaddingTop();
            int paddingRight = navigator.getPaddingRight() == null ? 0 : navigator.getPaddingRight();
            int paddingBottom = navigator.getPaddingBottom() == null ? 0 : navigator.getPaddingBottom();
            parent.setPadding(DensityUtils.dp2px(activity, paddingLeft / 2f), DensityUtils.dp2px(activity, paddingTop / 2f), DensityUtils.dp2px(activity, paddingRight / 2f), DensityUtils.dp2px(activity, paddingBottom / 2f));

            try {
                String backgroundColor = navigator.getBackgroundColor();
                // A missing value or the text null leaves the background as it is.
                if (backgroundColor != null && !backgroundColor.equalsIgnoreCase("null")) {
                    // Accepts colors with or without a leading #, so FF0000 and #FF0000 parse the
                    // same way.
                    nativeLayoutView.setBackgroundColor(Color.parseColor(backgroundColor.startsWith("#") ? backgroundColor : "#" + backgroundColor));
                }
            } catch (Exception e) {
                // Any parse error falls back to the bg_white color instead of breaking the view
                // build.
                nativeLayoutView.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.bg_white));
            }
            // Spacing follows the same rule as padding: missing counts as zero and the value is
            // halved.
            int lineSpacing = navigator.getLineSpacing() == null ? 0 : navigator.getLineSpacing();
            int columnSpacing = navigator.getColumnSpacing() == null ? 0 : navigator.getColumnSpacing();
            // line spacing, item的上下距离
            lineSpacing = DensityUtils.dp2px(activity, lineSpacing / 2f);
            // column spacing, item的左右距离
            columnSpacing = DensityUtils.dp2px(activity, columnSpacing / 2f);
            gridView.setColumnSpacing(columnSpacing);
            gridView.setLineSpacing(lineSpacing);
            // The column spacing goes to the adapter as well as to the grid.
            adapter.setColumnSpacing(columnSpacing);
        }
        return gridView;
    }

    @Override
    public boolean isDataEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void onItemClicked(View view, LaunchPadApp appItem) {
        ModuleDispatchingController.forward(activity, appItem.getAccessControlType(), appItem.getRouter());
    }

    @Override
    public void onItemLongClicked(View view, LaunchPadApp appItem) {

    }

    @Override
    public void onItemAdd(View view, LaunchPadApp appItem) {

    }

    @Override
    public void onItemDelete(View view, LaunchPadApp appItem) {

    }
}
