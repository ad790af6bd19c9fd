/*
 * Lets the user pick one or more departments from the organization tree and returns the choice to
 * the calling activity. The caller launches it through actionActivityForResult, which hands the
 * preselected items over in a static ListUtils field; onCreate sorts them into lists, builds the
 * views, then requests the organization tree and the watermark data. When the tree arrives it is
 * flattened into the local caches on a background task. setupActionBar then renders the current
 * department from the cache, while levelPaths acts as a breadcrumb stack that finish() pops for
 * back navigation. Picks live in selectedList and are written to ListUtils.selectedStaticList
 * before finishWithResult closes the page; the search and selected-list pages exchange data
 * through the same static fields using request codes 10004 and 10001.
 */
package com.taltevo.android.oa.contacts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.OAContactsCache;
import com.taltevo.android.cache.OAOrganizationCache;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.rest.GetRelevantContactInfoRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.OAContactsConstants;
import com.taltevo.android.oa.contacts.adapter.OAContactsDepartmentSelectAdapter;
import com.taltevo.android.oa.contacts.adapter.OAContactsLevelAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactSearchSelectFinishEvent;
import com.taltevo.android.oa.contacts.bean.OAContactsDepartmentSelectItem;
import com.taltevo.android.oa.contacts.bean.OAContactsLevelPath;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.rest.FetchOrganizationMemberTreeRequest;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.oa.contacts.view.OAContactsMultiSelectBottom;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeCommand;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeResponse;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeRestResponse;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.neworganization.OrganizationMemberTreeDataType;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.GetRelevantContactInfoCommand;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.ui.user.UserGetRelevantContactInfoRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OAContactsDepartmentSelectActivity extends BaseFragmentActivity implements UiProgress.Callback, RestCallback {
    /**
     * Top organization whose tree is fetched; the value from the launch bundle replaces this
     * default in parseArgument.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    private long appId;
    /**
     * Breadcrumb stack of visited departments with the root first. A size of exactly one is
     * treated as the top level by setupActionBar and as nothing left to pop by finish().
     */
    private List<OAContactsLevelPath> levelPaths = new ArrayList<>();
    private BaseToolbar toolbar;
    private LinearLayout parentContainer;
    private FrameLayout container;
    private LinearLayout contentContainer;
    private LinearLayout searchBar;
    private LinearLayout levelContainer;
    private RecyclerView levelRecyclerView;
    private OAContactsLevelAdapter levelAdapter;
    private RecyclerView departmentRecyclerView;
    private OAContactsDepartmentSelectAdapter departmentAdapter;

    /**
     * Department whose contents are listed; each navigation step keeps it in step with the last
     * entry of levelPaths.
     */
    private long currentDepartmentId = WorkbenchHelper.getOrgId();
    /**
     * Items currently shown in the department list, rebuilt on every setupActionBar.
     */
    private List<OAContactsDepartmentSelectItem> departmentList;

    /**
     * Items picked in this session, in the order the bottom bar shows them, which is the order
     * onDeleteClick indexes into.
     */
    private List<OAContactsDepartmentSelectItem> selectedList = new ArrayList<>();
    /**
     * Preselected items with any status other than 1; they keep their own status in the list and
     * go to the bottom bar and the search page as not editable.
     */
    private List<OAContactsDepartmentSelectItem> unEditList = new ArrayList<>();
    /**
     * Items with status 3, a subset of unEditList that finishWithResult puts at the front of the
     * result when allowEmpty is set.
     */
    private List<OAContactsDepartmentSelectItem> lockedList = new ArrayList<>();
    /**
     * 1 picks a single department and finishes at once; 2 allows several picks confirmed from the
     * bottom bar. parseArgument defaults it to 1.
     */
    private int selectType;
    private OAContactsMultiSelectBottom multiSelectBottom;
    /**
     * Upper bound on selectedList in multi-select; Integer.MAX_VALUE means no limit and hides the
     * subtitle counter.
     */
    private int maxLimitCount;
    private UiProgress uiProgress;

    /**
     * Turned on by mode 1 or by any preselected item with status 1; decides whether locked items
     * travel with the selection.
     */
    private boolean allowEmpty;


    /**
     * Packs the parameters into extras and starts this page for a result. The preselected list is
     * not put in the bundle: it is converted into department items and stored in
     * ListUtils.contactsDepartmentStaticList, which parseArgument reads back, so that static must
     * be set before the activity is created.
     */
    public static void actionActivityForResult(Activity activity, OAContactsSelectParamenter paramenter){
        Intent intent = new Intent(activity, OAContactsDepartmentSelectActivity.class);
        Bundle bundle  = new Bundle();
        bundle.putLong("organizationId", paramenter.getOrganizationId());
        bundle.putLong("appId", paramenter.getAppId());
        bundle.putInt("oa_contacts_select_type", paramenter.getSelectType());
        // getItemTypeList is passed item type 1 before the preprocess list is turned into
        // department items.
        ListUtils.contactsDepartmentStaticList = ListUtils.getOAContactsDepartmentSelectItem(ListUtils.getItemTypeList(1, paramenter.getPreprocessList()));
        bundle.putInt("max_limit_count", paramenter.getMaxSelectNum());
        bundle.putInt("mode", paramenter.getMode());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, paramenter.getRequestCode());
    }

    /**
     * Starts the two network loads: the organization tree (request id 1), which drives the list,
     * and the contact info (request id 2), which only sets the watermark.
     */
    private void initData() {
        clearFixedOrientation();
        redirectToMainIfNeeded();
    }

    /**
     * Doubles as back navigation inside the tree: while the breadcrumb holds more than one level
     * it pops the deepest one and re-renders its parent instead of closing. With levelPaths [root,
     * A, B], finish() leaves [root, A] and shows A's children; only with one entry left does the
     * activity close, which is why finishWithResult clears levelPaths first.
     */
    @Override
    public void finish() {
        if (levelPaths != null && levelPaths.size() > 1) {
            levelPaths.remove(levelPaths.size() - 1);
            if (!levelPaths.isEmpty()) {
                currentDepartmentId = levelPaths.get(levelPaths.size() - 1).getId();
            } else {
                currentDepartmentId = organizationId;
            }
            setupActionBar();
        } else {
            super.finish();
        }
    }

    /**
     * Handles the finish event for request code 10004 so a pick made on the search page closes
     * this page too. Delivery is cancelled so later subscribers do not also act on it; the search
     * results are turned back into department items and into selectedStaticList before returning.
     */
    @Subscribe
    public void getOAContactSearchSelectFinishEvent(OAContactSearchSelectFinishEvent event) {
        if (10004 == event.getRequestCode()) {
            EventBus.getDefault().cancelEventDelivery(event);
            if (ListUtils.contactsSearchStaticList != null) {
                selectedList = ListUtils.getDepartmentSelectItemBySearchList(ListUtils.contactsSearchStaticList);
            } else {
                selectedList = new ArrayList<>();
            }
            ListUtils.selectedStaticList = ListUtils.getSelectedListByDepartment(selectedList);
            finishWithResult();
        }
    }

    /**
     * Handles results of the two child pages. 10001 is the selected-list page opened by
     * onMoreClick, whose edits come back through ListUtils.selectedStaticList; 10004 is the search
     * page, whose picks come back through ListUtils.contactsSearchStaticList. A null static list
     * is read as an empty selection; other codes and cancelled results go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 10001) {
                if (ListUtils.selectedStaticList != null){
                    selectedList = ListUtils.getOAContactsDepartmentSelectItem(ListUtils.selectedStaticList, 1);
                    if (allowEmpty) {
                        // Locked items went to that page too; finishWithResult adds them again.
                        selectedList.removeAll(lockedList);
                    }
                } else {
                    selectedList = new ArrayList<>();
                }
                refreshSelectedStatus();
                return;
            } else if (requestCode == 10004) {
                if (ListUtils.contactsSearchStaticList != null) {
                    selectedList = ListUtils.getDepartmentSelectItemBySearchList(ListUtils.contactsSearchStaticList);
                }else {
                    selectedList = new ArrayList<>();
                }
                // In single-select a search pick ends the whole flow; in multi-select it only
                // replaces the current selection and redraws the marks.
                if (selectType == 1) {
                    ListUtils.selectedStaticList = ListUtils.getSelectedListByDepartment(selectedList);
                    finishWithResult();
                }else {
                    refreshSelectedStatus();
                }
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_contacts_department_select);
        initPage();
    }

    /**
     * Routes responses by type: the tree response is cached and rendered, and the contact info
     * response only sets a watermark on the department list. Every response returns true.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (response instanceof FetchOrganizationMemberTreeRestResponse) {
            // The command is read back from the request so cacheOrganizationTree can check which
            // fetch flag was sent.
            FetchOrganizationMemberTreeCommand fetchOrganizationMemberTreeCommand = (FetchOrganizationMemberTreeCommand) request.getCommand();
            cacheOrganizationTree(((FetchOrganizationMemberTreeRestResponse) response).getResponse(), fetchOrganizationMemberTreeCommand);
            // The loading view is dismissed while caching still runs in the background; the list
            // fills in once that task posts setupActionBar.
            uiProgress.loadingSuccess();
        } else if (response instanceof UserGetRelevantContactInfoRestResponse) {
            SceneContactV2DTO dto = ((UserGetRelevantContactInfoRestResponse) response).getResponse();
            if(dto != null){
                ContactHelper.setWaterMarkText(ContactHelper.parseWaterMarkText(dto), departmentRecyclerView);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only a failed tree request (id 1) shows the error state; a failed contact info request
        // (id 2) is ignored.
        switch (request.getId()) {
            case 1:
                uiProgress.error();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                switch (request.getId()) {
                    case 1:
                        uiProgress.networkblocked();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterError() {
        // Retrying from the error state runs the tree request again.
        clearFixedOrientation();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        clearFixedOrientation();
    }

    /**
     * Shows the loading state and requests the organization tree for organizationId and appId,
     * asking only for the ORGANIZATION data type. Id 1 is what onRestError and onRestStateChanged
     * match on; uiProgress must already exist, so this runs only after fixLocaleOnNougat.
     */
    private void clearFixedOrientation() {
        uiProgress.loading();
        FetchOrganizationMemberTreeCommand cmd = new FetchOrganizationMemberTreeCommand();
        cmd.setTopOrganizationId(organizationId);
        cmd.setAppId(appId);
        cmd.setFetchMemberFlag(OAContactsConstants.GET_ORAGANIZATION_MEMEBER_DTO);
        List<String> dataTypes = new ArrayList<>();
        dataTypes.add(OrganizationMemberTreeDataType.ORGANIZATION.getCode());
        cmd.setDataTypes(dataTypes);
        FetchOrganizationMemberTreeRequest request = new FetchOrganizationMemberTreeRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }

    /**
     * Renders the department named by currentDepartmentId from the local cache. At the top level
     * the breadcrumb row is hidden and the list holds the department cached under id 1, tagged
     * ITEM_TYPE_MY_DEPARTMENT, followed by the top organization itself; deeper levels list the
     * children of the current department. Selection marks are reapplied last because every item is
     * newly built.
     */
    private void setupActionBar() {
        // Id 1 matches the key under which cacheOrganizationTree stores the response's
        // own-department tree.
        OrganizationDTO topOrganizationDTO = OAOrganizationCache.query(this, organizationId, (long) 1);
        OrganizationDTO memberOrganizationDTO = OAOrganizationCache.query(this, organizationId, currentDepartmentId);
        // Before the tree has been cached the query finds nothing and the screen is left as it
        // was.
        if (memberOrganizationDTO == null) {
            return;
        }
        List<OrganizationDTO> organizations = memberOrganizationDTO.getChildrens();
        departmentList = new ArrayList<>();

        boolean isTop = levelPaths != null && levelPaths.size() == 1;
        levelContainer.setVisibility(isTop ? View.GONE : View.VISIBLE);
        if (isTop) {
            if (topOrganizationDTO != null) {
                OAContactsDepartmentSelectItem topItem = new OAContactsDepartmentSelectItem(topOrganizationDTO);
                topItem.setType(OAContactsDepartmentSelectItem.ITEM_TYPE_MY_DEPARTMENT);
                departmentList.add(topItem);
            }
            OAContactsDepartmentSelectItem organizationItem = new OAContactsDepartmentSelectItem(memberOrganizationDTO);
            departmentList.add(organizationItem);
        } else {
            if (organizations != null && !organizations.isEmpty()) {
                List<OAContactsDepartmentSelectItem> organizationItems = ListUtils.getOAContactsDepartmentSelectItems(organizations);
                departmentList.addAll(organizationItems);
            }
        }
        departmentAdapter.setList(departmentList);
        levelAdapter.setList(levelPaths);
        String name = memberOrganizationDTO.getName() == null ? "" : memberOrganizationDTO.getName();
        // The title uses a generic department label at the top level and the department name below
        // it.
        String title = getString(R.string.oa_contacts_select_format, isTop ? getString(R.string.oa_contacts_department) : name);
        toolbar.setTitle(title);
        refreshSelectedStatus();
    }

    /**
     * Wires the breadcrumb, the list, the bottom bar and the search bar; each handler works on the
     * shared lists and ends by re-rendering, finishing or opening another page.
     */
    private void initListener() {
        levelAdapter.setOnItemClickListener((data, position) -> {
            List<OAContactsLevelPath> list = levelAdapter.getList();
            int size = list.size();
            boolean end = position == (size - 1);
            // Clicking the level already shown does nothing.
            if (end) return;

            currentDepartmentId = data.getId();

            // Keeps entries up to and including the clicked one. With four levels and a click on
            // position 1, position becomes 2 and subList(2, 4) is cleared, leaving two levels.
            position++;
            if (size > position) {
                list.subList(position, size).clear();
            }
            setupActionBar();
        });

        departmentAdapter.setOnItemClikcListern(new OAContactsDepartmentSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OAContactsDepartmentSelectItem item, int position) {
                if (selectType == 2) {//多选
                    // Toggles between status 1 and 0, mirrors that into selectedList, then redraws
                    // the marks.
                    boolean selected = item.getSelectedStatus() == 1;
                    selected = !selected;
                    item.setSelectedStatus(selected ? 1 : 0);
                    updateSelection(item, selected);
                    refreshSelectedStatus();
                }else if (selectType == 1){//单选
                    // Replaces any earlier pick and returns at once.
                    selectedList.clear();
                    selectedList.add(item);
                    ListUtils.selectedStaticList = ListUtils.getSelectedListByDepartment(selectedList);
                    finishWithResult();
                }
            }

            @Override
            public void onNextClick(OAContactsDepartmentSelectItem item, int position) {
                // Drilling into a child pushes it onto the breadcrumb and makes it current, so
                // finish() can later pop back to this level.
                OrganizationDTO organizationDTO = item.getOrganizationDTO();
                levelPaths.add(new OAContactsLevelPath(organizationDTO.getId(), 1, organizationDTO.getName()));
                currentDepartmentId = organizationDTO.getId();
                setupActionBar();
            }
        });

        if (multiSelectBottom != null){
            multiSelectBottom.setOnMoreClickListener(new OAContactsMultiSelectBottom.OnMoreClickListener() {
                @Override
                public void onDeleteClick(int position) {
                    // The position comes from the bottom bar, which is given selectedList in its
                    // own order.
                    selectedList.remove(position);
                    refreshSelectedStatus();
                }

                @Override
                public void onMoreClick() {
                    // Locked items go first when allowEmpty is set so the selected-list page shows
                    // the full result; onActivityResult strips them again for 10001.
                    List<OAContactsDepartmentSelectItem> preprocessList = new ArrayList<>();
                    if(allowEmpty){
                        preprocessList.addAll(lockedList);
                    }
                    preprocessList.addAll(selectedList);
                    ListUtils.selectedStaticList = ListUtils.getSelectedListByDepartment(preprocessList);
                    OAContactsSelectedActivity.actionActivityForResult(OAContactsDepartmentSelectActivity.this, organizationId, 10001);
                }

                @Override
                public void onSureClick() {
                    // Over the limit only a toast is shown and the page stays open; with a limit
                    // of 3 and 4 picks nothing is returned.
                    if (selectedList.size() > maxLimitCount){
                        ToastManager.show(OAContactsDepartmentSelectActivity.this, getString(R.string.oa_contacts_choose_up_num_people_format, maxLimitCount));
                    } else {
                        ListUtils.selectedStaticList = ListUtils.getSelectedListByDepartment(selectedList);
                        finishWithResult();
                    }
                }
            });
        }
        searchBar.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The search page gets the current picks and the non-editable items as search
                // items, with searchType 2 and request code 10004, so its answer comes back
                // through onActivityResult or the finish event.
                List<OAContactsSearchItem> preprocessList = ListUtils.getSearchListByDepartmentSelectItem(selectedList, selectType);
                List<OAContactsSearchItem> unEditListTemp = ListUtils.getSearchListByDepartmentSelectItem(unEditList, selectType);
                OAContactsSearchParamenter paramenter = new OAContactsSearchParamenter();
                paramenter.setOrganizationId(organizationId);
                paramenter.setAppId(appId);
                paramenter.setSelectType(selectType);
                paramenter.setSearchType(2);
                paramenter.setPreprocessList(preprocessList);
                paramenter.setUnEditList(unEditListTemp);
                paramenter.setMaxSelectNum(maxLimitCount);
                paramenter.setRequestCode(10004);
                paramenter.setAllowIsEmpty(allowEmpty);
                OAContactsSearchActivity.actionActivityForResult(OAContactsDepartmentSelectActivity.this, paramenter);
            }
        });
    }

    /**
     * Reads the launch extras. department_id falls back to organizationId, so browsing starts at
     * the top organization unless it is given. Mode 1 turns on allowEmpty, and the preselected
     * items left in the static list by actionActivityForResult are sorted into the three selection
     * lists.
     */
    private void parseArgument() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            organizationId = bundle.getLong("organizationId", organizationId);
            appId = bundle.getLong("appId", 0);
            currentDepartmentId = bundle.getLong("department_id", organizationId);
            selectType = bundle.getInt("oa_contacts_select_type", 1);
            maxLimitCount = bundle.getInt("max_limit_count", Integer.MAX_VALUE);
            int mode = bundle.getInt("mode", 0);
            allowEmpty = 1 == mode;//1:多选可为空
            classifyItems(ListUtils.contactsDepartmentStaticList);
        }
    }

    /**
     * Builds the toolbar inside parentContainer with a transparent background and the
     * choose-department title, which setupActionBar later replaces.
     */
    private void isWindowTranslucent() {
        toolbar = new BaseToolbar(this);
        toolbar.getView(parentContainer);
        toolbar.setTitle(getString(R.string.oa_contacts_choose_department));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent));
    }

    @SuppressLint("RestrictedApi")
    private void fixLocaleOnNougat() {
        parentContainer = findViewById(R.id.ll_parent_container);
        container = findViewById(R.id.fl_container);
        contentContainer = findViewById(R.id.ll_container);
        searchBar = findViewById(R.id.ll_search_bar);
        levelContainer = findViewById(R.id.ll_level);
        levelRecyclerView = findViewById(R.id.rv_level);
        departmentRecyclerView = findViewById(R.id.rv_departments);

        isWindowTranslucent();

        levelAdapter = new OAContactsLevelAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        levelRecyclerView.setLayoutManager(llm);
        levelRecyclerView.setAdapter(levelAdapter);

        departmentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        departmentAdapter = new OAContactsDepartmentSelectAdapter(selectType);
        departmentRecyclerView.setAdapter(departmentAdapter);

        if (selectType == 2){
            multiSelectBottom = new OAContactsMultiSelectBottom(this, allowEmpty);
            View bottomView = multiSelectBottom.getView(contentContainer);
            contentContainer.addView(bottomView);
        }

        // uiProgress switches between container and contentContainer and calls back into this
        // activity for retries.
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(container, contentContainer);
    }

    /**
     * Arguments come first, then views, then listeners, and only then the requests that need
     * uiProgress and the adapters.
     */
    private void initPage() {
        parseArgument();
        fixLocaleOnNougat();
        initListener();
        initData();
    }

    /**
     * Syncs the visible list with the selection. Each shown item takes the status of the equal
     * entry in unEditList followed by selectedList, or 0 when none matches; indexOf finds the
     * first match, so an item in both lists takes its unEditList status. The bottom bar and
     * subtitle are updated only in multi-select.
     */
    private void refreshSelectedStatus(){
        if (multiSelectBottom != null){
            multiSelectBottom.setListDepartment(selectedList, unEditList);
            updateSubtitle();
        }
        List<OAContactsDepartmentSelectItem> oldList = departmentAdapter.getList();
        List<OAContactsDepartmentSelectItem> preprocessList = new ArrayList<>();
        if (unEditList != null && !unEditList.isEmpty()){
            preprocessList.addAll(unEditList);
        }

        if (selectedList != null && !selectedList.isEmpty()){
            preprocessList.addAll(selectedList);
        }

        if (oldList != null && !oldList.isEmpty()){
            for (OAContactsDepartmentSelectItem oldItem : oldList) {
                if (!preprocessList.isEmpty()) {
                    int index = preprocessList.indexOf(oldItem);
                    if (index > -1) {
                        oldItem.setSelectedStatus(preprocessList.get(index).getSelectedStatus());
                    } else {
                        oldItem.setSelectedStatus(0);
                    }
                } else {
                    oldItem.setSelectedStatus(0);
                }
            }
            departmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns RESULT_OK with the data carried in ListUtils.selectedStaticList, which must be
     * filled before this is called. With allowEmpty set, locked items are inserted at its front.
     * levelPaths is cleared so the overridden finish() closes the activity instead of popping a
     * level.
     */
    private void finishWithResult() {
        if(allowEmpty && CollectionUtils.isNotEmpty(lockedList)){
            List<OAContactsSelected> selected = ListUtils.getSelectedListByDepartment(lockedList);
            ListUtils.selectedStaticList.addAll(0, selected);
        }
        setResult(RESULT_OK);
        levelPaths.clear();
        finish();
    }

    /**
     * Shown only when a limit exists: the subtitle formats the limit and the current count and
     * switches text color once the count exceeds the limit, for example a limit of 3 with 4 picks.
     */
    private void updateSubtitle(){
        int selectCount = selectedList.size();
        if (maxLimitCount < Integer.MAX_VALUE){
            toolbar.setSubtitle(getString(R.string.oa_contacts_selected_department_format, maxLimitCount, selectCount));
            if (selectCount > maxLimitCount){
                toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.sdk_color_016));
            } else {
                toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.sdk_color_008));
            }
        }
    }

    /**
     * Requests the contact info for organizationId as request id 2; its response only feeds the
     * watermark, and its errors are not shown.
     */
    protected void redirectToMainIfNeeded() {
        final GetRelevantContactInfoCommand command = new GetRelevantContactInfoCommand();
        command.setOrganizationId(organizationId);
        GetRelevantContactInfoRequest request = new GetRelevantContactInfoRequest(ModuleApplication.getContext(), command);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Sorts the preselected items by status: 1 goes to selectedList and also turns allowEmpty on,
     * 3 goes to both lockedList and unEditList, and any other status goes to unEditList. Null
     * entries are skipped, and a null or empty input leaves all three lists as they were.
     */
    private void classifyItems(List<OAContactsDepartmentSelectItem> itemList) {
        if (itemList == null || itemList.isEmpty()) return;
        unEditList.clear();
        selectedList.clear();
        lockedList.clear();
        for (OAContactsDepartmentSelectItem item : itemList){
            if(item != null){
                int selectType = item.getSelectedStatus();
                if(1 == selectType){
                    selectedList.add(item);
                    allowEmpty = true;
                    continue;
                } else if (3 == selectType){
                    lockedList.add(item);
                }
                unEditList.add(item);
            }
        }
    }

    /**
     * Keeps selectedList free of duplicates: an item is added only if absent and removed only if
     * present, matched with equals through indexOf.
     */
    private void updateSelection(OAContactsDepartmentSelectItem item, boolean selected) {
        int index = -1;
        if (selectedList != null) {
            index = selectedList.indexOf(item);
        }
        if (!selected && index > -1) {
            selectedList.remove(index);
        } else if (selected && index == -1) {
            selectedList.add(item);
        }
        if (multiSelectBottom != null) {
            multiSelectBottom.setListDepartment(selectedList, unEditList);
            updateSubtitle();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void cacheOrganizationTree(final FetchOrganizationMemberTreeResponse response, final FetchOrganizationMemberTreeCommand command) {
        if (response == null) {
            return;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {

            @Override
            protected Object doInBackground(Object self, Object... params) {
                Byte fetchFlag = command.getFetchMemberFlag();

                // Caching happens only when the command was sent with fetch flag 1; for any other
                // flag the response is dropped and no render is posted.
                if (fetchFlag != null && fetchFlag == 1) {
                    OrganizationDTO topDto = response.getOrganizationTree();
                    OrganizationDTO departmentDto = response.getMyDepartmentTree();
                    response.getMyLabels();
                    response.getLabelGroups();


                    if (topDto != null) {
                        ArrayList<OrganizationDTO> organizationDTOs = new ArrayList<>() ;
                        ArrayList<OrganizationMemberDetailDTO> memberDetailDTOS = new ArrayList<>();
                        ListUtils.getOrganizationDTO(topDto, organizationDTOs, memberDetailDTOS);

                        Long organizationId = topDto.getId();
                        OAOrganizationCache.updateAll(OAContactsDepartmentSelectActivity.this, organizationId, organizationDTOs);
                        OAContactsCache.updateAll(OAContactsDepartmentSelectActivity.this, organizationId, memberDetailDTOS);
                        OAOrganizationCache.update(OAContactsDepartmentSelectActivity.this, organizationId, departmentDto, 1);

                        // View and list changes must run on the main thread, so the reset is
                        // posted to container. The root entry uses the activity's organizationId
                        // field, not the tree id held in the local variable of the same name.
                        container.post(() -> {
                            levelPaths.clear();
                            levelPaths.add(new OAContactsLevelPath(OAContactsDepartmentSelectActivity.this.organizationId, 1, getString(R.string.oa_contacts_organizational_structure)));
                            setupActionBar();
                        });
                    }
                }
                return null;
            }
        });
    }

}
