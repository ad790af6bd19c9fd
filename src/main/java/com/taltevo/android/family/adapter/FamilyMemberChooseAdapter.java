/*
 * List adapter for choosing a family member. Each row shows the member's avatar, name and cell
 * phone. The call area is hidden, and the divider is hidden on the last row. Rows are recycled
 * through a ViewHolder stored in each view's tag, and setData refills it for each position.
 */
package com.taltevo.android.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.family.FamilyMemberDTO;

import java.util.ArrayList;

public class FamilyMemberChooseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference and read on every call, so it must not be null, and any change to it shows
	 * only after the adapter is notified.
	 */
	private ArrayList<FamilyMemberDTO> members;

	public FamilyMemberChooseAdapter(Context context, ArrayList<FamilyMemberDTO> members) {
		this.members = members;
		this.inflater = LayoutInflater.from(context);
		UserInfoCache.getUid();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public long getItemId(int position) {
		FamilyMemberDTO member = getItem(position);
		// Falls back to 0 when the member or its id is null, so several rows can share id 0.
		return (member != null && member.getId() != null) ? member.getId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with a holder only when there is no view to recycle;
        // otherwise the holder stored in the tag is reused, so every row view must carry one.
        ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_family_member, parent,false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		viewHolder.setData(members.get(position), position);
		return convertView;
	}

    @Override
    public FamilyMemberDTO getItem(int position) {
        return members.get(position);
    }

	private class ViewHolder {

		NetworkImageView portraitView;
		TextView nameView;
		TextView phoneView;
		View callLayout;
		View dividerView;

		private String cellPhone = null;
		private String avatarUrl = null;


		public ViewHolder(View convertView) {

			portraitView = (NetworkImageView) convertView.findViewById(R.id.contacts_listview_item_portrait);
			nameView = (TextView)convertView.findViewById(R.id.contacts_listview_item_name);
			phoneView = (TextView)convertView.findViewById(R.id.contacts_listview_item_phone_number);
			callLayout = convertView.findViewById(R.id.contacts_listview_item_ll_call);
			// The call area is hidden once when the holder is created, and setData never shows it
			// again.
			callLayout.setVisibility(View.GONE);

			dividerView = convertView.findViewById(R.id.divider);

			init();
		}

		private void init() {

		}

		/**
		 * Overwrites every field the holder shows, so a recycled row keeps nothing from the member
		 * it showed before.
		 */
		public void setData(FamilyMemberDTO member, int position) {

			cellPhone = member.getCellPhone();
			avatarUrl = member.getMemberAvatarUrl();

			RequestManager.applyPortrait(portraitView, R.drawable.user_avatar_icon, avatarUrl);
			nameView.setText(member.getMemberName());

			phoneView.setText(cellPhone);

			// Compares the position with the current count, so with 3 members only position 2
			// hides its divider.
			dividerView.setVisibility(position == getCount()-1 ? View.GONE : View.VISIBLE);
		}
	}

}
