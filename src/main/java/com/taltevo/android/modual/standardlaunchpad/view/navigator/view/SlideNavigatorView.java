/*
 * Shows a launchpad group as horizontally swiped pages, each a grid of two rows by columnCount
 * cells, with a stripe indicator for the current page. getView inflates the pager, attaches a snap
 * helper so scrolling stops on whole pages, applies the navigator padding and background, and
 * keeps the spacing in fields. bindData needs those views; it computes the page count and installs
 * a NavigatorAdapter. Each page is a PageHolder whose grid shows its slice of apps. A cell with
 * module id -10000 opens SlideAppViewerActivity instead of routing to a module.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.standardlaunchpad.appmanagement.SlideAppViewerActivity;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter.GalleryNavigatorViewAdapter;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnDataListener;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnNavigatorItemListener;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Navigator;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SlideNavigatorView extends BaseNavigatorView {

    private int rowsPerPage = 2;
    /**
     * Equals rowsPerPage times columnCount. bindData sets it and PageHolder uses it to slice apps.
     */
    private int itemsPerPage;
    /**
     * Spacing in pixels, computed in getView and applied by each PageHolder to its grid, so
     * getView must run before any page is created.
     */
    private int lineSpacing;
    private int columnSpacing;
    private NavigatorAdapter adapter;
    /**
     * Number of pages, which is also the item count the pager adapter reports.
     */
    private int pageCount;

    private View rootView;
    private RecyclerView recyclerView;
    private HorizontalStripeIndicator indicator;
    private LinearLayoutManager layoutManager;
    /**
     * Makes the pager settle on one page at a time, and tells the scroll listener which page is
     * showing.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();

    public SlideNavigatorView(Activity activity, LayoutInflater inflater, int layoutId, Long categories, ItemGroupDTO itemGroup, OnDataListener dataListener) {
        super(activity, inflater, layoutId, categories, itemGroup, dataListener);
    }

    @Override
    protected void bindData() {
        itemsPerPage = rowsPerPage * columnCount;
        int count = apps == null ? 0 : apps.size();
        // Ceiling division. With 4 columns a page holds 8 cells, so 11 apps give 11 / 8 = 1 plus 1
        // for the remainder, 2 pages; 16 apps give exactly 2, and no apps give 0.
        pageCount = count / (rowsPerPage * columnCount) + (count % (rowsPerPage * columnCount) == 0 ? 0 : 1);
        adapter = new NavigatorAdapter();
        // A new adapter on each bind makes the pager bind every page again against the new apps
        // and page count.
        recyclerView.setAdapter(adapter);
        indicator.setCount(pageCount);
        recyclerView.postInvalidate();
    }

    @Override
    public void updateAppearanceStyle(int appearanceStyle) {
    }

    @Override
    public View getView(LinearLayout nativeLayoutView, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.navigator_slide, nativeLayoutView, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        indicator = rootView.findViewById(R.id.indicator);

        snapHelper.attachToRecyclerView(recyclerView);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //停止时更新indicator
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) {
                        // The layout position of the snapped view is its page index, which becomes
                        // the indicator's current index.
                        int postion = SlideNavigatorView.this.recyclerView.getChildLayoutPosition(snapView);
                        indicator.setCurrentIndex(postion);
                    }
                }
            }
        });

        // Padding is cleared first, so a missing navigator config leaves the parent unpadded.
        parent.setPadding(0, 0, 0, 0);
        if (navigator != null) {
            // Missing values count as zero and are halved before conversion to pixels. For
            // example, a paddingTop of 16 becomes 8 dp.
            int paddingLeft = navigator.getPaddingLeft() == null ? 0 : navigator.getPaddingLeft();
            int paddingTop = navigator.getPaddingTop() == null ? 0 : navigator.getPaddingTop();
            int paddingRight = navigator.getPaddingRight() == null ? 0 : navigator.getPaddingRight();
            int paddingBottom = navigator.getPaddingBottom() == null ? 0 : navigator.getPaddingBottom();
            parent.setPadding(DensityUtils.dp2px(activity, paddingLeft / 2f), DensityUtils.dp2px(activity, paddingTop / 2f), DensityUtils.dp2px(activity, paddingRight / 2f), DensityUtils.dp2px(activity, paddingBottom / 2f));

            // Colors may come with or without a leading #. A missing value or the text null leaves
            // the background as it is, and a parse error falls back to bg_white.
            try {
                String backgroundColor = navigator.getBackgroundColor();
                if (backgroundColor != null && !backgroundColor.equalsIgnoreCase("null")) {
                    nativeLayoutView.setBackgroundColor(Color.parseColor(backgroundColor.startsWith("#") ? backgroundColor : "#" + backgroundColor));
                }
            } catch (Exception e) {
                nativeLayoutView.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_white));
            }
            // Unlike the padding, the spacing is only stored here; pages pick it up when their
            // holders are created.
            int lineSpacing = navigator.getLineSpacing() == null ? 0 : navigator.getLineSpacing();
            int columnSpacing = navigator.getColumnSpacing() == null ? 0 : navigator.getColumnSpacing();
            // line spacing, item的上下距离
            this.lineSpacing = DensityUtils.dp2px(activity, lineSpacing / 2f);
            // column spacing, item的左右距离
            this.columnSpacing = DensityUtils.dp2px(activity, columnSpacing / 2f);
        }
        return rootView;
    }

    @Override
    public boolean isDataEmpty() {
        // Checks apps rather than the adapter, so it can be asked before bindData creates the
        // adapter.
        return CollectionUtils.isEmpty(apps);
    }

    /**
     * Pager adapter with one item per page. Every item inflates the same page layout, so the cast
     * to PageHolder in onBindViewHolder always holds.
     */
    private class NavigatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return pageCount;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PageHolder pageHolder = (PageHolder) holder;
            pageHolder.bindData(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.navigator_slide_page, parent, false);
            return new PageHolder(view);
        }

        private class PageHolder extends RecyclerView.ViewHolder implements OnNavigatorItemListener {

            private DragAndDropGridView gridView;
            private GalleryNavigatorViewAdapter adapter;

            /**
             * Each page grid gets the column count and spacing once, when the holder is created;
             * recycled holders keep those settings.
             */
            public PageHolder(@NonNull View itemView) {
                super(itemView);
                gridView = itemView.findViewById(R.id.gridview);
                gridView.setItemMargin(0);
                gridView.setColCount(columnCount);
                gridView.setLineSpacing(lineSpacing);
                gridView.setColumnSpacing(columnSpacing);
                adapter = new GalleryNavigatorViewAdapter(activity, gridView, inflater);
                adapter.setOnNavigatorItemListener(this);
                gridView.setAdapter(adapter);
            }

            /**
             * With 8 items per page and 11 apps, page 1 shows apps 8 to 10, because the end index
             * 16 is clipped to the list size. subList gives a view of apps, not a copy.
             */
            public void bindData(int page) {
                int toIndex = (page + 1) * itemsPerPage;
                toIndex = toIndex > apps.size() ? apps.size() : toIndex;
                adapter.setData(apps.subList(page * itemsPerPage, toIndex));
            }

            @Override
            public void onItemClicked(View view, LaunchPadApp appItem) {
                if (appItem != null) {
                    Long moduleId = appItem.getModuleId();
                    if (moduleId != null && moduleId == -10000) {
                        SlideAppViewerActivity.actionActivity(activity, categories, navigator);
                    } else {
                        ModuleDispatchingController.forward(activity, appItem.getAccessControlType(), appItem.getRouter());
                    }
                }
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
    }
}
