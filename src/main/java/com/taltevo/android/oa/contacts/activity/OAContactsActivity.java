/*
 * Shows an organization's contacts screen: it reads the organization and app ids from the launch
 * extras, builds the toolbar and progress views, then sends three REST requests whose replies all
 * come back through onRestComplete. The member tree reply is written to the local organization,
 * contact and label caches on a background task. Back on the main thread, it either adds the
 * contacts fragment (first load) or posts a refresh event. Admin status and watermark text are
 * broadcast over EventBus. Only the tree request (id 1) drives the progress view, and only while
 * firstLoad is true; the UiProgress retry callbacks send the tree request again.
 */
package com.taltevo.android.oa.contacts.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.OAContactLabelCache;
import com.taltevo.android.cache.OAContactsCache;
import com.taltevo.android.cache.OAOrganizationCache;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.rest.CheckContactAdminRequest;
import com.taltevo.android.contacts.rest.GetRelevantContactInfoRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.OAContactsConstants;
import com.taltevo.android.oa.contacts.bean.OAContactAdminEvent;
import com.taltevo.android.oa.contacts.bean.OAContactNotifyDataSetChangedEvent;
import com.taltevo.android.oa.contacts.bean.OAWaterMarkText;
import com.taltevo.android.oa.contacts.fragment.OAContactsFragment;
import com.taltevo.android.oa.contacts.rest.FetchOrganizationMemberTreeRequest;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeCommand;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeResponse;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeRestResponse;
import com.taltevo.rest.neworganization.LabelDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.neworganization.OrganizationMemberTreeDataType;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.CheckContactAdminCommand;
import com.taltevo.rest.ui.user.CheckContactAdminResponse;
import com.taltevo.rest.ui.user.GetRelevantContactInfoCommand;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.ui.user.UserCheckContactAdminRestResponse;
import com.taltevo.rest.ui.user.UserGetRelevantContactInfoRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Router(value = {"enterprise/contact", "enterprise-contact/index"}, longParams = {"organizationId", "appId"})
public class OAContactsActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {

    // Defaults to the workbench's current organization; parseArgument replaces it only when the
    // "organizationId" extra is present.
    private long organizationId = WorkbenchHelper.getOrgId();
    // Stays 0 unless the launch extras carry "appId".
    private long appId;

    private FrameLayout progressContainer, contentLayout;
    private LinearLayout toolbarContainer;
    // True from startup while no cached tree exists, until the first tree reply is cached; it
    // decides whether the progress view reacts to request outcomes and whether a tree reply adds
    // the fragment.
    private boolean firstLoad;
    // Starts at 0 and is set when the admin check returns; a fragment created before that reply
    // receives 0, and the later value reaches listeners only through OAContactAdminEvent, posted
    // only when it equals 1.
    private byte adminFlag;
    private UiProgress uiProgress;

    private void setupActionBar() {
        BaseToolbar mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.getView(toolbarContainer);
        mBaseToolbar.setTitle(this.getString(R.string.contacts_title));
        mBaseToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_transparent));
    }

    @SuppressLint("RestrictedApi")
    private void initView() {
        // Must be found before setupActionBar, which places the toolbar inside this container.
        toolbarContainer = (LinearLayout) findViewById(R.id.ll_container);
        setupActionBar();
        progressContainer = (FrameLayout) findViewById(R.id.fl_container);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(progressContainer, contentLayout);
    }

    // Order matters: arguments are parsed before any request so the ids from the extras are used,
    // and views exist before initData because fetchMemberTree may call uiProgress.loading().
    private void init() {
        parseArgument();
        initView();
        initAdditional();
        initData();
    }

    private void initData() {
        checkContactAdmin();
        fetchRelevantContactInfo();
        // Without a cached organization tree, the fragment is only added once the tree has been fetched
        firstLoad = OAOrganizationCache.query(this, organizationId, organizationId) == null;
        // The spinner is shown only when nothing is cached; with a cache the fragment is added at
        // once and this fetch refreshes the data behind it.
        fetchMemberTree(firstLoad);
        if (!firstLoad) {
            addContactsFragment();
        }
    }

    private void parseArgument() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, organizationId keeps the workbench value and appId stays 0.
        if (bundle != null) {
            organizationId = bundle.getLong("organizationId", organizationId);
            appId = bundle.getLong("appId");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_contacts);
        init();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Replies are routed by response type, not by request id.
        if (response instanceof UserCheckContactAdminRestResponse) {
            CheckContactAdminResponse res = ((UserCheckContactAdminRestResponse) response).getResponse();
            if (res != null) {
                // A null isAdmin counts as 0, and the event is posted only for 1, so non-admins
                // post nothing.
                adminFlag = res.getIsAdmin()==null ? 0 : res.getIsAdmin();
                if (adminFlag == 1) {
                    EventBus.getDefault().post(new OAContactAdminEvent(adminFlag));
                }
            }
        } else if (response instanceof FetchOrganizationMemberTreeRestResponse) {
            // The original command is passed along so the background handler can read the fetch
            // flag that was sent.
            FetchOrganizationMemberTreeCommand command = (FetchOrganizationMemberTreeCommand) request.getCommand();
            handleMemberTreeResponse(((FetchOrganizationMemberTreeRestResponse) response).getResponse(), command);
        } else if (response instanceof UserGetRelevantContactInfoRestResponse) {
            SceneContactV2DTO dto = ((UserGetRelevantContactInfoRestResponse) response).getResponse();
            if (dto != null) {
                String watermarkText = ContactHelper.parseWaterMarkText(dto);
                EventBus.getDefault().post(new OAWaterMarkText(watermarkText));
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        // Failures of the admin check (id 0) and contact info (id 2) are ignored; a tree failure
        // shows the error view only before the first successful load, so failed background
        // refreshes stay silent.
        if (request.getId() == 1 && firstLoad) {
            uiProgress.error();
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState s) {
        switch (s) {
            case QUIT:
                // Same rule as onRestError: a QUIT of the tree request matters only during the
                // first load.
                if (request.getId() == 1 && firstLoad) {
                    uiProgress.networkblocked();
                }
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {
        // Each of the three retry paths sends the tree request again with the spinner shown.
        fetchMemberTree(true);
    }

    @Override
    public void todoAfterError() {
        fetchMemberTree(true);
    }

    @Override
    public void todoAfterNetworkBlocked() {
        fetchMemberTree(true);
    }

    private void checkContactAdmin() {
        CheckContactAdminCommand command = new CheckContactAdminCommand();
        command.setOrganizationId(organizationId);
        RestRequestBase request = new CheckContactAdminRequest(this, command);
        // Ids 0, 1 and 2 distinguish the admin check, tree fetch and contact info; the error paths
        // test only id 1.
        request.setId(0);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void addContactsFragment() {
        // Reads adminFlag at the moment of the call, which is 0 if the admin check has not
        // answered yet.
        Fragment fragment = OAContactsFragment.newInstance(organizationId, appId, adminFlag, true);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_content, fragment)
                .commitAllowingStateLoss();
    }

    protected void fetchRelevantContactInfo() {
        GetRelevantContactInfoCommand cmd = new GetRelevantContactInfoCommand();
        cmd.setOrganizationId(organizationId);
        // Built with the application context rather than this activity.
        GetRelevantContactInfoRequest request = new GetRelevantContactInfoRequest(ModuleApplication.getContext(), cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void fetchMemberTree(boolean showProgress) {
        if (showProgress) {
            uiProgress.loading();
        }

        FetchOrganizationMemberTreeCommand command = new FetchOrganizationMemberTreeCommand();
        command.setTopOrganizationId(organizationId);
        command.setAppId(appId);
        // The reply handler caches data only when the flag read back from this command equals 1.
        command.setFetchMemberFlag(OAContactsConstants.GET_ORAGANIZATION_MEMEBER_DTO);
        // Asks for the organization tree plus private label groups in one request.
        List<String> dataTypes = new ArrayList<>();
        dataTypes.add(OrganizationMemberTreeDataType.ORGANIZATION.getCode());
        dataTypes.add(OrganizationMemberTreeDataType.LABEL_GROUP_PRIVATE.getCode());
        command.setDataTypes(dataTypes);
        RestRequestBase request = new FetchOrganizationMemberTreeRequest(OAContactsActivity.this, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @SuppressLint("StaticFieldLeak")
    private void handleMemberTreeResponse(FetchOrganizationMemberTreeResponse response, FetchOrganizationMemberTreeCommand command) {
        // A null reply does nothing, so during a first load the spinner stays in the loading
        // state.
        if (response == null)
            return;
        // Cache writes run in the background; only the UI step is posted back to the main thread.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {
            @Override
            protected Object doInBackground(Object object, Object... params) {
                Byte fetchMemberFlag = command.getFetchMemberFlag();
                if (fetchMemberFlag != null && fetchMemberFlag == 1) {
                    OrganizationDTO organizationTree = response.getOrganizationTree();
                    OrganizationDTO myDepartmentTree = response.getMyDepartmentTree();
                    List<LabelDTO> myLabels = response.getMyLabels();
                    // With no organization tree nothing is cached or posted, leaving the progress
                    // view as it was.
                    if (organizationTree != null) {
                        ArrayList<OrganizationDTO> subOrganizations = new ArrayList<>();
                        ArrayList<OrganizationMemberDetailDTO> organizationMemberDTOs = new ArrayList<>();
                        // Fills the two empty lists from the tree before they are written to the
                        // caches.
                        ListUtils.getOrganizationDTO(organizationTree, subOrganizations, organizationMemberDTOs);
                        // This local shadows the field, so the caches are keyed by the id in the
                        // reply rather than by the requested id.
                        Long organizationId = organizationTree.getId();
                        OAOrganizationCache.updateAll(OAContactsActivity.this, organizationId, subOrganizations);
                        OAContactsCache.updateAll(OAContactsActivity.this, organizationId, organizationMemberDTOs);
                        OAContactLabelCache.updateAll(OAContactsActivity.this, organizationId, myLabels);
                        // The user's own department tree is stored under the same organization id
                        // with the extra argument 1.
                        OAOrganizationCache.update(OAContactsActivity.this, organizationId, myDepartmentTree, 1);
                        // Posting through contentLayout moves the firstLoad check and fragment
                        // work onto the main thread, where the REST callbacks also read firstLoad.
                        contentLayout.post(() -> {
                            if (firstLoad) {
                                uiProgress.loadingSuccess();
                                // Cleared before the fragment is added, so later replies take the
                                // refresh branch instead of adding a second fragment, and later
                                // errors no longer touch the progress view.
                                firstLoad = false;
                                addContactsFragment();
                            } else {
                                // On later loads the existing fragment is told to reload from the
                                // caches just updated.
                                EventBus.getDefault().post(new OAContactNotifyDataSetChangedEvent());
                            }
                        });
                    }
                }
                return null;
            }
        });
    }

    // Called between initView and initData; it currently does nothing.
    private void initAdditional() {
    }
}
