/*
 * Runs a contacts search screen that looks up departments and staff for one organization in local
 * caches and either browses to a result or collects a selection. The launcher passes settings
 * through intent extras, and the starting lists through static fields. onCreate then parses those
 * settings, binds views, wires listeners and shows the keyboard, in that order. Each text change
 * reruns the search and marks hits that are already selected or locked. Selections accumulate in
 * selectedItems, which is shown in an optional bottom bar for multi-select. They are handed back
 * through ListUtils.contactsSearchStaticList when the screen finishes, and by an event bus post
 * when the bottom bar's confirm button is pressed.
 */
package com.taltevo.android.oa.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.OAContactsCache;
import com.taltevo.android.cache.OAOrganizationCache;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.base.utils.SoftInputUtils;
import com.taltevo.android.oa.contacts.adapter.OAContactSearchAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactAdminEvent;
import com.taltevo.android.oa.contacts.bean.OAContactSearchSelectFinishEvent;
import com.taltevo.android.oa.contacts.bean.OAContactsDepartmentSelectItem;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.bean.OAWaterMarkText;
import com.taltevo.android.oa.contacts.fragment.OAContactsFragment;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.oa.contacts.view.OAContactsMultiSelectBottom;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索 OAContactsSearchActivity
 */
public class OAContactsSearchActivity extends BaseFragmentActivity {

    /**
     * Set by actionActivityForResult rather than read from the intent; searchContacts uses it only
     * to copy select statuses onto matching hits.
     */
    private static List<OAContactsSearchItem> unEditList;
    /**
     * Default used when the intent has no "organizationId" extra.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    // 1: all, 2: departments, 3: staff
    private int searchType = 1;
    /**
     * 1 means single pick that finishes right away; 2 means multi-select, which also adds the
     * bottom bar.
     */
    private int selectType;
    /**
     * When true, preselected items are also passed to the selected-items screen from onMoreClick.
     */
    private boolean allowEmpty;
    /**
     * When false, members without a positive target id cannot be picked.
     */
    private boolean canChooseUnSignup;
    /**
     * 是否改变选择集合标识
     */
    private boolean selectionChanged;
    private int requestCode;
    private OAContactSearchAdapter searchAdapter;
    /**
     * Holds the same list object as ListUtils.contactsSearchStaticList after parseArgument, so
     * adding or removing items here also changes that static list.
     */
    private List<OAContactsSearchItem> selectedItems;
    private int maxLimitCount = Integer.MAX_VALUE; //默认不作限制
    /**
     * Read from the intent, and replaced later if an OAContactAdminEvent arrives.
     */
    private byte isAdmin;
    private long appId;
    /**
     * Items from the starting list whose select status is 3; built by fillPreselectedItems.
     */
    private List<OAContactsSearchItem> preselectedItems = new ArrayList<>();
    private String waterMarkText = "";
    /**
     * Watermark colors passed to ContactHelper; both are loaded in parseArgument before any search
     * can run.
     */
    private int normalColor, highlightColor;
    private LinearLayout containerLayout;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private TextView cancelView;
    private ImageView clearView;
    private OAContactsMultiSelectBottom multiSelectBottom;

    /**
     * Packs the search parameters into extras whose keys must match those read in parseArgument,
     * including the "oa_contacts_serch_type" spelling. It then starts this screen with the
     * parameter's request code.
     */
    public static void actionActivityForResult(Activity activity, OAContactsSearchParamenter paramenter) {
        Intent intent = new Intent(activity, OAContactsSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("organizationId", paramenter.getOrganizationId());
        bundle.putLong("appId", paramenter.getAppId());
        bundle.putInt("oa_contacts_select_type", paramenter.getSelectType());
        bundle.putInt("oa_contacts_serch_type", paramenter.getSearchType());
        bundle.putInt("max_limit_count", paramenter.getMaxSelectNum());
        bundle.putBoolean("can_choose_un_signup", paramenter.isCanChooseUnSignup());
        bundle.putByte("is_admin", paramenter.getIsAdmin());
        bundle.putBoolean("allow_is_empty", paramenter.isAllowIsEmpty());
        bundle.putInt("requestCode", paramenter.getRequestCode());
        // The preprocess list and the locked list travel through static fields instead of the
        // Bundle, so they must be set before the activity is created.
        ListUtils.contactsSearchStaticList = paramenter.getPreprocessList();
        unEditList = paramenter.getUnEditList();
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, paramenter.getRequestCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oa_contacts_search);

        // Runs all setup after the layout is set, because the setup steps look up views from it.
        clearFixedOrientation();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch-down decides whether to hide the keyboard; moves and releases pass straight
        // through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // Keeps the keyboard open when the clear button is tapped, so the user can type again
            // right after clearing.
            if (SoftInputUtils.isShouldHideInput(view, ev) && !SoftInputUtils.isMotionEventView(clearView, ev)) {
                SoftInputUtils.hideSoftInputFromWindow(view);
            }
        }
        // The event is always passed on, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {

        // Browse mode clears selectionChanged before it finishes, so only picks made in select
        // mode write a result here.
        if(selectionChanged){
            // An empty list replaces null so the caller never reads a null static list after
            // RESULT_OK.
            selectedItems = selectedItems == null ? new ArrayList<>() : selectedItems;
            ListUtils.contactsSearchStaticList = selectedItems;
            setResult(RESULT_OK);
        }

        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOAContactAdminEvent(OAContactAdminEvent event) {
        // A missing admin flag counts as 0.
        isAdmin = event.getIsAdmin() == null ? (byte) 0 : event.getIsAdmin().byteValue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWaterMarkText(OAWaterMarkText event) {
        // Overrides the watermark read from ContactHelper during setup; it is applied on the next
        // refreshWaterMark call.
        waterMarkText = event.getWaterMark();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 10003 and 10004 are the ones onMoreClick uses to open
        // OAContactsSelectedActivity. That screen returns the edited selection in
        // ListUtils.selectedStaticList.
        if (resultCode == RESULT_OK) {
            // Staff selection returned: the list is converted back into search items with the
            // activity's selectType. An empty or null return clears the selection.
            if (requestCode == 10003) {
                List<OAContactsSelected> list = ListUtils.selectedStaticList;
                if (CollectionUtils.isNotEmpty(list)) {
                    selectedItems = ListUtils.getSearchListByOAContactsMultipleItem(ListUtils.getOAContactsOAContactsMultipleItem(list, 1), selectType);
                } else {
                    selectedItems = new ArrayList<>();
                }
                // Refreshes the bottom bar and reruns the current search so that hits removed on
                // the other screen lose their mark.
                setupActionBar();
                // For 10003 it returns here, so super.onActivityResult is not called for it; 10004
                // falls through to super.
                return;
            } else if (requestCode == 10004) {
                List<OAContactsSelected> list = ListUtils.selectedStaticList;
                if (CollectionUtils.isNotEmpty(list)) {
                    // Department selection returned: the list is converted back into search items.
                    selectedItems = ListUtils.getSearchListByDepartmentSelectItem(ListUtils.getOAContactsDepartmentSelectItem(list, 1), 1);
                } else {
                    selectedItems = new ArrayList<>();
                }
                setupActionBar();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: arguments must be parsed first because selectType decides whether the bottom
     * bar exists. Views must be bound before listeners attach to them. initData last shows the
     * keyboard and fills the bottom bar.
     */
    private void clearFixedOrientation() {
        parseArgument();

        redirectToMainIfNeeded();

        initListener();

        initData();
    }

    private void parseArgument() {
        // Normal and highlight colors are passed to ContactHelper by refreshWaterMark.
        normalColor = ContextCompat.getColor(this, R.color.sdk_color_001);
        highlightColor = ContextCompat.getColor(this, R.color.sdk_color_003);

        // With no extras every field keeps its default, and selectedItems stays null.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            organizationId = bundle.getLong("organizationId", organizationId);
            appId = bundle.getLong("appId", appId);
            searchType = bundle.getInt("oa_contacts_serch_type", searchType);
            selectType = bundle.getInt("oa_contacts_select_type", selectType);
            // A missing limit means unlimited; with Integer.MAX_VALUE the size check in the click
            // handler never triggers.
            maxLimitCount = bundle.getInt("max_limit_count", Integer.MAX_VALUE);
            canChooseUnSignup = bundle.getBoolean("can_choose_un_signup", false);
            isAdmin = bundle.getByte("is_admin");
            allowEmpty = bundle.getBoolean("allow_is_empty", false);
            requestCode = bundle.getInt("requestCode", 0);
            selectedItems = ListUtils.contactsSearchStaticList;
            // Only items with select status 3 are copied aside, so they can be shown as
            // preselected in the bottom bar.
            fillPreselectedItems(selectedItems);
        }
    }

    /**
     * Binds views and the adapter, and adds the bottom bar only for multi-select.
     */
    private void redirectToMainIfNeeded() {
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        clearView = (ImageView) findViewById(R.id.iv_clear);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new OAContactSearchAdapter();
        recyclerView.setAdapter(searchAdapter);

        // multiple selection shows the bottom bar
        if (selectType == 2) {
            // Built before initListener runs, so its listener can be attached there.
            multiSelectBottom = new OAContactsMultiSelectBottom(this, allowEmpty);
            View view = multiSelectBottom.getView(containerLayout);
            containerLayout.addView(view);
        }

        waterMarkText = ContactHelper.getWaterMarkText(this);
        // A null watermark becomes an empty string before being passed to ContactHelper.
        waterMarkText = waterMarkText == null ? "" : waterMarkText;
    }

    private void initData() {
        // Opens the keyboard on the search box as soon as the screen appears, then draws the
        // preselected and selected items in the bottom bar.
        SoftInputUtils.showSoftInputFromWindow(this, searchEdit);
        isWindowTranslucent();
    }

    private void initListener() {

        // The lambda's local selectType shadows the field. The select-mode branches below
        // therefore test the clicked item's select type, which searchContacts copied from the
        // field.
        searchAdapter.setOnItemClickListener((item, position) -> {
            int selectType = item.getSelectType();

            // Search type 1 is browse mode: a click opens a detail screen and never changes the
            // selection.
            if (searchType == 1) {
                selectionChanged = false;
                int itemType = item.getItemType();
                OrganizationDTO organizationDTO = item.getOrganizationDTO();
                OrganizationMemberDetailDTO contactDTO = item.getContactDTO();

                if (itemType == 2) {

                    // A department with a null id falls back to the organization id, so the
                    // organization root opens instead.
                    long id = organizationDTO.getId() == null ? organizationId : organizationDTO.getId();
                    OAContactsFragment.actionActivity(this, organizationId, appId, isAdmin, id, false);

                    finish();
                } else if (itemType == 3) {

                    if (contactDTO == null) {
                        return;
                    }

                    Long targetId = contactDTO.getTargetId();
                    Long cDetailId = contactDTO.getDetailId();
                    // A positive detail id opens the contact card. With no detail id but a
                    // positive target id, nothing happens.
                    if (cDetailId != null && cDetailId > 0) {
                        ContactInfoFragment.newInstance(this, targetId, cDetailId, null, true, organizationId);
                        finish();
                    } else if (targetId == null || targetId <= 0) {
                        // No detail id and no positive target id means the member is unregistered,
                        // so a hint dialog is shown instead.
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.contacts_unregister_hint)
                                .setPositiveButton(R.string.contacts_i_know, null)
                                .create()
                                .show();
                    }

                }

            } else if (selectType == 1) {
                // Single-pick mode: departments are always accepted, but staff must have a
                // positive target id unless canChooseUnSignup is true.
                if (item.getItemType() == 3) {
                    OrganizationMemberDetailDTO contactDTO = item.getContactDTO();
                    if (!canChooseUnSignup && (contactDTO == null || contactDTO.getTargetId() == null || contactDTO.getTargetId() <= 0L)) {
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.contacts_unregister_hint)
                                .setPositiveButton(R.string.contacts_i_know, null)
                                .create()
                                .show();
                        return;
                    }
                }
                selectionChanged = true;
                updateItemSelection(item, true);
                // finish sees selectionChanged set and writes selectedItems back as the result.
                finish();

            } else if (selectType == 2) {
                // Multi-select toggle: status 1 means selected, so any other status selects the
                // item on this click.
                selectionChanged = true;
                boolean isSelected = item.getSelectStatus() != 1;
                // The limit is checked only when adding. For example, with maxLimitCount 5 and
                // five items chosen, a sixth pick shows the toast and leaves the item unchanged.
                if (isSelected && (selectedItems.size() >= maxLimitCount)) {
                    ToastManager.show(this, getString(R.string.oa_contacts_choose_up_num_people_format, maxLimitCount));
                    return;
                }
                item.setSelectStatus(isSelected ? 1 : 0);
                searchAdapter.notifyItemChanged(position);
                // Updates the list after the row is redrawn; this also refreshes the bottom bar.
                updateItemSelection(item, isSelected);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is passed untrimmed here, while setupActionBar trims it.
                String keyword = s != null ? s.toString() : "";
                searchContacts(keyword);

            }
        });
        cancelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });
        clearView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Setting empty text fires afterTextChanged, which clears the results and hides
                // this button.
                searchEdit.setText("");
            }
        });
        if (multiSelectBottom != null)
            multiSelectBottom.setOnMoreClickListener(new OAContactsMultiSelectBottom.OnMoreClickListener() {
                                                         @Override
                                                         public void onDeleteClick(int position) {
                                                             // The position refers to selectedItems itself; the
                                                             // bottom bar and the search marks are rebuilt
                                                             // afterwards.
                                                             selectedItems.remove(position);
                                                             setupActionBar();

                                                         }

                                                         @Override
                                                         public void onMoreClick() {
                                                             // Copies the current selection into
                                                             // ListUtils.selectedStaticList and opens the
                                                             // selected-items screen. It returns with 10004 for
                                                             // departments or 10003 for staff. Search type 1 has
                                                             // no case, so the click does nothing.
                                                             switch (searchType) {
                                                                 case 2:
                                                                     List<OAContactsDepartmentSelectItem> tempList = new ArrayList<>();
                                                                     if (allowEmpty) {
                                                                         // Preselected departments go first, and are included
                                                                         // only when allowEmpty is true.
                                                                         tempList.addAll(ListUtils.getDepartmentSelectItemBySearchList(preselectedItems));
                                                                     }
                                                                     tempList.addAll(ListUtils.getDepartmentSelectItemBySearchList(selectedItems));
                                                                     ListUtils.selectedStaticList = ListUtils.getSelectedListByDepartment(tempList);
                                                                     OAContactsSelectedActivity.actionActivityForResult(OAContactsSearchActivity.this, organizationId, 10004);
                                                                     break;
                                                                 case 3:
                                                                     List<OAContactsMultipleItem> staffItems = new ArrayList<>();
                                                                     if (allowEmpty && CollectionUtils.isNotEmpty(preselectedItems))
                                                                         staffItems.addAll(ListUtils.getMultipleItemSelectItemBySearchList(preselectedItems));
                                                                     staffItems.addAll(ListUtils.getMultipleItemSelectItemBySearchList(selectedItems));
                                                                     ListUtils.selectedStaticList = ListUtils.getSelectedListByOAContactsMultipleItem(staffItems);
                                                                     OAContactsSelectedActivity.actionActivityForResult(OAContactsSearchActivity.this, organizationId, 10003);
                                                                     break;
                                                             }
                                                         }

                                                         @Override
                                                         public void onSureClick() {
                                                             SoftInputUtils.hideSoftInputFromWindow(recyclerView);
                                                             // Strictly greater here, unlike the click check, so
                                                             // it catches a selection that was already over the
                                                             // limit when it arrived, such as a starting list of
                                                             // six with a limit of five.
                                                             if (selectedItems.size() > maxLimitCount) {
                                                                 ToastManager.show(OAContactsSearchActivity.this, getString(R.string.oa_contacts_choose_up_num_people_format, maxLimitCount));
                                                                 return;
                                                             }
                                                             // Only department and staff searches confirm; in
                                                             // search type 1 nothing happens and the screen stays
                                                             // open.
                                                             switch (searchType) {
                                                                 case 2:
                                                                 case 3:
                                                                     ListUtils.contactsSearchStaticList = selectedItems;
                                                                     // Listeners receive the launcher's request code so
                                                                     // they can tell which picker finished; the list
                                                                     // itself is in ListUtils.contactsSearchStaticList.
                                                                     EventBus.getDefault().post(new OAContactSearchSelectFinishEvent(requestCode));//发送EventBus Info.
                                                                     finish();
                                                                     break;
                                                             }

                                                         }
                                                     }

            );

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the results hides the keyboard so more rows are visible.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SoftInputUtils.hideSoftInputFromWindow(OAContactsSearchActivity.this);
                }
            }
        });
    }


    /**
     * Rebuilds the bottom bar and then reruns the search with the trimmed text, so the marks
     * follow the current selection.
     */
    private void setupActionBar() {
        isWindowTranslucent();
        searchContacts(searchEdit.getText().toString().trim());
    }

    private void isWindowTranslucent() {

        // Does nothing unless the bottom bar exists, that is, in multi-select. Search type 1 has
        // no case either.
        if (multiSelectBottom != null) {
            List<OAContactsDepartmentSelectItem> temlist;
            List<OAContactsDepartmentSelectItem> preselectedDepartments;
            switch (searchType) {
                case 3:
                    // Staff items are converted to the bottom bar's type, and preselected ones are
                    // passed separately so the bar can tell them apart.
                    List<OAContactsMultipleItem> tempMultilist = ListUtils.getMultipleItemSelectItemBySearchList(selectedItems);
                    List<OAContactsMultipleItem> multipleItemList = ListUtils.getMultipleItemSelectItemBySearchList(preselectedItems);
                    multiSelectBottom.setListContact(tempMultilist, multipleItemList);
                    break;
                case 2:
                    // Departments are converted the same way with the department-item helpers.
                    temlist = ListUtils.getDepartmentSelectItemBySearchList(selectedItems);
                    preselectedDepartments = ListUtils.getDepartmentSelectItemBySearchList(preselectedItems);
                    multiSelectBottom.setListDepartment(temlist, preselectedDepartments);
                    break;
            }
        }

    }


    private void fillPreselectedItems(List<OAContactsSearchItem> list) {
        // Cleared first so a second call does not keep stale entries; a null or empty input leaves
        // the list empty.
        preselectedItems.clear();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (OAContactsSearchItem item : list) {
            // Null entries are skipped.
            if (item != null && item.getSelectStatus() == 3) {
                preselectedItems.add(item);
            }
        }
    }

    private void updateItemSelection(OAContactsSearchItem item, boolean isSelected) {

        // Index -1 when the list is null or empty, so a deselect then removes nothing.
        int index = (selectedItems != null && !selectedItems.isEmpty()) ? selectedItems.indexOf(item) : -1;

        // Removing only when found and adding only when absent keeps the list free of duplicates
        // by equals.
        if (!isSelected && index > -1) {
            selectedItems.remove(index);
        } else if (isSelected && index == -1) {
            // Departments are stored as a converted copy; staff and any other item type are stored
            // as the clicked object itself.
            OAContactsSearchItem selectableItem = toSelectableItem(item);
            selectedItems.add(selectableItem);
        }

        // Redraws the bottom bar after every change.
        isWindowTranslucent();

    }

    /**
     * Staff items pass through unchanged. Departments get a new item whose OrganizationDTO holds
     * only id, name and full path name, copied from the original. Select status and select type
     * are copied too.
     */
    private OAContactsSearchItem toSelectableItem(OAContactsSearchItem item) {

        int itemType = item.getItemType();
        if (itemType == 3) {
            return item;
        } else if (itemType == 2) {

            OrganizationDTO organizationDTO = item.getOrganizationDTO();
            OrganizationDTO input = new OrganizationDTO();
            input.setId(organizationDTO.getId());
            input.setName(organizationDTO.getName());
            input.setFullPathName(organizationDTO.getFullPathName());

            OAContactsSearchItem returnItem = new OAContactsSearchItem(organizationDTO);
            returnItem.setOrganizationDTO(input);

            returnItem.setSelectStatus(item.getSelectStatus());
            returnItem.setSelectType(item.getSelectType());

            return returnItem;
        }

        // Any item type other than 2 or 3 is returned unchanged.
        return item;
    }

    private void searchContacts(String keywords) {
        // An empty query clears the results, hides the clear button and draws the watermark with
        // the normal color only.
        if (TextUtils.isEmpty(keywords)) {
            searchAdapter.setData(null);
            if (clearView.getVisibility() == View.VISIBLE) {
                clearView.setVisibility(View.GONE);
            }
            refreshWaterMark(false);
            return;
        } else {
            if (clearView.getVisibility() == View.GONE) {
                clearView.setVisibility(View.VISIBLE);
            }
        }

        // Locked items are added before the selected ones; the select status of the entry found in
        // this list is copied onto the matching hit.
        List<OAContactsSearchItem> needMarkList = new ArrayList<>();
        if (unEditList != null && !unEditList.isEmpty()) {
            needMarkList.addAll(unEditList);
        }
        if (selectedItems != null && !selectedItems.isEmpty()) {
            needMarkList.addAll(selectedItems);
        }

        ArrayList<OAContactsSearchItem> itemList = new ArrayList<>();
        // Browse mode groups results under a department header and an employees header. It sets no
        // selection marks.
        if (searchType == 1) {
            List<OrganizationDTO> organizationDTOS = OAOrganizationCache.searchOrganizationDTO(this, organizationId, keywords);
            List<OrganizationMemberDetailDTO> cMemberDetailDTOS = OAContactsCache.searchContactsDTO(this, organizationId, keywords);

            if (organizationDTOS != null && !organizationDTOS.isEmpty()) {
                itemList.add(new OAContactsSearchItem(getString(R.string.oa_contacts_department)));
                for (int i = 0; i < organizationDTOS.size(); i++) {
                    OrganizationDTO organizationDTO = organizationDTOS.get(i);
                    OAContactsSearchItem item = new OAContactsSearchItem(organizationDTO);
                    item.setSelectType(selectType);
                    itemList.add(item);
                }
            }

            if (cMemberDetailDTOS != null && !cMemberDetailDTOS.isEmpty()) {
                if (!itemList.isEmpty()) {
                    // Hides the divider under the last department row just before the employees
                    // header. For example, with two departments and three staff the list is:
                    // header, department, department with its divider hidden, header, then three
                    // staff.
                    itemList.get(itemList.size() - 1).setHideDivide(true);
                }
                itemList.add(new OAContactsSearchItem(getString(R.string.oa_contacts_employees)));
                for (int i = 0; i < cMemberDetailDTOS.size(); i++) {
                    OrganizationMemberDetailDTO detailsDTO = cMemberDetailDTOS.get(i);
                    OAContactsSearchItem item = new OAContactsSearchItem(detailsDTO);
                    item.setSelectType(selectType);
                    itemList.add(item);
                }
            }

            if (!itemList.isEmpty()) {
                // The first row always has its divider hidden; it is the first header.
                itemList.get(0).setHideDivide(true);
            }

        } else if (searchType == 2) {
            List<OrganizationDTO> organizationDTOS = OAOrganizationCache.searchOrganizationDTO(this, organizationId, keywords);
            if (organizationDTOS != null && !organizationDTOS.isEmpty()) {
                for (int i = 0; i < organizationDTOS.size(); i++) {
                    OrganizationDTO organizationDTO = organizationDTOS.get(i);

                    // A department hit takes its status from a matching locked or selected item;
                    // otherwise it keeps its default status.
                    int index = ListUtils.indexOf(organizationDTO, needMarkList);

                    OAContactsSearchItem item = new OAContactsSearchItem(organizationDTO);

                    if (index > -1) {
                        item.setSelectStatus(needMarkList.get(index).getSelectStatus());
                    }

                    // Item type is set to the search type, so department hits are type 2 and staff
                    // hits are type 3, matching the click handler's checks.
                    item.setItemType(searchType);
                    item.setSelectType(selectType);

                    itemList.add(item);
                }
            }

        } else if (searchType == 3) {
            List<OrganizationMemberDetailDTO> detailsDTOS = OAContactsCache.searchContactsDTO(this, organizationId, keywords);
            if (detailsDTOS != null && !detailsDTOS.isEmpty()) {

                for (int i = 0; i < detailsDTOS.size(); i++) {
                    OrganizationMemberDetailDTO detailsDTO = detailsDTOS.get(i);
                    OAContactsSearchItem item = new OAContactsSearchItem(detailsDTO);
                    // Staff hits are matched against the marked list with the staff-specific
                    // helper.
                    int index = ListUtils.indexOfSearchItem(detailsDTO, needMarkList);

                    if (index > -1) {
                        item.setSelectStatus(needMarkList.get(index).getSelectStatus());
                    } else if (!canChooseUnSignup && (detailsDTO.getTargetId() == null || detailsDTO.getTargetId() <= 0L)) {
                        item.setSelectStatus(2);
                    }

                    item.setItemType(searchType);
                    item.setSelectType(selectType);

                    itemList.add(item);
                }
            }

        }

        // With no hits the adapter shows its not-found view instead of an empty list, and the
        // watermark loses its highlight.
        if (!itemList.isEmpty()) {
            searchAdapter.setData(itemList);
            refreshWaterMark(true);
        } else {
            searchAdapter.showNotFindView();
            refreshWaterMark(false);
        }

    }

    /**
     * Passes the normal color twice when there are no results, and the normal and highlight colors
     * when there are.
     */
    private void refreshWaterMark(boolean hasList) {

        if (!hasList) {
            // Without results both color arguments are the normal color.
            ContactHelper.setWaterMarkTextByMatch(waterMarkText, recyclerView, normalColor, normalColor);
        } else {
            ContactHelper.setWaterMarkTextByMatch(waterMarkText, recyclerView, normalColor, highlightColor);
        }
    }

}
