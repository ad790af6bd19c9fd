/*
 * Shows a single-choice dropdown field in its collapsed style, reusing the collapsed multi-choice
 * layout with multi-selection turned off. The constructor seeds the selection from the field's
 * stored radio value JSON. When the field extra carries option objects, it also replaces the
 * option texts with theirs. Tapping the row opens a half-height panel for up to eight options, or
 * a full list screen (request code 0) for more. Every path ends by replacing `selectedOptions`
 * with at most one entry and calling `refreshResult`. `getSelectedRelationIdentityIds` maps the
 * chosen text back to its option's relation ids, and `notifyDataChanged` asks the form controller
 * to re-evaluate them.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IRelationOptionsField;
import com.taltevo.android.modual.form.component.editor.switcher.SingleSwitchPanelHalfFragment;
import com.taltevo.android.modual.form.ui.FormSingleSelectListActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.base.OnShowPanelFragmentListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldOptionDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 表单组件--下拉框（收起样式）
 */

public class CollapseSingleSwitchStyleView extends CollapseMultiSwitchStyleView implements IRelationOptionsField {
	/**
	 * Installed on `rootView` by `getView`; only the first selected entry is handed to the picker.
	 */
	private MildClickListener singleSelectClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			// With no options there is nothing to pick, so the tap is ignored.
			if(CollectionUtils.isEmpty(options)){
				return;
			}
			String selectedOption = null;
			// An empty string stands for "nothing selected", so both pickers always receive a
			// non-null current choice.
			if (selectedOptions != null && selectedOptions.size() > 0) {
				selectedOption = selectedOptions.get(0);
			} else {
				selectedOption = "";
			}

			// Eight options open the half panel; nine or more launch
			// `FormSingleSelectListActivity` instead.
			if(options.size() <= 8){
				//选项小于等于8个，弹框展示
				Bundle args = new Bundle();
				args.putString("displayName", formField.getFieldName());
				args.putString("options", GsonHelper.toJson(options));
				args.putString("selectedOption", selectedOption);

				// The panel builder needs an `Activity`; if `context` is any other `Context`, this
				// cast throws.
				new PanelHalfDialog.Builder((Activity) context)
						.setDraggable(false)
						.setOutsideTouchable(true)
						.setOnShowPanelFragmentListener(new OnShowPanelFragmentListener() {
							@Override
							public void onShowPanelFragment(BasePanelFragment fragment) {
								// The callback is attached once the panel has created its
								// fragment, and only for the single-switch fragment type.
								if(fragment instanceof SingleSwitchPanelHalfFragment){
									((SingleSwitchPanelHalfFragment)fragment).setCallback(new SingleSwitchPanelHalfFragment.Callback() {
										@Override
										public void onClear() {
											// Clearing leaves an empty list, so `getDisplayData`
											// returns "" and `getFieldValue` returns null
											// afterwards.
											if (selectedOptions == null) {
												selectedOptions = new ArrayList<>();
											} else {
												selectedOptions.clear();
											}
											refreshResult();
										}

										@Override
										public void onClick(String selectedOption) {
											if (selectedOptions == null) {
												selectedOptions = new ArrayList<>();
											} else {
												selectedOptions.clear();
											}
											// When `Utils.isNullString` rejects the choice, the
											// selection stays cleared rather than holding a blank
											// entry.
											if (!Utils.isNullString(selectedOption)) {
												selectedOptions.add(selectedOption);
											}
											refreshResult();
										}
									});
								}
							}
						})
						.setPanelFragmentBuilder(SingleSwitchPanelHalfFragment.newBuilder(args))
						.show();
			}else{
				//选项超过8个，进入列表页
				Intent intent = FormSingleSelectListActivity.newIntent(context, formField.getFieldName(), options, selectedOption);
				// Request code 0 is the only code `onActivityResult` accepts.
				component.startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * Option objects from the field extra, kept so their relation ids can be looked up by option
	 * text.
	 */
	private List<GeneralFormFieldOptionDTO> optionDTOs;

	public CollapseSingleSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String hint) {
		super(context, component, formField, options, selectedOptions,hint);
		// Marks the inherited multi-choice view as single-choice.
		multiSwitch = false;
		dynamicTitleWidth = true;

		PostGeneralFormRadioValue fieldValue = null;
		try{
			// A parse failure is logged and leaves `fieldValue` null, so the `selectedOptions`
			// passed to the superclass stay in place.
			fieldValue = GsonHelper.fromJson(this.formField.getFieldValue(), PostGeneralFormRadioValue.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Only the stored text is used as the selection; the stored value part is ignored.
		if(fieldValue != null && fieldValue.getText() != null){
			this.selectedOptions = new ArrayList<>();
			this.selectedOptions.add(fieldValue.getText());
		}

		GeneralFormRadioDTO generalFormRadioDTO = null;
		try{
			// Failures are swallowed; the `finally` block substitutes an empty DTO so
			// `getNewOptions` can still be called.
			generalFormRadioDTO = GsonHelper.fromJson(this.formField.getFieldExtra(), GeneralFormRadioDTO.class);
		}catch (Exception e){

		}finally {
			if(generalFormRadioDTO == null){
				generalFormRadioDTO = new GeneralFormRadioDTO();
			}
		}
		optionDTOs = generalFormRadioDTO.getNewOptions();
		// The caller's `options` are replaced only when the extra has option objects; null entries
		// contribute nothing.
		if(CollectionUtils.isNotEmpty(optionDTOs)){
			if(this.options == null){
				this.options = new ArrayList<>();
			}
			this.options.clear();
			for(GeneralFormFieldOptionDTO option : optionDTOs){
				if(option == null){
					continue;
				}
				this.options.add(option.getText());
			}
		}
	}

	@Override
	public String getDisplayData() {
		// A single-choice field reports its first entry only.
		if(CollectionUtils.isNotEmpty(selectedOptions) && selectedOptions.get(0) != null){
			return selectedOptions.get(0);
		}
		return "";
	}

	@Override
	public String getFieldValue() {
		if(CollectionUtils.isNotEmpty(selectedOptions) && selectedOptions.get(0) != null){
			// Text and value carry the same string; selecting "Red" posts both fields as "Red".
			PostGeneralFormRadioValue value = new PostGeneralFormRadioValue();
			value.setText(selectedOptions.get(0));
			value.setValue(selectedOptions.get(0));
			return GsonHelper.toJson(value);
		}
		return null;
	}

	@Override
	public List<Long> getSelectedRelationIdentityIds() {
		// Returns null without a component, or when there are no option objects; otherwise returns
		// a list, possibly empty.
		if(component == null){
			return null;
		}
		List<Long> ids = null;
		if(CollectionUtils.isNotEmpty(optionDTOs)){
			ids = new ArrayList<>();
			// Example: A links [3,5] and B links [5,7]. Selecting A gives [3,5]; if both were
			// selected, duplicates and nulls are skipped and the result is [3,5,7].
			for(GeneralFormFieldOptionDTO option : optionDTOs){
				if(option == null){
					continue;
				}
				if(CollectionUtils.isNotEmpty(selectedOptions)){
					for(String selectResult : selectedOptions){
						if(Objects.equals(selectResult, option.getText())){
							List<Long> relationFieldIdentityIds = option.getRelationFieldIdentityIds();
							if(CollectionUtils.isNotEmpty(relationFieldIdentityIds)){
								for(Long relationId : relationFieldIdentityIds){
									if(relationId == null){
										continue;
									}
									if(ids.contains(relationId)){
										continue;
									}
									ids.add(relationId);
								}
							}

						}
					}
				}
			}
		}
		return ids;
	}

	@Override
	public View getView() {
		// The listener is set after super.getView() so that singleSelectClickListener is the one in
		// place on rootView.
		View view = super.getView();

		//设置点击
		rootView.setOnClickListener(singleSelectClickListener);
		return view;
	}

	@Override
	public void notifyDataChanged() {
		super.notifyDataChanged();
		// Skipped until the view is built and a layout controller exists.
		if(rootView != null && component != null && component.getFormLayoutController() != null){
			component.getFormLayoutController().notifySelectedRelationIdentityIds();
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only an OK result for request 0 that carries data changes the selection; every call
		// still returns true.
		if (resultCode == Activity.RESULT_OK && requestCode == 0 && intent != null) {
			if (selectedOptions == null) {
				selectedOptions = new ArrayList<>();
			} else {
				selectedOptions.clear();
			}
			String selectedOption = intent.getStringExtra("selectedOption");
			if (!Utils.isNullString(selectedOption)) {
				selectedOptions.add(selectedOption);
			}
			refreshResult();
		}
		return true;
	}
}
