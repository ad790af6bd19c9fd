/*
 * Runs a flow-case search screen. A toolbar search box sits next to a selector for the to-do, done
 * or supervision list; below it are a row of service-type tags fetched from the server and a row
 * of recent keywords read from WorkflowSearchCache. onCreate parses the launch extras first, then
 * builds the toolbar and binds views, then sends the service-type request with this activity as
 * its RestCallback. Each onResume reloads history on a background task, which posts message 1 or 2
 * to historyHandler to show or hide that section. Every search path ends in
 * SearchFlowCaseResultActivity.actionActivity with the current searchType, sourceType and
 * moduleId.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.WorkflowSearchCache;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.tagflow.FlowLayout;
import com.taltevo.android.sdk.widget.tagflow.TagAdapter;
import com.taltevo.android.sdk.widget.tagflow.TagFlowLayout;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.workflow.rest.ListFlowServiceTypesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseSearchType;
import com.taltevo.rest.flow.FlowServiceTypeDTO;
import com.taltevo.rest.flow.ListFlowServiceTypeResponse;
import com.taltevo.rest.flow.ListFlowServiceTypesRestResponse;
import com.taltevo.rest.flow.SearchFlowCaseCommand;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SearchFlowCaseActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Values for sourceType: only TYPE_SOURCE_NORMAL shows the arrow and type label that open the
     * list selector; any other value hides them, so the search type stays as launched.
     */
    public static final int TYPE_SOURCE_NORMAL = 0;
    public static final int TYPE_SOURCE_MY_APPLY = 1;

    private ImageView arrowImage;
    private TextView typeText;
    private View dividerLine;
    private PopupWindow typePopupWindow;
    /**
     * Code of a FlowCaseSearchType, read from the extras and changed by the popup selector; it
     * goes into every service-type request and every result launch.
     */
    private byte searchType;
    private TextView serviceTypeTitle;
    private TagFlowLayout serviceTypeFlowLayout;
    private TagFlowLayout historyFlowLayout;
    private LinearLayout historyTitleLayout;
    private ImageView deleteImage;
    private List<FlowServiceTypeDTO> serviceTypes;
    private EditText searchEditText;
    /**
     * Set when a service-type tag is tapped and cleared in onResume, so typed searches made after
     * returning to this screen are not limited to the tag picked earlier.
     */
    private String selectedServiceName;
    /**
     * Written by the background task in setupActionBar and read by the history tag adapter when
     * historyHandler handles message 1.
     */
    private List<String> historyItems;
    private int sourceType;
    /**
     * Starts from WorkbenchHelper.getOrgId() at construction; parseArguments keeps this value when
     * the launch extras carry no organization_id.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    private String ownerType;
    private long moduleId;

    private View headerView;

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on the only request sent with this activity as callback being a
        // ListFlowServiceTypesRequest.
        ListFlowServiceTypeResponse restResponse = ((ListFlowServiceTypesRestResponse)response).getResponse();
        if (restResponse != null) {
            serviceTypes = restResponse.getServiceTypes();
            // A null response body or an empty list falls through to the code below, which hides
            // the whole service-type section and returns false.
            if (CollectionUtils.isNotEmpty(serviceTypes)) {
                serviceTypeTitle.setVisibility(View.VISIBLE);
                serviceTypeFlowLayout.setVisibility(View.VISIBLE);
                serviceTypeFlowLayout.setAdapter(new TagAdapter<FlowServiceTypeDTO>(serviceTypes) {

                    @Override
                    public void onSelected(int position, View view) {
                        super.onSelected(position, view);
                        // Tapping a tag launches the results at once with whatever keyword is
                        // typed; no empty check is made here, unlike the search button and
                        // keyboard action.
                        selectedServiceName = serviceTypes.get(position).getServiceName();
                        String keyword = searchEditText.getText().toString().trim();
                        SearchFlowCaseResultActivity.actionActivity(SearchFlowCaseActivity.this, keyword, searchType, selectedServiceName, sourceType, moduleId);
                    }

                    @Override
                    public void unSelected(int position, View view) {
                        super.unSelected(position, view);
                    }

                    @Override
                    public View getView(FlowLayout parent, int position, FlowServiceTypeDTO flowServiceTypeDTO) {
                        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_tagflow_workflow_search, serviceTypeFlowLayout, false);
                        tv.setText(flowServiceTypeDTO.getServiceName());
                        return tv;
                    }
                });
                return true;
            }
        }

        serviceTypeTitle.setVisibility(View.GONE);
        serviceTypeFlowLayout.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors leave the service-type section in its current visibility.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {}

    /**
     * The router keys match the bundle keys that parseArguments reads, so routed and direct
     * launches fill the same fields.
     */
    @Router(value = "workflow/search", longParams = {"module_id", "organization_id"}, intParams = "sourceType", byteParams = "searchType", stringParams = {"ownerType"})
    public static void actionActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, SearchFlowCaseActivity.class);
        intent.putExtras(extras);
        // The context must be an Activity because of the cast that follows, which applies the
        // slide-up enter transition.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_open_exit);
    }

    /**
     * This overload puts no ownerType into the bundle, so parseArguments falls back to "" and
     * isWindowTranslucent leaves the command's owner type unset.
     */
    public static void actionActivity(Context context, byte searchType, int sourceType, long moduleId, long organizationId) {
        Bundle bundle = new Bundle();
        bundle.putByte("searchType", searchType);
        bundle.putInt("sourceType", sourceType);
        bundle.putLong("module_id", moduleId);
        bundle.putLong("organization_id", organizationId);
        actionActivity(context, bundle);
    }

    /**
     * Static handle to the live screen; onDestroy clears it only while it still points at the
     * instance being destroyed, so an older screen cannot erase a newer one's reference.
     */
    public static SearchFlowCaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task_search);
        instance = this;
        // Arguments must be parsed before the next two calls, which read sourceType, searchType,
        // organizationId, moduleId and ownerType.
        parseArguments();
        clearFixedOrientation();
        initData();
    }

    private void initData() {
        isWindowTranslucent();
        // Codes other than the three handled cases leave the label with its layout text.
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

    private void parseArguments() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Missing extras fall back to code 0, TYPE_SOURCE_NORMAL, module 0 and an empty owner
            // type; a zero module id is later left out of the request.
            searchType = bundle.getByte("searchType", (byte) 0);
            sourceType = bundle.getInt("sourceType", TYPE_SOURCE_NORMAL);
            moduleId = bundle.getLong("module_id", 0L);
            ownerType = bundle.getString("ownerType", "");
            organizationId = bundle.getLong("organization_id", organizationId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar();
        // A service name chosen through a tag applies only to that launch, not to searches after
        // coming back.
        selectedServiceName = null;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void clearFixedOrientation() {
        // The toolbar must be built first because it inflates headerView, which the next three
        // lookups search.
        redirectToMainIfNeeded();
        arrowImage = (ImageView) headerView.findViewById(R.id.img_arrow);
        typeText = (TextView) headerView.findViewById(R.id.tv_type);
        dividerLine = headerView.findViewById(R.id.line_bootom);
        serviceTypeTitle = (TextView) this.findViewById(R.id.tv_service_type);
        serviceTypeFlowLayout = (TagFlowLayout) this.findViewById(R.id.flowlayout_type);
        historyFlowLayout = (TagFlowLayout) this.findViewById(R.id.flowlayout_history);
        historyTitleLayout = (LinearLayout) this.findViewById(R.id.layout_title_history);
        deleteImage = (ImageView) this.findViewById(R.id.img_delete);
        // The type label opens the popup list selector.
        typeText.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                fixLocaleOnNougat();
            }
        });
        deleteImage.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // History is cleared off the main thread; message 2 then hides the history title
                // and tags.
                ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {
                    @Override
                    protected Object doInBackground(Object ref, Object... params) {
                        WorkflowSearchCache.deleteAllItems(SearchFlowCaseActivity.this);
                        historyHandler.sendEmptyMessage(2);
                        return null;
                    }
                });
            }
        });
        if (sourceType ==  TYPE_SOURCE_NORMAL) {
            arrowImage.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
            typeText.setVisibility(View.GONE);
        }
    }

    private void setupActionBar() {
        // History is reloaded on every resume, so a keyword saved by a search shows up when the
        // user returns from the results.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                historyItems = WorkflowSearchCache.getAllItems(SearchFlowCaseActivity.this);
                if (historyItems == null || historyItems.size() == 0) {
                    historyHandler.sendEmptyMessage(2);
                } else {
                    historyHandler.sendEmptyMessage(1);
                }

                return null;
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler historyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        historyTitleLayout.setVisibility(View.VISIBLE);
                        historyFlowLayout.setVisibility(View.VISIBLE);
                        historyFlowLayout.setAdapter(new TagAdapter<String>(historyItems) {

                            @Override
                            public void onSelected(int position, View view) {
                                super.onSelected(position, view);
                                String keyword = historyItems.get(position);
                                // History searches pass a null service name, so they are never
                                // limited by a service type.
                                SearchFlowCaseResultActivity.actionActivity(SearchFlowCaseActivity.this, keyword, searchType, null, sourceType, moduleId);
                            }

                            @Override
                            public void unSelected(int position, View view) {
                                super.unSelected(position, view);
                            }

                            @Override
                            public View getView(FlowLayout parent, int position, String history) {
                                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_tagflow_workflow_search, serviceTypeFlowLayout, false);
                                tv.setText(history);
                                return tv;
                            }
                        });
                        break;
                    case 2:
                        historyTitleLayout.setVisibility(View.GONE);
                        historyFlowLayout.setVisibility(View.GONE);
                        break;
                }
            }
            return false;
        }
    });

    private void isWindowTranslucent() {
        ListFlowServiceTypesRequest request;
        SearchFlowCaseCommand cmd = new SearchFlowCaseCommand();
        cmd.setUserId(UserInfoCache.getUid());
        cmd.setFlowCaseSearchType(searchType);

        // Zero ids and a null or empty owner type are left off the command rather than sent as
        // values.
        if (0L != organizationId)
            cmd.setOrganizationId(organizationId);

        if (0L != moduleId)
            cmd.setModuleId(moduleId);

        if (!TextUtils.isEmpty(ownerType))
            cmd.setOwnerType(ownerType);

        request = new ListFlowServiceTypesRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void fixLocaleOnNougat() {
        // The popup is built once on the first tap and reused; later taps only show it again.
        if (typePopupWindow == null) {
            LinearLayout mContainerView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_search_flow_case_select, null);
            RadioGroup radioGroup = (RadioGroup) mContainerView.findViewById(R.id.radiogroup);
            final RadioButton todoButton = (RadioButton) mContainerView.findViewById(R.id.rb_todo);
            final RadioButton doneButton = (RadioButton) mContainerView.findViewById(R.id.rb_done);
            final RadioButton supervisorButton = (RadioButton) mContainerView.findViewById(R.id.rb_supervisor);

            // The radio button matching the current searchType is checked before the listener is
            // attached, so this preselection does not fire a new request.
            switch (FlowCaseSearchType.fromCode(searchType)) {
                case TODO_LIST:
                    todoButton.setChecked(true);
                    break;
                case DONE_LIST:
                    doneButton.setChecked(true);
                    break;
                case SUPERVISOR:
                    supervisorButton.setChecked(true);
                    break;
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (todoButton.getId() == checkedId) {
                        typeText.setText(R.string.my_task_todo);
                        searchType = FlowCaseSearchType.TODO_LIST.getCode();
                    } else if (doneButton.getId() == checkedId) {
                        typeText.setText(R.string.my_task_done);
                        searchType = FlowCaseSearchType.DONE_LIST.getCode();
                    } else if (supervisorButton.getId() == checkedId) {
                        typeText.setText(R.string.my_task_supervision);
                        searchType = FlowCaseSearchType.SUPERVISOR.getCode();
                    }

                    // Changing the list type fetches its service types again; the section stays
                    // hidden until onRestComplete shows it for a non-empty result.
                    isWindowTranslucent();
                    serviceTypeTitle.setVisibility(View.GONE);
                    serviceTypeFlowLayout.setVisibility(View.GONE);
                    typePopupWindow.dismiss();
                }
            });

            // The width is a third of the display, for example 1080 px becomes 360 px; the last
            // argument makes the popup focusable.
            typePopupWindow = new PopupWindow(mContainerView, DensityUtils.displayWidth(this) / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            typePopupWindow.setTouchable(true);
            typePopupWindow.setOutsideTouchable(true);
            typePopupWindow.setAnimationStyle(R.style.Animation_Dialog);
            // A transparent background drawable is set alongside outside touchability so that
            // touches outside can dismiss the popup.
            typePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        // The check keeps a second tap from showing the popup while it is already open; it drops
        // just below the header divider, shifted 10 px left.
        if (!typePopupWindow.isShowing()) {
            typePopupWindow.showAsDropDown(dividerLine, -10, 0);
        }
    }

    private void redirectToMainIfNeeded() {
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.layout_toolbar);
        // The toolbar's custom view is the inflated search header, which holds the type label,
        // arrow, divider, search box and button.
        BaseToolbar baseToolbar = new BaseToolbar(this);
        baseToolbar.getView(frameLayout);
        baseToolbar.setShowDivide(true);

        headerView = LayoutInflater.from(this).inflate(R.layout.layout_my_task_search_header, frameLayout, false);
        baseToolbar.setCustomView(headerView);

        SearchView searchView = (SearchView) headerView.findViewById(R.id.searchView);
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent));
        // The SearchView is expanded and de-iconified at once, so the text box is open without a
        // tap on the search icon.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search));

        searchEditText = (EditText)searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for an empty
                // keyword leaves the event unconsumed after the toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    String keyword = searchEditText.getText().toString().trim();
                    if (Utils.isNullString(keyword)) {
                        ToastManager.showToastShort(SearchFlowCaseActivity.this, R.string.search_hint);
                        return false;
                    }
                    // The results are launched before the keyword is queued for saving, so a
                    // failed save does not block the search.
                    SearchFlowCaseResultActivity.actionActivity(SearchFlowCaseActivity.this, keyword, searchType, selectedServiceName, sourceType, moduleId);
                    saveHistory(keyword);

                    return true;
                }

                return false;
            }
        });

        View searchButton = headerView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // The button repeats the keyboard action's steps: hide the keyboard, reject an
                // empty keyword with a toast, launch the results, save the history.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                String keyword = searchEditText.getText().toString().trim();
                if (Utils.isNullString(keyword)) {
                    ToastManager.showToastShort(SearchFlowCaseActivity.this, R.string.search_hint);
                    return;
                }
                SearchFlowCaseResultActivity.actionActivity(SearchFlowCaseActivity.this, keyword, searchType, selectedServiceName, sourceType, moduleId);
                saveHistory(keyword);
            }
        });
    }

    private void saveHistory(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                List<String> historyList = WorkflowSearchCache.getAllItems(SearchFlowCaseActivity.this);
                // A keyword already in the history is not added again; it is handed to
                // incrementUpdate only when the stored list is null or empty, or lacks it.
                if (historyList != null && historyList.size() > 0) {
                    if (!historyList.contains(keyword)) {
                        WorkflowSearchCache.incrementUpdate(SearchFlowCaseActivity.this, keyword);
                    }
                } else {
                    WorkflowSearchCache.incrementUpdate(SearchFlowCaseActivity.this, keyword);
                }
                return null;
            }
        });

    }

}
