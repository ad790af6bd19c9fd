/*
 * Shows a single-choice contact list and returns the selection to the launching activity.
 * actionSingleChooseContacts opens NewContactsFragment for a result with the
 * CONTACTS_SINGLE_CHOOSE type. Data arrives through showContactMap or showContacts, and the submit
 * menu item reads the widget's chosen map and returns it under CONTACTS_MAP. There is no search
 * bar, and the row callbacks here do nothing.
 */
package com.taltevo.android.contacts.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.contacts.view.ContactsActionBar;
import com.taltevo.android.contacts.view.ContactsListCountFooter;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleChooseContactsView extends ContactsView {

    /**
     * Result extra key for the HashMap of chosen contacts that onOptionsItemSelected sends back.
     */
    public static final String CONTACTS_MAP = "contacts";
    private ContactWidget contactWidget;
    private ContactsListCountFooter countFooter;

    public SingleChooseContactsView(Fragment fragment, ContactsActionBar actionBar, Bundle arguments) {
        super(fragment, actionBar, arguments);
    }

    public static void actionSingleChooseContacts(Activity activity, int requestCode, long organizationId) {
        Bundle bundle = NewContactsFragment.buildBundle((byte) 1, false, organizationId, null, null, ContactsType.CONTACTS_SINGLE_CHOOSE);
        // requestCode goes to launchForResult, so the caller's onActivityResult receives the
        // chosen contacts under that code.
        FragmentLaunch.launchForResult(activity, NewContactsFragment.class.getName(), bundle, requestCode);
    }

    @Override
    protected void showContactMap(Map<String, List<Contact>> results) {
        // A null map becomes an empty one. Grouped data shows the index bar, and the footer reads
        // the count back from the widget.
        if (null == results) {
            results = new HashMap<>();
        }
        contactWidget.setIndexBarVisibility(true);
        contactWidget.setData(results);
        countFooter.setCount(contactWidget.getCount());
    }

    @Override
    protected View createView() {
        // Unlike the other contact views, there is no search header or scroll listener; the list
        // has only the count footer.
        contactWidget = new ContactWidget(activity, ContactViewType.CONTACTS_SINGLECHOOSE, false);
        contactWidget.setSectionHeaderEnable(false);
        contactWidget.setIndexBarVisibility(true);

        countFooter = new ContactsListCountFooter(activity);
        contactWidget.addFooter(countFooter.getView());
        contactWidget.setOnItemListener(this);
        return contactWidget.getView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contacts_choose, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemCheck(int position, Contact contact, boolean isChecked) {
    }

    @Override
    public void onItemClick(int position, long id, Contact contact) {

    }

    @Override
    public void onItemLongClick(int position, long id, Contact contact) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_submit) {
            Intent intent = new Intent();
            HashMap<String, Contact> contactMap = (HashMap<String, Contact>) contactWidget.getChooseMap();
            // An empty selection keeps the screen open and sets no result, but the submit tap is
            // still consumed. A non-empty map goes out as a Serializable HashMap extra before
            // finish.
            if (contactMap.size() > 0) {
                intent.putExtra(CONTACTS_MAP, contactMap);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showContacts(List<Contact> results) {
        // A null list becomes an empty one. A flat list hides the index bar, and the footer count
        // is read from the widget.
        if (null == results) {
            results = new ArrayList<>();
        }
        contactWidget.setIndexBarVisibility(false);
        contactWidget.setData(results);
        countFooter.setCount(contactWidget.getCount());
    }
}
