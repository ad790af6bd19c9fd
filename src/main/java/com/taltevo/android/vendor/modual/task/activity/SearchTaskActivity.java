/*
 * Search screen for tasks: submitting text from the action-bar search field sends a tab-flag
 * request, and the reply decides which task tabs have results. onRestComplete keeps the enabled
 * tabs in tabList, and setupTabs builds one SearchTaskFragment per tab in a ViewPager linked to a
 * TabLayout of custom text tabs. showTip swaps the results area for a message view. UiProgress
 * shows the loading, error and network states, and its retry callbacks re-send the request.
 * Event-bus task changes also re-send it. The request and the fragments both read the shared
 * searchText, organizationId and locationType.
 */
package com.taltevo.android.vendor.modual.task.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.approval.event.UpdateSupervisorEvent;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.adapter.SearchTaskFragmentAdapter;
import com.taltevo.android.vendor.modual.task.event.CreateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.SearchTaskSuccessEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateWorkflowEvent;
import com.taltevo.android.vendor.modual.task.fragment.SearchTaskFragment;
import com.taltevo.android.vendor.modual.task.rest.GetTabTaskFlagRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.generaltask.GeneralTaskType;
import com.taltevo.rest.generaltask.GetTabTaskFlagCommand;
import com.taltevo.rest.generaltask.GetTabTaskFlagResponse;
import com.taltevo.rest.generaltask.GetTabTaskFlagRestResponse;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class SearchTaskActivity extends BaseFragmentActivity implements RestCallback {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NavigatorSearchView searchView;

    private long organizationId;
    private String searchText;
    private FlowCaseLocationType locationType;

    private FrameLayout resultLayout;
    private FrameLayout tipsLayout;
    private TextView tipsText;

    private UiProgress uiProgress;

    /**
     * Latest tab-flag request. onRestComplete compares by identity, so replies to other requests
     * are ignored, and requestTabFlags cancels it before replacing it.
     */
    private GetTabTaskFlagRequest tabFlagRequest;
    private SearchTaskFragmentAdapter tabAdapter;
    /**
     * Tabs enabled by the last reply, in TaskTab declaration order. Index i here is also page i in
     * the pager and tab i in the strip.
     */
    private List<TaskConstants.TaskTab> tabList = new ArrayList<>();

    /**
     * Either argument may be null, and the extra is then left out. loadArguments falls back to the
     * workbench organization and to TASK_MANAGEMENT.
     */
    public static void actionActivity(Context ctx, Long organizationId, FlowCaseLocationType locationType) {
        Intent intent = new Intent(ctx, SearchTaskActivity.class);
        if (organizationId != null) {
            intent.putExtra("organizationId", organizationId);
        }
        if (locationType != null) {
            intent.putExtra("flowCaseLocationType", locationType.getCode());
        }
        ctx.startActivity(intent);
    }

    private void loadArguments() {
        // An organizationId of 0 is later treated as "not set" and is left out of the command.
        organizationId = getIntent().getLongExtra("organizationId", WorkbenchHelper.getOrgId());
        locationType = FlowCaseLocationType.fromCode(getIntent().getStringExtra("flowCaseLocationType"));
        // Any code that yields no location type falls back to TASK_MANAGEMENT, so locationType is
        // non-null after this method.
        if (locationType == null) {
            locationType = FlowCaseLocationType.TASK_MANAGEMENT;
        }
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tabs);
        // The personal center only ever shows the APPLY tab, so the tab strip is hidden there.
        if (locationType == FlowCaseLocationType.PERSONAL_CENTER) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so switching among the
        // task tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);

        resultLayout = findViewById(R.id.layout_result);
        tipsLayout = findViewById(R.id.layout_tips);
        tipsText = findViewById(R.id.tv_tips);

        // All three retry paths re-run the same request with the current searchText.
        uiProgress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterError() {
                requestTabFlags();
            }

            @Override
            public void todoAfterEmpty() {
                requestTabFlags();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                requestTabFlags();
            }
        });
        uiProgress.attach(resultLayout, findViewById(R.id.content));
        // Starts in the non-loading state so that only the input tip shows until a search is
        // submitted.
        uiProgress.loadingSuccess();

        showTip(R.string.task_search_input_tip);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent){
        // Any drag hides the keyboard and takes focus off the search field. The event is still
        // dispatched as usual.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE){
            hideSoftInputFromWindow();
            searchView.clearFocus();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_task_layout);

        // initViews reads locationType, so the arguments must be loaded first. setupSearchView
        // runs after initViews, whose showTip call needs uiProgress.
        loadArguments();

        initViews();

        setupSearchView();
    }

    /**
     * Task list changes refresh the tab flags using the current searchText, which is still null if
     * no search has been submitted.
     */
    @Subscribe
    public void onCreateTaskEvent(CreateTaskEvent event) {
        requestTabFlags();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Returns true for every request, including ones this activity did not send.
        boolean isHandle = true;
        if (request == tabFlagRequest) {
            GetTabTaskFlagResponse apiResponse = ((GetTabTaskFlagRestResponse)response).getResponse();
            if (apiResponse != null && apiResponse.getTabTaskFlag() != null) {
                tabList.clear();
                Map<Byte, Byte> tabFlagMap = apiResponse.getTabTaskFlag();

                // Walks the enum, not the map, so the tab order is fixed. A tab is kept only when
                // its type's flag decodes to TRUE; a type missing from the map or mapped to any
                // other code is dropped.
                for (TaskConstants.TaskTab tab : TaskConstants.TaskTab.values()) {
                    if (TrueOrFalseFlag.fromCode(tabFlagMap.get(tab.getType())) == TrueOrFalseFlag.TRUE) {
                        tabList.add(tab);
                    }
                }

                if (tabList.isEmpty()) {
                    showTip(R.string.task_search_empty_tip);
                } else {
                    resultLayout.setVisibility(View.VISIBLE);
                    //个人中心只显示发起的任务
                    if (locationType == FlowCaseLocationType.PERSONAL_CENTER) {
                        // The list is narrowed to APPLY alone. If APPLY is not enabled, the empty
                        // tip shows even when other tabs had results.
                        if (tabList.contains(TaskConstants.TaskTab.APPLY)) {
                            tabList.clear();
                            tabList.add(TaskConstants.TaskTab.APPLY);
                            tipsLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            setupTabs();
                        } else {
                            showTip(R.string.task_search_empty_tip);
                        }
                    } else {
                        tipsLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        setupTabs();
                    }
                }
            } else {
                showTip(R.string.task_search_empty_tip);
            }
        }
        return isHandle;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Returns false, so the error is not marked as handled here. The UI switches to the
        // UiProgress error view, whose retry re-sends the request.
        boolean isHandle = false;

        resultLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        uiProgress.apiError();

        return isHandle;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case RUNNING:
                // While a request runs, the old tabs are cleared and the pager and tip are hidden,
                // leaving only the loading indicator.
                tabLayout.removeAllTabs();
                resultLayout.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                uiProgress.loading();
                break;
            case QUIT:
                // A quit request is shown as "no network" when the device is offline, otherwise as
                // a blocked network.
                if(!TaltevoApp.getNetHelper().isConnected()){
                    uiProgress.networkNo();
                }else{
                    uiProgress.networkblocked();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onSearchTaskSuccessEvent(SearchTaskSuccessEvent event) {
        // Reacts only to events that carry this activity as their context, and not while the
        // activity is finishing.
        if (event != null && !isFinishing() && event.getContext() == this) {
            // keep the error state shown after an API error
            if (uiProgress.getProgress() == UiProgress.LOADING_SUCCESS) {
                return;
            }
            uiProgress.loadingSuccess();
        }
    }

    @Subscribe
    public void onUpdateTaskEvent(UpdateTaskEvent event) {
        requestTabFlags();
    }

    @Subscribe
    public void onUpdateTaskStatusEvent(UpdateTaskStatusEvent event) {
        requestTabFlags();
    }

    @Subscribe
    public void onUpdateWorkflowEvent(UpdateWorkflowEvent event) {
        requestTabFlags();
    }

    @Subscribe
    public void updateSupervisorEvent(UpdateSupervisorEvent event) {
        requestTabFlags();
    }

    private void requestTabFlags() {
        // Cancelling the pending request keeps a slower, older reply from replacing the tabs, on
        // top of the identity check in onRestComplete.
        if (tabFlagRequest != null) {
            tabFlagRequest.cancel();
        }
        GetTabTaskFlagCommand cmd = new GetTabTaskFlagCommand();
        if (organizationId != 0) {
            cmd.setOrganizationId(organizationId);
        }
        cmd.setSearchText(searchText);
        // The personal center limits results to FLOW_CASE tasks, matching the task type its
        // fragments are created with in setupTabs.
        if (locationType == FlowCaseLocationType.PERSONAL_CENTER) {
            cmd.setTaskType(GeneralTaskType.FLOW_CASE.getCode());
        }
        if (locationType != null) {
            cmd.setLocationType(locationType.getCode());
        }
        tabFlagRequest = new GetTabTaskFlagRequest(this, cmd);
        tabFlagRequest.setId(0x1);
        tabFlagRequest.setRestCallback(this);
        executeRequest(tabFlagRequest.call());
    }

    private void setupTabs() {
        // Builds one fragment per tabList entry, in the same order, so page i pairs with the tab
        // view built at index i below.
        List<SearchTaskFragment> fragmentList = new ArrayList<>();
        for (TaskConstants.TaskTab tab : tabList) {
            if (locationType == FlowCaseLocationType.PERSONAL_CENTER) {
                fragmentList.add(SearchTaskFragment.newInstance(organizationId, tab.getType().byteValue(),
                        GeneralTaskType.FLOW_CASE.getCode(), searchText, locationType));
            } else {
                fragmentList.add(SearchTaskFragment.newInstance(organizationId, tab.getType().byteValue(), null, searchText, locationType));
            }
        }

        // The adapter is reused across searches and only receives the new fragment list.
        if (tabAdapter == null) {
            tabAdapter = new SearchTaskFragmentAdapter(getSupportFragmentManager(), fragmentList);
        } else {
            tabAdapter.setFragments(fragmentList);
        }
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The tabs created by setupWithViewPager are replaced with custom TextView tabs so their
        // text style can be set. The pager listeners it registered stay in place, so swipes and
        // tab taps stay in sync.
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < tabList.size(); i++) {
            TaskConstants.TaskTab news = tabList.get(i);
            TextView tabView = new TextView(this);
            tabView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tabView.setText(news.getName(locationType));
            // The first tab starts in the selected style to match setCurrentItem(0) below.
            if (i == 0) {
                tabView.setTextAppearance(this, R.style.tab_task_search_selected);
            } else {
                tabView.setTextAppearance(this, R.style.tab_task_search_normal);
            }
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
            // Stretches the custom view to the full tab height so its bottom gravity puts the text
            // at the tab's lower edge.
            tabLayout.getTabAt(i).getCustomView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Swaps the text style between selected and normal as the selection moves.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextAppearance(SearchTaskActivity.this, R.style.tab_task_search_selected);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextAppearance(SearchTaskActivity.this, R.style.tab_task_search_normal);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // select the first one
        viewPager.setCurrentItem(0);
    }

    private void setupSearchView() {
        searchView = new NavigatorSearchView(this);
        searchView.setColorFilter(0xFFC8C7CC, PorterDuff.Mode.MULTIPLY);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handle = false;
                // Only the IME search action is handled. Other actions return false so their
                // default handling still applies.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInputFromWindow();
                    searchText = searchView.getInputText().toString().trim();
                    // Blank or whitespace-only input shows a toast and sends no request, but
                    // searchText has already been overwritten with the trimmed input.
                    if (Utils.isNullString(searchText)) {
                        ToastManager.showToastShort(SearchTaskActivity.this, R.string.search_hint);
                        return handle;
                    }
                    searchView.clearFocus();
                    requestTabFlags();
                    handle = true;
                }
                return handle;
            }
        });
        searchView.showButton(false);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field brings back the input tip, but searchText keeps the last
                // submitted value, and event-driven refreshes still use it.
                if (TextUtils.isEmpty(editable)) {
                    showTip(R.string.task_search_input_tip);
                }
            }
        });

        // The search view is installed only when a base action bar exists. Without one, there is
        // no field to search from.
        if (getBaseActionBar() != null) {
            getBaseActionBar().setCustomView(searchView);
            getBaseActionBar().setShowDivide(true);
        }
    }

    private void showTip(int resId) {
        // Resets progress to success so loading or error views do not cover the tip, then clears
        // the tabs before showing the message.
        uiProgress.loadingSuccess();
        tabLayout.removeAllTabs();
        resultLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        tipsText.setText(resId);
    }
}
