/*
 * Shows a contact list from which one contact is chosen to receive the organization's super admin
 * role. The static launcher passes the attach list and organization id through a bundle to
 * NewContactsFragment, and the constructor and createView read them back. Checking a contact opens
 * a bottom dialog with a tip line and a transfer item. Only the item with id 1 sends a transfer
 * request naming relevantContactInfo as the original holder and the picked contact as the new one.
 * While the request runs a progress dialog shows; success toasts, sets RESULT_OK and finishes the
 * activity, while an error or QUIT toasts the failure and allows another try.
 */
package com.taltevo.android.contacts.type;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.contacts.rest.TransferOrganizationSuperAdminRequest;
import com.taltevo.android.contacts.view.ContactsActionBar;
import com.taltevo.android.contacts.view.ContactsListCountFooter;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.acl.admin.TransferOrganizationSuperAdminCommand;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择通讯录(转移管理员)
 * 
 *
 */
public class TransferSuperAdminView extends ContactsView {

    public static final String EXTRA_CONTACT = "extra_contact";
    private ContactWidget contactWidget;
    private ContactsListCountFooter footer;
    /**
     * Starts as the workbench organization; createView swaps in a positive organizationId
     * argument.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    /**
     * Blocks a second transfer while one is in flight; every callback outcome clears it.
     */
    private boolean submitting;
    private ArrayList<String> attachList;

    public TransferSuperAdminView(Fragment fragment, ContactsActionBar actionBar, Bundle arguments) {
        super(fragment, actionBar, arguments);
        String jsonStr = arguments.getString("attach_list", "");
        // Turns the launcher's JSON string back into the list of specially marked contacts handed
        // to the widget.
        attachList = GsonHelper.newGson().fromJson(jsonStr, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /**
     * Writes the same keys the constructor and createView read, so renaming one side breaks the
     * other.
     */
    public static void actionClickChooseContacts(Activity activity, List<String> attachContacts, final int requestCode, long organizationId) {
        Bundle bundle = NewContactsFragment.buildBundle((byte) 0, false, null, null, null,
                ContactsType.TRANSFER_SUPER_ADMIN);
        bundle.putString("attach_list", GsonHelper.toJson(attachContacts));
        bundle.putBoolean("key_need_watermaster", false);
        bundle.putLong("organizationId", organizationId);
        FragmentLaunch.launchForResult(activity, NewContactsFragment.class.getName(), bundle, requestCode);
    }

    @Override
    protected View createView() {

        if(null != arguments) {
            long argOrganizationId = arguments.getLong("organizationId", 0);
            // Example: an argument of 0 keeps the workbench organization, and 42 uses 42.
            organizationId = argOrganizationId > 0? argOrganizationId: organizationId;
        }

        // Unlike the add screen, the widget is built without a self-checkable flag, and its view
        // is returned directly with no pick result bar.
        contactWidget = new ContactWidget(activity, ContactViewType.TRANSFER_SUPER_ADMIN);
        contactWidget.setAttachList(attachList);
        contactWidget.setSectionHeaderEnable(false);
        contactWidget.setIndexBarVisibility(true);
        footer = new ContactsListCountFooter(activity);
        contactWidget.addFooter(footer.getView());
        contactWidget.setOnItemListener(this);

        return contactWidget.getView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Every inflated item is blanked and disabled, so the shared menu stays inert on this
        // screen.
        inflater.inflate(R.menu.menu_contacts_view, menu);

        int size = menu.size();
        for(int i = 0; i < size; i++ ){
            MenuItem menuItem = menu.getItem(i);
            menuItem.setTitle("");
            menuItem.setIcon(null);
            menuItem.setEnabled(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(int position, long adapterId, Contact contact) {

    }

    @Override
    public void onItemLongClick(int position, long itemId, Contact contact) {
    }

    /**
     * The enable flag is not read: each check opens a fresh confirmation dialog for that contact.
     */
    @Override
    public void onItemCheck(int position, Contact contact, boolean enable) {

        ArrayList<BottomDialogItem> dialogItems = new ArrayList<BottomDialogItem>();
        // The first item, with id 0, carries the tip text and does nothing when clicked; only id 1
        // below starts the transfer.
        dialogItems.add(new BottomDialogItem(0, activity.getString(R.string.turn_over_manager_tip), 2));
        dialogItems.add(new BottomDialogItem(1, activity.getString(R.string.turn_over), 1));

        BottomDialog dialog = new BottomDialog(activity, dialogItems, new BottomDialog.OnBottomDialogClickListener() {

            @Override
            public void onClick(BottomDialogItem dialogItem) {
                if (dialogItem.getId() == 1) {
                    // A double check under the lock keeps repeated taps from sending more than one
                    // transfer.
                    if (!submitting) {

                        synchronized (this) {
                            if (!submitting) {

                                submitting = true;
                                TransferOrganizationSuperAdminCommand cmd = new TransferOrganizationSuperAdminCommand();
                                cmd.setOrganizationId(organizationId);
                                // The original holder's token and name come from
                                // relevantContactInfo; the new holder is identified by the picked
                                // contact's phone and display name.
                                cmd.setOriginalContactToken(relevantContactInfo.getContactToken());
                                cmd.setOriginalContactName(relevantContactInfo.getContactName());
                                cmd.setNewContactToken(contact.getPhone());
                                cmd.setNewContactName(contact.getDisplayName());

                                final TransferOrganizationSuperAdminRequest request = new TransferOrganizationSuperAdminRequest(activity, cmd);
                                request.setRestCallback(new RestCallback() {

                                    @Override
                                    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {

                                        ((NewContactsFragment) fragment).hideProgress();
                                        // On error, progress is hidden, the failure toast shows,
                                        // and the flag is cleared so the transfer can be retried;
                                        // returning true reports the error as handled.
                                        ToastManager.show(activity, activity.getString(R.string.turn_over_failure));
                                        submitting = false;
                                        return true;
                                    }

                                    @Override
                                    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

                                        ((NewContactsFragment) fragment).hideProgress();
                                        // Success is toasted before the activity closes with
                                        // RESULT_OK for the caller that used launchForResult.
                                        ToastManager.show(activity, activity.getString(R.string.turn_over_success));
                                        activity.setResult(Activity.RESULT_OK);
                                        submitting = false;
                                        activity.finish();
                                        return true;
                                    }

                                    @Override
                                    public void onRestStateChanged(RestRequestBase request,
                                                                   RestRequestBase.RestState state) {
                                        switch (state) {
                                            // QUIT is treated like an error: progress hidden,
                                            // failure toast shown, flag cleared.
                                            case QUIT:
                                                ((NewContactsFragment) fragment).hideProgress();
                                                ToastManager.show(activity, activity.getString(R.string.turn_over_failure));
                                                submitting = false;

                                                break;

                                            // The progress dialog appears only when the request
                                            // starts running.
                                            case RUNNING:

                                                ((NewContactsFragment) fragment).showProgress(fragment.getString(R.string.in_the_turn_over));
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                });
                                // Queues the call; its outcome arrives only through the callback
                                // above.
                                RestRequestManager.addRequest(request.call(), this);
                            }
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showContactMap(Map<String, List<Contact>> modelMap) {
        // A null map is replaced with an empty one so the widget clears and the footer count
        // reflects an empty list.
        if (null == modelMap) {
            modelMap = new HashMap<>();
        }
        contactWidget.setIndexBarVisibility(true);
        contactWidget.setData(modelMap);

        footer.setCount(contactWidget.getCount());
    }

    @Override
    protected void showContacts(List<Contact> modelList) {
        if (null == modelList) {
            modelList = new ArrayList<>();
        }
        // Flat lists hide the index bar, and grouped data from showContactMap shows it again.
        contactWidget.setIndexBarVisibility(false);
        contactWidget.setData(modelList);
        footer.setCount(contactWidget.getCount());
    }
}
