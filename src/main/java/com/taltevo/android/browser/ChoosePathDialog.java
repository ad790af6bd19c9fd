/*
 * Lists PathConfig entries by name in a dialog and reports the user's pick to an
 * OnChoosedListener. The constructor builds the whole UI immediately, and the listener is read
 * only when an item is clicked or the dialog is cancelled, so it can be set at any time before
 * then. A click passes the PathConfig at that position and then dismisses the dialog; a cancel
 * calls onCancel and then dismisses it.
 */
package com.taltevo.android.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;

import java.util.ArrayList;

public class ChoosePathDialog extends Dialog {

    /**
     * May be null, in which case the adapter reports zero rows.
     */
    private ArrayList<PathConfig> paths;
    private OnChoosedListener chooseListener;

    public interface OnChoosedListener {
        void onChoosed(PathConfig chosenPath);
        void onCancel();
    }

    public ChoosePathDialog(Context context, ArrayList<PathConfig> paths) {
        super(context);
        this.paths = paths;
        // Runs in the constructor so the title, cancel handling and list are ready before the
        // dialog is shown.
        initViews();
    }

    public void setOnChoosedListener(OnChoosedListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    private void initViews() {
        setTitle(R.string.webview_choose_launch_target);
        // Fires only when the dialog is cancelled, for example by the back key; the dismiss after
        // an item click does not call it, so a pick never also reports onCancel.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (chooseListener != null) {
                    chooseListener.onCancel();
                }
                dismiss();
            }
        });

        ListView list = new ListView(getContext());
        list.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chooseListener != null) {
                    // The click position indexes paths directly because each adapter row
                    // corresponds to the PathConfig at the same index.
                    chooseListener.onChoosed(paths.get(position));
                }
                dismiss();
            }
        });
        list.setAdapter(new ChoosePathAdapter());
        setContentView(list);
    }

    private class ChoosePathAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up by position in paths, as getItemId, getView and the click handler
            // do, rather than through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the PathConfig's _id field.
            return paths.get(position)._id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row view is inflated only when no recycled one is offered; a recycled view
                // reuses the holder stored in its tag, so findViewById runs once per row view.
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PathConfig path = paths.get(position);

            holder.textView.setText(path.name);

            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }
    }
}
