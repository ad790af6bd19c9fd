/*
 * A switch field whose value getString reports as "true" or "false" and drafts store as "1" or
 * "0". getView inflates the row once, sets the divider style and initial state, and makes a tap
 * anywhere on the row toggle the switch. checked holds the state before the view exists and is
 * refreshed from the switch whenever it is read or saved.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.sdk.widget.MildClickListener;

public class EditCheckBox extends EditView {

	private View rootView;
	private View dividerMargin;
	private View dividerNoMargin;
	private String titleText;
	private boolean checked;
	private boolean showMarginDivider = false;

	public EditCheckBox(int type, String tagName, String titleText, boolean checked, boolean showMarginDivider) {
		super(tagName);
		this.titleText = titleText;
		this.checked = checked;
		this.showMarginDivider = showMarginDivider;
	}

	@Override
	public boolean checkValid() {
		return true;
	}

	@Override
	public String getString() {
		// Syncs the cached flag from the switch, so later reads still work if the view is gone.
		if (switchView != null) {
			checked = switchView.isChecked();
		}
		return String.valueOf(checked);
	}

	private SwitchCompat switchView;

	private MildClickListener clickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			switchView.setChecked(!switchView.isChecked());
		}
	};

	@Override
	public View getView(LayoutInflater inflater, ViewGroup vg) {
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.topic_editer_checkbox, vg, false);
			rootView.setOnClickListener(clickListener);
			dividerMargin = rootView.findViewById(R.id.divider_margin);
			dividerNoMargin = rootView.findViewById(R.id.divider_no_margin);
			if (showMarginDivider) {
                dividerMargin.setVisibility(View.VISIBLE);
				dividerNoMargin.setVisibility(View.GONE);
			} else {
				dividerMargin.setVisibility(View.GONE);
				dividerNoMargin.setVisibility(View.VISIBLE);
			}
			TextView nameView = rootView.findViewById(R.id.topic_editer_checkbox_name);
			nameView.setText(titleText);
			switchView = rootView.findViewById(R.id.topic_editer_checkbox_view);
			switchView.setChecked(checked);
		}

		return rootView;
	}

	public void setCheckBoxOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		switchView.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	public void setChecked(boolean b) {
		if (null != switchView) {
			switchView.setChecked(b);
		}
	}

	/**
	 * Uses the visibility stored by the superclass, so a call before getView is applied only once
	 * the view exists.
	 */
	@Override
	public void setVisibility(boolean visibility) {
		super.setVisibility(visibility);
		if (null != rootView) {
			rootView.setVisibility(super.visibility ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void useDraft(String postfix, SparseArray<String> drafts) {
		// Key is the hash of postfix + tagName, as in saveDraft. Only "1" means checked; a missing
		// or other value clears it. switchView must exist, so getView comes first.
		String value = drafts.get((postfix+tagName).hashCode());
		checked = false;
		if (!Utils.isEmpty(value)) {
            if (value.equals("1")) {
                checked = true;
            }
		}
		switchView.setChecked(checked);
	}

	@Override
	public void saveDraft(String postfix, SparseArray<String> drafts) {
		if(switchView !=null){
			checked = switchView.isChecked();
		}
		// Writes under the same key useDraft reads, so a save and restore round-trips.
		drafts.put((postfix+tagName).hashCode() , checked ? "1" : "0");
	}

	public View getView() {
		return rootView;
	}

	public boolean isChecked() {
		if (switchView != null) {
			return switchView.isChecked();
		}
		return checked;
	}
}
