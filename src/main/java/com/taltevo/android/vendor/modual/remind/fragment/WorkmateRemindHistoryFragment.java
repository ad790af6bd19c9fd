/*
 * Shows the list of coworkers whose reminders the current user has browsed, and lets the user open
 * one coworker's reminders or pick another member from the contact selector. When the fragment
 * first becomes visible, requestBrowsingLogs starts a network list request and, in parallel, a
 * cache read on the thread pool. Both results are written into the shared browsingLogs field and
 * rendered through showBrowsingLogs. Opening a coworker records a browsing log, and that request's
 * completion refetches the list in the background. If the user's detail id is unknown, an
 * archives-contact request fills it in before the selector opens.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.RemindBrowsingLogsCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.rest.org.FindArchivesContactRequest;
import com.taltevo.android.vendor.modual.remind.adapter.RemindBrowsingListAdapter;
import com.taltevo.android.vendor.modual.remind.request.CreateRemindBrowsingLogRequest;
import com.taltevo.android.vendor.modual.remind.request.ListRemindBrowsingLogsRequest;
import com.taltevo.android.vendor.modual.task.fragment.LazyloadFragment;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.neworganization.FindArchivesContactCommand;
import com.taltevo.rest.neworganization.FindArchivesContactRestResponse;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.remind.ListRemindBrowsingLogsRestResponse;
import com.taltevo.rest.remind.command.CreateRemindBrowsingLogCommand;
import com.taltevo.rest.remind.command.ListRemindBrowsingLogsCommand;
import com.taltevo.rest.remind.dto.RemindBrowsinglogsDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class WorkmateRemindHistoryFragment extends LazyloadFragment implements RestCallback, ChangeNotifier.ContentListener {
    /**
     * Request ids that let the shared callbacks onRestComplete, onRestError and onRestStateChanged
     * tell the three requests apart.
     */
    private static final int ID_LIST_BROWSING_LOGS = 1;
    private static final int ID_RECORD_BROWSING_LOG = 2;
    private static final int ID_ARCHIVES_REQUEST = 3;

    /**
     * Request code given to the contact selector and matched in onActivityResult; it is separate
     * from the request ids above even though the value is equal.
     */
    private static final int SELECT_OTHER_MEMBER_REQUEST_CODE = 1;

    private RecyclerView recyclerView;
    private RemindBrowsingListAdapter adapter;
    private UiProgress uiProgress;

    private ChangeNotifier contentNotifier;
    /**
     * Written by both the network response and the cache read, so whichever finishes last decides
     * what is shown. It is null until the first load.
     */
    private List<RemindBrowsinglogsDTO> browsingLogs;

    /**
     * Starts from WorkbenchHelper in the constructor and is replaced only when the arguments carry
     * an organizationId.
     */
    private Long organizationId;
    private Long targetUserId;
    private Long targetUserDetailId;

    public WorkmateRemindHistoryFragment() {
        organizationId = WorkbenchHelper.getOrgId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_workmate_remind_history;
    }

    @Override
    protected void initViews() {
        // Registered each time the views are built and unregistered in onDestroyView; a dirty
        // notice for the browsing-logs Uri re-reads the cache.
        contentNotifier = new ChangeNotifier(getContext(), CacheProvider.CacheUri.REMIND_BROWSING_LOGS, this).register();

        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                // The empty page's button uses the same branching as onAddClick: a null or 0
                // detail id first fetches the user's archives contact, whose response then opens
                // the selector.
                if (targetUserDetailId == null || targetUserDetailId == 0L) {
                    requestArchivesContact();
                } else {
                    launchContactSelector();
                }
            }

            @Override
            public void todoAfterError() {
                // Retries show the full loading indicator again, unlike the silent refresh done
                // after recording a log.
                requestBrowsingLogs(true);
            }

            @Override
            public void todoAfterNetworkBlocked() {
                requestBrowsingLogs(true);
            }
        });
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_container), findViewById(R.id.layout_content));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RemindBrowsingListAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setCallback(new RemindBrowsingListAdapter.Callback() {
            @Override
            public void onAddClick() {
                if (targetUserDetailId == null || targetUserDetailId == 0L) {
                    requestArchivesContact();
                } else {
                    launchContactSelector();
                }
            }

            @Override
            public void onItemClick(RemindBrowsinglogsDTO item) {
                if (item == null) {
                    return;
                }

                // The log is recorded before the reminder list opens; when the record request
                // completes, onRestComplete refreshes this list without a loading indicator.
                recordBrowsingLog(item.getUserId(), item.getDetailId());

                FragmentLaunch.launch(getContext(), RemindListFragment.class.getName(), RemindListFragment.newInstance(
                        getString(R.string.remind_list_title, item.getContactName()),
                        organizationId,
                        item.getUserId(),
                        item.getContactName(),
                        true));
            }
        });
    }

    @Override
    protected void initArguments() {
        // Defaults to the current user even when no arguments are passed, so it is set before the
        // early return below.
        targetUserId = UserInfoCache.getUid();

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Falls back to the constructor value when the key is absent, because newInstance leaves
        // out null values.
        organizationId = args.getLong("organizationId", organizationId);
        targetUserId = args.getLong("targetUserId", targetUserId);
        // There is no default here, so a missing key yields 0, which the click and empty-page
        // handlers treat the same as null.
        targetUserDetailId = args.getLong("targetUserDetailId");
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selection leaves the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == SELECT_OTHER_MEMBER_REQUEST_CODE) {
            OrganizationMemberDetailDTO detailDTO = null;
            // The selector hands back its choice through the static ListUtils.selectedStaticList,
            // not the Intent, and only the first entry is used.
            List<OAContactsSelected> selects = ListUtils.selectedStaticList;
            if (selects != null && !selects.isEmpty()) {
                OAContactsSelected select = ListUtils.selectedStaticList.get(0);
                if (select != null) {
                    detailDTO = select.getDetailDTO();
                }
            }
            // If nothing usable was selected, no log is recorded and no screen opens.
            if (detailDTO != null) {
                recordBrowsingLog(detailDTO.getTargetId(), detailDTO.getDetailId());

                FragmentLaunch.launch(getContext(), RemindListFragment.class.getName(), RemindListFragment.newInstance(
                        getString(R.string.remind_list_title, detailDTO.getContactName()),
                        organizationId,
                        detailDTO.getTargetId(),
                        detailDTO.getContactName(),
                        true));
            }
        }
    }

    @Override
    protected void lazyLoad() {
        requestBrowsingLogs(true);
    }

    protected void onLazyLoadStop() {

    }

    @Override
    public void onContentDirty(Uri uri) {
        // Notices that arrive after the fragment has finished are ignored.
        if (isFinished()) {
            return;
        }

        // This is a reference comparison against the same constant passed to register, so only
        // that Uri instance triggers a reload.
        if (uri == CacheProvider.CacheUri.REMIND_BROWSING_LOGS) {
            loadBrowsingLogsFromCache();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (contentNotifier != null) {
            contentNotifier.unregister();
        }
    }

    /**
     * Builds the argument bundle with the keys initArguments reads. Null parameters are left out
     * so the fragment keeps its defaults: organization from WorkbenchHelper, the current user's
     * id, and detail id 0.
     */
    public static Bundle newInstance(Long organizationId, Long userId, Long userDetailId) {

        Bundle args = new Bundle();

        if (organizationId != null) {
            args.putLong("organizationId", organizationId);
        }
        if (userId != null) {
            args.putLong("targetUserId", userId);
        }
        if (userDetailId != null) {
            args.putLong("targetUserDetailId", userDetailId);
        }

        return args;
    }

    /**
     * An empty cache result does not show the empty page, so the network result decides. For
     * example, if the cache returns none and the network returns 3 items, the content is shown. If
     * both return none, the empty page with its button appears only after the network reply.
     */
    private void showBrowsingLogs(boolean fromCache) {
        adapter.setBrowsingLogsDTOS(browsingLogs);
        if (CollectionUtils.isNotEmpty(browsingLogs)) {
            uiProgress.loadingSuccess();
        } else if (!fromCache) {
            uiProgress.loadingSuccessButEmpty(-1, getString(R.string.remind_browsing_empty),
                    getString(R.string.remind_browsing_empty_btn));
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case ID_LIST_BROWSING_LOGS:
                // This replaces whatever the cache read stored; a cache read that finishes later
                // will replace it again.
                browsingLogs = ((ListRemindBrowsingLogsRestResponse) response).getResponse();
                showBrowsingLogs(false);
                break;
            case ID_RECORD_BROWSING_LOG:
                // 记录浏览足迹后重新加载浏览记录以更新最新的浏览记录
                requestBrowsingLogs(false);
                break;
            case ID_ARCHIVES_REQUEST:
                ArchivesContactDTO contactDTO = ((FindArchivesContactRestResponse) response).getResponse();
                if (contactDTO != null) {
                    targetUserId = contactDTO.getTargetId();
                    targetUserDetailId = contactDTO.getDetailId();

                    launchContactSelector();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String s) {
        switch (request.getId()) {
            case ID_LIST_BROWSING_LOGS:
                // 先展示缓存的数据，失败后再展示失败页面
                if (CollectionUtils.isNotEmpty(browsingLogs)) {
                    uiProgress.loadingSuccess();
                } else {
                    uiProgress.apiError();
                }

                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case ID_LIST_BROWSING_LOGS:
                // Any non-empty list shows the content whatever the state. An empty list whose
                // request quit shows a no-network page when the device is offline and a blocked
                // page otherwise.
                if (CollectionUtils.isNotEmpty(browsingLogs)) {
                    uiProgress.loadingSuccess();
                } else if (state == RestRequestBase.RestState.QUIT) {
                    if (!TaltevoApp.getNetHelper().isConnected()) {
                        uiProgress.networkNo();
                    } else {
                        uiProgress.networkblocked();
                    }
                }
                break;
            case ID_RECORD_BROWSING_LOG:

                break;
            case ID_ARCHIVES_REQUEST:
                // The archives lookup shows a modal progress while RUNNING and hides it on QUIT or
                // DONE.
                switch (state) {
                    case QUIT:
                    case DONE:
                        hideProgress();
                        hideProgress();
                        break;
                    case RUNNING:
                        showDefaultProgress();
                        break;
                }
                break;
        }
    }

    /**
     * Used both to send the list request and to derive the cache key in loadBrowsingLogsFromCache,
     * so the two always read the same owner's logs.
     */
    private ListRemindBrowsingLogsRequest buildListBrowsingLogsRequest() {
        ListRemindBrowsingLogsCommand cmd = new ListRemindBrowsingLogsCommand();
        cmd.setOwnerId(organizationId);
        return new ListRemindBrowsingLogsRequest(getContext(), cmd);
    }

    /**
     * Passing false refreshes quietly, keeping the current content on screen while the new list
     * loads.
     */
    private void requestBrowsingLogs(boolean showLoading) {
        if (showLoading) {
            uiProgress.loading();
        }
        RestRequestBase restRequestBase = buildListBrowsingLogsRequest();
        restRequestBase.setId(ID_LIST_BROWSING_LOGS);
        restRequestBase.setRestCallback(this);
        // The network request is issued first and the cache read follows; both are asynchronous,
        // so either may finish first.
        executeRequest(restRequestBase.call());

        // 每次进入页面刷新浏览记录前加载本地缓存的浏览记录
        loadBrowsingLogsFromCache();
    }

    private void loadBrowsingLogsFromCache() {
        // The request is built only for its api key and is never executed here.
        String apiKey = buildListBrowsingLogsRequest().getApiKey();
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<List<RemindBrowsinglogsDTO>>() {
            @Override
            public List<RemindBrowsinglogsDTO> run(ThreadPool.JobContext jc) {
                return RemindBrowsingLogsCache.getBrowsingLogsDTOS(getContext(), apiKey);
            }
        }, new FutureListener<List<RemindBrowsinglogsDTO>>() {
            @Override
            public void onFutureDone(Future<List<RemindBrowsinglogsDTO>> future) {
                // The cached result replaces browsingLogs and is rendered with fromCache set, so
                // an empty cache never shows the empty page.
                browsingLogs = future.get();
                showBrowsingLogs(true);
            }
        }, true);
    }

    /**
     * Records that the user opened this coworker under the current organization; completion
     * triggers a silent list refresh.
     */
    private void recordBrowsingLog(Long userId, Long userDetailId) {
        CreateRemindBrowsingLogCommand cmd = new CreateRemindBrowsingLogCommand();
        cmd.setOwnerId(organizationId);
        cmd.setTargetDetailId(userDetailId);
        cmd.setTargetId(userId);
        RestRequestBase restRequestBase = new CreateRemindBrowsingLogRequest(getContext(), cmd);
        restRequestBase.setId(ID_RECORD_BROWSING_LOG);
        restRequestBase.setRestCallback(this);
        executeRequest(restRequestBase.call());
    }

    private void requestArchivesContact() {
        FindArchivesContactCommand command = new FindArchivesContactCommand();
        command.setOrganizationId(organizationId);
        // Looks up the logged-in user's own archives contact, not targetUserId; the response
        // overwrites both target ids before the selector opens.
        command.setUserId(UserInfoCache.getUid());
        FindArchivesContactRequest request = new FindArchivesContactRequest(getContext(), command);
        request.setId(ID_ARCHIVES_REQUEST);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void launchContactSelector() {
        List<OAContactsSelected> selected = new ArrayList<>();

        // When a detail id is known, that member is passed in as a preselected entry with select
        // status 2 and the current time as its creation time.
        if (targetUserDetailId != null) {
            OrganizationMemberDetailDTO detailDTO = new OrganizationMemberDetailDTO();
            detailDTO.setTargetId(targetUserId);
            detailDTO.setDetailId(targetUserDetailId);
            detailDTO.setTopOrganizationId(organizationId);

            OAContactsSelected oaContactsSelected = new OAContactsSelected(detailDTO);
            oaContactsSelected.setCreateTimes(System.currentTimeMillis());
            oaContactsSelected.setSelectStatus(2);
            selected.add(oaContactsSelected);
        }

        OAContactsSelectParamenter paramenter = new OAContactsSelectParamenter();
        paramenter.setOrganizationId(organizationId);
        paramenter.setSelectType(1);
        paramenter.setPreprocessList(selected);
        paramenter.setCanChooseUnSignup(false);
        paramenter.setRequestCode(SELECT_OTHER_MEMBER_REQUEST_CODE);
        // The selector title reuses the empty page's button text.
        paramenter.setTitle(getString(R.string.remind_browsing_empty_btn));

        // The selection comes back through onActivityResult under
        // SELECT_OTHER_MEMBER_REQUEST_CODE.
        OAContactsSelectActivity.actionActivityForResult(this, paramenter);
    }
}
