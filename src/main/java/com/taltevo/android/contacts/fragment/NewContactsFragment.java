/*
 * Hosts one contacts screen whose behaviour comes from a ContactsView chosen by the ContactsType
 * in the arguments. onCreateView parses the arguments, which buildBundle normally produces, and
 * pads the layout when the action bar is hidden. onViewCreated builds the ContactsView into the
 * container and registers a ChangeNotifier on the contact cache URI, which onDestroyView
 * unregisters. Menus, back presses, activity results, network state changes and cache changes are
 * all forwarded to that ContactsView. Network listening runs from onResume to onPause, and a
 * resumed flag drops cache changes that arrive while paused.
 */
package com.taltevo.android.contacts.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.type.ContactsType;
import com.taltevo.android.contacts.type.ContactsView;
import com.taltevo.android.contacts.type.EnterpriseContactsView;
import com.taltevo.android.contacts.type.MessageContactsView;
import com.taltevo.android.contacts.type.SingleChooseContactsView;
import com.taltevo.android.contacts.type.SuperAdminAddView;
import com.taltevo.android.contacts.type.TransferSuperAdminView;
import com.taltevo.android.contacts.view.ContactsActionBar;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.organization.OrganizationDTO;

public class NewContactsFragment extends BaseFragment implements NetHelper.NetStateListener , ChangeNotifier.ContentListener{

    public static final String KEY_CONTACT_TYPE = "key_contact_type";
    public static final String KEY_INDEX = "key_index";
    public static final String KEY_ORGANIZATION = "key_organization";
    public static final String KEY_ORGANIZATION_ID = "organizationId";
    public static final String KEY_SCENE = "key_scene";
    public static final String KEY_IS_SIGNEDUP = "key_is_signed";
    public static final String KEY_NEED_WATERMASK = "key_need_watermaster";

    /**
     * Null until onViewCreated registers it, hence the null check in onDestroyView.
     */
    private ChangeNotifier changeNotifier;

    /**
     * Read from KEY_INDEX. When true, the layout is padded below the bars and the action bar's
     * home, title and custom displays are switched off.
     */
    private boolean hideActionBar;

    private ContactsType contactsType;
    private ContactsActionBar contactsActionBar;
    private FragmentActivity activity;
    private ContactsView contactsView;
    private ViewGroup container;
    private boolean resumed;
    /**
     * The whole bundle is kept and handed to the chosen ContactsView constructor, which reads its
     * own keys from it.
     */
    private Bundle arguments;

    /**
     * Null arguments are left out of the bundle, except scene, which is always put and may be
     * null. A given organizationName goes in as the organization (its id and name) that
     * ContactsView reads. A null type becomes ENTERPRISE.
     */
    public static Bundle buildBundle(@Nullable Byte isSignedup, @Nullable Boolean index,
                                     @Nullable Long organizationId, @Nullable String organizationName,
                                     @Nullable String scene, @Nullable ContactsType type) {
        // For example, buildBundle(null, true, 7L, "Sales", null, null) holds KEY_INDEX true,
        // organizationId 7, a null scene, organization JSON with id 7 and name Sales, and type
        // ENTERPRISE.
        Bundle bundle = new Bundle();

        if (isSignedup != null) {
            bundle.putByte(KEY_IS_SIGNEDUP, isSignedup);
        }

        if (index != null) {
            bundle.putBoolean(KEY_INDEX, index);
        }

        if (organizationId != null) {
            bundle.putLong(KEY_ORGANIZATION_ID, organizationId);
        }

        bundle.putString(KEY_SCENE, scene);

        if (organizationName != null) {
            OrganizationDTO organization = new OrganizationDTO();
            // If a name is given without an id, the DTO's id is set to null.
            organization.setId(organizationId);
            organization.setName(organizationName);
            bundle.putString(KEY_ORGANIZATION, GsonHelper.toJson(organization));
        }

        if (type == null) {
            type = ContactsType.ENTERPRISE;
        }

        bundle.putSerializable(KEY_CONTACT_TYPE, type);
        return bundle;
    }

    private void registerChangeNotifier() {
        // Routes changes to CacheProvider.CacheUri.CONTACT into onContentDirty.
        changeNotifier = new ChangeNotifier(activity, new Uri[]{CacheProvider.CacheUri.CONTACT}, this).register();
    }

    private void initContentView() {
        contactsActionBar = new ContactsActionBar(activity, getSupportActionBar());
        container = (ViewGroup) findViewByRes(R.id.container);

        // The concrete view follows the type, and only ENTERPRISE and MESSAGE make the action bar
        // searchable.
        switch (contactsType) {
            case ENTERPRISE:
                contactsView = new EnterpriseContactsView(this, contactsActionBar, arguments);
                contactsActionBar.setSearchable(true);
                break;
            case MESSAGE: // 选人新增消息
                contactsView = new MessageContactsView(this, contactsActionBar, arguments);
                contactsActionBar.setSearchable(true);
                break;
            case CONTACTS_SINGLE_CHOOSE:
                contactsView = new SingleChooseContactsView(this, contactsActionBar, arguments);
                break;
            case TRANSFER_SUPER_ADMIN: //转让超级管理员
                contactsView = new TransferSuperAdminView(this, contactsActionBar, arguments);
                break;
            case SUPER_ADMIN_ADD: // 新增超级管理员
                contactsView = new SuperAdminAddView(this, contactsActionBar, arguments);
                break;
            default:
                break;
        }


        // The chosen view's root is placed inside R.id.container of this fragment's layout.
        container.addView(contactsView.getView());
        if (hideActionBar) {
            ActionBar supportActionBar = contactsActionBar.getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(false);
        }
    }

    public static Fragment newInstance() {
        return new NewContactsFragment();
    }

    private void parseArgument() {
        arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // The type falls back to ENTERPRISE when the bundle carries none.
        hideActionBar = arguments.getBoolean(KEY_INDEX, false);
        contactsType = (ContactsType) arguments.getSerializable(KEY_CONTACT_TYPE);
        contactsType = contactsType == null ? ContactsType.ENTERPRISE : contactsType;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Like the other forwarding callbacks, this relies on contactsView having been built in
        // onViewCreated.
        contactsView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        return contactsView.onBackPressed();
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Changes that arrive while paused are dropped rather than queued.
        if (resumed) {
            contactsView.onContentDirty(uri);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        contactsView.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Parsed here rather than in onViewCreated because the padding below needs hideActionBar
        // before the view is returned.
        parseArgument();
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_new_contacts, null);
        if (hideActionBar) {
            // From KITKAT on, the top padding is the status bar height plus the action bar height
            // in pixels, so 60 and 150 give 210. Below KITKAT only the action bar height is used,
            // and only when an action bar exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()) + getSupportActionBar().getHeight(), 0, 0);
            } else {
                if (getSupportActionBar() != null) {
                    view.setPadding(0, getSupportActionBar().getHeight(), 0, 0);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Falls back to the base handling when the ContactsView does not consume the item.
        if (!contactsView.onOptionsItemSelected(item)) {
            return super.onOptionsItemMildSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        // Clearing the flag first stops cache changes from reaching the view once pausing begins.
        resumed = false;
        TaltevoApp.getNetHelper().removeWeakListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added after super.onResume and removed in onPause, so network state changes reach the
        // view only while the fragment is resumed.
        TaltevoApp.getNetHelper().addWeakListener(this);
        resumed = true;
    }

    @Override
    public void onStateChange(boolean connected) {
        contactsView.onStateChange(connected);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view must exist before the notifier is registered, because onContentDirty forwards
        // to it.
        initContentView();
        registerChangeNotifier();

        loadDisplayName();
        
    }

    private void loadDisplayName(){

    }

    @Override
    public void showProgress(String message) {
        super.showProgress(message);
    }
}
