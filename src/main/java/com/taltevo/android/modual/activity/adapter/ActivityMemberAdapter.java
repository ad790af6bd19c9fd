/*
 * Shows an activity's enrollment list as rows with an avatar, a name, and a right-hand area whose
 * contents depend on four access flags. getView inflates a row or reuses one, getHolder keeps one
 * Holder per row view in the view's tag, and Holder.bindView picks either admin confirm/reject
 * buttons or a status label for the bound member. Clicks on confirm, reject and the phone button
 * are passed to the handler given at construction, with the member currently bound to that row.
 * The flags are only read during binding, so rows already on screen keep their old state after
 * setAccess until the list is redrawn.
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.fragment.ActivityEnrollDetailFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.activity.ActivityMemberDTO;
import com.taltevo.rest.activity.ActivityRosterPayFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动签到 名单
 * 
 */
public class ActivityMemberAdapter extends BaseAdapter {

	/**
	 * These labels are static, so they are read from the application context once, when the class
	 * loads, and are shared by every adapter instance.
	 */
	private static String checkedInText = ModuleApplication.getContext().getString(R.string.activity_checked_in);
	private static String uncheckedInText =  ModuleApplication.getContext().getString(R.string.activity_uncheck_in);
	private static String payText = ModuleApplication.getContext().getString(R.string.activity_pay);
	private static String toBePaidText = ModuleApplication.getContext().getString(R.string.activity_to_be_pay);
	private static String confirmedText = ModuleApplication.getContext().getString(R.string.activity_confirmed);

	private LayoutInflater         inflater;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so later edits to
	 * that list show up after the adapter is notified.
	 */
	private List<ActivityMemberDTO> members        = new ArrayList<ActivityMemberDTO>();
	private ActivityEnrollDetailFragment.ActivityMemberHandler handler;
	private boolean				   showActions     = false;
	private boolean				   showCheckin     = false;
	private boolean				   isAdmin         = false;
	private boolean				   showPay         = false;

	/**
	 * The colors are read once per adapter: defaultColor is used for pending, unchecked and unpaid
	 * states, and highlightColor for checked-in, paid and confirmed states.
	 */
	private int defaultColor = ModuleApplication.getContext().getResources().getColor(R.color.sdk_color_104);
	private int highlightColor = ModuleApplication.getContext().getResources().getColor(R.color.sdk_color_007);
	public ActivityMemberAdapter(Context context, List<ActivityMemberDTO> userList,ActivityEnrollDetailFragment.ActivityMemberHandler handler) {
		inflater = LayoutInflater.from(context);
		this.members = userList;
        this.handler =handler;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public ActivityMemberDTO getItem(int position) {
		return members.get(position);
	}

	/**
	 * The Holder is created only the first time a row view is seen and is then stored in its tag,
	 * so findViewById and listener setup run once per view rather than on every bind.
	 */
	public Holder getHolder(View v,ActivityEnrollDetailFragment.ActivityMemberHandler handler){
		Holder h = (Holder) v.getTag();
		if(null == h){
			h = new Holder(v,handler);
			v.setTag(h);
		}
		return h;
	}

	@Override
	public long getItemId(int position) {
		ActivityMemberDTO m = getItem(position);
		// A missing member or id gives 0, so several rows can report the same id.
		return m != null && m.getId() != null ? m.getId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = inflater.inflate(R.layout.list_item_activity_member, parent, false);
		}
		ActivityMemberDTO ActivityMemberDTO = getItem(position);
		getHolder(convertView,handler).bindView(ActivityMemberDTO);
		return convertView;
	}

    /**
     * This only stores the flags and does not redraw rows, so the caller must refresh the list for
     * the flags to take effect.
     */
    public void setAccess(boolean actions, boolean checkin, boolean admin,boolean pay) {
		showActions = actions;
		showCheckin = checkin;
		isAdmin = admin;
		showPay = pay;
	}

	class Holder {
		public CircleImageView imgAvatar;
		public TextView tvDisplayName;
		public TextView tvUserFlag;
		public LinearLayout layoutAdminOption;
		public TextView tvConfirm;
		public TextView tvReject;
		public View layoutRight;
		public View layoutUserFlag;
		public ImageButton phoneIv;
		public ActivityMemberDTO memberDTO;
		public ActivityEnrollDetailFragment.ActivityMemberHandler handler;

		/**
		 * 拒绝、接受
		 */
		private MildClickListener clickListener = new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				if (v.getId() == R.id.tv_confirm) {
					handler.confirm(memberDTO);
				} else if (v.getId() == R.id.tv_reject) {
					handler.reject(memberDTO);
				} else if (v.getId() == R.id.phone_iv) {
					handler.callPhone(memberDTO);
				}
			}
		};

		public Holder(View view,ActivityEnrollDetailFragment.ActivityMemberHandler handler){
			imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
			imgAvatar.setConfig(new NetworkImageView.Config(1));
			tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
			tvUserFlag = (TextView) view.findViewById(R.id.tv_user_flag);
			layoutAdminOption = (LinearLayout) view.findViewById(R.id.layout_admin_options);
			tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
			tvReject = (TextView) view.findViewById(R.id.tv_reject);
			layoutRight = view.findViewById(R.id.layout_right);
			layoutUserFlag = view.findViewById(R.id.layout_user_flag);
			phoneIv = (ImageButton) view.findViewById(R.id.phone_iv);

			// The handler is stored before the listeners are attached below, so it is already set
			// when a click arrives.
			this.handler = handler;

			tvConfirm.setOnClickListener(clickListener);
			tvReject.setOnClickListener(clickListener);
			phoneIv.setOnClickListener(clickListener);
		}

		public void bindView(ActivityMemberDTO dto){

			// The member is saved first so that later clicks on this row's buttons refer to it.
			this.memberDTO = dto;

			RequestManager.applyPortrait(imgAvatar, R.drawable.user_avatar_icon, dto.getUserAvatar());
			tvDisplayName.setText(Utils.isNullString(dto.getUserName()) ? ModuleApplication.getContext().getString(R.string.activity_anonymous_users) : dto.getUserName());
			// A creator row hides the whole right-hand area, whatever the access flags are.
			if (dto.getCreatorFlag() != null && 1 == dto.getCreatorFlag()) {
				layoutRight.setVisibility(View.GONE);
			} else if (showActions) {
				layoutRight.setVisibility(View.VISIBLE);
				// Only an admin looking at a member whose confirmFlag is 0 sees the confirm and
				// reject buttons, and the status label is hidden in that case.
				if (isAdmin && dto.getConfirmFlag() != null && dto.getConfirmFlag() == 0) {
					layoutAdminOption.setVisibility(View.VISIBLE);
					layoutUserFlag.setVisibility(View.GONE);
				} else {
					layoutAdminOption.setVisibility(View.GONE);
					layoutUserFlag.setVisibility(View.VISIBLE);
					// When both check-in and payment are shown, the unpaid state wins. For
					// example, payFlag UNPAY with checkinFlag 1 shows the to-be-paid text, not the
					// checked-in text.
					if (showCheckin && showPay) {
						if(ActivityRosterPayFlag.UNPAY.equals(ActivityRosterPayFlag.fromCode(dto.getPayFlag()))){
							tvUserFlag.setText(toBePaidText);
							tvUserFlag.setTextColor(defaultColor);
						}else if (dto.getCheckinFlag() != null) {
                            if (dto.getCheckinFlag() == 1) {
								tvUserFlag.setText(checkedInText);
								tvUserFlag.setTextColor(highlightColor);
                            } else if (dto.getCheckinFlag() == 0) {
								tvUserFlag.setText(uncheckedInText);
								tvUserFlag.setTextColor(defaultColor);
                            }
                        } else {
							// The text is cleared so that a reused row does not keep the previous
							// member's label.
							tvUserFlag.setText("");
                        }
					} else if (showCheckin){
						if (dto.getCheckinFlag() != null) {
							if (dto.getCheckinFlag() == 1) {
								tvUserFlag.setText(checkedInText);
								tvUserFlag.setTextColor(highlightColor);
							} else {
								tvUserFlag.setText(uncheckedInText);
								tvUserFlag.setTextColor(defaultColor);
							}
						} else {
							tvUserFlag.setText("");
						}
					} else if (showPay) {
						if(ActivityRosterPayFlag.UNPAY.equals(ActivityRosterPayFlag.fromCode(dto.getPayFlag()))){
							tvUserFlag.setText(toBePaidText);
							tvUserFlag.setTextColor(defaultColor);
						}else {
							tvUserFlag.setText(payText);
							tvUserFlag.setTextColor(highlightColor);
						}
					} else {
						// With neither check-in nor pay shown, only confirmFlag 1 produces a
						// label, and every other value leaves the label blank.
						if(dto.getConfirmFlag() != null){
							if(dto.getConfirmFlag() == 1){
								tvUserFlag.setText(confirmedText);
								tvUserFlag.setTextColor(highlightColor);
							} else {
								tvUserFlag.setText("");
							}
						}else {
							tvUserFlag.setText("");
						}

					}
				}
			} else {
				// Without showActions, non-creator rows also hide the right-hand area.
				layoutRight.setVisibility(View.GONE);
			}
		}
	}
}
