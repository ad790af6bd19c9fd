/*
 * Lists remote-open keys as door names, each with a slide-to-unlock control. Sliding a row calls
 * remoteOpenDoor on the hosting AccesscontrolActivity with the row position and the key's auth id.
 * Rows are bound through a Holder cached in each view's tag.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.old.AccesscontrolActivity;
import com.taltevo.android.vendor.module.aclink.main.old.view.UnlockView;

import java.util.List;

public class LongrangeAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Must be an AccesscontrolActivity, because the unlock listener casts it to call
	 * remoteOpenDoor.
	 */
	private Context context;
	private List<AesUserKeyDTO> keys;
	
	public LongrangeAdapter(Context context, List<AesUserKeyDTO> keys) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.keys = keys;
	}
	
	@Override
	public int getCount() {
		return keys == null ? 0 : keys.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public Holder getHolder(View view) {
		Holder holder = (Holder)view.getTag();
		if(holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}
	
	@Override
	public Object getItem(int position) {
		return keys == null ? null : keys.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.aclink_item_longrange, parent, false);
		} else {
			view = convertView;
		}
		AesUserKeyDTO key = (AesUserKeyDTO)getItem(position);
		getHolder(view).bindView(position, key);
		return view;
	}
	private class Holder {
		UnlockView unlockView;
		TextView nameText;

		private Holder(View view) {
			nameText=view.findViewById(R.id.tv_name);
			unlockView = view.findViewById(R.id.view_unlock);
		}

		/**
		 * The position and dto are captured by the listener built here, so a recycled row always
		 * opens the key it currently shows. A null door name is shown as a single space.
		 */
		public void bindView(final int position, final AesUserKeyDTO dto) {
			if (dto != null) {
				nameText.setText(dto.getDoorName() == null ? " " : dto.getDoorName());
			}
			// Status 100 draws the slider unlocked; any other status resets it to locked, which
			// also clears slider state left on a recycled view.
			if( dto.getStatus().byteValue() == 100){
				unlockView.setStateUnlock(false);
			}else{
				unlockView.setStateLock(true);
			}

			// Only onUnlock sends a request; onLock is empty, so the slider returning to locked
			// triggers nothing.
			unlockView.setOnUnlockListener(new UnlockView.OnUnlockListener() {
				@Override
				public void onUnlock() {
					((AccesscontrolActivity)context).remoteOpenDoor(position, dto.getAuthId());
				}

				@Override
				public void onLock() {

				}
			});
		}
	}
}
