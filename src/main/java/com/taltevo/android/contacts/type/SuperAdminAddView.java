/*
 * Shows a multi-select contact list for picking contacts to add as organization super admins, and
 * sends them all in one batch request. The static launcher packs the attach list, the
 * self-checkable flag and the organization id into a bundle and opens NewContactsFragment for a
 * result. The constructor and createView read those values back. Checking a list item toggles it
 * in selectedContacts, marks it in the widget and adds a chip to the pick result bar; deleting a
 * chip undoes both. Confirm builds one admin command per selected contact and posts the request,
 * showing progress while it runs; on success it sets RESULT_OK and finishes the activity.
 */
package com.taltevo.android.contacts.type;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.contacts.rest.CreateOrganizationSuperAdminsRequest;
import com.taltevo.android.contacts.view.ContactsActionBar;
import com.taltevo.android.contacts.view.ContactsListCountFooter;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.contacts.widget.view.PickResultBarView;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.acl.admin.CreateOrganizationAdminCommand;
import com.taltevo.rest.acl.admin.CreateOrganizationAdminsCommand;
import com.taltevo.rest.address.ApartmentDTO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择通讯录(添加超管)
 * 
 *
 */
public class SuperAdminAddView extends ContactsView {

    private ContactWidget contactWidget;
    /**
     * Guards confirm so only one request is in flight. It is set before the request is built and
     * cleared by the error, QUIT and complete callbacks, or at once when nothing is selected.
     */
    private boolean submitting;
    // 选中的联系人
    private ArrayList<Contact> selectedContacts = new ArrayList<>();
    private PickResultBarView pickResultBar;
    private ContactsListCountFooter footer;
    /**
     * Starts as the workbench organization; createView replaces it when a positive organizationId
     * argument is present.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    //特殊标注的联系人
    private ArrayList<String> attachList;
    /**
     * Passed to the ContactWidget constructor; the launcher supplies it and the default is false.
     */
    private final boolean selfCheckable;

    public static final String EXTRA_CONTACTS = "extra_contacts";

    public SuperAdminAddView(Fragment fragment, ContactsActionBar actionBar, Bundle arguments) {
        super(fragment, actionBar, arguments);
        // Decodes the JSON written by the launcher back into a string list, which the widget
        // receives as its attach list.
        String jsonStr = arguments.getString("attach_list", "");
        attachList = GsonHelper.newGson().fromJson(jsonStr, new TypeToken<ArrayList<String>>() {}.getType());
        selfCheckable = arguments.getBoolean("self_checkable", false);
    }

    /**
     * Passes 0L as the organization id, which createView treats as "keep the workbench
     * organization".
     */
    public static void actionMultiChooseContacts(Activity activity, final int requestCode, List<String> attachContacts, boolean selfCheckable) {
        actionMultiChooseContacts(activity, requestCode, attachContacts, selfCheckable, 0L);
    }

    public static void actionMultiChooseContacts(Activity activity, final int requestCode, List<String> attachContacts, boolean selfCheckable, long organizationId) {
        Bundle bundle = NewContactsFragment.buildBundle((byte) 0, false, null, null, null, ContactsType.SUPER_ADMIN_ADD);
        // The constructor reads these keys back, so the key names must match on both sides.
        bundle.putString("attach_list", GsonHelper.toJson(attachContacts));
        bundle.putBoolean("self_checkable", selfCheckable);
        bundle.putBoolean("key_need_watermaster", false);
        bundle.putLong("organizationId", organizationId);
        FragmentLaunch.launchForResult(activity, NewContactsFragment.class.getName(), bundle, requestCode);
    }

    @Override
    protected View createView() {
        // Example: an argument of 0 or a missing key keeps the default organization, while 42
        // replaces it with 42.
        if(null != arguments) {
            long argOrganizationId = arguments.getLong("organizationId", 0);
            organizationId = argOrganizationId > 0? argOrganizationId: organizationId;
        }

        // The widget reports checks through onItemCheck, and the footer shows the row count after
        // each data load.
        contactWidget = new ContactWidget(activity, ContactViewType.SUPER_ADMIN_ADD, selfCheckable);
        contactWidget.setAttachList(attachList);
        contactWidget.setSectionHeaderEnable(false);
        contactWidget.setIndexBarVisibility(true);
        footer = new ContactsListCountFooter(activity);
        contactWidget.addFooter(footer.getView());
        contactWidget.setOnItemListener(this);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.view_contact_multi_choose, null);
        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.container);
        container.addView(contactWidget.getView());
        FrameLayout flPicker = (FrameLayout) rootView.findViewById(R.id.frame_picker_view);
        pickResultBar = new PickResultBarView(activity);
        // The bar hosts one chip per selected contact plus the confirm button, which is relabelled
        // "add" here.
        pickResultBar.setComfirmBottonText(activity.getString(R.string.add));
        pickResultBar.setComfirmBottonWidth(StaticUtils.dpToPixel(100));
        pickResultBar.setOnPickBarListener(new PickResultBarView.OnPickBarListener() {
            @Override
            public void onConfirm() {

                // The flag is tested outside and again inside the lock, so a second tap that
                // arrives while a request is being built returns without creating another one.
                if (!submitting) {

                    synchronized (this) {
                        if (!submitting) {
                            // A confirm with nothing selected clears the flag again and returns
                            // without a request.
                            submitting = true;
                            if (selectedContacts == null || selectedContacts.size() <= 0) {
                                submitting = false;
                                return;
                            }

                            CreateOrganizationAdminsCommand cmd = new CreateOrganizationAdminsCommand();
                            cmd.setOrganizationId(organizationId);
                            List<CreateOrganizationAdminCommand> cmds = new ArrayList<>();

                            // Contacts are sent in selection order, and null entries are skipped
                            // rather than sent.
                            for (Contact contact : selectedContacts) {

                                if (contact == null) {
                                    continue;
                                }

                                CreateOrganizationAdminCommand adminCmd = new CreateOrganizationAdminCommand();
                                adminCmd.setOrganizationId(organizationId);
                                // The contact's phone is sent as the contact token, paired with
                                // the display name.
                                adminCmd.setContactToken(contact.getPhone());
                                adminCmd.setContactName(contact.getDisplayName());

                                cmds.add(adminCmd);
                            }
                            // The cast holds because cmds was created as an ArrayList.
                            cmd.setCommands((ArrayList<CreateOrganizationAdminCommand>) cmds);

                            CreateOrganizationSuperAdminsRequest createOrganizationSuperAdminsRequest = new CreateOrganizationSuperAdminsRequest(activity, cmd);
                            createOrganizationSuperAdminsRequest.setRestCallback(new RestCallback() {
                                @Override
                                public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {

                                    ((NewContactsFragment) fragment).hideProgress();
                                    // Hides progress, shows the failure toast and clears
                                    // submitting so the user can confirm again; returning true
                                    // reports the error as handled.
                                    ToastManager.show(activity, ModuleApplication.getContext().getString(R.string.toast_add_failure));

                                    submitting = false;
                                    return true;
                                }

                                @Override
                                public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

                                    // Clears the flag before finishing, then returns RESULT_OK to
                                    // the screen that launched this picker through
                                    // launchForResult.
                                    submitting = false;

                                    ((NewContactsFragment) fragment).hideProgress();
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                    return true;
                                }

                                @Override
                                public void onRestStateChanged(RestRequestBase request,
                                                               RestRequestBase.RestState state) {
                                    switch (state) {
                                        // QUIT gets the same handling as an error: progress
                                        // hidden, failure toast, flag cleared.
                                        case QUIT:
                                            ((NewContactsFragment) fragment).hideProgress();
                                            ToastManager.show(activity, ModuleApplication.getContext().getString(R.string.toast_add_failure));

                                            submitting = false;

                                            break;

                                        // The progress dialog appears only once the request
                                        // reports RUNNING, not when confirm is tapped.
                                        case RUNNING:

                                            ((NewContactsFragment) fragment).showProgress(ModuleApplication.getContext().getString(R.string.add_in_the));

                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });

                            // Queues the built call; its results arrive through the callback set
                            // above.
                            RestRequestManager.addRequest(createOrganizationSuperAdminsRequest.call(), this);
                        }
                    }

                }
            }

            @Override
            public void onDelElement(Object element) {
                // Removing a chip drops the contact from the selection and unchecks it in the
                // list, keeping the bar and list in step.
                selectedContacts.remove(element);
                subViewByModel(element);
            }
        });
        flPicker.addView(pickResultBar.getView());

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the shared contacts menu, then blanks and disables every item so none of them
        // shows or responds on this screen.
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
    public void onItemClick(int position, long adapterId, Contact item) {

    }

    @Override
    public void onItemLongClick(int position, long itemId, Contact item) {

    }

    @Override
    public void onItemCheck(int position, Contact item, boolean enable) {
        // Toggling follows list membership rather than the enable flag, so a second check of the
        // same contact removes it.
        if(selectedContacts.contains(item)) {
            selectedContacts.remove(item);
            subViewByModel(item);
        }else {
            selectedContacts.add(item);
            addView(item);
        }
    }

    public void addView(Object item){
        if(item == null){
            return;
        }

        // Marks the contact checked in the list before its chip is built.
        contactWidget.checkContact((Contact) item);

        long id = 0;
        int defaultHead = R.drawable.user_avatar_icon;
        String avatar = "";
        // Apartments use their address id and the family avatar; contacts use their own id and
        // avatar URL, and the avatar stays empty otherwise.
        if(item instanceof ApartmentDTO){
            ApartmentDTO apartment = (ApartmentDTO) item;
            id = apartment.getAddressId();
            defaultHead = R.drawable.default_avatar_family;
        }else if(item instanceof Contact){
            Contact contact = (Contact) item;
            id = contact.getId();
            avatar = contact.getAvatar();
            defaultHead = R.drawable.user_avatar_icon;
        }
        // The chip background is chosen by id modulo the palette size; for example, with id 7 and
        // five backgrounds the index is 2.
        pickResultBar.addElement(item, avatar, Constant.BACKGROUNDS[(int) (id % Constant.BACKGROUNDS.length)], defaultHead);
    }

    @Override
    protected void showContactMap(Map<String, List<Contact>> modelMap) {
        // A null map becomes empty, so the widget is cleared and the footer shows the count of an
        // empty list.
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
        // A flat list has no sections to index, so the index bar is hidden here and shown again
        // for grouped data.
        contactWidget.setIndexBarVisibility(false);
        contactWidget.setData(modelList);

        footer.setCount(contactWidget.getCount());
    }

    public void subViewByModel(Object item){
        // Removes the chip first and then unchecks the row; both calls cast or look up by the same
        // object that was added.
        pickResultBar.delElement(item);
        contactWidget.unCheckContact((Contact) item);
    }
}
