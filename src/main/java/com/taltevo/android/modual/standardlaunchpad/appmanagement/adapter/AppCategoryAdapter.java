/*
 * Builds the app-management list: a header row with the user's selected apps, one row per
 * launchpad category with its apps in a grid, and a footer row with a reset action. Selection
 * state lives in two lists shared by reference: selectedApps, which the caller passes in and which
 * is edited in place, and selectedItemIds, which is derived from it and handed to every nested
 * AppItemAdapter so each grid can mark selected icons. Taps in any grid reach handleAppClick,
 * which launches the app outside manage mode and toggles its selection inside it, then rebinds
 * every row. Manage mode is switched by the header button or by a long press in a category grid,
 * and each switch is reported through OnManageListener.
 */
package com.taltevo.android.modual.standardlaunchpad.appmanagement.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.standardlaunchpad.appmanagement.widget.CollectionWithMoreIconView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;
import com.taltevo.rest.launchpadbase.AppDTO;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * The three view types only need to be distinct; getItemViewType picks one from the position
     * alone.
     */
    private int headerViewType = 0;
    private int itemViewType = 1;
    private int footerViewType = 2;
    private List<LaunchPadCategoryDTO> categories;
    /**
     * The same list instance is given to every AppItemAdapter, so it is only cleared and refilled,
     * never reassigned; otherwise the grids would keep reading a stale list.
     */
    private List<Long> selectedItemIds = new ArrayList<>();
    /**
     * Held by reference, so reordering, adding and removing here change the caller's list too; a
     * new list is used only when the caller passes null.
     */
    private List<AppDTO> selectedApps;
    private LayoutInflater inflater;
    private Vibrator vibrator;
    private boolean manageEnabled = false;
    /**
     * A value of zero or below means no limit, because handleAppClick applies the limit only when
     * this is above zero.
     */
    private int maxSelectedCount = 0;
    private OnManageListener manageListener;

    public AppCategoryAdapter(Activity activity, List<LaunchPadCategoryDTO> categories, List<AppDTO> selectedApps, int maxSelectedCount) {
        this.activity = activity;
        this.categories = categories;
        this.selectedApps = selectedApps;
        this.maxSelectedCount = maxSelectedCount;

        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
        if (this.selectedApps == null) {
            this.selectedApps = new ArrayList<>();
        }

        // Rebuilds selectedItemIds from selectedApps before any row is bound; refresh does not
        // inflate anything, so running it before the inflater is set is fine.
        refresh();

        inflater = LayoutInflater.from(activity);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 categories getItemCount is 5, so position 0 is the header, 4 is the
        // footer and 1 to 3 are categories.
        if (position == 0) {
            return headerViewType;
        } else if (position == getItemCount() - 1) {
            return footerViewType;
        } else {
            return itemViewType;
        }
    }


    @Override
    public int getItemCount() {
        int count = categories == null ? 0 : categories.size();
        // Adds two rows for the header and footer, so an empty category list still shows both.
        return count += 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == headerViewType) {
            view = inflater.inflate(R.layout.recycler_header_appmanagement, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == footerViewType) {
            view = inflater.inflate(R.layout.recycler_footer_appmanagement, parent, false);
            return new FooterViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.recycler_item_apps_by_category, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.updateUI();
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindData();
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Subtracts one because the header takes position 0, so position 1 maps to
            // categories.get(0).
            viewHolder.bindData(this.categories.get(position - 1), position);
        }
    }

    public List<AppDTO> getSelectedApps() {
        return selectedApps;
    }

    /**
     * Rebuilds the shared id list in place from selectedApps, skipping null apps and null ids but
     * keeping duplicates. It returns a copy so callers cannot change the list the grids read.
     */
    public List<Long> getSelectedItemIds() {
        selectedItemIds.clear();
        if (selectedApps != null) {
            for (AppDTO appDTO : selectedApps) {
                if (appDTO == null || appDTO.getItemId() == null) {
                    continue;
                }
                selectedItemIds.add(appDTO.getItemId());
            }
        }
        List<Long> ids = new ArrayList<>(selectedItemIds);
        return ids;
    }

    /**
     * Call after changing selectedApps from outside so the ids and every row match the list again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        getSelectedItemIds();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setManageEnable(boolean enable) {
        this.manageEnabled = enable;
        notifyDataSetChanged();
    }

    public void setOnManageListener(OnManageListener listener) {
        this.manageListener = listener;
    }

    /**
     * Shows the selected apps either as a compact icon strip (view mode) or as a drag-and-drop
     * grid (manage mode). Both are backed directly by selectedApps.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemLongClickListener, DragAndDropGridView.DragAndDropListener, AppItemAdapter.OnItemClickListener {

        private View viewModeLayout;
        private View editModeLayout;
        private CollectionWithMoreIconView collectionView;
        private Button editButton;
        private DragAndDropGridView gridView;
        private CollectionAdapter collectionAdapter;
        private AppItemAdapter appAdapter;
        private int spacing = activity.getResources().getDimensionPixelOffset(R.dimen.divider_tiny);

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            viewModeLayout = itemView.findViewById(R.id.layout_view_mode);
            editModeLayout = itemView.findViewById(R.id.layout_edit_mode);
            collectionView = (CollectionWithMoreIconView) itemView.findViewById(R.id.imagelistview);
            editButton = (Button) itemView.findViewById(R.id.btn_edit);
            editButton.setOnClickListener(manageClickListener);
            editButton.setVisibility(View.VISIBLE);

            gridView = (DragAndDropGridView) itemView.findViewById(R.id.grid_view);
            collectionAdapter = new CollectionAdapter(selectedApps);
            collectionView.setAdapter(collectionAdapter);

            // This grid's adapter uses selectedApps itself as its data. The add-to-launchpad flag
            // makes its selected items show the delete badge instead of the picked badge.
            appAdapter = new AppItemAdapter(activity, selectedApps, selectedItemIds, ContextCompat.getColor(activity, R.color.sdk_color_white));
            appAdapter.setIsAppAddToLaunchpad(true);

            gridView.setAdapter(appAdapter);
            gridView.setLineSpacing(spacing);
            gridView.setColumnSpacing(spacing);
            gridView.setPadding(spacing, spacing, spacing, spacing);
            

            initListener();
        }

        private void initListener() {
            appAdapter.setOnItemClickListener(this);
            gridView.setOnItemLongClickListener(this);
            gridView.setDragAndDropListener(this);
        }


        @Override
        public void onDragItem(int position) {

        }

        @Override
        public void onDraggingItem(int fromPosition, int toPosition) {

        }

        @Override
        public void onDragNotTriggered() {

        }

        @Override
        public boolean isDragAndDropEnabled(int position) {
            // Every cell in the header grid can be dragged.
            return true;
        }

        @Override
        public void onDropItem(int fromPosition, int toPosition) {
            // Moves the app by removing it and inserting it at the target index. Example: [A, B,
            // C] with from 0 to 2 gives [B, C] and then [B, C, A]. Only membership in
            // selectedItemIds matters, so the ids are not reordered.
            if (fromPosition != toPosition) {
                AppDTO fromItem = selectedApps.remove(fromPosition);
                selectedApps.add(toPosition, fromItem);
                appAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press in the header starts a drag right away and does not switch manage mode.
            if (vibrator != null) {
                vibrator.vibrate(5);
            }
            gridView.startDragAndDrop();
            return true;
        }

        @Override
        public void onItemClick(View view, int position, AppDTO appDTO) {
            handleAppClick(appDTO);
        }

        private MildClickListener manageClickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // If the access check fails, manage mode stays as it is and the listener is not
                // called.
                if (!AccessController.verify(activity, Access.AUTH)) {
                    return;
                }

                // setManageEnable flips the flag and rebinds every row; the listener then receives
                // the new value.
                setManageEnable(!manageEnabled);
                if (manageListener != null) {
                    manageListener.onManage(manageEnabled);
                }
            }
        };

        public void updateUI() {
            // A new strip adapter is made on each bind so the strip reads the current size of
            // selectedApps.
            collectionAdapter = new CollectionAdapter(selectedApps);
            collectionView.setAdapter(collectionAdapter);
            viewModeLayout.setVisibility(manageEnabled ? View.GONE : View.VISIBLE);
            editModeLayout.setVisibility(manageEnabled ? View.VISIBLE : View.GONE);
            appAdapter.setManageEnable(manageEnabled);
            appAdapter.notifyDataSetChanged();
            collectionView.invalidate();
        }


        /**
         * Each getView call creates a new 20dp icon view; nothing is reused between calls.
         */
        private class CollectionAdapter extends CollectionWithMoreIconView.BaseAdapter {

            private List<AppDTO> apps;

            public CollectionAdapter(List<AppDTO> apps) {
                this.apps = apps;
            }

            @Override
            public int getCount() {
                return this.apps == null ? 0 : this.apps.size();
            }

            @Override
            public View getView(int position) {
                AppDTO item = getItem(position);
                NetworkImageView networkImageView = new NetworkImageView(activity);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(activity, 20),
                        DensityUtils.dp2px(activity, 20));
                networkImageView.setLayoutParams(lparams);
                RequestManager.applyPortrait(networkImageView, R.drawable.uikit_default_icon, item.getIconUrl());
                return networkImageView;
            }

            @Override
            public AppDTO getItem(int position) {
                // The position must be below getCount(); out-of-range indexes throw from List.get.
                return this.apps.get(position);
            }

        }
    }


    /**
     * The whole footer row is clickable, and the reset label is shown only in manage mode.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {


        private TextView resetView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            resetView = itemView.findViewById(R.id.tv_reset);

            // The listener is on the row view, not on resetView, so the callback does not depend
            // on the label's visibility.
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (manageListener != null) {
                        manageListener.onResetClicked();
                    }
                }
            });
        }

        public void bindData() {
            resetView.setVisibility(manageEnabled ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * One category row: a title and a grid over appDtos, which this holder refills on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemLongClickListener, AppItemAdapter.OnItemClickListener {


        private TextView categoryName;
        private DragAndDropGridView gridView;
        private AppItemAdapter appAdapter;
        private View spaceView;
        private View dividerView;
        private List<AppDTO> appDtos = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);

            categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            gridView = (DragAndDropGridView) itemView.findViewById(R.id.grid_view);

            // appDtos is passed to the adapter by reference, so bindData must clear and refill it
            // rather than assign a new list.
            appAdapter = new AppItemAdapter(activity, appDtos, selectedItemIds);
            gridView.setAdapter(appAdapter);
            spaceView = itemView.findViewById(R.id.space);
            dividerView = itemView.findViewById(R.id.divider);
            initListener();
        }

        private void initListener() {
            appAdapter.setOnItemClickListener(this);
            // Long press is attached only if the user is logged in when the holder is created;
            // holders made earlier keep that choice.
            if (LogonHelper.isLoggedIn()) {
                gridView.setOnItemLongClickListener(this);
            }

        }

        public void bindData(LaunchPadCategoryDTO dto, int position) {
            categoryName.setText(dto == null || Utils.isNullString(dto.getName()) ? "" : dto.getName());
            appDtos.clear();
            if (dto != null) {
                appDtos.addAll(dto.getAppDtos());
            }

            appAdapter.setManageEnable(manageEnabled);
            appAdapter.notifyDataSetChanged();

            // A blank name hides the title and shows the spacer; the spacer is switched only when
            // the title's visibility actually changes.
            if (Utils.isNullString(categoryName.getText())) {
                if (categoryName.getVisibility() != View.GONE) {
                    spaceView.setVisibility(View.VISIBLE);
                    categoryName.setVisibility(View.GONE);
                }
                // The divider is shown on every blank-named category except the last. Example:
                // with 3 categories getItemCount is 5, so positions 1 and 2 pass 'position < 3'
                // and position 3 does not.
                dividerView.setVisibility(position < getItemCount() - 2 ? View.VISIBLE : View.GONE);
            } else {
                if (categoryName.getVisibility() != View.VISIBLE) {
                    spaceView.setVisibility(View.GONE);
                    categoryName.setVisibility(View.VISIBLE);
                }
                dividerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View view, int position, AppDTO appDTO) {
            handleAppClick(appDTO);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (vibrator != null) {
                vibrator.vibrate(5);
            }
            if (!manageEnabled) {
                setManageEnable(true);
                if (manageListener != null) {
                    manageListener.onManage(true);
                }
            }
            gridView.startDragAndDrop();
            return true;
        }
    }

    /**
     * Selection is decided by id only, so two app objects with the same item id count as the same
     * app; null apps or null ids are never selected.
     */
    private boolean isSelected(AppDTO appDTO) {
        if (this.selectedItemIds == null || appDTO == null || appDTO.getItemId() == null) {
            return false;
        }
        long itemId = appDTO.getItemId();
        return this.selectedItemIds.contains(itemId);
    }

    /**
     * Outside manage mode a tap launches the app through the module dispatcher. In manage mode it
     * toggles selection, keeping selectedItemIds and selectedApps in step, and then rebinds all
     * rows.
     */
    private void handleAppClick(AppDTO appDTO) {
        if (!manageEnabled) {
            if (appDTO != null) {
                ModuleDispatchingController.forward(activity, appDTO.getAccessControlType(), appDTO.getRouter());
            }
            return;
        }

        if (isSelected(appDTO)) {
            if (appDTO.getItemId() != null) {
                selectedItemIds.remove(appDTO.getItemId());
            }

            // Collects every selected app with the same id first and removes them afterwards;
            // removing inside the for-each loop would throw ConcurrentModificationException.
            List<AppDTO> removeApps = new ArrayList<>();
            for (AppDTO app : selectedApps) {
                if (app != null
                        && app.getItemId() != null
                        && appDTO.getItemId() != null
                        && app.getItemId().longValue() == appDTO.getItemId().longValue()) {
                    removeApps.add(app);
                }
            }
            selectedApps.removeAll(removeApps);
            notifyDataSetChanged();
        } else {
            // Apps without an item id count as unselected and cannot be added.
            if (appDTO == null || appDTO.getItemId() == null) {
                return;
            }
            // Example: with a limit of 8 and 8 apps already selected, a toast with the limit is
            // shown and nothing is added.
            if (maxSelectedCount > 0
                    && selectedApps != null
                    && selectedApps.size() >= maxSelectedCount) {
                ToastManager.show(activity, activity.getString(R.string.appmanagement_add_count_limit, maxSelectedCount));
                return;
            }

            // The id and the app are added together so isSelected and the header grid agree.
            if (selectedItemIds != null) {
                selectedItemIds.add(appDTO.getItemId());
            }
            if (selectedApps != null) {
                selectedApps.add(appDTO);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * onManage gets the manage state after each switch; onResetClicked fires on any footer tap.
     */
    public interface OnManageListener {
        void onManage(boolean manageEnabled);

        void onResetClicked();
    }
}
