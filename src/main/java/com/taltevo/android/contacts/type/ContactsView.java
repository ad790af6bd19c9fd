/*
 * Abstract base for a fragment-hosted contacts screen. The constructor reads the launch arguments,
 * hooks itself to the action bar and sends an admin check. When that check finishes,
 * refreshSceneState uses the scene type to choose between a plain contact load and the
 * organization tree plus search, then fetches the watermark info. Contact lists go through a
 * background task: it shows cached data when offline and then always posts the network request,
 * and responses come back to onRestComplete, which dispatches on the request id. Tapping the title
 * opens a popup section picker built from organizationTree, and picking an entry changes
 * contactsOrganizationId. Subclasses supply createView, showContactMap and showContacts.
 */
package com.taltevo.android.contacts.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.ContactsUtil;
import com.taltevo.android.contacts.rest.CheckContactAdminRequest;
import com.taltevo.android.contacts.rest.GetRelevantContactInfoRequest;
import com.taltevo.android.contacts.view.ContactsActionBar;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.contacts.widget.module.SectionList;
import com.taltevo.android.contacts.widget.view.SectionSelectView;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.rest.contact.ListAllTreeOrganizationsRequest;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.GetContactTopDepartmentRestResponse;
import com.taltevo.rest.organization.ListAllTreeOrganizationsCommand;
import com.taltevo.rest.organization.ListAllTreeOrganizationsRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.OrganizationTreeDTO;
import com.taltevo.rest.ui.user.CheckContactAdminCommand;
import com.taltevo.rest.ui.user.CheckContactAdminResponse;
import com.taltevo.rest.ui.user.GetRelevantContactInfoCommand;
import com.taltevo.rest.ui.user.ListContactBySceneRespose;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.ui.user.SceneType;
import com.taltevo.rest.ui.user.UserCheckContactAdminRestResponse;
import com.taltevo.rest.ui.user.UserGetRelevantContactInfoRestResponse;
import com.taltevo.rest.ui.user.UserListContactsBySceneRestResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ContactsView implements ContactWidget.OnItemListener, RestCallback,
        ContactHelper.LoadContactListListener, ContactsActionBar.OnTitleClickListener,
        SectionSelectView.RefreshSectionListener<OrganizationTreeDTO>, ContactsActionBar.OnKeywordChangeListener {

    /**
     * Request ids set on outgoing requests and matched in onRestComplete to choose the response
     * cast and the follow-up work; they are also passed to RequestCompleteListener.
     */
    public static final int REQUEST_ALL_TREE_ORGANIZATION = 1;
    public static final int REQUEST_CONTTACT_TOP_DEPARTMENT = 2;
    public static final int REQUEST_LIST_CONTACT_BY_SCENE = 3;

    /**
     * Only one listener is kept; AddRequestCompleteListener replaces any earlier one.
     */
    private RequestCompleteListener requestCompleteListener;

    /**
     * Bound to the looper of the thread that constructs this view; background tasks post their UI
     * work through it.
     */
    protected Handler handler = new Handler();

    protected View contactView;

    protected ContactsActionBar actionBar;
    protected SectionSelectView sectionSelectView;
    protected PopupWindow popupWindow;

    protected Bundle arguments;
    protected Activity activity;
    protected Fragment fragment;
    /**
     * Organization used for the admin check, the tree request and the relevant-info request; it
     * stays fixed after parseArguments.
     */
    protected Long organizationId = WorkbenchHelper.getOrgId();
    /**
     * Organization whose contacts are listed and whose cache key is used; it moves with section
     * picks in refresh and with the top-department response.
     */
    protected Long contactsOrganizationId = WorkbenchHelper.getOrgId();
    protected String sceneToken;
    protected boolean isDefaultScene;
    protected OrganizationDTO organization;
    protected String watermarkText;
    protected OrganizationTreeDTO organizationTree;
    /**
     * Organization id to display name, filled while buildSectionList walks the tree and read by
     * refresh for the title and the search hint.
     */
    protected Map<Long, String> organizationNames = new HashMap<>();
    protected String sceneType;
    protected String sceneJson;
    protected Byte isSignedUp;
    /**
     * Set from the admin check, with a missing flag stored as 0.
     */
    protected Byte isAdmin;
    protected SceneContactV2DTO relevantContactInfo;
    /**
     * Defaults to true in parseArguments when the argument is absent.
     */
    protected boolean needWatermark;
    private String organizationName;
    /**
     * Becomes true once buildSectionList gets past its null-tree check; while it is false,
     * onTitleClick rebuilds the list before expanding.
     */
    private boolean sectionListBuilt;

    /**
     * True when path is the top organization's own: "/id" itself or a path under "/id/". "/12/1"
     * is not under id 1.
     */
    protected static boolean isTopOrganizationPath(String path, Long id) {
        return (path + "/").startsWith("/" + id + "/");
    }

    /**
     * Order matters: the action bar must be set before any load touches it, and parseArguments
     * must run before checkContactAdmin, which sends organizationId.
     */
    public ContactsView(Fragment fragment, ContactsActionBar actionBar, Bundle state) {
        activity = fragment.getActivity();
        this.fragment = fragment;
        this.arguments = state;
        setSupportActionBar(actionBar);
        parseArguments();
        onInit();
        checkContactAdmin();
    }

    /**
     * The scene load is chained behind this request: refreshSceneState runs when a response body
     * arrives and again from the QUIT state, while the error path only detaches the callback.
     */
    private void checkContactAdmin() {
        CheckContactAdminCommand command = new CheckContactAdminCommand();
        command.setOrganizationId(organizationId);
        RestRequestBase request = new CheckContactAdminRequest(ModuleApplication.getContext(), command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Detaching the callback keeps later state callbacks for this finished request
                // from reaching this anonymous listener.
                request.setRestCallback(null);
                UserCheckContactAdminRestResponse restResponse = (UserCheckContactAdminRestResponse) response;
                CheckContactAdminResponse checkContactAdminResponse = restResponse.getResponse();
                if (checkContactAdminResponse != null) {
                    isAdmin = checkContactAdminResponse.getIsAdmin();
                    if (isAdmin == null) {
                        isAdmin = 0;
                    }
                    refreshSceneState();
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescriptionJson) {
                request.setRestCallback(null);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                switch (restState) {
                    case QUIT:
                        restRequestBase.setRestCallback(null);
                        refreshSceneState();
                        break;
                }
            }
        });
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * The tree is fetched only when none is held yet; contacts are reloaded on every call.
     */
    private void setupSearch() {
        actionBar.setQueryHint(activity.getString(R.string.enterprise_contact_search));
        if (organizationTree == null && !isDefaultScene) {
            loadOrganizationTree();
        }
        loadContacts();
    }

    /**
     * A name passed in through key_organization wins over the tree's root name. Callers only reach
     * this with organizationTree non-null, which the else branch relies on.
     */
    private void updateTitle() {
        String organizationName = "";
        if (!TextUtils.isEmpty(this.organizationName)) {
            organizationName = this.organizationName;
        } else {
            if (!Utils.isNullString(organizationTree.getOrganizationName())) {
                organizationName = organizationTree.getOrganizationName();
            }
        }
        actionBar.downwardArrow();
        actionBar.setTitle(organizationName);
    }

    public void AddRequestCompleteListener(RequestCompleteListener listener) {
        this.requestCompleteListener = listener;
    }

    /**
     * Builds a throwaway request with the same organization and sign-up flag as loadContacts, so
     * its api key equals the cache key that loadContacts fills; cache reads and searches use it to
     * address the same data.
     */
    protected String getContactsApiKey() {
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setOrganizationId(contactsOrganizationId);
        cmd.setIsSignedup(isSignedUp);
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(
                ModuleApplication.getContext(), cmd);
        return request.getApiKey();
    }

    @Override
    public void beforeKeywordChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * A null editable counts as empty text, and searchContacts then reloads the full cached list
     * instead of searching.
     */
    @Override
    public void afterKeywordChanged(Editable editable) {
        String searchText = "";
        if (editable != null) {
            searchText = editable.toString();
        }
        searchContacts(searchText);
    }

    @Override
    public void onKeywordChanged(CharSequence keyword, int start, int before, int count) {

    }

    /**
     * The watermark is applied only when needWatermark is set and the server returned a body;
     * otherwise relevantContactInfo may be null and nothing is drawn.
     */
    protected void loadRelevantContactInfo() {
        GetRelevantContactInfoCommand cmd = new GetRelevantContactInfoCommand();
        cmd.setOrganizationId(organizationId);
        RestRequestBase request = new GetRelevantContactInfoRequest(ModuleApplication.getContext(), cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                UserGetRelevantContactInfoRestResponse restResponse = (UserGetRelevantContactInfoRestResponse) response;
                relevantContactInfo = restResponse.getResponse();
                if (needWatermark && relevantContactInfo != null) {
                    watermarkText = ContactHelper.parseWaterMarkText(relevantContactInfo);
                    ContactHelper.setWaterMarkText(watermarkText, contactView);
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescriptionJson) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

            }
        });
        RestRequestManager.addRequest(request.call(), toString());
    }

    /**
     * Token and type from the launch arguments take priority; SceneHelper only fills in the ones
     * left null.
     */
    protected void refreshSceneState() {
        if (sceneToken == null) {
            sceneToken = SceneHelper.getToken();
        }
        if (sceneType == null) {
            sceneType = SceneHelper.getSceneType();
        }
        // A code that fromCode does not map, or an enum value not listed below, leaves
        // isDefaultScene at its previous value, which starts as false.
        SceneType sceneType = SceneType.fromCode(this.sceneType);
        if (sceneType != null) {
            switch (sceneType) {
                case FAMILY:
                case DEFAULT:
                    isDefaultScene = true;
                    break;
                case PM_ADMIN:
                case PARK_TOURIST:
                case ENTERPRISE:
                case ENTERPRISE_NOAUTH:
                    isDefaultScene = false;
                    break;
            }
        }
        // Non-default scenes get the organization picker and search. Default scenes only load
        // contacts and hide the title arrow, and onTitleClick ignores taps in them.
        if (!isDefaultScene) {
            setupSearch();
        } else {
            loadContacts();
            actionBar.nonewardArrow();
        }
        // Runs on every refresh, so the watermark is fetched again each time the scene state is
        // reloaded.
        loadRelevantContactInfo();
    }

    /**
     * The guard matches expand: with one or zero child trees the picker is never shown, so there
     * is nothing to close.
     */
    public void collapse() {
        if (organizationTree != null && organizationTree.getTrees() != null
                && organizationTree.getTrees().size() > 1) {
            sectionSelectView.collapse();
            popupWindow.dismiss();
            actionBar.downwardArrow();
        }
    }

    /**
     * Request id 1 routes the response to the tree branch of onRestComplete.
     */
    protected void loadOrganizationTree() {
        ListAllTreeOrganizationsCommand cmd = new ListAllTreeOrganizationsCommand();
        cmd.setOrganizationId(organizationId);
        ListAllTreeOrganizationsRequest request = new ListAllTreeOrganizationsRequest(
                ModuleApplication.getContext(), cmd);
        request.setId(REQUEST_ALL_TREE_ORGANIZATION);
        request.setRestCallback(this);
        // Cached tree JSON is keyed by api key plus user id, so accounts on one device do not
        // share trees.
        String tree = BasePreferences.getString(activity, request.getApiKey() + UserInfoCache.getUid(), "");
        // The cached tree is assigned even when the network path follows, so the field holds the
        // cached copy until the response replaces it.
        organizationTree = GsonHelper.fromJson(tree, OrganizationTreeDTO.class);
        // The cache is used without a network call only when offline and when the tree has more
        // than one child; in every other case the request is sent.
        if (!NetHelper.isNetworkConnected(activity) && organizationTree != null && organizationTree.getTrees() != null
                && organizationTree.getTrees().size() > 1) {
            updateTitle();
        } else {
            RestRequestManager.addRequest(request.call(), toString());
        }
    }

    /**
     * The request is built on the calling thread; the background task only decides between the
     * cache and the network, under the same lock as loadContactsFromCache.
     */
    protected void loadContacts() {
        final ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setOrganizationId(contactsOrganizationId);
        cmd.setIsSignedup(isSignedUp);
        final ListContactsBySceneRequest request = new ListContactsBySceneRequest(ModuleApplication.getContext(), cmd);
        request.setId(REQUEST_LIST_CONTACT_BY_SCENE);
        request.setRestCallback(this);
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(activity) {

            @Override
            protected Object doInBackground(Object t, Object... objects) {
                synchronized (ContactsView.this) {
                    String cacheKey = request.getApiKey();
                    if (!NetHelper.isNetworkConnected(activity)) {
                        // The request's api key is the cache key, so this matches what
                        // getContactsApiKey reads elsewhere.
                        final Map<String, List<Contact>> dataMap = ContactCache.getDataMap(activity, cacheKey);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dataMap != null && dataMap.size() > 0) {
                                    loadFromLocal(dataMap);
                                } else {
                                    // Connectivity is checked again on the UI thread; if the
                                    // network has returned by then, the empty list is skipped
                                    // because the network load posted below follows.
                                    if (!NetHelper.isNetworkConnected(activity)) {
                                        loadFromLocal(new HashMap<String, List<Contact>>());
                                    }
                                }
                            }
                        });
                    }
                    // Posted in both cases, so when offline the cached list is shown first and a
                    // network request is still queued.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFromNetWord(request);
                        }
                    });
                }
                return null;
            }

        });
    }

    /**
     * The popup drops below the action bar's custom view, and the arrow flips up to match.
     */
    public void expand() {
        if (organizationTree != null && organizationTree.getTrees() != null
                && organizationTree.getTrees().size() > 1) {
            sectionSelectView.expand();
            popupWindow.showAsDropDown(actionBar.getSupportActionBar()
                    .getCustomView());
            actionBar.upwardArrow();
        }
    }

    /**
     * A missing bundle keeps both organization ids at the workbench default.
     */
    protected void parseArguments() {
        if (arguments == null) {
            return;
        }
        long organizationId = arguments.getLong("organizationId", 0);
        // Only a positive id replaces the default. For example, an absent key gives 0, so the
        // workbench organization stays.
        this.organizationId = organizationId > 0 ? organizationId : this.organizationId;
        contactsOrganizationId = this.organizationId;
        // A passed organization overrides contactsOrganizationId but not organizationId. For
        // example, organizationId 3 with an organization of id 7 lists contacts of 7 while the
        // tree and admin check still use 3.
        String json = arguments.getString("key_organization");
        if (!TextUtils.isEmpty(json)) {
            organization = GsonHelper.fromJson(json, OrganizationDTO.class);
            if (organization != null) {
                contactsOrganizationId = organization.getId();
                organizationName = organization.getName();
            }
        }
        // Covers a parsed organization whose id is null.
        if (contactsOrganizationId == null) {
            contactsOrganizationId = WorkbenchHelper.getOrgId();
        }
        sceneJson = arguments.getString("key_scene");
        if (!TextUtils.isEmpty(sceneJson)) {
            SceneDTO sceneDTO = GsonHelper.fromJson(sceneJson, SceneDTO.class);
            if (sceneDTO != null) {
                sceneToken = sceneDTO.getSceneToken();
                sceneType = sceneDTO.getSceneType();
            }
        }
        arguments.getBoolean("key_index", false);
        // Bundle.getByte returns 0 for an absent key, so isSignedUp is never null after this line.
        isSignedUp = arguments.getByte("key_is_signed");
        needWatermark = arguments.getBoolean("key_need_watermaster", true);
    }

    /**
     * createView runs once; later calls return the same view.
     */
    public View getView() {
        if (contactView == null) {
            contactView = createView();
        }
        return contactView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reads the cache under the same lock as loadContacts, so a cache read does not interleave
     * with the offline branch there.
     */
    protected void loadContactsFromCache() {
        if (activity.isFinishing()) {
            return;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(activity) {
            @Override
            protected Object doInBackground(Object t, Object... objects) {
                synchronized (ContactsView.this) {
                    final Map<String, List<Contact>> dataMap = ContactCache.getDataMap(activity, getContactsApiKey());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showContactMap(dataMap);
                        }
                    });

                }
                return null;
            }

        });
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void loadFromLocal(Map<String, List<Contact>> dataMap) {
        showContactMap(dataMap);
    }

    @Override
    public void loadFromNetWord(RestRequestBase request) {
        RestRequestManager.addRequest(request.call(), toString());
    }

    /**
     * A content change re-reads the local cache rather than going back to the network.
     */
    public void onContentDirty(Uri uri) {
        loadContactsFromCache();
    }

    /**
     * The callback is detached first, so each request reports completion here once; the id then
     * selects the cast for the response type.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        request.setRestCallback(null);
        switch (request.getId()) {
            case REQUEST_ALL_TREE_ORGANIZATION:
                ListAllTreeOrganizationsRestResponse restResponse = (ListAllTreeOrganizationsRestResponse) response;
                organizationTree = restResponse.getResponse();
                // The tree is persisted and the title updated only when it has more than one
                // child; the listener is notified either way.
                if (organizationTree != null && organizationTree.getTrees() != null
                        && organizationTree.getTrees().size() > 1) {
                    BasePreferences.saveString(activity, request.getApiKey() + UserInfoCache.getUid(),
                            GsonHelper.toJson(organizationTree));
                    updateTitle();
                }
                if (requestCompleteListener != null) {
                    requestCompleteListener.onRequestComplete(REQUEST_ALL_TREE_ORGANIZATION);
                }
                break;
            case REQUEST_CONTTACT_TOP_DEPARTMENT:
                GetContactTopDepartmentRestResponse getContactTopDepartmentRestResponse
                        = (GetContactTopDepartmentRestResponse) response;
                organization = getContactTopDepartmentRestResponse.getResponse();
                if (organization != null) {
                    BasePreferences.saveString(activity, request.getApiKey() + UserInfoCache.getUid(),
                            GsonHelper.toJson(organization));
                    // Switching contactsOrganizationId before refreshSceneState makes the contact
                    // reload below use the top department.
                    contactsOrganizationId = organization.getId();
                }
                refreshSceneState();
                if (requestCompleteListener != null) {
                    requestCompleteListener.onRequestComplete(REQUEST_CONTTACT_TOP_DEPARTMENT);
                }
                break;
            case REQUEST_LIST_CONTACT_BY_SCENE:
                UserListContactsBySceneRestResponse listContactsBySceneRestResponse = (UserListContactsBySceneRestResponse) response;
                ListContactBySceneRespose listContactBySceneRespose = listContactsBySceneRestResponse.getResponse();
                // Only an empty or missing contact list is shown from here, as an empty map; a
                // non-empty response is not displayed by this method.
                if (listContactBySceneRespose == null || listContactBySceneRespose.getContacts() == null
                        || listContactBySceneRespose.getContacts().size() <= 0) {
                    showContactMap(new HashMap<String, List<Contact>>());
                }
                if (requestCompleteListener != null) {
                    requestCompleteListener.onRequestComplete(REQUEST_LIST_CONTACT_BY_SCENE);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescriptionJson) {
        request.setRestCallback(null);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                restRequestBase.setRestCallback(null);
                break;
        }
    }

    /**
     * Runs when this view becomes the current item, and reruns the whole scene load each time.
     */
    public void onStateChange(boolean isCurrentItem) {
        if (isCurrentItem && !activity.isFinishing()) {
            refreshSceneState();
        }
    }

    protected abstract View createView();

    /**
     * Returning false in default scenes leaves the tap to the action bar. Otherwise the keyboard
     * is hidden and the picker toggles.
     */
    @Override
    public boolean onTitleClick() {
        if (isDefaultScene) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        // The picker and popup are built once and reused; later taps only toggle them.
        if (sectionSelectView == null) {
            sectionSelectView = new SectionSelectView(activity);
            // 条目切换的监听事件
            sectionSelectView.setRefreshSectionListener(this);

            RelativeLayout relativeLayout = new RelativeLayout(activity);
            // Height is the display minus the status bar and action bar, so the dimmed layer fills
            // the space below the action bar.
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight()
                    - DensityUtils.getStatusBarHeight(activity) - actionBar.getSupportActionBar().getHeight()));
            relativeLayout.addView(sectionSelectView.getRecyclerView());
            popupWindow = new PopupWindow(relativeLayout,
                    StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight()
                    - DensityUtils.getStatusBarHeight(activity) - actionBar.getSupportActionBar().getHeight(), true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // A background drawable lets the outside-touch setting take effect; the visible
            // dimming comes from the layout's half-transparent colour.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    collapse();
                }
            });

            relativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.bg_half_transparent));
            relativeLayout.setOnClickListener(new MildClickListener() {

                @Override
                public void onMildClick(View view) {
                    collapse();
                }
            });

            buildSectionList(organization == null ? "" : organization.getPath());
        }

        if (sectionSelectView.isExpand()) {
            collapse();
        } else {
            // With no tree yet, this tap only starts loading; a later tap expands the picker.
            // loadOrganizationTree can also fill the tree from the cache right away.
            if (organizationTree == null) {
                loadOrganizationTree();
            } else {
                if (!sectionListBuilt) {
                    buildSectionList(organization == null ? "" : organization.getPath());
                }
                expand();
            }
        }
        return true;
    }

    protected abstract void showContactMap(Map<String, List<Contact>> dataMap);

    protected abstract void showContacts(List<Contact> contacts);

    /**
     * Both listeners point at this view, which is how title taps and keyword edits reach
     * onTitleClick and afterKeywordChanged.
     */
    public void setSupportActionBar(ContactsActionBar supportActionBar) {
        this.actionBar = supportActionBar;
        this.actionBar.setOnTitleClickListener(this);
        this.actionBar.setOnKeywordChangeLisetener(this);
    }

    private void onInit() {
    }

    /**
     * Called by the picker when an entry is chosen. The list is rebuilt along the new path first,
     * so organizationNames holds the names that the title lookup below needs.
     */
    @Override
    public void refresh(OrganizationTreeDTO currentTree, OrganizationTreeDTO parentTree) {
        String path = currentTree.getPath();
        buildSectionList(path);
        contactsOrganizationId = currentTree.getOrganizationId();
        // 若树的层级不能继续分发
        if (currentTree.getTrees() == null || currentTree.getTrees().size() <= 1) {
            loadContacts();
            actionBar.setTitle(organizationNames.get(contactsOrganizationId));
            actionBar.setKeyword("");
            // 收起
            collapse();
            // The first section list is the top level. When the chosen node has no children at
            // all, that level's selection is reset to the first entry.
            SectionList section = sectionSelectView.getItem(0);
            // 修改选择位位置
            if (currentTree.getTrees() == null) {
                section.currentSelectedPosition = 0;
            }
            sectionSelectView.updateUI();
        }
        Long currentOrgId = currentTree.getOrganizationId();
        if (path != null && currentOrgId != null) {
            // A path at or under the top organization's own id gets the general hint; other picks
            // get a department hint.
            if (isTopOrganizationPath(path, currentOrgId)) {
                actionBar.setQueryHint(activity.getString(R.string.enterprise_contact_search));
            } else if ("全部".equals(currentTree.getOrganizationName())) {
                actionBar.setQueryHint(String.format(
                        activity.getString(R.string.enterprise_contact_search_on_department),
                        organizationNames.get(currentTree.getOrganizationId())));
            } else {
                actionBar.setQueryHint(String.format(
                        activity.getString(R.string.enterprise_contact_search_on_department),
                        currentTree.getOrganizationName()));
            }
        }
    }

    /**
     * Builds one section list per tree level along path, whose segments are organization ids from
     * the root down, as in "/1/5/9".
     */
    private void buildSectionList(String path) {
        if (path == null || path.length() < 1) {
            path = "/*";
        }

        // Without a tree it shows a loading toast and requests one; sectionListBuilt stays false
        // so onTitleClick retries later.
        if (organizationTree == null) {
            ToastManager.showToastShort(activity, R.string.the_data_is_loading);
            loadOrganizationTree();
            return;
        }
        sectionSelectView.clear();
        sectionListBuilt = true;
        if (organizationTree != null) {
            List<OrganizationTreeDTO> trees = organizationTree.getTrees();
            // The root name is always stored; child names below are added only when their id is
            // not there yet.
            organizationNames.put(organizationTree.getOrganizationId(), organizationTree.getOrganizationName());
            String currentPath = organizationTree.getPath();
            if (TextUtils.isEmpty(currentPath)) {
                return;
            }
            // For a tree path "/1", treeRank is 1, the depth at which the root's children sit in a
            // path.
            int treeRank = currentPath.substring(1, currentPath.length()).trim().split("/").length;
            String[] paramPathes = path.substring(1, path.length()).trim().split("/");
            int paramPathesLength = paramPathes.length;
            if (treeRank == paramPathesLength) {
                treeRank--;
            }
            // Trace with tree "/1" and path "/1/5/9": rank 1 selects child 5 and descends, rank 2
            // selects 9 and descends, and rank 3 has no segment left, so 9's children are added
            // unselected and trees becomes null.
            for (; trees != null && treeRank <= paramPathesLength; treeRank++) {
                // A level with one or zero entries ends the walk and is not added as a section.
                if (trees.size() <= 1) {
                    break;
                }
                for (int i = 0, len = trees.size(); i < len; i++) {
                    OrganizationTreeDTO t = trees.get(i);
                    if (!organizationNames.containsKey(t.getOrganizationId())) {
                        organizationNames.put(t.getOrganizationId(), t.getOrganizationName());
                    }
                    SectionList item = ContactsUtil.createSectionListRank1(activity);
                    if (treeRank < paramPathesLength && paramPathes[treeRank].equals(t.getOrganizationId().toString())) {
                        item.currentSelectedPosition = i;
                        item.dtoList = trees;
                        sectionSelectView.addSectionList(item);
                        trees = t.getTrees();
                        break;
                    } else if (i == (len - 1)) {
                        item.dtoList = trees;
                        sectionSelectView.addSectionList(item);
                        trees = null;
                    }
                }
            }
        }
        sectionSelectView.updateUI();
    }

    /**
     * Latest search text. The UI-thread callback compares it with its own text to drop results
     * from a query the user has since changed.
     */
    protected String keyword = "";

    /**
     * Empty text resets the keyword and shows the full cached list instead of searching.
     */
    private void searchContacts(final String searchText) {
        if (Utils.isNullString(searchText)) {
            synchronized (keyword) {
                keyword = "";
            }
            loadContactsFromCache();
            return;
        }
        synchronized (keyword) {
            keyword = searchText;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Searches the same cache key that loadContacts fills; a null result is ignored
                // and nothing is shown.
                final List<Contact> result = ContactCache.searchContact(activity, getContactsApiKey(), searchText);
                if (result == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, if a search for "a" finishes after the keyword has become
                        // "ab", its result is dropped.
                        if (!searchText.equals(keyword)) {
                            return;
                        }
                        showContacts(result);
                    }
                });
            }
        }.start();
    }

    /**
     * Receives one of the REQUEST_ ids after the matching response is handled in onRestComplete.
     */
    public interface RequestCompleteListener {
        void onRequestComplete(int id);
    }
}
