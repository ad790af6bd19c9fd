/*
 * Lists companies to choose from for activity management and marks the row whose id equals
 * selectedCompanyId with a tinted tick. getView reuses rows through a Holder cached in each view's
 * tag. setSelectCompanyId only stores the id, so the caller must refresh the list to move the
 * tick.
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.modual.activity.entity.ActivityCompanyEntity;
import com.taltevo.android.utils.TintUtils;

import java.util.ArrayList;

/**
 * 活动管理 选择公司
 * 
 */
public class ActivitySelectCompanyAdapter extends BaseAdapter {

	private ArrayList<ActivityCompanyEntity> companies = new ArrayList<ActivityCompanyEntity>();
	/**
	 * This defaults to 0, so no row is ticked until an id is set, unless a company's id is 0.
	 */
	private long selectedCompanyId;
	private Context context;

	public ActivitySelectCompanyAdapter(Context context, ArrayList<ActivityCompanyEntity> companies) {
		this.context = context;
		this.companies = companies;
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public ActivityCompanyEntity getItem(int position) {
		return companies.get(position);
	}

	public Holder getHolder(View v){
		Holder h = (Holder) v.getTag();
		if(null == h){
			h = new Holder(v);
			v.setTag(h);
		}
		return h;
	}

	@Override
	public long getItemId(int position) {
		ActivityCompanyEntity entity = companies.get(position);
		// A null entry reports 0 as its id.
		return entity != null ? entity.getId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_activity_select_company, parent, false);
		}
		ActivityCompanyEntity m = getItem(position);
		getHolder(convertView).bindView(m);
		return convertView;
	}

	public void setSelectCompanyId(long selectCompanyId) {
		this.selectedCompanyId = selectCompanyId;
	}

	class Holder {
		public TextView companyTv;
		public ImageView selectImg;

		public Holder(View view){
			companyTv = (TextView) view.findViewById(R.id.company_tv);
			selectImg = (ImageView) view.findViewById(R.id.select_img);
			// The tick is tinted with the theme color once, when the Holder is created, and is not
			// tinted again when the row is rebound.
			Drawable drawable = selectImg.getDrawable();
			if(drawable != null) {
				selectImg.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(context, R.color.sdk_color_theme)));
			}
		}

		public void bindView(ActivityCompanyEntity m){
			// A null entry returns early, so the row keeps whatever it showed before.
			if(m == null){
				return;
			}
			companyTv.setText(m.getName());
			// Exactly the rows whose id matches the selected id show the tick, and all others hide
			// it.
			selectImg.setVisibility(selectedCompanyId == m.getId() ? View.VISIBLE : View.GONE);
		}
	}
}
