/*
 * Runs a contact picker over an organization's departments, labels and members, in single mode
 * (one tap returns one contact) or in multi mode (a bottom bar collects several members). A
 * launcher puts the options in the intent extras and the preset list in a static field on
 * ListUtils; onCreate parses both, binds the views and asks the server for the member tree. The
 * response fills the organization, contact and label caches, and setupActionBar builds each screen
 * from those caches. Breadcrumb levels sit in levelPaths, and finish() pops one level before it
 * ever closes. The result goes back through ListUtils.selectedStaticList with RESULT_OK.
 */
package com.taltevo.android.oa.contacts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.OAContactLabelCache;
import com.taltevo.android.cache.OAContactsCache;
import com.taltevo.android.cache.OAOrganizationCache;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.rest.GetRelevantContactInfoRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.OAContactsConstants;
import com.taltevo.android.oa.contacts.adapter.OAContactSelectAdapter;
import com.taltevo.android.oa.contacts.adapter.OAContactsLevelAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactSearchSelectFinishEvent;
import com.taltevo.android.oa.contacts.bean.OAContactsLevelPath;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.bean.OADepartmentTitle;
import com.taltevo.android.oa.contacts.rest.FetchOrganizationMemberTreeRequest;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.oa.contacts.view.OAContactsMultiSelectBottom;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeCommand;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeResponse;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeRestResponse;
import com.taltevo.rest.neworganization.LabelDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.neworganization.OrganizationMemberTreeDataType;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.GetRelevantContactInfoCommand;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.ui.user.UserGetRelevantContactInfoRestResponse;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Picker screen that also serves as the REST callback for its two requests: id 1 fetches the
 * member tree and id 2 fetches contact info for the watermark.
 */
public class OAContactsSelectActivity extends BaseFragmentActivity implements UiProgress.Callback, RestCallback {

    /**
     * Top organization id, used to key the caches; parseArgument overrides it from the extras.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    private long appId;
    /**
     * 1 means single select, where tapping a contact submits at once; 2 means multi select, the
     * only mode that creates bottomView.
     */
    private int selectType = 1;
    /**
     * Members picked so far. It is rebuilt wholesale after the selected-list page or the search
     * page returns, so code must not keep a reference to the old list.
     */
    private List<OAContactsMultipleItem> selectedItems = new ArrayList<>();
    /**
     * Breadcrumb stack. The last entry decides what setupActionBar shows: type 1 is a department,
     * type 2 is a label.
     */
    private List<OAContactsLevelPath> levelPaths = new ArrayList<>();
    /**
     * Upper limit on selectedItems; parseArgument makes it Integer.MAX_VALUE when the extra is
     * absent, which also hides the subtitle.
     */
    private int maxLimitCount;
    private boolean canChooseUnSignup;
    /**
     * Department whose children and members are shown while the top breadcrumb is a department.
     */
    private long departmentId = WorkbenchHelper.getOrgId();

    private BaseToolbar toolbar;
    private FrameLayout containerLayout;
    private LinearLayout parentContainer, contentLayout, searchBar;
    private LinearLayout levelLayout, emptyHintLayout;
    private RecyclerView levelRecyclerView, contactRecyclerView;
    private TextView emptyHintText;
    private OAContactsLevelAdapter levelAdapter;
    private OAContactSelectAdapter contactAdapter;
    private OAContactsMultiSelectBottom bottomView;
    private UiProgress uiProgress;
    /**
     * True when the extra "mode" is 1, or when the preset list holds an item with status 1; in
     * that case disabledItems are added to the submitted result.
     */
    private boolean allowIsEmpty;
    /**
     * Preset items whose status is not 1. They take part in status computation, and group
     * selection skips them.
     */
    private List<OAContactsMultipleItem> unEditItems = new ArrayList<>();
    /**
     * Preset items with status 3. They are also in unEditItems and are added to the result only
     * when allowIsEmpty is set.
     */
    private List<OAContactsMultipleItem> disabledItems = new ArrayList<>();

    /**
     * Starts the picker from an Activity; the caller receives onActivityResult with paramenter's
     * request code.
     */
    public static void actionActivityForResult(Activity activity, OAContactsSelectParamenter paramenter) {
        Intent intent = new Intent(activity, OAContactsSelectActivity.class);
        Bundle bundle = new Bundle();

        bundle.putLong("organizationId", paramenter.getOrganizationId());
        bundle.putLong("appId", paramenter.getAppId());
        bundle.putInt("oa_contacts_select_type", paramenter.getSelectType());
        bundle.putBoolean("can_choose_un_signup", paramenter.isCanChooseUnSignup());
        // The preset list does not go into the bundle: it goes into a static field on ListUtils,
        // which parseArgument reads back through applyPreprocessList.
        ListUtils.contactsMultipleStaticList = ListUtils.getOAContactsOAContactsMultipleItem(paramenter.getPreprocessList());
        bundle.putInt("max_limit_count", paramenter.getMaxSelectNum());
        bundle.putString("displayName", paramenter.getTitle());
        bundle.putInt("mode", paramenter.getMode());

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, paramenter.getRequestCode());
    }

    /**
     * Starts both network calls: the member tree (id 1) and the contact info for the watermark (id
     * 2). It must run after fixLocaleOnNougat, because clearFixedOrientation uses uiProgress.
     */
    private void initData() {
        clearFixedOrientation();
        redirectToMainIfNeeded();
    }

    /**
     * Wires breadcrumb taps, list taps, bottom bar actions and the search bar. It needs the
     * adapters, searchBar and the optional bottomView, all created in fixLocaleOnNougat.
     */
    private void initListener() {
        // Tapping a breadcrumb drops every later crumb and re-renders. Tapping the last crumb does
        // nothing.
        levelAdapter.setOnItemClickListener((bean, position) -> {
            List<OAContactsLevelPath> data = levelAdapter.getList();
            int max = data.size() - 1;
            if (position == max) {
                return;
            }
            departmentId = bean.getId();
            // Removes from the end down to position + 1. For example, with 4 crumbs and a tap at
            // position 1, indexes 3 and 2 are removed and 2 crumbs remain.
            for (int i = max; i > position; i--) {
                data.remove(i);
            }
            setupActionBar();
        });

        // In multi mode a tap toggles selection. In single mode a tap on a department or label
        // drills into it, and a tap on a contact returns that contact at once.
        contactAdapter.setOnItemClickListener(new OAContactSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OAContactsMultipleItem item, int position) {
                // Status 1 means selected. Any other current status, such as 0 or the mixed status
                // 4, becomes a select, so tapping a mixed group selects all of its eligible
                // members.
                if (selectType == 2) {
                    boolean isSelect = !(item.getSelectStatus() == 1);
                    OAContactsSelectActivity.this.selectItem(item, isSelect);
                    item.setSelectStatus(isSelect ? 1 : 0);
                    updateSelectStatus();
                } else if (selectType == 1) {
                    if (item.getType() == OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT) {
                        OrganizationDTO dto = item.getOrganizationDTO();
                        // The "my department" row holds only the user's own branch. Its path
                        // string is expanded so the breadcrumb gets every ancestor level, and
                        // departmentId becomes the deepest id. If the path yields nothing,
                        // levelPaths stays the same and the current screen is redrawn.
                        if (item.isMyDepartment()) {
                            List<OAContactsLevelPath> paths = buildLevelPaths(dto, 1);
                            if (paths != null && !paths.isEmpty()) {
                                departmentId = paths.get(paths.size()-1).getId();
                                levelPaths.addAll(paths);
                            }
                        } else {
                            departmentId = dto.getId();
                            levelPaths.add(new OAContactsLevelPath(dto.getId(), 1, dto.getName()));
                        }
                        setupActionBar();
                    } else if (item.getType() == OAContactsMultipleItem.ITEM_TYPE_TAG) {
                        LabelDTO label = item.getLabelDTO();
                        long id = label.getId() != null ? label.getId() : 0L;
                        String name = label.getName() == null ? "": label.getName();
                        levelPaths.add(new OAContactsLevelPath(id, 2, name));
                        setupActionBar();
                    } else if (item.getType() == OAContactsMultipleItem.ITEM_TYPE_CONTACT) {
                        OrganizationMemberDetailDTO contact = item.getContactDTO();
                        // Unless unregistered people are allowed, a contact with no positive
                        // targetId is refused with a dialog and nothing is returned.
                        if (!canChooseUnSignup && (contact == null || contact.getTargetId() == null || contact.getTargetId() <= 0)) {
                            new AlertDialog.Builder(OAContactsSelectActivity.this)
                                    .setMessage(R.string.contacts_unregister_hint)
                                    .setPositiveButton(R.string.contacts_i_know, null)
                                    .create().show();
                            return;
                        }
                        // Single mode returns exactly this one contact, so any earlier selection
                        // is replaced before submitResult.
                        selectedItems.clear();
                        selectedItems.add(item);
                        ListUtils.selectedStaticList = ListUtils.getSelectedListByOAContactsMultipleItem(selectedItems);
                        submitResult();
                    }
                }
            }

            // Sets every tag row to LABEL_TYPE_NORMAL and redraws the whole list.
            @Override
            public void onMoreClick(OAContactsMultipleItem item, int position) {
                List<OAContactsMultipleItem> list = contactAdapter.getList();
                for (OAContactsMultipleItem item1 : list) {
                    if (item1.getType() == OAContactsMultipleItem.ITEM_TYPE_TAG) {
                        item1.setLabelType(OAContactsMultipleItem.LABEL_TYPE_NORMAL);
                    }
                }
                contactAdapter.notifyDataSetChanged();
            }

            // The drill-in arrow: it performs the same navigation as a single-mode tap in either
            // mode, but it never selects anything. Other row types just redraw the current level.
            @Override
            public void onNextClick(OAContactsMultipleItem item, int position) {
                switch (item.getType()) {
                    case OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT:
                        OrganizationDTO dto = item.getOrganizationDTO();
                        if (item.isMyDepartment()) {
                            List<OAContactsLevelPath> paths = buildLevelPaths(dto, 1);
                            if (paths != null && !paths.isEmpty()) {
                                departmentId = paths.get(paths.size()-1).getId();
                                levelPaths.addAll(paths);
                            }
                        } else {
                            departmentId = dto.getId();
                            levelPaths.add(new OAContactsLevelPath(dto.getId(), 1, dto.getName()));
                        }
                        break;
                    case OAContactsMultipleItem.ITEM_TYPE_TAG:
                        LabelDTO label = item.getLabelDTO();
                        long id = label.getId() == null ? 0 : label.getId();
                        String name = label.getName() == null ? "": label.getName();
                        levelPaths.add(new OAContactsLevelPath(id, 2, name));
                        break;
                }
                setupActionBar();
            }
        });
        // bottomView exists only in multi mode, so single mode registers none of these handlers.
        if (bottomView != null) {
            bottomView.setOnMoreClickListener(new OAContactsMultiSelectBottom.OnMoreClickListener() {
                @Override
                public void onDeleteClick(int position) {
                    // The position is an index into selectedItems, the list last passed to
                    // bottomView.setListContact, so the two lists must stay in the same order.
                    selectedItems.remove(position);
                    updateSelectStatus();
                }

                @Override
                public void onMoreClick() {
                    List<OAContactsMultipleItem> list = new ArrayList<>();
                    if (allowIsEmpty) {
                        list.addAll(disabledItems);
                    }
                    list.addAll(selectedItems);
                    ListUtils.selectedStaticList = ListUtils.getSelectedListByOAContactsMultipleItem(list);
                    OAContactsSelectedActivity.actionActivityForResult(OAContactsSelectActivity.this,organizationId,10001);
                }

                @Override
                public void onSureClick() {
                    // The limit is only enforced here at confirm time. While selecting,
                    // updateSubtitle just turns the count red when it goes over the limit.
                    if (selectedItems.size() > maxLimitCount) {
                        ToastManager.show(OAContactsSelectActivity.this, getString(R.string.oa_contacts_choose_up_num_people_format, maxLimitCount));
                        return;
                    }
                    ListUtils.selectedStaticList = ListUtils.getSelectedListByOAContactsMultipleItem(selectedItems);
                    submitResult();
                }
            });
        }

        // Opens search (request code 10003), passing the current picks and the non-editable
        // presets as search items. Search type 3 is passed as a fixed value.
        searchBar.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                List<OAContactsSearchItem> preprocessList = ListUtils.getSearchListByOAContactsMultipleItem(selectedItems,selectType);
                List<OAContactsSearchItem> unEditList = ListUtils.getSearchListByOAContactsMultipleItem(unEditItems,selectType);
                OAContactsSearchParamenter processParamenter = new OAContactsSearchParamenter();
                processParamenter.setOrganizationId(organizationId);
                processParamenter.setAppId(appId);
                processParamenter.setSelectType(selectType);
                processParamenter.setSearchType(3);
                processParamenter.setPreprocessList(preprocessList);
                processParamenter.setUnEditList(unEditList);
                processParamenter.setMaxSelectNum(maxLimitCount);
                processParamenter.setRequestCode(10003);
                processParamenter.setAllowIsEmpty(allowIsEmpty);
                OAContactsSearchActivity.actionActivityForResult(OAContactsSelectActivity.this,processParamenter);
            }
        });
    }

    /**
     * Reads the launcher's extras. It must run before fixLocaleOnNougat, because the adapter and
     * the bottom bar are built from selectType, allowIsEmpty and displayName.
     */
    private void parseArgument() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            organizationId = bundle.getLong("organizationId", organizationId);
            appId = bundle.getLong("appId",  appId);
            // Neither launcher here writes "department_id", so from them this falls back to
            // organizationId.
            departmentId = bundle.getLong("department_id", organizationId);
            selectType = bundle.getInt("oa_contacts_select_type", 1);
            maxLimitCount = bundle.getInt("max_limit_count", Integer.MAX_VALUE);
            canChooseUnSignup = bundle.getBoolean("can_choose_un_signup", false);
            displayName = bundle.getString("displayName");
            // applyPreprocessList can still set allowIsEmpty to true afterwards when a preset item
            // already has status 1.
            allowIsEmpty = 1 == bundle.getInt("mode", 0);
            applyPreprocessList(ListUtils.contactsMultipleStaticList);
        }
    }

    /**
     * The back action and every finish() call go up one breadcrumb level. The activity closes only
     * when one crumb or none is left, and submitResult relies on that by clearing levelPaths
     * first.
     */
    @Override
    public void finish() {
        if (levelPaths != null && levelPaths.size() > 1) {
            // With 3 crumbs, the third is dropped and departmentId becomes the second crumb's id.
            // The screen is then rebuilt from that crumb.
            levelPaths.remove(levelPaths.size() - 1);
            if (!levelPaths.isEmpty()) {
                departmentId = levelPaths.get(levelPaths.size() - 1).getId();
            } else {
                departmentId = organizationId;
            }
            setupActionBar();
        } else {
            super.finish();
        }
    }

    /**
     * Handles a finish posted by the search page for request 10003: it stops further delivery of
     * the event, adopts the search picks as the full selection and returns them.
     */
    @Subscribe
    public void getOAContactSearchSelectFinishEvent(OAContactSearchSelectFinishEvent event){
        if(10003 == event.getRequestCode()){
            EventBus.getDefault().cancelEventDelivery(event);
            // A null search result list is read as "nothing selected", so an empty result can
            // still be submitted.
            if(ListUtils.contactsSearchStaticList != null){
                selectedItems = ListUtils.getMultipleItemSelectItemBySearchList(ListUtils.contactsSearchStaticList);
            }else{
                selectedItems = new ArrayList<>();
            }
            ListUtils.selectedStaticList = ListUtils.getSelectedListByOAContactsMultipleItem(selectedItems);
            submitResult();
        }
    }

    /**
     * Merges results from the selected-list page (10001) and from search (10003). Results with any
     * other resultCode leave the state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                if (ListUtils.selectedStaticList != null) {
                    // The returned list replaces selectedItems entirely, so deletions made on that
                    // page take effect.
                    selectedItems = ListUtils.getOAContactsOAContactsMultipleItem(ListUtils.selectedStaticList,1);
                    if (allowIsEmpty) {
                        // Disabled items went to that page too; submitResult adds them again.
                        for (int i = selectedItems.size() - 1; i >= 0; i--) {
                            if (ListUtils.indexOf(selectedItems.get(i).getContactDTO(), disabledItems) > -1) {
                                selectedItems.remove(i);
                            }
                        }
                    }
                } else {
                    selectedItems = new ArrayList<>();
                }
                updateSelectStatus();
            } else if(requestCode == 10003) {
                if(ListUtils.contactsSearchStaticList != null){
                    selectedItems = ListUtils.getMultipleItemSelectItemBySearchList(ListUtils.contactsSearchStaticList);
                }else{
                    selectedItems = new ArrayList<>();
                }
                // Search in single mode returns straight to the caller; in multi mode the picks
                // are only shown and the user keeps selecting.
                if(selectType == 1) {
                    ListUtils.selectedStaticList = ListUtils.getSelectedListByOAContactsMultipleItem(selectedItems);
                    submitResult();
                } else {
                    updateSelectStatus();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_contacts_selecte);
        // init performs setup in the order parseArgument, fixLocaleOnNougat, initListener,
        // initData; each step relies on fields set by the ones before it.
        init();
    }

    /**
     * Routes responses by their type: a member tree refills the caches and the list, and contact
     * info sets the watermark on contentLayout. It returns true in every case.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (response instanceof FetchOrganizationMemberTreeRestResponse) {
            FetchOrganizationMemberTreeCommand cmd = (FetchOrganizationMemberTreeCommand) request.getCommand();
            handleMemberTreeResponse(((FetchOrganizationMemberTreeRestResponse) response).getResponse(), cmd);
            // The success state is shown right away, while the cache work in
            // handleMemberTreeResponse goes on as a background job.
            uiProgress.loadingSuccess();
        } else if (response instanceof UserGetRelevantContactInfoRestResponse) {
            SceneContactV2DTO contact = ((UserGetRelevantContactInfoRestResponse) response).getResponse();
            if(contact != null){
                String companyName = ContactHelper.parseWaterMarkText(contact);
                ContactHelper.setWaterMarkText(companyName,contentLayout);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Only a failure of the tree request (id 1) turns the screen into its error state; a
        // failed watermark request (id 2) is ignored.
        if (request.getId() == 1) {
            uiProgress.error();
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                // QUIT on the tree request shows the network-blocked state; other states and other
                // requests are ignored.
                if (request.getId() == 1) {
                    uiProgress.networkblocked();
                }
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    /**
     * The retry from the error state simply sends the tree request again.
     */
    @Override
    public void todoAfterError() {
        clearFixedOrientation();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        clearFixedOrientation();
    }

    /**
     * Shows loading and sends the member tree request for the top organization, asking for the
     * department tree and the user's private label groups. Its id 1 is what onRestError and
     * onRestStateChanged check.
     */
    private void clearFixedOrientation() {
        uiProgress.loading();
        FetchOrganizationMemberTreeCommand cmd = new FetchOrganizationMemberTreeCommand();
        cmd.setTopOrganizationId(organizationId);
        cmd.setAppId(appId);
        cmd.setFetchMemberFlag(OAContactsConstants.GET_ORAGANIZATION_MEMEBER_DTO);
        List<String> dataTypes = new ArrayList<>();
        dataTypes.add(OrganizationMemberTreeDataType.ORGANIZATION.getCode());
        dataTypes.add(OrganizationMemberTreeDataType.LABEL_GROUP_PRIVATE.getCode());
        cmd.setDataTypes(dataTypes);

        FetchOrganizationMemberTreeRequest resume = new FetchOrganizationMemberTreeRequest(OAContactsSelectActivity.this, cmd);
        resume.setId(1);
        resume.setRestCallback(this);
        executeRequest(resume.call());
    }

    /**
     * Rebuilds the list rows for the top breadcrumb from the caches, then sets the breadcrumb bar,
     * the title, the selection marks and the empty hint. levelPaths must hold at least one crumb
     * when this is called.
     */
    private void setupActionBar() {
        List<OAContactsMultipleItem> items = new ArrayList<>();

        OAContactsLevelPath levelPath = levelPaths.get(levelPaths.size() - 1);
        int type = levelPath.getType();
        List<OrganizationMemberDetailDTO> memberDetailDTOS = null;
        List<LabelDTO> myLabels = null;
        List<OrganizationDTO> subOrgs = null;
        OrganizationDTO subOrg;
        OrganizationDTO myDepartmentTree;
        String organizationName = "";

        // The breadcrumb bar is hidden at the root, where only one crumb exists.
        boolean isTopLevel = (levelPaths != null && levelPaths.size() == 1);
        levelLayout.setVisibility(isTopLevel ? View.GONE : View.VISIBLE);

        contactAdapter.setCurrentType(type);

        // For a label, the rows are one select-all row (multi mode only) followed by the label's
        // members.
        if (type == 2) {
            LabelDTO labelDTO = OAContactLabelCache.query(OAContactsSelectActivity.this, organizationId, levelPath.getId());
            memberDetailDTOS = labelDTO.getMembers();
            organizationName = labelDTO.getName();
            if (bottomView != null) {
                OAContactsMultipleItem item = new OAContactsMultipleItem();
                item.setType(OAContactsMultipleItem.ITEM_TYPE_ALL_SELECTE);
                item.setLabelDTO(labelDTO);
                items.add(item);
            }
        } else if (type == 1) {
            // Cache key 1 is where handleMemberTreeResponse stores the user's own department tree.
            myDepartmentTree = OAOrganizationCache.query(OAContactsSelectActivity.this, organizationId, 1);
            subOrg = OAOrganizationCache.query(OAContactsSelectActivity.this, organizationId, departmentId);
            myLabels = OAContactLabelCache.queryAll(OAContactsSelectActivity.this, organizationId);
            // A department missing from the cache leaves the list as it was, with no rows rebuilt.
            if (subOrg == null) {
                return;
            }
            subOrgs = subOrg.getChildrens();
            // Only the root screen shows the "my department" row and the label rows, plus a header
            // row of type 7 above them when at least one is present. The department title row
            // follows them.
            if (isTopLevel) {
                if (myDepartmentTree != null) {
                    OAContactsMultipleItem item = new OAContactsMultipleItem();
                    item.setMyDepartment(true);
                    item.setOrganizationDTO(myDepartmentTree);
                    item.setType(OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT);
                    items.add(item);
                }
                if (myLabels != null && !myLabels.isEmpty()) {
                    items.addAll(ListUtils.getMultipleItemListByLabel(myLabels));
                }

                if (!items.isEmpty()) {
                    OAContactsMultipleItem item = new OAContactsMultipleItem();
                    item.setType(7);
                    items.add(0, item);
                }

                // Worked example for the root in multi mode with my department, 2 labels, 3
                // sub-departments and 4 members: the rows are header, my department, 2 labels,
                // title, select-all, 3 departments and 4 contacts, which is 13 rows.
                OAContactsMultipleItem item = new OAContactsMultipleItem();
                item.setDepartmentTitle(new OADepartmentTitle(subOrg.getName(), subOrg.getDescription()));
                item.setType(OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT_TITLE);
                items.add(item);
            }
            memberDetailDTOS = subOrg.getMemberList();
            organizationName = subOrg.getName();

            boolean hasOrganization = subOrgs != null && !subOrgs.isEmpty();
            boolean hasContact = memberDetailDTOS != null && !memberDetailDTOS.isEmpty();
            // A select-all row appears only in multi mode, and only when the department has
            // sub-departments or members.
            if (bottomView != null && (hasOrganization || hasContact)) {
                OAContactsMultipleItem item = new OAContactsMultipleItem();
                item.setType(OAContactsMultipleItem.ITEM_TYPE_ALL_SELECTE);
                item.setOrganizationDTO(subOrg);
                items.add(item);
            }

            if (hasOrganization) {
                items.addAll(ListUtils.getMultipleItemListByOrganization(subOrgs));
            }
        }

        if (memberDetailDTOS != null && !memberDetailDTOS.isEmpty()) {
            items.addAll(ListUtils.getMultipleItemListByContact1(memberDetailDTOS));
        }
        contactAdapter.setData(items);
        levelAdapter.setList(levelPaths);

        // A caller-supplied title wins. Otherwise the formatted title names the current department
        // or label, with null treated as empty.
        String title = Utils.isNullString(displayName) ? getString(R.string.oa_contacts_select_format, organizationName == null ? "" : organizationName) : displayName;
        toolbar.setTitle(title);

        // Selection marks are refreshed only when there are rows; an empty level shows the "no
        // members yet" hint instead.
        if (!items.isEmpty()) {
            updateSelectStatus();
            emptyHintLayout.setVisibility(View.GONE);
            contactRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyHintLayout.setVisibility(View.VISIBLE);
            emptyHintText.setText(R.string.oa_contacts_no_members_yet);
            contactRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the toolbar inside parentContainer with a transparent background and the default
     * picker title.
     */
    private void isWindowTranslucent() {
        toolbar = new BaseToolbar(this);
        toolbar.getView(parentContainer);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent));
        toolbar.setTitle(getString(R.string.oa_contacts_select_contacts));
    }

    /**
     * Binds the views, creates both adapters and, in multi mode only, adds the bottom bar to
     * contentLayout. uiProgress is attached last, so it switches between the loading, error and
     * content states of the container.
     */
    @SuppressLint("RestrictedApi")
    private void fixLocaleOnNougat() {

        parentContainer = (LinearLayout) findViewById(R.id.ll_parent_container);
        isWindowTranslucent();
        if (!Utils.isNullString(displayName)) {
            toolbar.setTitle(displayName);
        }
        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        contentLayout = (LinearLayout) findViewById(R.id.ll_container);
        searchBar = (LinearLayout) findViewById(R.id.ll_search_bar);
        levelLayout = (LinearLayout) findViewById(R.id.ll_level);
        levelRecyclerView = (RecyclerView) findViewById(R.id.rv_level);
        contactRecyclerView = (RecyclerView) findViewById(R.id.rv_contact);
        emptyHintLayout = (LinearLayout) findViewById(R.id.ll_empty_hint);
        emptyHintText = (TextView) emptyHintLayout.findViewById(R.id.tv_desc);

        LinearLayoutManager manager = new LinearLayoutManager(OAContactsSelectActivity.this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        levelRecyclerView.setLayoutManager(manager);
        levelAdapter = new OAContactsLevelAdapter();
        levelRecyclerView.setAdapter(levelAdapter);

        contactRecyclerView.setLayoutManager(new LinearLayoutManager(OAContactsSelectActivity.this));
        contactAdapter = new OAContactSelectAdapter(selectType);
        contactRecyclerView.setAdapter(contactAdapter);

        // allowIsEmpty has to be final here, since the bottom bar receives it only at
        // construction.
        if (selectType == 2) {
            bottomView = new OAContactsMultiSelectBottom(this,allowIsEmpty);
            View bottom = bottomView.getView(contentLayout);
            contentLayout.addView(bottom);
        }

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(containerLayout, contentLayout);
    }

    /**
     * Runs the setup steps in order; see onCreate.
     */
    private void init() {
        parseArgument();
        fixLocaleOnNougat();
        initListener();
        initData();
    }

    /**
     * Recomputes the selection status of every row from the selected and non-editable items, and
     * pushes the selection to the bottom bar and the subtitle.
     */
    private void updateSelectStatus() {
        if (bottomView != null) {
            bottomView.setListContact(selectedItems,disabledItems);
            updateSubtitle();
        }
        List<OAContactsMultipleItem> items = contactAdapter.getList();
        if (items == null || items.isEmpty()) {
            contactAdapter.notifyDataSetChanged();
            return;
        }

        // Non-editable presets come before the picks, so when a member is in both lists,
        // ListUtils.indexOf finds the preset first and the preset's status is used.
        List<OAContactsMultipleItem> allReadItems = new ArrayList<>();
        if (unEditItems != null && !unEditItems.isEmpty()) {
            allReadItems.addAll(unEditItems);
        }
        if (selectedItems != null && !selectedItems.isEmpty()) {
            allReadItems.addAll(selectedItems);
        }
        int size = items.size();
        int childStatus = -1;
        // Walk backwards so a select-all row receives the combined status of the rows below it
        for (int index = size - 1; index >= 0; index--) {
            OAContactsMultipleItem selectItem = items.get(index);
            int type = selectItem.getType();
            // Status 2 is the default. Title, header and select-all rows keep it, and in
            // getStatusByChild a 2 leaves the combined status as it was.
            int selectStatus = 2;
            if (type == OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT) {
                OrganizationDTO organizationDTO = selectItem.getOrganizationDTO();
                selectStatus = computeOrgStatus(organizationDTO,allReadItems,canChooseUnSignup);
            } else if (type == OAContactsMultipleItem.ITEM_TYPE_TAG) {
                LabelDTO labelDTO = selectItem.getLabelDTO();
                List<OrganizationMemberDetailDTO> labelMembers = labelDTO.getMembers();
                // A label without members keeps status 2 and so does not change the select-all
                // result.
                if(labelMembers != null && !labelMembers.isEmpty()){
                    selectStatus = computeLabelStatus(labelDTO,allReadItems,canChooseUnSignup);
                }
            } else if(type == OAContactsMultipleItem.ITEM_TYPE_CONTACT){
                OrganizationMemberDetailDTO contact = selectItem.getContactDTO();
                // A contact found among the picks or presets shows that item's status. An unknown
                // contact shows 0 if it can be chosen and 2 if it cannot.
                int selectIndex = ListUtils.indexOf(contact, allReadItems);
                if (selectIndex >= 0) {
                    OAContactsMultipleItem select = allReadItems.get(selectIndex);
                    selectStatus = select.getSelectStatus();
                } else {
                    if (canChooseUnSignup || (contact.getTargetId() != null && contact.getTargetId() > 0)) {
                        selectStatus = 0;
                    } else {
                        selectStatus = 2;
                    }
                }
            }

            selectItem.setSelectStatus(selectStatus);
            childStatus = getStatusByChild(childStatus, selectStatus);
            // Worked example with rows [select-all, department with status 1, contact with status
            // 0]. Walking back, the contact gives 0 and the department folds it to 4. The
            // select-all row's own 2 leaves it at 4, so the row is set to 4.
            if (type == OAContactsMultipleItem.ITEM_TYPE_ALL_SELECTE) {
                selectItem.setSelectStatus(childStatus);
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Completes the result that the caller must already have put into
     * ListUtils.selectedStaticList, then closes the activity.
     */
    private void submitResult() {
        if (allowIsEmpty && CollectionUtils.isNotEmpty(disabledItems)) {
            List<OAContactsSelected> disableds = ListUtils.getSelectedListByOAContactsMultipleItem(disabledItems);
            // Disabled presets are inserted at the front of the result, before the user's picks.
            ListUtils.selectedStaticList.addAll(0, disableds);
        }
        setResult(Activity.RESULT_OK);
        // Clearing the breadcrumbs first makes the overridden finish() close the activity instead
        // of going up one level.
        levelPaths.clear();
        finish();

    }

    /**
     * Shows "picked / max" only when a real limit was given. The text turns to the warning color
     * once the count goes past the limit.
     */
    private void updateSubtitle() {
        int curCount = selectedItems.size();
        int maxCount = this.maxLimitCount;

        if (maxCount < Integer.MAX_VALUE) {
            String subtitle = getString(R.string.oa_contacts_choose_people_format, maxCount, curCount);
            toolbar.setSubtitle(subtitle);

            if (curCount > maxLimitCount) {
                toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.sdk_color_016));
            } else {
                toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.sdk_color_008));
            }
        }
    }

    /**
     * Sends the contact-info request (id 2) whose response sets the watermark text on
     * contentLayout.
     */
    protected void redirectToMainIfNeeded() {
        final GetRelevantContactInfoCommand cmd = new GetRelevantContactInfoCommand();
        cmd.setOrganizationId(organizationId);
        GetRelevantContactInfoRequest request = new GetRelevantContactInfoRequest(ModuleApplication.getContext(), cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Splits the preset list by status. Status 1 items become current picks, status 3 items become
     * disabled and non-editable, and all other items are only non-editable. A null or empty list
     * leaves all three lists as they are.
     */
    private void applyPreprocessList(List<OAContactsMultipleItem> preprocessList) {
        if (preprocessList != null && !preprocessList.isEmpty()) { // 装载之前必须先清空集合
            unEditItems.clear();
            disabledItems.clear();
            selectedItems.clear();
            for (OAContactsMultipleItem item : preprocessList) {
                if (item != null) {
                    int selectStatus = item.getSelectStatus();
                    if (selectStatus == 1) {
                        selectedItems.add(item);
                        // Having any preselected item turns on allowIsEmpty, even when the
                        // caller's mode was not 1.
                        allowIsEmpty = true;
                        continue;
                    }
                    if (selectStatus == 3) {
                        disabledItems.add(item);
                    }
                    unEditItems.add(item);
                }
            }
        }
    }

    /**
     * Returns true when no department in the subtree has a member. A node whose child list is
     * null, or empty, counts as empty once its own member list is empty.
     */
    private boolean isEmptyTree(OrganizationDTO organizationDTO) {
        List<OrganizationMemberDetailDTO> contacts = organizationDTO.getMemberList();
        List<OrganizationDTO> organizationDTOS = organizationDTO.getChildrens();
        if (contacts != null && !contacts.isEmpty()) {
            return false;
        }
        if (organizationDTOS == null) {
            return true;
        }
        for (OrganizationDTO dto : organizationDTOS) {
            if (!isEmptyTree(dto)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fragment version of the launcher; it writes the same extras and the same static preset list,
     * and the result goes to the fragment.
     */
    public static void actionActivityForResult(Fragment fragment, OAContactsSelectParamenter paramenter) {
        Intent intent = new Intent(fragment.getContext(), OAContactsSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("organizationId", paramenter.getOrganizationId());
        bundle.putLong("appId",paramenter.getAppId());
        bundle.putInt("oa_contacts_select_type", paramenter.getSelectType());
        bundle.putBoolean("can_choose_un_signup",paramenter.isCanChooseUnSignup());
        ListUtils.contactsMultipleStaticList = ListUtils.getOAContactsOAContactsMultipleItem(paramenter.getPreprocessList());
        bundle.putInt("max_limit_count",paramenter.getMaxSelectNum());
        bundle.putString("displayName",paramenter.getTitle());
        bundle.putInt("mode",paramenter.getMode());
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent,paramenter.getRequestCode());
    }

    /**
     * Turns a department's path of ids into breadcrumb entries named from the organization cache.
     * Both the id path and the name path must be non-empty, or an empty list is returned.
     */
    private List<OAContactsLevelPath> buildLevelPaths(@NotNull OrganizationDTO dto, int type) {
        String path = dto.getPath();
        String namePath = dto.getFullPathName();
        List<OAContactsLevelPath> paths = new ArrayList<>();
        if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(namePath)) {
            // A path such as "/10/25/" splits into "", "10", "25"; the empty parts are dropped,
            // which leaves two levels, 10 and 25.
            List<String> list = splitNonEmpty(path.split("/"));
            // An unparsable id or an id missing from the cache ends the loop by exception, and the
            // entries already built are returned.
            try {
                for (int i = 0; i < list.size(); i++) {
                    long id = Long.valueOf(list.get(i));
                    OrganizationDTO dto1 = OAOrganizationCache.query(OAContactsSelectActivity.this, organizationId, id);
                    paths.add(new OAContactsLevelPath(id, type, dto1.getName()));
                }
            } catch (Exception e) {
            }
        }
        return paths;
    }

    /**
     * Copies the non-empty strings of the array in their order; a null or empty array gives an
     * empty list.
     */
    private List<String> splitNonEmpty(@NotNull String[] strs) {
        List<String> list = new ArrayList<>();
        if (strs != null && strs.length > 0) {
            for (int index = 0; index < strs.length; index++) {
                String part = strs[index];
                if (!TextUtils.isEmpty(part)) {
                    list.add(part);
                }
            }
        }
        return list;
    }

    /**
     * Writes the fetched tree into the caches as a background job, then shows the root level. A
     * null response does nothing, so the list stays empty.
     */
    @SuppressLint("StaticFieldLeak")
    private void handleMemberTreeResponse(FetchOrganizationMemberTreeResponse response, FetchOrganizationMemberTreeCommand command) {
        if (response == null) {
            return;
        }

        // Filled by the job and read by the completion callback to fill in avatars.
        final List<OrganizationMemberDetailDTO> fetchedContacts = new ArrayList<>();
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<OrganizationDTO>() {
            @Override
            public OrganizationDTO run(ThreadPool.JobContext jc) {
                // Caches are written only when the command asked for member data with flag 1;
                // otherwise the job returns null and the callback shows a failure toast.
                Byte memberTreeFlag = command.getFetchMemberFlag();
                if (memberTreeFlag != null && memberTreeFlag == 1) {
                    OrganizationDTO organizationDTO = response.getOrganizationTree();
                    OrganizationDTO myDepartmentTree = response.getMyDepartmentTree();
                    List<LabelDTO> myLabels = response.getMyLabels();
                    if(organizationDTO != null){
                        ArrayList<OrganizationDTO> orgs = new ArrayList<>();
                        List<OrganizationMemberDetailDTO> contacts = new ArrayList<>();
                        // ListUtils.getOrganizationDTO fills orgs and contacts from the tree, and
                        // the caches for the tree's own id are replaced with them.
                        ListUtils.getOrganizationDTO(organizationDTO,orgs,contacts);
                        // This local variable hides the field. Departments and contacts are keyed
                        // by the tree's id, while labels below use the activity's organizationId.
                        Long organizationId = organizationDTO.getId();
                        OAOrganizationCache.updateAll(OAContactsSelectActivity.this, organizationId, orgs);
                        OAContactsCache.updateAll(OAContactsSelectActivity.this, organizationId, contacts);
                        // 更新我的部门
                        OAOrganizationCache.update(OAContactsSelectActivity.this, organizationId, myDepartmentTree, 1);
                        // 更新我的标签
                        OAContactLabelCache.updateAll(OAContactsSelectActivity.this, OAContactsSelectActivity.this.organizationId, myLabels);
                        // Runs only after the caches are written, so the callback sees the
                        // complete contact list.
                        fetchedContacts.addAll(contacts);
                    }
                    return organizationDTO;
                }
                // A null result here is what makes the callback show the initialization failure
                // toast.
                return null;
            }
        }, job -> {
            // A null job or a null tree aborts with a toast and leaves levelPaths unchanged.
            if(job == null || job.get() == null) {
                ToastManager.showToastShort(OAContactsSelectActivity.this, R.string.oa_contacts_failed_initialize_contact_tip);
                return;
            }
            OrganizationDTO OrganizationDTO = job.get();
            //更新所选人员头像
            if(CollectionUtils.isNotEmpty(selectedItems)){
                // This runs in the completion callback and fills in only avatars that are
                // still empty on already selected members, using the freshly fetched
                // contact list.
                for (OAContactsMultipleItem selectedItem : selectedItems) {
                    // Only members with an empty avatar are updated, each taking the avatar of the
                    // matching fetched contact.
                    OrganizationMemberDetailDTO member = selectedItem.getContactDTO();
                    if(member != null && TextUtils.isEmpty(member.getAvatar())){
                        int index = ListUtils.indexOf1(member,fetchedContacts);
                        if(index >= 0){
                            member.setAvatar(fetchedContacts.get(index).getAvatar());
                        }
                    }
                }
            }
            // Every successful load resets navigation to a single root crumb built from the
            // fetched tree.
            levelPaths.clear();
            levelPaths.add(new OAContactsLevelPath(OrganizationDTO.getId(), 1, OrganizationDTO.getName()));
            setupActionBar();
        }, true);
    }


    /**
     * Adds or removes members in selectedItems for a tapped row: a single contact, all members of
     * a department subtree, all members of a label, or all members under a select-all row.
     */
    private void selectItem(OAContactsMultipleItem select,boolean isSelect){
        List<OrganizationMemberDetailDTO> contacts;
        int contactIndex;
        int allReadIndex;
        // A plain contact is added or removed as given. Unlike group selection, it skips the
        // registration and non-editable checks, since the row's status already blocks rows that
        // cannot be chosen.
        if(select.getType() == OAContactsMultipleItem.ITEM_TYPE_CONTACT) {
            OrganizationMemberDetailDTO contactDTO = select.getContactDTO();
            int selectIndex = ListUtils.indexOf(contactDTO, selectedItems);
            if(!isSelect && selectIndex > -1) {
                selectedItems.remove(selectIndex);
            }else if(isSelect && selectIndex < 0) {
                selectedItems.add(select);
            }
        } else if (select.getType() == OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT) {
            OrganizationDTO organizationDTO = select.getOrganizationDTO();
            contacts = collectMembers(organizationDTO);
            if(contacts != null && !contacts.isEmpty()){
                for (int index = 0; index < contacts.size(); index++) {
                    OrganizationMemberDetailDTO item = contacts.get(index);
                    // A member counts as registered only with a targetId above 0.
                    boolean hasUser = item.getTargetId() == null || item.getTargetId().longValue() <= 0 ? false : true;
                    contactIndex = ListUtils.indexOf(item,selectedItems);
                    allReadIndex = ListUtils.indexOf(item,unEditItems);
                    if(!isSelect && contactIndex > -1){
                        selectedItems.remove(contactIndex);
                    }else if(isSelect && contactIndex < 0 && allReadIndex < 0 && (hasUser || canChooseUnSignup)){
                        OAContactsMultipleItem tempAdd = new OAContactsMultipleItem();
                        tempAdd.setContactDTO(item);
                        tempAdd.setType(OAContactsMultipleItem.ITEM_TYPE_CONTACT);
                        tempAdd.setSelectStatus(1);
                        selectedItems.add(tempAdd);
                    }
                }
            }
        } else if (select.getType() == OAContactsMultipleItem.ITEM_TYPE_TAG) {
            LabelDTO labelDTO = select.getLabelDTO();
            contacts = labelDTO.getMembers();
            if(contacts != null && !contacts.isEmpty()){
                for (int index = 0; index < contacts.size(); index++) {
                    OrganizationMemberDetailDTO item = contacts.get(index);
                    boolean hasUser = item.getTargetId() == null || item.getTargetId().longValue() <= 0 ? false : true;
                    contactIndex = ListUtils.indexOf(item,selectedItems);
                    allReadIndex = ListUtils.indexOf(item,unEditItems);
                    if(!isSelect && contactIndex > -1){
                        selectedItems.remove(contactIndex);
                    }else if(isSelect && contactIndex < 0 && allReadIndex < 0 && (hasUser || canChooseUnSignup)){
                        OAContactsMultipleItem tempAdd = new OAContactsMultipleItem();
                        tempAdd.setContactDTO(item);
                        tempAdd.setType(OAContactsMultipleItem.ITEM_TYPE_CONTACT);
                        tempAdd.setSelectStatus(1);
                        selectedItems.add(tempAdd);
                    }
                }
            }
        } else if (select.getType() == OAContactsMultipleItem.ITEM_TYPE_ALL_SELECTE) {
            OrganizationDTO organizationDTO = select.getOrganizationDTO();
            LabelDTO labelDTO = select.getLabelDTO();
            if (organizationDTO != null) {
                contacts = collectMembers(organizationDTO);
                if(contacts != null && !contacts.isEmpty()){
                    for (int index = 0; index < contacts.size(); index++) {
                        OrganizationMemberDetailDTO item = contacts.get(index);
                        boolean hasUser = item.getTargetId() == null || item.getTargetId().longValue() <= 0 ? false : true;
                        contactIndex = ListUtils.indexOf(item,selectedItems);
                        allReadIndex = ListUtils.indexOf(item,unEditItems);
                        if(!isSelect && contactIndex > -1){
                            selectedItems.remove(contactIndex);
                        }else if(isSelect && contactIndex < 0 && allReadIndex < 0 && (hasUser || canChooseUnSignup)){
                            OAContactsMultipleItem tempAdd = new OAContactsMultipleItem();
                            tempAdd.setContactDTO(item);
                            tempAdd.setType(OAContactsMultipleItem.ITEM_TYPE_CONTACT);
                            tempAdd.setSelectStatus(1);
                            selectedItems.add(tempAdd);
                        }
                    }
                }
            } else if (labelDTO != null) {
                contacts = labelDTO.getMembers();
                if(contacts != null && !contacts.isEmpty()){
                    for (int index = 0; index < contacts.size(); index++) {
                        OrganizationMemberDetailDTO item = contacts.get(index);
                        boolean hasUser = item.getTargetId() == null || item.getTargetId().longValue() <= 0 ? false : true;
                        allReadIndex = ListUtils.indexOf(item,unEditItems);
                        contactIndex = ListUtils.indexOf(item,selectedItems);
                        if(!isSelect && contactIndex > -1){
                            selectedItems.remove(contactIndex);
                        }else if(isSelect && contactIndex < 0 && allReadIndex < 0 && (hasUser || canChooseUnSignup)){
                            OAContactsMultipleItem tempAdd = new OAContactsMultipleItem();
                            tempAdd.setContactDTO(item);
                            tempAdd.setType(OAContactsMultipleItem.ITEM_TYPE_CONTACT);
                            tempAdd.setSelectStatus(1);
                            selectedItems.add(tempAdd);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gathers the members of a department subtree depth first: the department's own members, then
     * each child's members in order. Members listed under several sub-departments are not merged.
     */
    private List<OrganizationMemberDetailDTO> collectMembers(OrganizationDTO organizationDTO) {
        List<OrganizationMemberDetailDTO> contacts = new ArrayList<>();
        List<OrganizationMemberDetailDTO> dtoContacts = organizationDTO.getMemberList();
        List<OrganizationDTO> dtoOrgs = organizationDTO.getChildrens();
        if(dtoContacts != null && !dtoContacts.isEmpty()){
            contacts.addAll(dtoContacts);
        }
        if(dtoOrgs != null && !dtoOrgs.isEmpty()){
            for (OrganizationDTO item : dtoOrgs) {
                List<OrganizationMemberDetailDTO> temps = collectMembers(item);
                if(temps != null && !temps.isEmpty()){
                    contacts.addAll(temps);
                }
            }
        }
        return contacts;
    }

    /**
     * Combines the statuses of every member in a subtree. Members are folded first, then each
     * sub-department's combined status. An empty subtree gives 2.
     */
    private int computeOrgStatus(OrganizationDTO organizationDTO,List<OAContactsMultipleItem> allReadItems,boolean canChooseUnSignup){
        int orgStatus = -1;
        List<OrganizationDTO> dtoOrgs = organizationDTO.getChildrens();
        List<OrganizationMemberDetailDTO> dtoContacts = organizationDTO.getMemberList();
        int childIndex;
        OrganizationDTO temp;
        OrganizationMemberDetailDTO childContact;
        // Worked example: with members A picked (1) and B unpicked but registered (0), folding
        // from -1 gives 1 and then 4. A sub-department with status 2 then leaves the result at 4.
        boolean isEmptyTree = isEmptyTree(organizationDTO);
        if (isEmptyTree) {
            orgStatus = 2;
        } else {
            if(dtoContacts != null) {
                for (int i = 0; i < dtoContacts.size(); i++) {
                    childContact = dtoContacts.get(i);
                    childIndex = ListUtils.indexOf(childContact, allReadItems);
                    if (childIndex >= 0) {
                        OAContactsMultipleItem tempItem = allReadItems.get(childIndex);
                        orgStatus = getStatusByChild(orgStatus, tempItem.getSelectStatus());
                    }else {
                        if(canChooseUnSignup || (childContact.getTargetId() != null && childContact.getTargetId() > 0)){
                            orgStatus = getStatusByChild(orgStatus,0);
                        }else{
                            orgStatus = getStatusByChild(orgStatus,2);
                        }
                    }
                }
            }
            if(dtoOrgs != null && !dtoOrgs.isEmpty()) {
                for (int i = 0; i < dtoOrgs.size(); i++) {
                    temp = dtoOrgs.get(i);
                    int tempStatus = computeOrgStatus(temp,allReadItems,canChooseUnSignup);
                    orgStatus = getStatusByChild(orgStatus, tempStatus);
                }
            }
        }
        return orgStatus;
    }

    /**
     * Same fold as computeOrgStatus, over a label's flat member list. A label with a null member
     * list gives -1.
     */
    private int computeLabelStatus(LabelDTO labelDTO,List<OAContactsMultipleItem> allReadItems,boolean canChooseUnSignup) {
        int labelStatus = -1;
        List<OrganizationMemberDetailDTO> memberDetailDTOS = labelDTO.getMembers();
        if(memberDetailDTOS != null) {
            for (OrganizationMemberDetailDTO item : memberDetailDTOS) {
                int index = ListUtils.indexOf(item, allReadItems);
                int selectStatus = 0;
                if (index >= 0) {
                    OAContactsMultipleItem select = allReadItems.get(index);
                    selectStatus = select.getSelectStatus();
                } else {
                    if (canChooseUnSignup || (item.getTargetId() != null && item.getTargetId() > 0)) {
                        selectStatus = 0;
                    } else {
                        selectStatus = 2;
                    }
                }
                labelStatus = getStatusByChild(labelStatus, selectStatus);
            }
        }
        return labelStatus;
    }

    // Folds a child's selection status into the parent's combined status; -1 means no child counted yet
    public int getStatusByChild(int curStatus,int childStatus){
        // The first child counted sets the status directly, so a group made only of unselectable
        // members ends at 2.
        if (curStatus == -1) {
            return childStatus;
        }
        switch (childStatus) {
            case 0:
                if (curStatus == 1 || curStatus == 4) {
                    return 4;
                } else {
                    return 0;
                }
            case 1:
                if (curStatus == 0 || curStatus == 4) {
                    return 4;
                } else {
                    return 1;
                }
            // Worked example: a 2 followed by a 1 gives 1, because the 2 never changes the result,
            // so unselectable rows do not block the group from reading as selected.
            case 2:
                return curStatus;
            // Worked example: a 1 followed by a 3 stays 1, while a 2 followed by a 3 becomes 3.
            case 3:
                if(curStatus == 3 || curStatus == 2){
                    return 3;
                }
                return curStatus;
            case 4:
                return 4;
        }
        return curStatus;
    }
}
