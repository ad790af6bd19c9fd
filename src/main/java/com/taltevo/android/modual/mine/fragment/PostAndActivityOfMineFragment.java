/*
 * Shows the user's published or collected content, picked by the action_type value: mode 0 asks
 * for MY_PUBLISH categories and adds a draft menu entry with a count, mode 1 asks for MY_COLLECT
 * categories and adds a search entry. Once the view exists, the mode is read and the category list
 * is requested, and each returned category becomes a ViewPager page and a tab. In mode 0 a second
 * chain runs as well: topic filters are fetched to learn a forum id, then that forum's draft
 * topics are counted. Every response arrives in onRestComplete and is told apart by its numeric
 * request id. A DraftUpdateEvent on the event bus reruns the draft count.
 */
package com.taltevo.android.modual.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.BaseConfig;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.modual.mine.Event.DraftUpdateEvent;
import com.taltevo.android.modual.mine.activity.PostSearchActivity;
import com.taltevo.android.modual.mine.adapter.PostAndActivityOfMineFragmentPagerAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.forum.ListTopicsRequest;
import com.taltevo.android.rest.scope.GetTopicQueryFiltersRequest;
import com.taltevo.android.sdk.widget.zltablayout.ZLTextTabLayout;
import com.taltevo.android.user.account.rest.ListPersonalCenterContentCategoryRequest;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.personal_center.ListPersonalCenterContentCategoryCommand;
import com.taltevo.rest.personal_center.ListPersonalCenterContentCategoryResponse;
import com.taltevo.rest.personal_center.ListPersonalCenterContentCategoryRestResponse;
import com.taltevo.rest.personal_center.PersonalCenterContentCategoryDTO;
import com.taltevo.rest.personal_center.PersonalCenterContentType;
import com.taltevo.rest.ui.forum.ForumGetTopicQueryFiltersRestResponse;
import com.taltevo.rest.ui.forum.GetTopicQueryFilterCommand;
import com.taltevo.rest.ui.forum.TopicFilterDTO;
import com.taltevo.rest.visibility.VisibilityScope;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostAndActivityOfMineFragment extends BaseFragment implements RestCallback {
    /**
     * Static, so one list is shared by every instance of this fragment and outlives each of them;
     * it is sent as the excluded categories of every draft topic request.
     */
    private static List<Long> excludeCategories = new ArrayList<>();

     public static final String KEY_ACTION_TYPE = "action_type";

     private ZLTextTabLayout tabLayout;

     private ViewPager viewPager;

     private PostAndActivityOfMineFragmentPagerAdapter pagerAdapter;

     /**
      * 0 for published content, 1 for collected content; it picks the title, the menu, the
      * category content type and whether draft requests run.
      */
     private int actionType = 0;

     private MenuItem draftMenuItem;

     /**
      * Null until the first draft response arrives; updateDraftTitle treats null like zero.
      */
     private Integer draftCount;

     /**
      * Posts from the latest draft response that had a non-null list, handed to DraftActivity as
      * JSON.
      */
     private List<PostDTO> draftPosts;

     /**
      * Anchor from the latest draft response, forwarded unchanged to DraftActivity.
      */
     private Long nextPageAnchor;

     /**
      * Forum id of the first topic filter; null until a request id 3 response stores one.
      */
     private Long forumId;

     /**
      * Created in initViews; requestCategories calls it, so it must exist before any category
      * request.
      */
     private UiProgress progress;

    /**
     * Route for user-publish/index: copies displayName from the route bundle and opens this
     * fragment in mode 0.
     */
    @Router(value = "user-publish/index", stringParams = {"displayName"})
    public static void actionFavActivity(Context context, Bundle bundle) {
        Bundle args = new Bundle();
        args.putString("displayName", bundle.getString("displayName"));
        args.putInt(KEY_ACTION_TYPE, 0);
        FragmentLaunch.launch(context, PostAndActivityOfMineFragment.class.getName(), args);
    }

    /**
     * Route for user-collection/index: copies displayName and opens this fragment in mode 1.
     */
    @Router(value = "user-collection/index", stringParams = {"displayName"})
    public static void actionActivity(Context context, Bundle bundle) {
         Bundle args = new Bundle();
         args.putString("displayName", bundle.getString("displayName"));
         args.putInt(KEY_ACTION_TYPE, 1);
         FragmentLaunch.launch(context, PostAndActivityOfMineFragment.class.getName(), args);
     }


    // 请求topics过滤条件配置
    private void requestTopicFilters() {
        String sceneToken = ForumUtils.getSceneToken();
        GetTopicQueryFilterCommand cmd = new GetTopicQueryFilterCommand();
        cmd.setSceneToken(sceneToken);
        cmd.setFilterType("discovery");
        GetTopicQueryFiltersRequest request = new GetTopicQueryFiltersRequest(getContext(), cmd);
        // Id 3 sends the response to the branch that stores forumId and then starts the draft
        // request.
        request.setId(3);
        request.setRestCallback(PostAndActivityOfMineFragment.this);
        RestRequestManager.addRequest(request.call(), this);
    }


    // 请求分类数据
    private void requestCategories() {
        // Also the retry target of all three UiProgress callbacks, so every retry shows the
        // loading state again.
        progress.loading();
        ListPersonalCenterContentCategoryCommand cmd = new ListPersonalCenterContentCategoryCommand();
        // An actionType other than 0 or 1 leaves the content type unset.
        switch (actionType) {
            case 0:// 我的分享
                cmd.setContentType(PersonalCenterContentType.MY_PUBLISH.getCode());
                break;
            case 1: // 我的收藏
                cmd.setContentType(PersonalCenterContentType.MY_COLLECT.getCode());
                break;
        }
        cmd.setNamespaceId(BaseConfig.getInstance(getContext()).getNamespace());
        ListPersonalCenterContentCategoryRequest request = new ListPersonalCenterContentCategoryRequest(getContext(), cmd);
        // Id 2 sends the response to the pager and tab branch; it is the only id whose failure
        // reaches progress.apiError.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // 请求草稿区数据
    private void requestTopics() {
        excludeCategories.add(1010L);
        ListTopicCommand cmd = new ListTopicCommand();
        cmd.setPageAnchor(null);
        cmd.setNeedTemporary((byte) 2);
        cmd.setExcludeCategories(excludeCategories);
        // forumId is whatever the filter response last stored, or null if none has arrived.
        cmd.setForumId(forumId);
        cmd.setVisibilityScope(VisibilityScope.COMMUNITY.getCode());
        cmd.setMobileClientFlag((byte) 1);

        ListTopicsRequest request = new ListTopicsRequest(getContext(), cmd);
        // Id 1 makes onRestComplete set draftCount, draftPosts and nextPageAnchor and then refresh
        // the menu title.
        request.setId(1);
        request.setRestCallback(PostAndActivityOfMineFragment.this);
        executeRequest(request.call());
    }


    /**
     * Builds the draft menu title from draftCount: null or 0 gives the bare label, 5 gives label
     * plus "(5)", 150 gives label plus "(99+)".
     */
    private void updateDraftTitle() {
        final String draftCoutStr;
        if (draftCount == null || draftCount == 0) {
            draftCoutStr = "";
        } else if (draftCount > 99) {
            draftCoutStr = "(99+)";
        } else {
            draftCoutStr = "(" + draftCount + ")";
        }
        String menuDraft = getResources().getString(R.string.menu_draft);
        String title = menuDraft + draftCoutStr;

        // draftMenuItem is assigned in onPrepareOptionsMenu, which also calls this method, so a
        // count that arrived earlier is shown once the menu is prepared.
        draftMenuItem.setTitle(title);
    }

    private void parseArgument() {
        // Read from the hosting activity's intent and defaults to 0 when the extra is absent.
        actionType = getActivity().getIntent().getIntExtra(KEY_ACTION_TYPE, 0);
        switch (actionType) {
            case 0:// 我的分享
                setTitle(R.string.menu_share_of_mine);
                // Only mode 0 starts the filter-then-draft chain; mode 1 never requests drafts.
                requestTopicFilters();
                break;
            case 1: // 我的收藏
                setTitle(R.string.menu_favotite_of_mine);
                break;
        }
        // When Utils.isNullString does not report displayName as empty, it replaces the title
        // chosen by the mode.
        if (!Utils.isNullString(displayName)) {
        	setTitle(displayName);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // 我的分享显示草稿按钮
        if (actionType == 0) {
            inflater.inflate(R.menu.menu_draft, menu);
        } else {
            inflater.inflate(R.menu.menu_post_search, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_post, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard keeps unregistering from running when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDraftUpdateEvent(DraftUpdateEvent dummyEvent) {
        // Drafts exist only in mode 0, so the event is ignored in collection mode.
        if (dummyEvent == null || actionType != 0) {
            return;
        }
        // 草稿变化后更新草稿数量
        requestTopics();

    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_draft) {
            // Stays an empty string when no draft response has supplied posts yet.
            String draftPostsJson = "";
            if (draftPosts != null) {
                draftPostsJson = GsonHelper.toJson(draftPosts);
            }
            DraftActivity.actionActivity(getActivity(), draftCount, draftPostsJson, forumId, nextPageAnchor);

        } else if (menuItem.getItemId() == R.id.menu_search) {
            // Passes the current mode so the search covers the same kind of content.
            PostSearchActivity.actionActivity(getContext(), actionType);
        }
        return super.onOptionsItemMildSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (actionType == 0) {
            // Looked up on every prepare so the title is written to the item of the current menu.
            draftMenuItem = menu.findItem(R.id.menu_draft);
            updateDraftTitle();
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatches on the id set before each request: 1 is the draft list, 2 the categories, 3
        // the topic filters.
        switch (request.getId()) {
            case 1:
                ListTopicsRestResponse listTopicsRestResponse = (ListTopicsRestResponse) response;
                ListPostCommandResponse listTopicsResponse = listTopicsRestResponse.getResponse();
                nextPageAnchor = listTopicsResponse.getNextPageAnchor();
                // With totalCount null or 0, draftCount becomes 0 and draftPosts keeps its earlier
                // value; with totalCount 12, draftCount becomes 12 and the posts are replaced when
                // the list is non-null.
                if (listTopicsResponse.getTotalCount() == null || listTopicsResponse.getTotalCount() == 0) {
                    draftCount = 0;
                } else {
                    draftCount = listTopicsResponse.getTotalCount();
                    if (listTopicsResponse.getPosts() != null) {
                        draftPosts = listTopicsResponse.getPosts();
                    }
                }
                updateDraftTitle();
                break;
            case 2:
                ListPersonalCenterContentCategoryRestResponse listPersonalCenterContentCategoryRestResponse = (ListPersonalCenterContentCategoryRestResponse) response;
                ListPersonalCenterContentCategoryResponse result = listPersonalCenterContentCategoryRestResponse.getResponse();
                if (result != null) {
                    List<PersonalCenterContentCategoryDTO> categoryDTOS = result.getCenterContentCategoryDTOS();
                    if (CollectionUtils.isNotEmpty(categoryDTOS)) {
                        progress.loadingSuccess();
                        // Viewpager adapter
                        if (pagerAdapter == null) {
                            pagerAdapter = new PostAndActivityOfMineFragmentPagerAdapter(getContext(), getChildFragmentManager(), categoryDTOS);
                            viewPager.setAdapter(pagerAdapter);
                        } else {
                            pagerAdapter.update(getChildFragmentManager(), categoryDTOS);
                        }
                        // Keeps every page alive: with 4 categories the limit is 3, so all 4 pages
                        // stay loaded while switching tabs.
                        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
                        // Tab items are set before the tab layout is bound to the pager.
                        tabLayout.setTabItems(pagerAdapter.getTabItems());
                        // Tablayout
                        tabLayout.setupWithViewPager(viewPager);
                    } else {
                        progress.loadingSuccessButEmpty();
                    }
                } else {
                    // A null result and an empty category list both show the empty state, whose
                    // retry callback requests the categories again.
                    progress.loadingSuccessButEmpty();
                }
                break;
            case 3:
                ForumGetTopicQueryFiltersRestResponse forumGetTopicQueryFiltersResponse = (ForumGetTopicQueryFiltersRestResponse) response;
                List<TopicFilterDTO> topicFilterDTOS = forumGetTopicQueryFiltersResponse.getResponse();
                // With a null or empty filter list no draft request is made, so draftCount stays
                // null and the draft title has no count.
                if (topicFilterDTOS != null && topicFilterDTOS.size() != 0) {
                    // Only the first filter is used to pick the forum.
                    TopicFilterDTO topicFilterDTO = topicFilterDTOS.get(0);
                    forumId = topicFilterDTO.getForumId();
                    requestTopics();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only the category request shows an error state; failures of requests 1 and 3 are silent
        // and leave the draft title unchanged.
        switch (request.getId()) {
            case 2:
                progress.apiError();
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // parseArgument runs before initViews so actionType is set before requestCategories picks
        // the content type.
        parseArgument();
        initViews(view);
        // The check keeps the fragment from being registered twice when onViewCreated runs again
        // for a new view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews(View view) {
        // All three callbacks, after empty, error and blocked network, retry the same category
        // request.
        progress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                requestCategories();
            }

            @Override
            public void todoAfterError() {
                requestCategories();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                requestCategories();
            }
        });
        // The progress states are drawn over the layout_content view inside the fragment's root.
        progress.attach((ViewGroup) view, view.findViewById(R.id.layout_content));

        tabLayout = (ZLTextTabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Called after tabLayout and viewPager are found, because the category response writes to
        // both.
        requestCategories();
    }

    /**
     * Opens the fragment in the given mode with no displayName, so the mode's own title is kept.
     */
    public static void actionActivity(Context context, int actionType) {
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION_TYPE, actionType);
        FragmentLaunch.launch(context, PostAndActivityOfMineFragment.class.getName(), args);
    }

    /**
     * Opens the fragment in the given mode and passes displayName along for use as the title.
     */
    public static void actionActivity(Context context, int actionType, String displayName) {
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION_TYPE, actionType);
        args.putString("displayName", displayName);
        FragmentLaunch.launch(context, PostAndActivityOfMineFragment.class.getName(), args);
    }

}
