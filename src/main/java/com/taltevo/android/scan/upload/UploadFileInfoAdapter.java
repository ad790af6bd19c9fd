/*
 * Shows a list of UploadFileInfo file names that can switch into a checkbox edit mode. Each row's
 * Holder is created once and cached in the view's tag, then rebound in getView. The selection list
 * belongs to the caller: binding reads it to restore checks in edit mode and clears it outside
 * edit mode. Checkbox changes are reported through OnCheckedChangeListener.
 */
package com.taltevo.android.scan.upload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.rest.contentserver.UploadFileInfo;

import java.util.List;
import java.util.Objects;

public class UploadFileInfoAdapter extends BaseAdapter {

    private Context context;
    private List<UploadFileInfo> items;
    private boolean editMode;
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * The same list instance the caller passed in, not a copy. Any row bound outside edit mode
     * empties it, so leaving edit mode and rebinding discards the selection.
     */
    private List<UploadFileInfo> selectedItems;

    public UploadFileInfoAdapter(Context context, List<UploadFileInfo> items, List<UploadFileInfo> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public UploadFileInfo getItem(int position) {
        // Returns null for positions outside the list; for example, position 3 in a 3-item list
        // gives null.
        return items != null && position < items.size() && position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_uploaded_file_info_layout, parent, false);
        }
        // Reads items directly rather than through getItem, so it relies on the ListView passing a
        // position below getCount.
        getHolder(convertView)
                .bindView(items.get(position));
        return convertView;
    }

    /**
     * Does not refresh rows; the caller must call notifyDataSetChanged for the new mode to be
     * bound.
     */
    public void setEdit(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Creates the holder lazily the first time a view is bound, then reuses it from the tag when
     * the view is recycled.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked, UploadFileInfo item);
    }

    class Holder {

        CheckBox checkBox;
        TextView fileNameView;
        View contentLayout;

        public Holder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            fileNameView = (TextView) convertView.findViewById(R.id.tv_file_name);
            contentLayout = convertView.findViewById(R.id.layout_content);
            // requireNonNull throws if the drawable cannot be loaded. setBounds is needed because
            // setCompoundDrawables draws with the drawable's own bounds, unlike the
            // intrinsic-bounds variant.
            Drawable drawable = Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.checkbox_multi_small));
            Drawable src = TintUtils.tintDrawableStateList(drawable, ContextCompat.getColorStateList(context, R.color.checkbox_multi));
            src.setBounds(0, 0, src.getMinimumWidth(), src.getMinimumHeight());
            checkBox.setCompoundDrawables(src, null, null, null);
        }

        public void bindView(UploadFileInfo item) {
            // Attached before the setChecked calls below, so a state change made during binding is
            // also reported to checkedChangeListener for this item.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(isChecked, item);
                    }
                }
            });
            // A row tap toggles the checkbox only in edit mode. The toggle then fires the checkbox
            // listener above.
            contentLayout.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (editMode) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }
            });
            fileNameView.setText(item.getFileName());
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                // Restores the check from the shared selection. contains relies on UploadFileInfo
                // equality.
                checkBox.setChecked(selectedItems.contains(item));
            } else {
                checkBox.setVisibility(View.GONE);
                // Unchecking here may report an unchecked change before the list is cleared on the
                // next line.
                checkBox.setChecked(false);
                selectedItems.clear();
            }
        }

    }
}
