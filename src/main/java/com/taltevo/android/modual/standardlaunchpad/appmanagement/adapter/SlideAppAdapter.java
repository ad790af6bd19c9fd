/*
 * Shows launchpad apps one category per row, each row with a title and a grid drawn by
 * GalleryNavigatorViewAdapter. Grid padding and spacing come from a Navigator given to config.
 * Tapping an app forwards it through ModuleDispatchingController; long press, add and delete
 * callbacks do nothing here.
 */
package com.taltevo.android.modual.standardlaunchpad.appmanagement.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter.GalleryNavigatorViewAdapter;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnNavigatorItemListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;
import com.taltevo.rest.launchpadbase.AppDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Navigator;

import java.util.ArrayList;
import java.util.List;

public class SlideAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<LaunchPadCategoryDTO> categories;
    private LayoutInflater inflater;

    /**
     * The padding and spacing values are read only when a ViewHolder is created, so call config
     * before rows are created; notifyDataSetChanged does not apply them to existing holders.
     */
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    private int lineSpacing;
    private int columnSpacing;

    public SlideAppAdapter(Activity activity, List<LaunchPadCategoryDTO> categories) {
        // The inflater comes from the application context, not from the activity passed in.
        inflater = LayoutInflater.from(ModuleApplication.getContext());
        this.activity = activity;
        this.categories = categories;
        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
    }

    /***
     * 配置格宫格样式
     * */
    public void config(Navigator navigator) {
        // Any padding or spacing the Navigator leaves null becomes 0.
        paddingLeft = navigator.getPaddingLeft() == null ? 0 : navigator.getPaddingLeft();
        paddingTop = navigator.getPaddingTop() == null ? 0 : navigator.getPaddingTop();
        paddingRight = navigator.getPaddingRight() == null ? 0 : navigator.getPaddingRight();
        paddingBottom = navigator.getPaddingBottom() == null ? 0 : navigator.getPaddingBottom();
        lineSpacing = navigator.getLineSpacing() == null ? 0 : navigator.getLineSpacing();
        columnSpacing = navigator.getColumnSpacing() == null ? 0 : navigator.getColumnSpacing();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // One row per category, with no header or footer rows.
        return this.categories == null ? 0 : this.categories.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
       
        view = inflater.inflate(R.layout.recycler_item_apps_by_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bindData(this.categories.get(position));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements OnNavigatorItemListener {


        private TextView categoryName;
        private GalleryNavigatorViewAdapter navigatorAdapter;
        private DragAndDropGridView gridView;
        private List<AppDTO> appDtos = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            gridView = itemView.findViewById(R.id.grid_view);
            
            gridView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            gridView.setLineSpacing(lineSpacing);
            gridView.setColumnSpacing(columnSpacing);
            navigatorAdapter = new GalleryNavigatorViewAdapter(activity, gridView, inflater);
            navigatorAdapter.setOnNavigatorItemListener(this);

            gridView.setAdapter(navigatorAdapter);
        }

        public void bindData(LaunchPadCategoryDTO dto) {
            // The title is shown only when there is more than one category. A null category or a
            // blank name falls back to the string resource.
            categoryName.setVisibility(categories != null && categories.size() > 1 ? View.VISIBLE : View.GONE);
            categoryName.setText(dto == null || Utils.isNullString(dto.getName()) ? activity.getString(R.string.launchpad_more_app) : dto.getName());
            appDtos.clear();
            // A null category or null app list leaves the grid empty rather than failing.
            if (dto != null && dto.getAppDtos() != null) {
                appDtos.addAll(dto.getAppDtos());
            }
            // appDtos is reused across binds and wrapped into LaunchPadApp items before it goes to
            // the grid adapter.
            navigatorAdapter.setData(LaunchPadApp.wrap(appDtos));
        }

        @Override
        public void onItemClicked(View view, LaunchPadApp app) {
            if (app != null) {
                Long moduleId = app.getModuleId();
                // Apps with a null module id are forwarded, and only an app whose id equals this
                // constant is skipped. The hex literal is an int, so it is widened to long before
                // the comparison with the unboxed id.
                if (moduleId == null || moduleId != 0xffffd8f0) {
                    ModuleDispatchingController.forward(activity, app.getAccessControlType(), app.getRouter());
                }
            }
        }

        @Override
        public void onItemLongClicked(View view, LaunchPadApp app) {

        }

        @Override
        public void onItemAdd(View view, LaunchPadApp app) {

        }

        @Override
        public void onItemDelete(View view, LaunchPadApp app) {

        }
    }
}
