/*
 * Shows the available report types as tags in a TagFlowLayout and remembers the most recently
 * selected one as the filter value. setValues loads the type list from a JSON string and refills
 * the list the adapter was built over, then switches between the tag layout and an empty-state
 * text. The adapter's selection callbacks update selectedPosition, the tag background and an
 * optional listener. When the last tag is deselected, the filter resets itself. getValues writes
 * the selected type as JSON under a different key than the one setValues reads.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.tagflow.FlowLayout;
import com.taltevo.android.sdk.widget.tagflow.TagAdapter;
import com.taltevo.android.sdk.widget.tagflow.TagFlowLayout;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WorkReportTypeFilter implements Filter {

    public static final String KEY_WORKREPORT_TYPE_LIST = "workreport_type_list";
    public static final String KEY_WORKREPORT_TYPE_SELECTED = "workreport_type_selected";
    private Context context;
    private View filterView;
    private TagFlowLayout flowLayout;
    private TextView noneView;

    /**
     * Handed to the adapter's constructor, so setValues refills this same list in place instead of
     * assigning a new one.
     */
    private List<WorkReportType> types = new ArrayList<>();

    private OnTagSelecteChangeListener listener;
    /**
     * Null means no type is chosen. It holds the position of the last onSelected call and is
     * cleared only by reset or setValues.
     */
    private Integer selectedPosition;

    public WorkReportTypeFilter(Context context) {
        this.context = context;

        filterView = LayoutInflater.from(context).inflate(R.layout.filter_workreport_type, null);
        flowLayout = (TagFlowLayout) filterView.findViewById(R.id.tfl_filter_workreport_type);
        noneView = (TextView) filterView.findViewById(R.id.tv_filter_workreport_none);

        adapter = new TagAdapter<WorkReportType>(types) {
            @Override
            public void onSelected(int position, View view) {
                // Records the index into types that getValues later serializes. The background
                // swap gives the tag its selected look.
                selectedPosition = position;

                view.setBackgroundResource(R.drawable.shape_workreport_write_report_date_button_selected);
                if (listener != null) {
                    // The last argument is the count of selected tags that the layout reports at
                    // the moment of the callback.
                    listener.onTagSelecteChange(position, view, true, flowLayout.getSelectedList().size());
                }
            }

            @Override
            public void unSelected(int position, View view) {
                view.setBackgroundResource(R.drawable.shape_workreport_write_report_date_button_normal);
                if (listener != null) {
                    listener.onTagSelecteChange(position, view, false, flowLayout.getSelectedList().size());
                }
                // Once nothing is selected, the filter resets, which clears selectedPosition so
                // getValues stops reporting a stale type.
                if (flowLayout.getSelectedList().size() == 0) {
                    WorkReportTypeFilter.this.reset();
                }
            }

            @Override
            public View getView(FlowLayout parent, int position, WorkReportType workReportType) {
                // Each tag is inflated against flowLayout without being attached, and it shows
                // only the type's tag text.
                TextView textView = (TextView) LayoutInflater.from(WorkReportTypeFilter.this.context).inflate(R.layout.filter_item_workreport_type, flowLayout, false);
                textView.setText(workReportType.getTag());
                return textView;
            }
        };
        flowLayout.setAdapter(adapter);
    }

    @Override
    public View getFilterView() {
        return filterView;
    }

    @Override
    public ContentValues getValues() {
        ContentValues contentValues = new ContentValues();

        if (selectedPosition != null) {
            // Omits the key entirely when nothing is selected. The value is one WorkReportType as
            // JSON, not the whole list.
            contentValues.put(KEY_WORKREPORT_TYPE_SELECTED, GsonHelper.toJson(this.types.get(selectedPosition)));
        }

        return contentValues;
    }

    @Override
    public void reset() {
        selectedPosition = null;

        // Clears the stored position and attaches the same adapter to the layout again so its tags
        // are rebuilt.
        flowLayout.setAdapter(this.adapter);
    }

    public void setOnTagSelecteChangeListener(OnTagSelecteChangeListener onTagSelecteChangeListener) {
        listener = onTagSelecteChangeListener;
    }

    @Override
    public void setValues(ContentValues contentValues) {
        // Reads KEY_WORKREPORT_TYPE_LIST, not the selected key that getValues writes, so a round
        // trip through getValues and setValues does not restore a selection. A missing or null
        // string makes Gson return null, which leaves the list empty.
        String typeString = contentValues.getAsString(KEY_WORKREPORT_TYPE_LIST);
        List<WorkReportType> types = GsonHelper.newGson().fromJson(typeString, new TypeToken<List<WorkReportType>>(){}.getType());

        // Any previous selection is dropped because positions would no longer match the new list.
        selectedPosition = null;
        this.types.clear();
        if (types != null) {
            this.types.addAll(types);
        }

        // An empty list hides the tags and shows the none text instead.
        if (this.types.size() <= 0) {
            flowLayout.setVisibility(View.GONE);
            noneView.setVisibility(View.VISIBLE);
        } else {
            noneView.setVisibility(View.GONE);
            flowLayout.setVisibility(View.VISIBLE);
        }

        // Must run after the list is refilled so the layout rebuilds its tags from the new
        // contents.
        adapter.notifyDataChanged();

    }

    public interface OnTagSelecteChangeListener {
        void onTagSelecteChange(int position, View view, boolean selected, int selectedSize);
    }

    /**
     * Gson-mapped item. tag is the label shown on the chip, and id and type are carried along in
     * the JSON that getValues returns.
     */
    public static class WorkReportType {
        private String tag;
        private long id;
        private byte type;

        public WorkReportType(String tag, long id, byte type) {
            this.tag = tag;
            this.id = id;
            this.type = type;
        }

        public long getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public byte getType() {
            return type;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setType(byte type) {
            this.type = type;
        }
    }
    /**
     * Created once in the constructor and kept so that reset can attach it again.
     */
    private TagAdapter<WorkReportType> adapter;
}
