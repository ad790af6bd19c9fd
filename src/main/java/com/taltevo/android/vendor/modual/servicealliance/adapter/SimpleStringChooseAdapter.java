/*
 * Backs a list widget with SimpleStringChooseFragment.Item rows, showing each item's string with a
 * divider under every row except the last. A null list is treated as empty, giving a count of 0,
 * an id of 0 and a null item. Row views are recycled through a tag that holds the text view and
 * the divider.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.servicealliance.fragment.SimpleStringChooseFragment;

import java.util.List;

public class SimpleStringChooseAdapter extends BaseAdapter {

	private Context context;
	private List<SimpleStringChooseFragment.Item> items;

	public SimpleStringChooseAdapter(Context context, List<SimpleStringChooseFragment.Item> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ?
				0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids fall back to 0 when the list or the item's id is null, so a null id reads the same
		// as a real id of 0.
		if (items == null)
			return 0;
		if (items.get(position).id == null)
			return 0;
		else
			return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with a null parent, so the layout params declared on the item's root in XML
			// are not applied.
			convertView = inflater.inflate(R.layout.layout_simple_string_choser_item, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.simple_string_tv);
			viewHolder.divider = convertView.findViewById(R.id.simple_string_divider);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView.setText(getItem(position));
		// Visibility is set in both branches because row views are recycled; with 5 items only
		// position 4 hides its divider.
		if (items != null && position == items.size() -1) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	@Override
	public String getItem(int position) {
		if (items != null && position < items.size())
			return items.get(position).string;
		else
			return null;
	}

	
	private static class ViewHolder {
		TextView textView;
		View divider;
	}

	
}
