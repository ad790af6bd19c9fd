/*
 * Lists contacts in a ContactWidget with a search hint bar as a header and a count footer; every
 * options-menu item is blanked and disabled, and there is no admin check. Here the method named
 * checkContactAdmin restores the hint bar after a search, and onInit hides the soft keyboard.
 * onSearchBarClick hides the bar and opens the action bar search, and back or home calls
 * checkContactAdmin to reverse that once. Row taps lead to the contact detail, a user profile or
 * an unregistered hint, depending on isDefaultScene and the contact's ids. The base class feeds
 * data through showContactMap or showContacts and organization changes through refresh.
 */
package com.taltevo.android.contacts.type;

import android.content.Context;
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
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.contacts.view.ContactsActionBar;
import com.taltevo.android.contacts.view.ContactsListCountFooter;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.sdk.widget.SearchHintBar;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.rest.organization.OrganizationTreeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageContactsView extends ContactsView implements SearchHintBar.OnSearchBarClickListener, ContactWidget.OnScrollViewListener {

    private ContactWidget contactWidget;
    private SearchHintBar searchHintBar;
    private ContactsListCountFooter countFooter;
    /**
     * Last firstVisibleItem seen by onScroll; 0 means nothing is pending, so the next value is
     * only recorded.
     */
    private int lastScrollPosition;

    public MessageContactsView(Fragment fragment, ContactsActionBar actionBar, Bundle arguments) {
        super(fragment, actionBar, arguments);
    }


    public static void actionMesssageContacts(Context context, @Nullable Long organizationId, @Nullable String organizationName) {
        Bundle bundle = NewContactsFragment.buildBundle((byte) 1, false, organizationId, organizationName, null, ContactsType.MESSAGE);
        FragmentLaunch.launch(context, NewContactsFragment.class.getName(), bundle);
    }

    /**
     * Reopens the hint bar. If it is hidden, this closes the action-bar search, shows the bar and
     * returns true so back or home is consumed; false lets the caller continue.
     */
    private boolean checkContactAdmin() {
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
    private void onInit() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void showContactMap(Map<String, List<Contact>> results) {
        // A null map becomes an empty one. Grouped data shows the index bar, and the footer reads
        // the count back from the widget after setData.
        if (null == results) {
            results = new HashMap<>();
        }
        contactWidget.setIndexBarVisibility(true);
        contactWidget.setData(results);
        countFooter.setCount(contactWidget.getCount());
    }

    @Override
    protected View createView() {
        // The default scene uses NEIGHBOR rows; otherwise rows use ENTERPRISECONTACT.
        if (isDefaultScene){
            contactWidget = new ContactWidget(activity, ContactViewType.NEIGHBOR);
        }else {
            contactWidget = new ContactWidget(activity, ContactViewType.ENTERPRISECONTACT);
        }
        contactWidget.setSectionHeaderEnable(false);
        contactWidget.setIndexBarVisibility(true);
        contactWidget.setOnScrollViewListener(this);

        searchHintBar = new SearchHintBar(activity);
        searchHintBar.setOnSearchBarClickListener(this);
        contactWidget.addHeader(searchHintBar);
        // Sets the initial hint: generic text for the top organization, otherwise the department
        // text with organization.getName(). Without a path or id the default hint stays.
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
    public boolean onBackPressed() {
        return checkContactAdmin();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are inflated but given an empty title, no icon and a disabled state, so none shows
        // text or an icon or can be selected.
        inflater.inflate(R.menu.menu_contacts_view, menu);
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            item.setTitle("");
            item.setIcon(null);
            item.setEnabled(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemCheck(int position, Contact contact, boolean isChecked) {
    }

    @Override
    public void onItemClick(int position, long id, Contact contact) {
        if (contact != null) {
            Long userId = contact.getUserId();
            Long detailId = contact.getDetailId();
            // Outside the default scene, a positive detailId opens ContactInfoFragment. In the
            // default scene, a positive userId opens MyProfileEditorActivity when it equals
            // UserInfoCache.getUid() and UserInfoActivity otherwise. Example: default scene,
            // detailId 7, userId 0 shows the hint; non-default scene, detailId 0, userId 9 does
            // nothing.
            if (null != detailId && detailId > 0&&!isDefaultScene) {
                ContactInfoFragment.newInstance(activity,userId,detailId,watermarkText,true);
            }else if (null != userId && userId > 0&&isDefaultScene) {
                if (UserInfoCache.getUid() == userId) {
                    MyProfileEditorActivity.actionActivity(activity);
                }else {
                    UserInfoActivity.actionActivity(activity, userId);
                }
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
        // Home closes an open search first and is consumed; otherwise the base class handles it.
        if (item.getItemId() == android.R.id.home) {
            if (checkContactAdmin()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Hide the soft keyboard once the list has actually scrolled
        if (lastScrollPosition > 0 && firstVisibleItem != lastScrollPosition) {
            onInit();
            lastScrollPosition = 0;
        } else {
            lastScrollPosition = firstVisibleItem;
        }
    }


    @Override
    public void onSearchBarClick(View view) {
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
    protected void showContacts(List<Contact> results) {
        // A null list becomes an empty one. A flat list hides the index bar, and the footer reads
        // the widget's count.
        if (null == results) {
            results = new ArrayList<>();
        }
        contactWidget.setIndexBarVisibility(false);
        contactWidget.setData(results);
        countFooter.setCount(contactWidget.getCount());
    }

    /**
     * Uses the same checks as createView. When the name equals the literal below, the department
     * hint takes the name from organizationNames by id.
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
