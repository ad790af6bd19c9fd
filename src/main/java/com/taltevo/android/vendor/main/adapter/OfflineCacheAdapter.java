/*
 * Shows a list of OfflineCache entries, each with a name and a checkbox, and keeps a selection
 * list for an edit mode. Outside edit mode the checkbox is hidden, taps do nothing, and a long
 * press goes to the long-click listener. In edit mode the checkbox shows, a tap toggles the row's
 * selection and reports it to the checked-change listener, and long presses are not handled.
 * Toggling edit mode, checking all and unchecking all rebind every row, so the checkboxes follow
 * the selection list.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.main.model.OfflineCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OfflineCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OfflineCache> offlineCaches;
    /**
     * Entries are tested with contains and removed with remove, so selection goes by the entries'
     * equals; getSelectedOfflineCaches returns this same list.
     */
    private List<OfflineCache> selectedOfflineCaches = new ArrayList<>();
    private LayoutInflater inflater;

    private boolean editMode = false;
    private OnCheckedChangeListener checkedChangeListener;
    private OnItemLongClickListener itemLongClickListener;

    public OfflineCacheAdapter(Context context, List<OfflineCache> list) {
        this.offlineCaches = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return offlineCaches == null ? 0 : offlineCaches.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(position, offlineCaches.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recycler_item_offline_cache, parent, false);
        return new ViewHolder(itemView);
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View itemView;
        TextView nameView;
        CheckBox checkBox;

        /**
         * Set on each bind and read by the click handlers, so the handlers act on the row last
         * bound to this holder.
         */
        int position;
        OfflineCache offlineCache;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.check_box);

            Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.checkbox_multi_small);
            Drawable tintDrawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(drawable), ContextCompat.getColorStateList(itemView.getContext(), R.color.checkbox_multi));
            // setCompoundDrawables draws only within the bounds already set on the drawable, so
            // they are set to its minimum size first.
            tintDrawable.setBounds(0, 0, tintDrawable.getMinimumWidth(), tintDrawable.getMinimumHeight());
            checkBox.setCompoundDrawables(tintDrawable, null, null, null);

            // The click listener is set once here, while the long-click listener is set on each
            // bind because it depends on edit mode.
            this.itemView.setOnClickListener(this);
        }

        public void bindData(int position, OfflineCache offlineCache) {
            this.position = position;
            this.offlineCache = offlineCache;
            nameView.setText(offlineCache == null ? "" : offlineCache.toString());
            // The checkbox state is rebuilt from the selection list on every bind, because a
            // recycled holder still shows the previous row's state.
            checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            checkBox.setChecked(selectedOfflineCaches.contains(this.offlineCache));
            itemView.setOnLongClickListener(editMode ? null : this);
        }

        @Override
        public void onClick(View v) {
            if (!editMode) {
                return;
            }
            // The checkbox is flipped first, and its new state then decides whether the entry is
            // added to or removed from the selection.
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) {
                selectedOfflineCaches.add(offlineCache);
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckedChanged(offlineCache, true);
            } else {
                selectedOfflineCaches.remove(offlineCache);
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckedChanged(offlineCache, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(position, v);
                // Returning true consumes the long press; with no listener the press falls through
                // to normal handling.
                return true;
            }
            return false;
        }
    }

    public boolean isInEditMode() {
        return editMode;
    }

    public void toogleEditMode() {
        editMode = !editMode;
        // Leaving edit mode drops the whole selection, so entering it again starts with nothing
        // checked.
        if (!editMode) {
            selectedOfflineCaches.clear();
        }
        notifyDataSetChanged();
    }

    public void checkAll() {
        selectedOfflineCaches.clear();
        // Copies every entry, so afterwards the selection count equals the item count.
        selectedOfflineCaches.addAll(offlineCaches);
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        selectedOfflineCaches.clear();
        notifyDataSetChanged();
    }

    public List<OfflineCache> getSelectedOfflineCaches() {
        return selectedOfflineCaches;
    }

    public int getSelectedOfflineCachesCount() {
        return selectedOfflineCaches == null ? 0 : selectedOfflineCaches.size();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(OfflineCache offlineCache, boolean checked);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }
}
