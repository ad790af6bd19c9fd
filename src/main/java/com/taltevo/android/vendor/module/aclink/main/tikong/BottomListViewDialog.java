/*
 * Shows a bottom-anchored dialog that lists FloorDTO entries and hands the tapped floor to an
 * OnBottomDialogClickListener before closing. The constructor sets up the window and inflates the
 * view at once, so only the subtitle passed to it is applied during inflation. setData swaps the
 * list into the existing adapter and redraws it. setMessage writes the title directly into the
 * inflated view.
 */
package com.taltevo.android.vendor.module.aclink.main.tikong;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.FloorDTO;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;

public class BottomListViewDialog extends Dialog {

    private final Context context;
    private List<FloorDTO> floors;
    private String message;
    private String subtitle;
    private OnBottomDialogClickListener clickListener;
    private BottomListViewAdapter adapter;

    /**
     * initWindow runs here, so the content view and adapter exist as soon as the object is built.
     */
    public BottomListViewDialog(Context context, String subtitle, List<FloorDTO> floors) {
        super(context);
        this.floors = floors;
        this.context = context;
        this.subtitle = subtitle;
        initWindow();
    }

    private void initWindow() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;

        wl.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // requestFeature has to come before setContentView, which is why initView is called only
        // at the end of this method.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        initView();
    }

    public void setData(List<FloorDTO> data) {
        this.floors = data;
        // The adapter keeps its own reference to the list, so it must be pointed at the new data
        // as well as redrawn.
        if (null != adapter) {
            adapter.floors = data;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * A null or empty message leaves the current title text and visibility as they were.
     */
    public void setMessage(String message) {
        this.message = message;
        if (!Utils.isNullString(this.message)) {
            TextView tvPrompt = (TextView) findViewById(R.id.title_msg);
            tvPrompt.setText(this.message);
            tvPrompt.setVisibility(View.VISIBLE);
        }

    }

    public void setOnBottomDialogClickListener(OnBottomDialogClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The listener is assigned after the view is built. That works because rows read clickListener
     * only when they are tapped.
     */
    public BottomListViewDialog(Context context, String subtitle, List<FloorDTO> floors, OnBottomDialogClickListener listener) {
        this(context, subtitle, floors);
        this.subtitle = subtitle;
        this.clickListener = listener;
    }

    private void initView() {
        ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_bottom_listview,
                null, false);
        // A minimum width far larger than any screen makes the layout take the full width the
        // window allows.
        contentView.setMinimumWidth(10000);
        setContentView(contentView);

        TextView tvPrompt = (TextView) contentView.findViewById(R.id.title_msg);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.img_close);
        TextView subtitleView = (TextView) contentView.findViewById(R.id.subtitle);
        closeView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                dismiss();
            }
        });
        // The constructor reaches this point before any setter has run, so message is still unset
        // here and the title comes only from setMessage.
        if (!Utils.isNullString(message)) {
            tvPrompt.setText(message);
        }
        // The subtitle is assigned before initWindow runs, so a non-empty value passed to the
        // constructor is shown here.
        if (!Utils.isNullString(subtitle)) {
            subtitleView.setText(subtitle);
        }

        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        // The adapter gets the same list reference as the dialog, so the dialog and the adapter
        // share one list until setData replaces it.
        adapter = new BottomListViewAdapter(context, floors);
        listView.setAdapter(adapter);
    }

    public interface OnBottomDialogClickListener {
        void onClick(int position, FloorDTO floor);
    }

    class BottomListViewAdapter extends BaseAdapter {

        private List<FloorDTO> floors;
        private Context context;
        private LayoutInflater inflater;

        public BottomListViewAdapter(Context context, List<FloorDTO> floors) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.floors = floors;
        }

        @Override
        public int getCount() {
            // A null list is shown as zero rows rather than failing.
            return null == floors ? 0 : floors.size();
        }

        /**
         * The Holder is cached in the view's tag, so a recycled row reuses its looked-up TextView
         * instead of calling findViewById again.
         */
        public Holder getHolder(View view) {
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }

        @Override
        public Object getItem(int position) {
            return null == floors ? null : floors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.item_dialog_bottom_list_view, parent, false);
            }
            FloorDTO floor = (FloorDTO) getItem(position);

            Holder holder = getHolder(itemView);
            holder.bindView(position, floor);
            return itemView;
        }

        private class Holder {
            TextView nameView;

            public Holder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_name);
            }

            public void bindView(final int position, final FloorDTO floor) {
                // With a null floor, the row keeps whatever text its recycled view last showed.
                if (null != floor) {
                    String floorName = floor.getFloorName();
                    String floorNo = floor.getFloor();
                    // The row label is built from the format resource, filled with the floor name
                    // and then the floor number.
                    nameView.setText(context.getString(R.string.aclink_tikong_floor_no, floorName, floorNo));
                }
                // The listener is replaced on every bind so that a recycled row reports its
                // current position and floor, not the ones from its earlier use.
                nameView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View view) {
                        // The callback runs first and the dialog closes after it.
                        clickListener.onClick(position, floor);
                        dismiss();
                    }
                });

            }
        }
    }
}
