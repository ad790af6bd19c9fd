/*
 * Adapts the shared list of FloorDtoCheck rows for the default-floor picker, showing each floor's
 * name and number with a check mark on checked rows. The caller changes the same list and calls
 * notifyDataSetChanged to redraw.
 */
package com.taltevo.android.vendor.module.aclink.main.tikong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.FloorDtoCheck;

import java.util.List;

public class TikongSettingDefaultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FloorDtoCheck> floorChecks;

    public TikongSettingDefaultAdapter(Context context, List<FloorDtoCheck> floorChecks) {
		this.inflater = LayoutInflater.from(context);
        this.floorChecks = floorChecks;
    }

	@Override
	public int getCount() {
		return null == floorChecks ? 0 : floorChecks.size();
	}

	@Override
	public FloorDtoCheck getItem(int position) {
		return null == floorChecks ? null : floorChecks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Static, so it holds no reference to the adapter; its views come only from the row passed in.
	 */
	private static class Holder {
		private Holder(View view) {
			nameView = (TextView) view.findViewById(R.id.tv_name);
			checkedImage = (ImageView) view.findViewById(R.id.img_checked);
            // Tints the check icon with the theme colour once, when a holder is created for a
            // newly inflated row.
            Drawable drawable = checkedImage.getDrawable();
            if (drawable != null) {
                checkedImage.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme)));
            }
			

		}

		private void bind(FloorDtoCheck data) {
			if (null == data) {
				return;
			}

            // Assumes each row wraps a FloorDTO; the name and floor both fill the floor_no string
            // format.
            String name = data.getFloorDTO().getFloorName();
            String floor = data.getFloorDTO().getFloor();
            nameView.setText(nameView.getContext().getString(R.string.aclink_tikong_floor_no, name, floor));
            // Visibility is set on both paths so a recycled row never keeps an old check mark.
            if(data.isCheck()){
                checkedImage.setVisibility(View.VISIBLE);
            }else {
                checkedImage.setVisibility(View.GONE);
            }

		}

		TextView nameView;
		ImageView checkedImage;

	}

	/**
	 * Keeps the holder in the view tag so recycled rows skip the view lookups and the tint.
	 */
	public Holder getHolder(View view){
		Holder holder = (Holder)view.getTag();
		if(null == holder){
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(null == view){
			view = inflater.inflate(R.layout.item_listview_check, parent, false);
		}
        FloorDtoCheck data = getItem(position);
		Holder holder = getHolder(view);
		holder.bind(data);
		return view;
	}

}
