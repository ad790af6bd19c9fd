/*
 * Shows one level of an organization's contact directory as a list, built entirely from locally
 * cached organization and label data. The argument bundle names the organization, the department,
 * the admin flag and whether this is the top level. parseArgument reads it and calls loadData,
 * which flattens the cache into OAContactsMultipleItem rows. initView then builds the
 * OAContactsModule list view, and loadDisplayName hands it those rows. Clicking a department opens
 * another, non-top instance of this same fragment one level down. While the view exists, EventBus
 * events rebuild the list, switch the admin menu items or replace the watermark.
 */
package com.taltevo.android.oa.contacts.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.OAContactLabelCache;
import com.taltevo.android.cache.OAOrganizationCache;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.activity.ContactEditActivity;
import com.taltevo.android.contacts.bean.ContactEditParameter;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.contacts.activity.OAContactsListActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsSearchActivity;
import com.taltevo.android.oa.contacts.bean.OAContactAdminEvent;
import com.taltevo.android.oa.contacts.bean.OAContactNotifyDataSetChangedEvent;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchParamenter;
import com.taltevo.android.oa.contacts.bean.OADepartmentTitle;
import com.taltevo.android.oa.contacts.bean.OAWaterMarkText;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.oa.contacts.view.OAContactsModule;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.rest.neworganization.LabelDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAContactsFragment extends BaseFragment implements OAContactsModule.OnItemListener,
        OAContactsModule.OnSearchClickListener{

    private FragmentActivity activity;
    private ViewGroup container;
    private OAContactsModule contactsModule;

    public static final String  KEY_INDEX           = "key_index";

    /**
     * Starts as the workbench organization and is replaced only when the bundle carries an
     * "organizationId" entry.
     */
    private long                organizationId      = WorkbenchHelper.getOrgId();
    private long                appId;
    /**
     * Null or 0 is treated as non-admin. It is set from the bundle, or later by
     * OAContactAdminEvent.
     */
    private Byte                isAdmin;
    /**
     * Only the top level adds the own-department row, the label rows and an in-list department
     * title. Deeper levels put the title and subtitle on the action bar instead.
     */
    private boolean             isTopFragment;

    /**
     * The department whose children and members are listed. It is passed to the cache query
     * alongside organizationId.
     */
    private long                departmentId;
    private Bundle              arguments;
    private List<OAContactsMultipleItem> items;
    private String                       title;
    private String                       subtitle;
    private OrganizationDTO              organization;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initialize();
    }

    @Override
    public void onDestroyView() {
        // Registration is tied to the view's lifetime, so events that arrive after the view is
        // gone never reach container or contactsModule.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOAContactNotifyDataSetChangedEvent(OAContactNotifyDataSetChangedEvent event) {
        // loadData only rebuilds items and the titles from the cache. The list view sees the new
        // rows only through the setData call that follows.
        loadData();
        contactsModule.setData(items, isTopFragment);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOAContactAdminEvent(OAContactAdminEvent event) {
        if (event != null) {
            // A null flag from the event becomes 0. invalidateOptionsMenu makes
            // onCreateOptionsMenu run again, so updateMenuItems picks up the new value.
            this.isAdmin = event.getIsAdmin() == null ? 0 : event.getIsAdmin();
            Activity hostActivity = getActivity();
            if (hostActivity != null) {
                hostActivity.invalidateOptionsMenu();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWaterMarkText(OAWaterMarkText event) {
        // Replaces the watermark that initView drew on the same container.
        ContactHelper.setWaterMarkText(event.getWaterMark(), container);
    }



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment machinery attaches the returned view itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_oa_contacts, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_enterprise_contacts, menu);
        updateMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The two items are mutually exclusive. Admins get "add contact" and everyone else gets the
     * contacts-view item.
     */
    private void updateMenuItems(Menu menu) {
        if (isAdmin == null || isAdmin == 0) {
            menu.findItem(R.id.menu_add_contact).setVisible(false);
            menu.findItem(R.id.menu_contacts_view).setVisible(true);
        }else {
            menu.findItem(R.id.menu_add_contact).setVisible(true);
            menu.findItem(R.id.menu_contacts_view).setVisible(false);
        }
    }

    /**
     * Only the add-contact item is handled here. It opens the contact editor for a result with
     * request code 1 and the flag set, scoped to the current organization. Any other item falls
     * through to the base class.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_add_contact:
                ContactEditParameter parameter = new ContactEditParameter();
                parameter.setOrganizationId(organizationId);
                parameter.setRequestCode(1);
                parameter.setFlag(true);
                ContactEditActivity.actionActivityForResult(this, parameter);
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void initialize(){
        // Must run first because it sets activity, which initView passes to the module. It also
        // builds items, which loadDisplayName hands to the list.
        parseArgument();
        initView();
        bindListeners();
        loadDisplayName();
    }

    private void loadDisplayName() {
        // Pushes the rows that parseArgument already built. On a cache miss, items is still null
        // at this point.
        contactsModule.setData(items, isTopFragment);
    }


    private void bindListeners() {
        contactsModule.setOnItemListener(this);
        contactsModule.setOnSearchClickListener(this);
    }

    private void initView() {
        makeActionBarTransparent();
        container = (ViewGroup) findViewByRes(R.id.container);
        // Uses the enterprise view type that includes a call action, which reports back through
        // onCallClick.
        contactsModule = new OAContactsModule(activity, ContactViewType.ENTERPRISECONTACT_WITH_CALL);
        contactsModule.setIndexBarVisibility(true);
        View itemView = contactsModule.getView();
        container.addView(itemView);

        // Draws any stored watermark once at creation. Later changes arrive as OAWaterMarkText
        // events.
        String waterMarkText = ContactHelper.getWaterMarkText(getContext());
        if (!TextUtils.isEmpty(waterMarkText)) {
            ContactHelper.setWaterMarkText(waterMarkText, container);
        }

    }

    /**
     * Rows are appended in this order: own department and labels (top level only), the department
     * title (top level only), child departments, then members. Each section's last row has its
     * divider hidden. On a cache miss it returns before touching items, title or subtitle, so
     * their previous values stay.
     */
    private void loadData() {
        List<LabelDTO> labelDTOList = OAContactLabelCache.queryAll(activity, organizationId);
        // The entry the cache returns for department id 1 becomes the highlighted "my department"
        // row at the top level.
        OrganizationDTO currentOrganization = OAOrganizationCache.query(activity, organizationId, 1);
        organization = OAOrganizationCache.query(activity, organizationId, departmentId);
        if (organization == null) {
            return ;
        }

        // Null counts from the cache are read as 0, which keeps the subtitle arithmetic below free
        // of unboxing errors.
        long memberTotalCount = organization.getMemberTotalCount() == null ? 0 : organization.getMemberTotalCount();
        long currentMemberCount = organization.getCurrentMemberCount() == null ? 0 : organization.getCurrentMemberCount();


        title = organization.getName() == null ? "" : organization.getName();

        List<OrganizationDTO> organizations = organization.getChildrens();
        List<OrganizationMemberDetailDTO> organizationMemberDetailDTOList = organization.getMemberList();


        // A fresh list on every call, so repeated refresh events never duplicate rows.
        items = new ArrayList<>();

        if (currentOrganization != null && isTopFragment) {
            OAContactsMultipleItem currentOrganizationMultipleItem = new OAContactsMultipleItem();
            currentOrganizationMultipleItem.setType(OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT);
            currentOrganizationMultipleItem.setOrganizationDTO(currentOrganization);
            currentOrganizationMultipleItem.setMyDepartment(true);
            items.add(currentOrganizationMultipleItem);
        }


        //标签
        if (labelDTOList != null && !labelDTOList.isEmpty() && isTopFragment) {
            List<OAContactsMultipleItem> labelMultipleItems = ListUtils.getMultipleItemListByLabel(labelDTOList);
            // Marks the last label row so the label section ends without a divider. This relies on
            // ListUtils returning at least one row for a non-empty label list.
            OAContactsMultipleItem labelMultipleItem = labelMultipleItems.get(labelMultipleItems.size() - 1);
            labelMultipleItem.setHideDivide(true);

            items.addAll(labelMultipleItems);
        }

        if (organizations != null && !organizations.isEmpty()) {
            // With child departments and a positive current count, the three-number format is
            // used. For example, total 10 and current 4 give 10, 4 and 10 − 4 = 6. Otherwise only
            // the total is shown.
            if (currentMemberCount > 0) {
                subtitle = getString(R.string.oa_contacts_title_format_1, memberTotalCount, currentMemberCount, memberTotalCount - currentMemberCount);
            }else {
                subtitle = getString(R.string.oa_contacts_num_people_format, memberTotalCount);
            }
        }else {
            subtitle = getString(R.string.oa_contacts_num_people_format, memberTotalCount);
        }

        //顶层部门
        if (isTopFragment) {
            setTitle(R.string.contacts_title);

            // Hides the divider under whatever row ends up just above the department title,
            // whether that is the own department or the last label.
            if (items != null && !items.isEmpty()) {
                OAContactsMultipleItem lastItem = items.get(items.size() - 1);
                lastItem.setHideDivide(true);
            }

            OAContactsMultipleItem departmentTitleMultipleItem = new OAContactsMultipleItem();
            departmentTitleMultipleItem.setDepartmentTitle(new OADepartmentTitle(title, subtitle));
            departmentTitleMultipleItem.setType(OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT_TITLE);
            items.add(departmentTitleMultipleItem);

        }else { //非顶层部门
            // Deeper levels have no title row in the list, so the department name and counts go on
            // the action bar.
            setTitle(title);
            setSubtitle(subtitle);
        }


        //部门列表
        if (organizations != null && !organizations.isEmpty()) {
            List<OAContactsMultipleItem> organizationMultipleItems = ListUtils.getMultipleItemListByOrganization(organizations);

            // The last child department hides its divider, separating the department block from
            // the member rows that follow.
            OAContactsMultipleItem lastOrganizationMultipleItem = organizationMultipleItems.get(organizationMultipleItems.size() - 1);
            lastOrganizationMultipleItem.setHideDivide(true);


            items.addAll(organizationMultipleItems);
        }


        //成员
        if (organizationMemberDetailDTOList != null && !organizationMemberDetailDTOList.isEmpty()) {
            List<OAContactsMultipleItem> contactsMultipleItems = ListUtils.getMultipleItemListByContact(organizationMemberDetailDTOList);
            items.addAll(contactsMultipleItems);

            // The list was added to items just before this. Because the same objects are shared,
            // marking the last row here still affects the displayed list.
            OAContactsMultipleItem lastItem = contactsMultipleItems.get(contactsMultipleItems.size() - 1);
            lastItem.setHideDivide(true);
        }
    }

    private void makeActionBarTransparent(){
        // The app's own bar is preferred. The support action bar is used only when it is absent,
        // and the early return keeps the colour from being applied twice.
        BaseActionBar baseActionBar = getBaseActionBar();
        int colorRes = ContextCompat.getColor(ModuleApplication.getContext(), R.color.bg_transparent);
        if (baseActionBar != null) {
            baseActionBar.setBackgroundColor(colorRes);
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(colorRes));
        }
    }


    private void parseArgument() {
        activity = getActivity();
        arguments = getArguments();
        // Without a bundle the defaults stay: the workbench organization, department 0, isAdmin
        // null and not top level.
        if (arguments != null) {
            organizationId = arguments.getLong("organizationId", organizationId);
            appId = arguments.getLong("appId", appId);
            isAdmin = arguments.getByte("is_admin", (byte) 0);
            // Falls back to the (possibly just replaced) organizationId, so a missing department
            // shows the organization root.
            departmentId = arguments.getLong("department_id", organizationId);
            isTopFragment = arguments.getBoolean("is_top_fragment", false);
        }

        // Runs before initView, so the titles and rows are ready before the list module exists.
        loadData();
    }


    @Override
    public void onItemClick(OAContactsMultipleItem item) {
        if (item == null) {
            return ;
        }

        int type = item.getType();
        OrganizationDTO dto = item.getOrganizationDTO();
        LabelDTO labelDTO = item.getLabelDTO();
        OrganizationMemberDetailDTO memberDTO = item.getContactDTO();

        switch (type) {
            case OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT:
                long departmentId;
                // A department row without an id opens the organization root. The new level keeps
                // the same organization, app and admin flag but is never top level.
                if (dto.getId() == null) {
                    departmentId = organizationId;
                }else {
                    departmentId = dto.getId();
                }

                actionActivity(activity, getBundle(organizationId, appId, isAdmin, departmentId, false));
                break;
            case OAContactsMultipleItem.ITEM_TYPE_CONTACT:
                if (memberDTO != null) {
                    Long contactId = memberDTO.getTargetId();
                    Long categoryId = memberDTO.getDetailId();

                    // A positive detail id opens the contact info screen. Otherwise, a missing or
                    // non-positive target id shows the unregistered-contact notice. A registered
                    // contact without a detail id does nothing.
                    if (categoryId != null && categoryId > 0) {
                        ContactInfoFragment.newInstance(this, contactId, categoryId, null, 1);
                    }else {
                        boolean isRegisteredContact = (null != contactId && contactId > 0);
                        if (!isRegisteredContact) {
                            new AlertDialog.Builder(activity)
                                    .setMessage(R.string.contacts_unregister_hint)
                                    .setPositiveButton(R.string.contacts_i_know, null)
                                    .create()
                                    .show();
                        }
                    }
                }
                break;
            case OAContactsMultipleItem.ITEM_TYPE_TAG:
                String labelName = labelDTO.getName();
                List<OrganizationMemberDetailDTO> members = labelDTO.getMembers();

                // Opens a member list showing the label's name and the members already attached to
                // the cached label, with no further lookup.
                OAContactsListActivity.actionActivity(getContext(), organizationId, labelName, members, true);
                break;
        }


    }

    @Override
    public void onCallClick(OAContactsMultipleItem item) {
        int type = item.getType();
        OrganizationMemberDetailDTO dto = item.getContactDTO();

        // Only contact rows with a non-empty contact token place a call. Other row types are
        // ignored.
        if (type == OAContactsMultipleItem.ITEM_TYPE_CONTACT && dto != null) {
            String phone = dto.getContactToken();
            if (!TextUtils.isEmpty(phone)) {
                DeviceUtils.call(getContext(), phone);
            }
        }
    }

    @Override
    public void onSearchClick(View v) {
        OAContactsSearchParamenter paramenter = new OAContactsSearchParamenter();
        paramenter.setOrganizationId(organizationId);
        paramenter.setAppId(appId);
        paramenter.setIsAdmin(isAdmin);
        // Uses search type 1. The result goes to the host activity, not to this fragment.
        paramenter.setSearchType(1);

        OAContactsSearchActivity.actionActivityForResult(getActivity(), paramenter);
    }

    public static Fragment newInstance(long organizationId, long appId, byte isAdmin, boolean isTopFragment){
        Fragment fragment = new OAContactsFragment();
        // Uses organizationId as the department too, so a new instance always starts at the
        // organization root.
        Bundle args = getBundle(organizationId, appId, isAdmin, organizationId, isTopFragment);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens this fragment through FragmentLaunch, identified by class name, with a bundle built by
     * getBundle.
     */
    public static void actionActivity(Context context, long organizationId, long appId, byte isAdmin, long departmentId, boolean isTopFragment) {
        Bundle args = getBundle(organizationId, appId, isAdmin, departmentId, isTopFragment);

        FragmentLaunch.launch(
                context,
                OAContactsFragment.class.getName(),
                args);
    }

    /**
     * Lets callers such as onItemClick pass a bundle they have already built.
     */
    public static void actionActivity(Context context, Bundle args) {
        FragmentLaunch.launch(
                context,
                OAContactsFragment.class.getName(),
                args);
    }



    /**
     * These keys must match the ones parseArgument reads. A renamed key silently falls back to
     * parseArgument's defaults.
     */
    public static Bundle getBundle(long organizationId, long appId, byte isAdmin, long departmentId, boolean isTopFragment) {
        Bundle args = new Bundle();
        args.putLong("organizationId", organizationId);
        args.putLong("appId", appId);
        args.putByte("is_admin", isAdmin);
        args.putLong("department_id", departmentId);
        args.putBoolean("is_top_fragment", isTopFragment);
        return args;
    }
}
