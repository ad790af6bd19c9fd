/*
 * A list adapter for a mixed list in which String entries are section headers and any other entry
 * is shown as a Request through its toString. getItemViewType classifies each position into one of
 * two types, which getViewTypeCount reports. getView reuses a convertView only when its tag holds
 * the matching holder class, and inflates a fresh row otherwise. The list is stored by reference,
 * not copied, so later changes to it appear once the adapter is notified.
 */
package com.taltevo.android.developer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.volley.framwork.Request;

import java.util.List;

public class RequestAdapter extends BaseAdapter {

    private List<Object> items;

    public RequestAdapter(Context context, List<Object> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is tolerated here, and the count becomes 0 so the list asks for no rows.
        return null == items ? 0 :items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null instead of throwing. getItemViewType then treats
        // that null as a request row.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // For example, the list ["Network", requestA] gives types 0 and 1. Anything that is not a
        // String, including null, counts as a request row.
        if (item instanceof String) {
            //header
            return 0;
        } else {
            //item
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0: {
                // Headers
                HeaderViewHolder holder;
                // The tag check keeps a recycled row of the other type from being reused, so a
                // header holder never ends up showing a request, or the reverse.
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof HeaderViewHolder)) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_request_debuger_header, parent, false);
                    holder = new HeaderViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (HeaderViewHolder) convertView.getTag();
                }
                holder.setData((String) getItem(position));
                break;
            }
            case 1: {
                ViewHolder holder;
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_request_debuger, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The cast is unchecked, so every non-String item must be a Request or this line
                // throws ClassCastException.
                holder.setData((Request<?>) getItem(position));
            }

            default:
                break;
        }
        return convertView;
    }

    private class HeaderViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View view) {
            this.headerText = view.findViewById(R.id.tv_header);
        }

        public void setData(String name) {
            headerText.setText(name);
        }
    }

    private class ViewHolder {

        private TextView requestText;

        public ViewHolder(View view) {
            this.requestText = (TextView) view.findViewById(R.id.tv_request);
        }
        public void setData(Request<?> request) {
            requestText.setText(request.toString());
        }
    }
}
