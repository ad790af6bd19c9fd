/*
 * Shows the current company's activities, one row each, with title, start time, location plus
 * optional guest, a colored tag badge, an expired note and an enrollment count. getView inflates a
 * row or reuses one, and getHolder keeps one Holder per row view in its tag. Holder.bindView sets
 * every visible field on each bind, so recycled rows do not show the previous activity's data. A
 * null activity list is treated as empty by getCount and getItem.
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.activity.ActivityDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理 当前公司的活动列表
 * 
 */
public class ActivityShotsForEnterpriseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context        context;

	private List<ActivityDTO> activities = new ArrayList<ActivityDTO>();

	public ActivityShotsForEnterpriseAdapter(Context context, List<ActivityDTO> activities) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activities = activities;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so getView is never called in that case.
		return activities ==null ? 0 : activities.size();
	}

	@Override
	public ActivityDTO getItem(int position) {
		return activities ==null ? null : activities.get(position);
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
		ActivityDTO m = getItem(position);
		// A missing activity or activityId gives 0.
		return m != null && m.getActivityId() != null ? m.getActivityId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = inflater.inflate(R.layout.list_item_activity_for_enterprise, parent, false);
		}
		ActivityDTO m = getItem(position);
		getHolder(convertView).bindView(m);
		return convertView;
	}

	private class Holder {
		NetworkImageView photoIv;
		ImageView tagLogo;
		TextView titleTv;
		TextView timeTv;
		TextView addressTv;
		TextView tagTv;
		TextView descTv;
		TextView enrollCountTv;

		public Holder(View view){
			photoIv = (NetworkImageView) view.findViewById(R.id.img_poster);
			tagLogo = (ImageView) view.findViewById(R.id.iv_tag_logo);
			titleTv = (TextView) view.findViewById(R.id.tv_title);
			timeTv = (TextView) view.findViewById(R.id.tv_time);
			addressTv = (TextView) view.findViewById(R.id.tv_address);
			tagTv = (TextView) view.findViewById(R.id.tv_tag);
			descTv = (TextView) view.findViewById(R.id.tv_desc);
			enrollCountTv = (TextView) view.findViewById(R.id.tv_enroll_count);
		}

		public void bindView(ActivityDTO dto){
			if(TextUtils.isEmpty(dto.getSubject())){
				// An empty or null subject shows the default title text.
				titleTv.setText(R.string.activity_subject_default) ;
			}else {
				titleTv.setText(dto.getSubject());
			}
			// The start time is first formatted by TimeUtils.format4Activity and then passed to
			// ActivityUtils.getDateAndTimeString to build the displayed string.
			timeTv.setText(ActivityUtils.getDateAndTimeString(context, TimeUtils.format4Activity(context, dto.getStartTime())));
			if(!Utils.isNullString(dto.getGuest())){
				// When a guest is present it is appended after the location, separated by the
				// guest label. For example, location "Hall A" and guest "G" become "Hall A" +
				// label + "G".
				addressTv.setText(dto.getLocation() + context.getString(R.string.activity_honored_guest) + dto.getGuest());
			}else {
				addressTv.setText(dto.getLocation());
			}
			// The logo is cleared before the tag is matched, so a row whose tag is missing or
			// matches none of the known tags shows no logo.
			tagLogo.setImageDrawable(null);
			if(TextUtils.isEmpty(dto.getTag())){
				tagTv.setVisibility(View.GONE);
			}else {
				tagTv.setText(dto.getTag());
				tagTv.setVisibility(View.VISIBLE);
				//设置标签颜色
				if(dto.getTag().equals(context.getString(R.string.activity_tag_other))){
					tagLogo.setImageResource(R.drawable.ic_tag_other);
					tagTv.setBackgroundColor(Color.parseColor("#f2c500"));
				}else if(dto.getTag().equals(context.getString(R.string.activity_tag_maker))){
					tagLogo.setImageResource(R.drawable.ic_tag_maker);
					tagTv.setBackgroundColor(Color.parseColor("#d20001"));
				}else if(dto.getTag().equals(context.getString(R.string.activity_tag_hall))){
					tagLogo.setImageResource(R.drawable.ic_tag_lecture_hall);
					tagTv.setBackgroundColor(Color.parseColor("#1fa24d"));
				}else if(dto.getTag().equals(context.getString(R.string.activity_tag_social))){
					tagLogo.setImageResource(R.drawable.ic_tag_socials);
					tagTv.setBackgroundColor(Color.parseColor("#e12324"));
				}else if(dto.getTag().equals(context.getString(R.string.activity_tag_project))){
					tagLogo.setImageResource(R.drawable.ic_tag_project_matching);
					tagTv.setBackgroundColor(Color.parseColor("#f58f3e"));
				}else if(dto.getTag().equals(context.getString(R.string.activity_tag_salon))){
					tagLogo.setImageResource(R.drawable.ic_tag_president_salon);
					tagTv.setBackgroundColor(Color.parseColor("#2468ac"));
				}
			}
			//设置活动状态,该处只有显示"已过期"的状态
			if(dto.getProcessStatus() != null && dto.getProcessStatus() == 3) {
				descTv.setText(R.string.activity_expired);
				descTv.setVisibility(View.VISIBLE);
			}else {
				descTv.setVisibility(View.GONE);
			}

			// The count is appended to the label text, for example label + 12.
			enrollCountTv.setText(context.getString(R.string.activity_enroll_user_count) + dto.getEnrollUserCount());
		}
	}
}
