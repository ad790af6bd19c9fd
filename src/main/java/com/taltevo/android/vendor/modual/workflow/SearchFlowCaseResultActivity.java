/*
 * Shows workflow case search results: a toolbar header with a search field and a type selector
 * sits above a TaskFragment that does the listing. Either actionActivity overload writes intent
 * extras, which parseArguments copies into fields and initViews hands to the fragment as a Bundle.
 * A later keyword submit or type change builds a new Bundle and pushes it through
 * setRequestCondition. onCreate must run initToolbar before initViews, because initViews uses the
 * header view and search field that initToolbar creates. searchType is shared state: the bundles
 * read it and the type popup overwrites it.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.workflow.fragment.TaskFragment;
import com.taltevo.rest.flow.FlowCaseSearchType;
import com.taltevo.rest.user.UserInfo;

public class SearchFlowCaseResultActivity extends BaseFragmentActivity{

	private ImageView arrowView;
	private TextView typeText;
	private EditText searchEdit;
	private View dividerView;
	private SearchView searchView;
	/**
	 * Numeric FlowCaseSearchType code; it starts from the intent extra and is replaced whenever a
	 * type is picked in the popup.
	 */
	private byte searchType;
	private String keyword;
	private TaskFragment taskFragment;
	private View headerView;
	private String serviceType;
	private long moduleId;
	/**
	 * 0 shows the search type selector in initViews; the router entry always passes 1, which hides
	 * it.
	 */
	private int sourceType;

	/**
	 * Built on the first tap and reused afterwards, so its radio listener and checked state
	 * persist across openings.
	 */
	private PopupWindow selectPopup;

	/**
	 * Precondition: context must be an Activity, since it is cast after startActivity to call
	 * overridePendingTransition. The extra keys written here must match those read in
	 * parseArguments.
	 */
	public static void actionActivity(Context context, String keywords, byte searchType, String serviceType, int sourceType, long moduleId) {
		Intent intent=new Intent(context, SearchFlowCaseResultActivity.class);
		intent.putExtra("keyword", keywords);
		intent.putExtra("search_type", searchType);
		intent.putExtra("service_type", serviceType);
		intent.putExtra("source_type", sourceType);
		intent.putExtra("module_id", moduleId);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the task fragment so that requests it started through this
		// activity reach it; before the fragment exists the result is dropped.
		if(taskFragment != null) {
			taskFragment.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search_flow_case_result);
		parseArguments();
		// initToolbar has to run before initViews: it inflates headerView and finds searchEdit,
		// and initViews dereferences both.
		initToolbar();
		initViews();
	}

	private void parseArguments() {
		Bundle bundle = getIntent().getExtras();
		// Absent extras leave the field defaults: searchType 0, null strings, sourceType 0 and
		// moduleId 0.
		if(bundle != null) {
			searchType = bundle.getByte("search_type", (byte)0);
			keyword = bundle.getString("keyword");
			serviceType = bundle.getString("service_type");
            sourceType = bundle.getInt("source_type", 0);
            moduleId = bundle.getLong("module_id", 0);
		}
	}

	private void initViews() {

		typeText = (TextView)headerView.findViewById(R.id.tv_type);
		arrowView = (ImageView) headerView.findViewById(R.id.img_arrow);
		dividerView = headerView.findViewById(R.id.line_bootom);

		// With a keyword, the field holds it as text (set in initToolbar) and also as hint;
		// onQueryTextChange clears the hint once the field is emptied.
		if(!TextUtils.isEmpty(keyword)) {
			searchEdit.setHint(keyword);
		}

		// The fragment's bundle keys differ from the intent extras ("searchType" versus
		// "search_type"); userId is only added when a cached user with an id exists.
		Bundle bundle = new Bundle();
		bundle.putByte("searchType", searchType);
		bundle.putString("serviceType", serviceType);
		bundle.putString("searchKeyword", keyword);
		bundle.putLong("moduleId", moduleId);
		UserInfo userInfo = UserInfoCache.getUserInfo();
		if (userInfo != null && userInfo.getId() != null) {
			bundle.putLong("userId", userInfo.getId());
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Looking up by tag reuses a fragment the FragmentManager restored after recreation, so a
		// second one is not added to R.id.container; commitAllowingStateLoss lets the add proceed
		// even after state was saved.
		taskFragment = (TaskFragment) fragmentManager.findFragmentByTag("TaskFragment");
		if (taskFragment == null) {
			taskFragment = TaskFragment.newInstance(bundle);
			fragmentManager.beginTransaction()
					.add(R.id.container, taskFragment, "TaskFragment")
					.show(taskFragment)
					.commitAllowingStateLoss();
		}

		typeText.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				showSearchTypePopup();
			}
		});
		// The search type selector is only offered when the source type is 0
		if (sourceType == 0) {
			arrowView.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.VISIBLE);
		}else {
			arrowView.setVisibility(View.GONE);
			typeText.setVisibility(View.GONE);
		}

		// Only the three listed types set a label; any other code leaves the layout's text.
		switch (FlowCaseSearchType.fromCode(searchType)) {
			case TODO_LIST:
				typeText.setText(R.string.my_task_todo);
				break;
			case DONE_LIST:
				typeText.setText(R.string.my_task_done);
				break;
			case SUPERVISOR:
				typeText.setText(R.string.my_task_supervision);
				break;
		}
	}
	
	private void refreshRequestCondition() {
		// Reads the field's current text, not the keyword field; blank input becomes "", and the
		// fragment reloads with these conditions.
		String keyword = searchEdit.getText().toString().trim();
		Bundle bundle = new Bundle();
		bundle.putByte("searchType", searchType);
		bundle.putString("serviceType", serviceType);
		bundle.putString("searchKeyword", TextUtils.isEmpty(keyword) ? "" : keyword);
		UserInfo userInfo = UserInfoCache.getUserInfo();
		if (userInfo != null && userInfo.getId() != null) {
			bundle.putLong("userId", userInfo.getId());
		}
		taskFragment.setRequestCondition(bundle);
	}

	private void showSearchTypePopup() {
		// The checked radio button reflects searchType only when the popup is first built; after
		// that the group keeps its own state.
		if (selectPopup == null) {
			LinearLayout showLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_search_flow_case_select, null);
			RadioGroup typeGroup = (RadioGroup) showLayout.findViewById(R.id.radiogroup);
			RadioButton typeTodo = (RadioButton) showLayout.findViewById(R.id.rb_todo);
			RadioButton typeDone = (RadioButton) showLayout.findViewById(R.id.rb_done);
			RadioButton supervisor = (RadioButton) showLayout.findViewById(R.id.rb_supervisor);

			switch (FlowCaseSearchType.fromCode(searchType)) {
				case TODO_LIST:
					typeTodo.setChecked(true);
					break;
				case DONE_LIST:
					typeDone.setChecked(true);
					break;
				case SUPERVISOR:
					supervisor.setChecked(true);
					break;
			}

			// Any check change updates the label and searchType, reruns the search with the
			// current text and closes the popup; an unmatched id still triggers the refresh.
			typeGroup.setOnCheckedChangeListener((group,id) -> {
				if (typeTodo.getId() == id) {
					typeText.setText(R.string.my_task_todo);
					searchType = FlowCaseSearchType.TODO_LIST.getCode();
				}else if (typeDone.getId() == id) {
					typeText.setText(R.string.my_task_done);
					searchType = FlowCaseSearchType.DONE_LIST.getCode();
				}else if (supervisor.getId() == id) {
					typeText.setText(R.string.my_task_supervision);
					searchType = FlowCaseSearchType.SUPERVISOR.getCode();
				}
				refreshRequestCondition();
				selectPopup.dismiss();
			});
			// Width is a third of the display width, e.g. 1080 px gives 360 px; the transparent
			// background together with outside touchable lets a tap outside dismiss it.
			selectPopup = new PopupWindow(showLayout, DensityUtils.displayWidth(SearchFlowCaseResultActivity.this)/3, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			selectPopup.setTouchable(true);
			selectPopup.setOutsideTouchable(true);
			selectPopup.setAnimationStyle(R.style.Animation_Dialog);
			selectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Skips showing while already visible; it drops below the divider, shifted 10 px to the
		// left.
		if(!selectPopup.isShowing()){
			selectPopup.showAsDropDown(dividerView,-10,0);
		}

	}

	private void initToolbar() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_toolbar);
        BaseToolbar baseToolbar = new BaseToolbar(this);
        baseToolbar.getView(frameLayout);
        baseToolbar.setShowDivide(true);

        // Inflated with frameLayout only for layout params (attach false), then handed to the
        // toolbar as its custom view.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_my_task_search_result_header, frameLayout, false);
        baseToolbar.setCustomView(headerView);

		searchView = (SearchView) headerView.findViewById(R.id.searchView);
		View view = searchView.findViewById(R.id.search_plate);
		Drawable background = view.getBackground();
		background.setColorFilter(0xffc8c7cc, PorterDuff.Mode.MULTIPLY);
		view.setBackgroundColor(Color.TRANSPARENT);
		// Expanding and de-iconifying makes the field appear open without a tap on the search
		// icon.
		searchView.onActionViewExpanded();
		searchView.setIconified(false);
		searchView.setQueryHint(getString(R.string.search));
		searchEdit = (EditText)searchView.findViewById(R.id.search_src_text);

		if(!TextUtils.isEmpty(keyword)) {
			// Prefills the keyword and puts the cursor at its end, e.g. "leave" gives selection 5.
			searchEdit.setText(keyword);
			searchEdit.setSelection(keyword.length());
		}
		
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	    searchEdit.setOnEditorActionListener((v,actionId,event) -> {
			boolean isHandle = false;
			// Only the search IME action is handled. The keyboard is hidden first; blank text
			// shows a toast and returns false with the request unchanged, otherwise the request is
			// refreshed and the action consumed.
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				String keyword = searchEdit.getText().toString().trim();
				if(Utils.isNullString(keyword)){
					ToastManager.showToastShort(SearchFlowCaseResultActivity.this, R.string.search_hint);
					return false;
				}
				refreshRequestCondition();
                isHandle = true;
			}
	        return isHandle;
	    });

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				if(TextUtils.isEmpty(newText)){
					searchEdit.setHint("");
				}
				return false;
			}
		});

		headerView.findViewById(R.id.btn_cancel).setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				// Cancel also closes the preceding search activity through its static instance
				// when set, so the user leaves both screens at once.
				if(SearchFlowCaseActivity.instance != null) {
					SearchFlowCaseActivity.instance.finish();
				}
				SearchFlowCaseResultActivity.this.finish();
			}
		});
	}

	/**
	 * Router entry point; opens the results with an empty keyword and source type 1.
	 */
	@Router(value = "workflow/search-result", stringParams = "serviceType", longParams = "moduleId", byteParams = "flowCaseSearchType")
	public static void actionActivity(Context context, Bundle args) {
		Intent intent=new Intent(context, SearchFlowCaseResultActivity.class);
		intent.putExtra("keyword", "");
		// Router arguments use their own keys, translated here into the extras parseArguments
		// expects.
		intent.putExtra("search_type", args.getByte("flowCaseSearchType", (byte)0));
		intent.putExtra("service_type", args.getString("serviceType"));
		intent.putExtra("source_type", 1);
		intent.putExtra("module_id", args.getLong("moduleId", 0));
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

}
