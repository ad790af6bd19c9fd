/*
 * Shows an organization's contacts in a ContactWidget with a search hint bar as a header and a
 * count footer, and shows or hides the add-contact menu item based on a server admin check. The
 * constructor sends the admin request for currentOrganizationId. Its callback stores isAdmin and
 * updates the menu if the menu already exists, while onCreateOptionsMenu applies whatever isAdmin
 * holds at that moment, so either order ends with a matching menu. Tapping the hint bar hides it
 * and opens the action bar search, and back or home reverses that once before normal handling. The
 * base class supplies data through showContactMap or showContacts and organization changes through
 * refresh.
 */
package com.taltevo.android.contacts.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.activity.ContactEditActivity;
import com.taltevo.android.contacts.bean.ContactEditParameter;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.contacts.rest.CheckContactAdminRequest;
import com.taltevo.android.contacts.view.ContactsActionBar;
import com.taltevo.android.contacts.view.ContactsListCountFooter;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.SearchHintBar;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.OrganizationTreeDTO;
import com.taltevo.rest.ui.user.CheckContactAdminCommand;
import com.taltevo.rest.ui.user.CheckContactAdminResponse;
import com.taltevo.rest.ui.user.UserCheckContactAdminRestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseContactsView extends ContactsView implements SearchHintBar.OnSearchBarClickListener, ContactWidget.OnScrollViewListener {

    public static final String KEY_INDEX = "key_index";
    /**
     * Kept from onCreateOptionsMenu so the admin callback, which can arrive later, can update item
     * visibility; it stays null until the menu is created.
     */
    private Menu optionsMenu;
    private ContactWidget contactWidget;
    private SearchHintBar searchHintBar;
    private ContactsListCountFooter countFooter;
    /**
     * Organization used for the admin check and for new contacts. It starts as
     * WorkbenchHelper.getOrgId(), and checkContactAdmin replaces it with a positive organizationId
     * argument.
     */
    private long currentOrganizationId;
    /**
     * Last firstVisibleItem seen by onScroll; 0 means nothing is pending, so the next value is
     * only recorded.
     */
    private int lastScrollPosition;

    public EnterpriseContactsView(Fragment fragment, ContactsActionBar actionBar, Bundle arguments) {
        super(fragment, actionBar, arguments);
        currentOrganizationId = WorkbenchHelper.getOrgId();
        // Called from the constructor, before createView or the menu exist, which is why the
        // callback null-checks optionsMenu.
        checkContactAdmin();
    }

    /**
     * Builds the bundle for the ENTERPRISE contacts type and opens NewContactsFragment with it.
     * The nullable arguments are passed through unchanged, but the keyword, which the contacts
     * views do not read from the bundle.
     */
    public static void actionEnterpriseContacts(Context context, @Nullable Boolean flag, @Nullable Long organizationId, @Nullable String organizationName, @Nullable String contactsKeyword) {
        Bundle bundle = NewContactsFragment.buildBundle((byte) 0,flag,organizationId,organizationName,null,ContactsType.ENTERPRISE);
        FragmentLaunch.launch(context, NewContactsFragment.class.getName(), bundle);
    }

    private void checkContactAdmin() {
        if (arguments != null) {
            // A positive argument wins; a missing, 0 or negative one keeps the current id. For
            // example, argument 0 with a workbench id of 12 leaves 12.
            long tmp = arguments.getLong("organizationId", 0);
            currentOrganizationId = tmp > 0 ? tmp : currentOrganizationId;
        }
        CheckContactAdminCommand command = new CheckContactAdminCommand();
        command.setOrganizationId(currentOrganizationId);
        RestRequestBase request = new CheckContactAdminRequest(activity, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase base, RestResponseBase response) {
                // A response of any other type would throw ClassCastException at this cast.
                UserCheckContactAdminRestResponse restResponse = (UserCheckContactAdminRestResponse) response;
                CheckContactAdminResponse resp = restResponse.getResponse();
                if (resp != null) {
                    isAdmin = resp.getIsAdmin();
                    // A missing flag is stored as 0, which updateMenuVisibility treats as
                    // non-admin.
                    isAdmin = null == isAdmin ? 0 : isAdmin;
                    if (null != optionsMenu) {
                        updateMenuVisibility(optionsMenu);
                    }
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase base, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState state) {
            }
        });
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Undoes onSearchBarClick, the only place here that hides the bar. If the bar is hidden, it
     * closes the action-bar search, shows the bar again and returns true so back or home is
     * consumed. It returns false when the bar is already shown, letting the caller fall through.
     */
    private boolean onInit() {
        if (!searchHintBar.isShow()) {
            actionBar.closeSearch();
            searchHintBar.show();
            return true;
        }
        return false;
    }

    /**
     * Hides the soft keyboard using the decor view's window token; it is called from onScroll and
     * does nothing if there is no InputMethodManager.
     */
    private void setupSearch() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected View createView() {
        // The default scene uses NEIGHBOR rows; otherwise rows use ENTERPRISECONTACT_WITH_CALL.
        if (isDefaultScene){
            contactWidget = new ContactWidget(activity, ContactViewType.NEIGHBOR);
        }else {
            contactWidget = new ContactWidget(activity, ContactViewType.ENTERPRISECONTACT_WITH_CALL);
        }
        contactWidget.setSectionHeaderEnable(false);
        contactWidget.setIndexBarVisibility(true);
        contactWidget.setOnScrollViewListener(this);

        searchHintBar = new SearchHintBar(activity);
        searchHintBar.setOnSearchBarClickListener(this);
        // The hint bar is added as a list header, so it scrolls with the contacts.
        contactWidget.addHeader(searchHintBar);
        // Sets the initial hint: the generic search text for the top organization, otherwise the
        // department text formatted with organization.getName(). Without a path or id the bar
        // keeps its default hint. Unlike updateSearchHint, this uses the name as is.
        if (null != organization) {
            Long organizationId = organization.getId();
            String organizationPath = organization.getPath();
            if (null != organizationPath && null != organizationId) {
                if (isTopOrganizationPath(organizationPath, organizationId)) {
                    searchHintBar.setSearchHint(activity.getString(R.string.enterprise_contact_search));
                } else {
                    searchHintBar.setSearchHint(String.format(activity.getString(R.string.enterprise_contact_search_on_department), organization.getName()));
                }
            }
        }

        countFooter = new ContactsListCountFooter(activity);
        contactWidget.addFooter(countFooter.getView());
        contactWidget.setOnItemListener(this);
        return contactWidget.getView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the requestCode, re-runs the admin check and refreshes the
        // scene. One example is ContactEditActivity, started with request code 1, returning OK.
        if (resultCode == Activity.RESULT_OK) {
            checkContactAdmin();
            refreshSceneState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        return onInit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_enterprise_contacts, menu);
        optionsMenu = menu;
        // Applies the admin result if the request has already finished; otherwise the callback
        // does it later through optionsMenu.
        updateMenuVisibility(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemCheck(int position, Contact contact, boolean isChecked) {
    }

    @Override
    public void onItemClick(int position, long id, Contact contact) {
        // A positive detailId opens ContactInfoFragment. Without one, a missing or non-positive
        // userId shows the unregistered hint dialog. A contact with userId 5 and no detailId does
        // nothing.
        if (contact != null) {
            Long userId = contact.getUserId();
            Long detailId = contact.getDetailId();
            if (null != detailId && detailId > 0) {
                ContactInfoFragment.newInstance(fragment, userId, detailId, watermarkText, 1);
            } else if (null == userId || userId <= 0) {
                new AlertDialog.Builder(activity).setMessage(R.string.contacts_unregister_hint)
                        .setPositiveButton(R.string.contacts_i_know, null).create().show();
            }
        }
    }

    @Override
    public void onItemLongClick(int position, long id, Contact contact) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_contact) {
            ContactEditParameter parameter = new ContactEditParameter();
            // New contacts default to currentOrganizationId. Request code 1 brings the result back
            // to onActivityResult, which re-checks admin status and refreshes.
            parameter.setOrganizationId(currentOrganizationId);
            parameter.setRequestCode(1);
            parameter.setFlag(true);
            ContactEditActivity.actionActivityForResult(fragment, parameter);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Home first closes an open search; only when nothing was closed does the base class
            // handle it.
            if (onInit()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        boolean bStatus = super.onRestComplete(request, response);
        // Only requests with id 2 also refresh the hint. This runs after the base class has
        // handled the response, using organization as it stands at that point.
        if (request.getId() == 2) {
            if (organization != null) {
                updateSearchHint(organization.getId(), organization.getName(), organization.getPath());
            }
        }
        return bStatus;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Hide the soft keyboard once the list has actually scrolled
        if (lastScrollPosition > 0 && firstVisibleItem != lastScrollPosition) {
            setupSearch();
            lastScrollPosition = 0;
        } else {
            lastScrollPosition = firstVisibleItem;
        }
    }

    private void updateMenuVisibility(Menu menu) {
        // A null or 0 isAdmin shows the view item instead of add-contact; any other value shows
        // add-contact and hides the view item. Both ids must exist in the inflated menu, because
        // findItem returns null otherwise.
        if (null == isAdmin || isAdmin == 0) {
            menu.findItem(R.id.menu_add_contact).setVisible(false);
            menu.findItem(R.id.menu_contacts_view).setVisible(true);
        } else {
            menu.findItem(R.id.menu_add_contact).setVisible(true);
            menu.findItem(R.id.menu_contacts_view).setVisible(false);
        }
    }

    @Override
    public void onSearchBarClick(View view) {
        // Acts only while the bar is visible, so a second tap does not reopen the search.
        if (searchHintBar.isShow()) {
            searchHintBar.hide();
            actionBar.openSearch();
        }
    }

    @Override
    public void refresh(OrganizationTreeDTO current, OrganizationTreeDTO top) {
        // current is dereferenced after the base refresh, so it must not be null.
        super.refresh(current, top);
        updateSearchHint(current.getOrganizationId(), current.getOrganizationName(), current.getPath());
    }

    @Override
    protected void showContactMap(Map<String, List<Contact>> results) {
        // A null map becomes an empty one, so the widget is cleared and the footer reads the
        // widget's own count after setData. Grouped data shows the index bar.
        if (null == results) {
            results = new HashMap<>();
        }
        contactWidget.setIndexBarVisibility(true);
        contactWidget.setData(results);
        countFooter.setCount(contactWidget.getCount());
    }

    @Override
    protected void showContacts(List<Contact> results) {
        // A null list becomes an empty one. A flat list hides the index bar, and the footer count
        // is read back from the widget after setData.
        if (null == results) {
            results = new ArrayList<>();
        }
        contactWidget.setIndexBarVisibility(false);
        contactWidget.setData(results);
        countFooter.setCount(contactWidget.getCount());
    }

    /**
     * Uses the same path and id checks as createView. When the name equals the literal below, the
     * department hint takes the name from organizationNames by id instead of using
     * organizationName.
     */
    private void updateSearchHint(Long organizationId, String organizationName, String organizationPath) {
        if (null != organizationPath && null != organizationId) {
            if (isTopOrganizationPath(organizationPath, organizationId)) {
                searchHintBar.setSearchHint(activity.getString(R.string.enterprise_contact_search));
            } else if ("全部".equals(organizationName)) {
                searchHintBar.setSearchHint(String.format(activity.getString(R.string.enterprise_contact_search_on_department), organizationNames.get(organizationId)));
            } else {
                searchHintBar.setSearchHint(String.format(activity.getString(R.string.enterprise_contact_search_on_department), organizationName));
            }
        }
    }
}
