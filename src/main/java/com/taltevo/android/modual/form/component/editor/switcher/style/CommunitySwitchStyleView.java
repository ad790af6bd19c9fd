/*
 * Shows a community picker field that holds one or several `CommunityModel` selections, depending
 * on `multiSwitch`. `getView` inflates the collapsed layout and loads `selectedModels` from the
 * field's stored JSON. A tap opens a read-only viewer, a multi-select list or a single-select
 * list, each using request code 0. `onActivityResult` replaces `selectedModels` from the returned
 * JSON and refreshes the result text. `getFieldValue` serializes the models back as id/name pairs
 * in the same checkbox or radio format that `loadSelectedModels` parses.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.modual.form.ui.CommunityFormSingleSelectListActivity;
import com.taltevo.android.oa.multicheck.activity.CommunityFormMultiSelectListActivity;
import com.taltevo.android.oa.multicheck.activity.FormMultiSelectViewerActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValue;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValueItem;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 表单组件--社区
 */

public class CommunitySwitchStyleView extends BaseStyleView {

	/**
	 * Holds the current selection; emptiness checks, display text and the posted value all derive
	 * from this list.
	 */
	private List<CommunityModel> selectedModels = new ArrayList<>();
	private MildClickListener clickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			// `readonly` is consulted only in multi mode; single mode always opens the picker.
			if (multiSwitch) {
				if (readonly) {
					List<String> displaySelectedData = new ArrayList<>();
					// Null models are skipped, so the viewer gets only display names.
					for (CommunityModel model: selectedModels) {
						if (model == null) {
							continue;
						}
						displaySelectedData.add(model.getDisplayName());
					}
					FormMultiSelectViewerActivity.actionActivity(context, formField.getFieldName(), displaySelectedData);
				} else {
					//组件可编辑
					Intent intent = CommunityFormMultiSelectListActivity.newIntent(context, formField.getFieldName(), null, selectedModels);

					component.startActivityForResult(intent, 0);
				}

			} else {
				// Single mode passes at most the first model, or null when nothing is chosen.
				CommunityModel selectedModel = null;
				if(CollectionUtils.isNotEmpty(selectedModels)){
					selectedModel = selectedModels.get(0);
				}
				Intent intent = CommunityFormSingleSelectListActivity.newIntent(context, formField.getFieldName(), null, selectedModel);
				component.startActivityForResult(intent, 0);
			}


		}
	};

	public CommunitySwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String hint) {
		super(context, component, formField, options, selectedOptions,hint);
		// `multiSwitch` is not set here, so the mode is whatever the base class holds.
		dynamicTitleWidth = true;

	}

	/**
	 * Rebuilds the selection from the stored field value on each call; because `getView` calls it,
	 * any unsaved picks are replaced.
	 */
	private void loadSelectedModels(){
		selectedModels.clear();
		if(multiSwitch){
			PostGeneralFormCheckboxValue postGeneralFormCheckboxValue = null;
			try{
				postGeneralFormCheckboxValue = GsonHelper.fromJson(this.formField.getFieldValue(), PostGeneralFormCheckboxValue.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(postGeneralFormCheckboxValue != null && CollectionUtils.isNotEmpty(postGeneralFormCheckboxValue.getSelected())){
				for(PostGeneralFormCheckboxValueItem item : postGeneralFormCheckboxValue.getSelected()){
					if(item == null){
						continue;
					}
					try{
						CommunityModel selectedModel = new CommunityModel();
						// A value "42" with text "Park" becomes id 42, name "Park". A non-numeric
						// value throws `NumberFormatException`, which is caught, so only that item
						// is dropped.
						selectedModel.setId(Long.parseLong(item.getValue()));
						selectedModel.setName(item.getText());
						selectedModels.add(selectedModel);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}else{
			PostGeneralFormRadioValue postGeneralFormRadioValue = null;
			try{
				postGeneralFormRadioValue = GsonHelper.fromJson(this.formField.getFieldValue(), PostGeneralFormRadioValue.class);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(postGeneralFormRadioValue != null){
				try{
					CommunityModel selectedModel = new CommunityModel();
					// Same id parsing as the multi branch; an unparsable value leaves the
					// selection empty.
					selectedModel.setId(Long.parseLong(postGeneralFormRadioValue.getValue()));
					selectedModel.setName(postGeneralFormRadioValue.getText());
					selectedModels.add(selectedModel);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public CheckResult checkInput() {
		CheckResult checkResult = new CheckResult();

		//校验 必填
		if(required && isInputEmpty()){
			checkResult.isEmpty = true;
			checkResult.isValid = false;
			checkResult.errorMsg = context.getString(R.string.form_edit_empty_hint, formField.getFieldName());
		}

		return checkResult;
	}

	@Override
	public String getDisplayData() {
		//显示数据
		StringBuilder sb = new StringBuilder();
		// Names are joined with `separator`, giving "A" + separator + "B" for two models.
		if (CollectionUtils.isNotEmpty(selectedModels)) {
			for (CommunityModel model: selectedModels) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(model.getDisplayName());
			}
		}

		// With nothing selected, read-only fields show the `form_empty` text, while editable ones
		// return "" so the hint stays visible.
		if(CollectionUtils.isEmpty(selectedModels)){
			//没有选择
			if (readonly) {
				return context.getString(R.string.form_empty);
			}
			return "";

		}else if (selectedModels.size() > 1) {
			return context.getString(R.string.form_edit_multi_switch_result, sb.toString(), selectedModels.size());

		}
		return sb.toString();
	}

	@Override
	public String getFieldValue() {

		// An empty selection posts null.
		if(!isInputEmpty()){
			if(multiSwitch){
				PostGeneralFormCheckboxValue value = new PostGeneralFormCheckboxValue();
				List<PostGeneralFormCheckboxValueItem> selectedList = new ArrayList<>();

				for(CommunityModel model: selectedModels){
					PostGeneralFormCheckboxValueItem item = new PostGeneralFormCheckboxValueItem();
					item.setText(model.getDisplayName());
					// The id is turned back into a string, which mirrors the `Long.parseLong` in
					// `loadSelectedModels`.
					item.setValue(String.valueOf(model.getId()));
					selectedList.add(item);
				}
				value.setSelected(selectedList);
				return GsonHelper.toJson(value);
			}else{
				PostGeneralFormRadioValue postGeneralFormRadioValue = new PostGeneralFormRadioValue();
				// Single mode posts only the first model.
				postGeneralFormRadioValue.setText(selectedModels.get(0).getDisplayName());
				postGeneralFormRadioValue.setValue(String.valueOf(selectedModels.get(0).getId()));

				return GsonHelper.toJson(postGeneralFormRadioValue);
			}
		}
		return null;
	}

	protected View switchView;
	private TextView resultView;

	@Override
	public View getView() {

		// Inflated without a parent; the caller attaches the returned view.
		View contentView = inflater.inflate(R.layout.layout_form_switcher_collapse_style, null, false);
		// `verticalMode` decides which stub is inflated; only one of the two layouts ever exists.
		if (verticalMode) {
			ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.viewstub_vertical);
			switchView = viewStub.inflate();
		} else {
			ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.viewstub_horizontal);
			switchView = viewStub.inflate();
		}
		titleView = (TextView) switchView.findViewById(R.id.tv_title);
		resultView = (TextView) switchView.findViewById(R.id.tv_result);
		if(!Utils.isNullString(hint)){
			resultView.setHint(hint);
		}
		switchView.setOnClickListener(clickListener);

		// The selection must be loaded before `refreshResult`, and `refreshResult` needs
		// `resultView`, so `getView` must run before any refresh.
		loadSelectedModels();
		refreshResult();

		// A read-only field with zero or one model is disabled, so a tap does not open a picker.
		// With two or more it stays enabled, so a tap opens the viewer.
		if (readonly && (CollectionUtils.isEmpty(selectedModels) || selectedModels.size() == 1)) {
			if(CollectionUtils.isEmpty(selectedModels)){
				resultView.setText(R.string.form_empty);
			}
			switchView.setEnabled(false);
			resultView.setEnabled(false);
			resultView.setCompoundDrawables(null, null, null, null);
		}
		return contentView;
	}

	/**
	 * With no selection the text is cleared to the empty display and the change is notified.
	 */
	@Override
	protected void refreshResult() {
		// Depends on `resultView` having been assigned in `getView`.
		resultView.setText(getDisplayData());
		notifyDataChanged();
	}

	@Override
	public boolean isInputEmpty() {
		return CollectionUtils.isEmpty(selectedModels);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK && requestCode == 0 && intent != null) {
			if (multiSwitch) {
				//多选
				String data = intent.getStringExtra("list");
				// Multi mode replaces the whole list with the returned JSON array.
				selectedModels = GsonHelper.fromJson(data, new TypeToken<List<CommunityModel>>(){}.getType());
			} else {
				//单选
				if (selectedModels == null) {
					selectedModels = new ArrayList<>();
				} else {
					selectedModels.clear();
				}
				String selectedOption = intent.getStringExtra("selectedOption");
				if (!Utils.isNullString(selectedOption)) {
					// Single mode expects one JSON-encoded `CommunityModel` under
					// "selectedOption".
					CommunityModel model = GsonHelper.fromJson(selectedOption, CommunityModel.class);
					selectedModels.add(model);
				}
			}
		}

		// Runs even for cancelled or unrelated results; the superclass then decides the return
		// value.
		refreshResult();

		return super.onActivityResult(requestCode, resultCode, intent);
	}
}
