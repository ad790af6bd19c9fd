/*
 * Base handler for actions on forum posts: delete, like, favorite, loading topic lists, a single
 * topic, service types and query filters. Each action builds a command object, wraps it in a
 * request tagged with one of the REST_* ids, registers this object as the callback and passes the
 * request to call(). Replies come back through onRestComplete, onRestError and onRestStateChanged,
 * which switch on that id. They pass every result on to onComplete or onError, add toasts for
 * favorites, and drive the progress indicator for most requests.
 */
package com.taltevo.android.forum;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.forum.CancelLikeTopicRequest;
import com.taltevo.android.rest.forum.DeleteTopicRequest;
import com.taltevo.android.rest.forum.GetTopicRequest;
import com.taltevo.android.rest.forum.LikeTopicRequest;
import com.taltevo.android.rest.forum.ListForumServiceTypesRequest;
import com.taltevo.android.rest.forum.ListTopicsRequest;
import com.taltevo.android.rest.scope.GetTopicQueryFiltersRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.FavoriteRequest;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.forum.CancelLikeTopicCommand;
import com.taltevo.rest.forum.DeleteTopicCommand;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.LikeTopicCommand;
import com.taltevo.rest.forum.ListForumServiceTypesCommand;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.forum.GetTopicQueryFilterCommand;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;
import com.taltevo.rest.visibility.VisibilityScope;

import java.util.ArrayList;
import java.util.List;

public abstract class PostHandler extends RequestHandler implements RestCallback {
    /**
     * These ids tag each request so the shared callbacks below can tell them apart; they must stay
     * unique within this set.
     */
    public final static int REST_LIKE = 1;
    public final static int REST_CANCEL_LIKE = 2;
    public final static int REST_DELETE = 3;
    public final static int REST_SHARE = 4;
    public final static int REST_FAVORITE = 5;
    public final static int REST_CANCEL_FAVORITE = 6;
    public final static int REST_FORWARD = 7;
    public final static int REST_BULLETIN = 8;
    public final static int REST_LOAD_POSTS = 9;
    public final static int REST_LOAD_POST_DETAIL = 10;
    public final static int REST_LIST_FORUM_SERVICE_TYPES = 11;
    public final static int REST_GET_TOPIC_QUERY_FILTERS = 12;
    public final static int REST_LOAD_FILTERS_POSTS = 13;


    private final Activity activity;

    /**
     * Taken once from the application object when the handler is constructed and only handed out
     * through getPlayVoice.
     */
    private PlayVoice playVoice;

    public PostHandler(Activity context) {
        super(context);
        activity = context;
        playVoice = TaltevoApp.getPlayVoice();
    }
    public PlayVoice getPlayVoice() {
        return playVoice;
    }

    /**
     * No request is sent until the user presses the confirm button; cancel just closes the dialog.
     */
    public void delete(final Post postToDelete) {
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_delete_confirm))
                .setMessage(activity.getString(R.string.dialog_delete_content)).setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The null checks run only after confirmation, so a null post still shows
                        // the dialog, but confirming it sends nothing.
                        if (postToDelete == null || postToDelete.getPostDTO() == null) {
                            return;
                        }

                        DeleteTopicCommand cmd = new DeleteTopicCommand();
                        cmd.setForumId(postToDelete.getPostDTO().getForumId());
                        cmd.setTopicId(postToDelete.getPostDTO().getId());
                        DeleteTopicRequest deleteTopicRequest = new DeleteTopicRequest(activity, cmd);
                        deleteTopicRequest.setId(REST_DELETE);
                        deleteTopicRequest.setRestCallback(PostHandler.this);
                        call(deleteTopicRequest.call());
                    }

                }).create().show();
    }

    /**
     * Returns without a request when the access check for Access.AUTH fails; the post is passed to
     * the request together with the command.
     */
    public void like(Post post) {
        if (isUnauthorized()) {
            return;
        }

        LikeTopicCommand cmd = new LikeTopicCommand();
        cmd.setForumId(post.getPostDTO().getForumId());
        cmd.setTopicId(post.getPostDTO().getId());
        LikeTopicRequest likeTopicRequest = new LikeTopicRequest(activity, cmd, post);
        likeTopicRequest.setId(REST_LIKE);
        likeTopicRequest.setRestCallback(this);
        call(likeTopicRequest.call());
    }

    /**
     * Mirrors like: same access check and same forum and topic ids, tagged REST_CANCEL_LIKE.
     */
    public void cancelLike(Post post) {
        if (isUnauthorized()) {
            return;
        }

        CancelLikeTopicCommand cmd = new CancelLikeTopicCommand();
        cmd.setForumId(post.getPostDTO().getForumId());
        cmd.setTopicId(post.getPostDTO().getId());
        CancelLikeTopicRequest cancelLikeTopicRequest = new CancelLikeTopicRequest(activity, cmd, post);
        cancelLikeTopicRequest.setId(REST_CANCEL_LIKE);
        cancelLikeTopicRequest.setRestCallback(this);
        call(cancelLikeTopicRequest.call());
    }

    /**
     * The favorite target is the topic id of the post, marked with the TOPIC target type; success
     * shows the favorite_done toast in onRestComplete.
     */
    public void favorite(Post post) {
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(post.getPostDTO().getId());
        cmd.setTargetType(UserFavoriteTargetType.TOPIC.getCode());
        FavoriteRequest favoriteRequest = new FavoriteRequest(activity, cmd, post);
        favoriteRequest.setId(REST_FAVORITE);
        favoriteRequest.setRestCallback(this);
        call(favoriteRequest.call());
    }

    public void cancelFavorite(Post post) {
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetType(UserFavoriteTargetType.TOPIC.getCode());
        cmd.setTargetId(post.getPostDTO().getId());
        CancelFavoriteRequest cancelFavoriteRequest = new CancelFavoriteRequest(activity, cmd, post);
        cancelFavoriteRequest.setId(REST_CANCEL_FAVORITE);
        cancelFavoriteRequest.setRestCallback(this);
        call(cancelFavoriteRequest.call());
    }

    /**
     * 列出该模块的服务大类
     * */
    public void listForumServiceTypesReq(Long forumId) {
        ListForumServiceTypesCommand cmd = new ListForumServiceTypesCommand();
        cmd.setCategoryId(forumId);
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setModuleType(ForumModuleType.FORUM.getCode());
        ListForumServiceTypesRequest listForumServiceTypesRequest = new ListForumServiceTypesRequest(this.activity, cmd);
        listForumServiceTypesRequest.setId(REST_LIST_FORUM_SERVICE_TYPES);
        listForumServiceTypesRequest.setRestCallback(this);
        call(listForumServiceTypesRequest.call());
    }


/**
 * 加载帖子
 * */
    public void listTopicsRequest(Long forumId, Long anchor) {
        // The category id 1010 is always added to the exclusion list.
        List<Long> excludeCategories = new ArrayList<>();
        excludeCategories.add(1010L);
        ListTopicCommand cmd = new ListTopicCommand();
        // A null or zero anchor leaves the page anchor unset; any other value is sent as the page
        // anchor.
        if (anchor != null && anchor != 0) {
            cmd.setPageAnchor(anchor);
        }
        cmd.setNeedTemporary((byte) 2);
        cmd.setExcludeCategories(excludeCategories);
        cmd.setForumId(forumId);
        cmd.setVisibilityScope(VisibilityScope.COMMUNITY.getCode());

        cmd.setMobileClientFlag((byte)1);
        ListTopicsRequest listTopicsRequest = new ListTopicsRequest(activity, cmd);
        listTopicsRequest.setId(REST_LOAD_POSTS);
        listTopicsRequest.setRestCallback(this);
        call(listTopicsRequest.call());
    }


/**
 * 帖子详情
 * */

    public void loadPost(Long forumId,PostDTO postDTO){
        GetTopicCommand cmd = new GetTopicCommand();
        cmd.setForumId(forumId);
        cmd.setTopicId(postDTO.getId());
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        GetTopicRequest getTopicRequest = new GetTopicRequest(activity,cmd);
        getTopicRequest.setId(REST_LOAD_POST_DETAIL);
        getTopicRequest.setRestCallback(this);
        call(getTopicRequest.call());
    }

    /**
     * Empty on purpose in this class; calling it does nothing.
     */
    public void unsupport() {

    }

    public void getTopicQueryFilters(){
        // The scene token comes from ForumUtils, and the filter type is fixed to "discovery".
        String sceneToken = ForumUtils.getSceneToken();
        GetTopicQueryFilterCommand cmd = new GetTopicQueryFilterCommand();
        cmd.setSceneToken(sceneToken);
        cmd.setFilterType("discovery");
        GetTopicQueryFiltersRequest filterRequest = new GetTopicQueryFiltersRequest(activity, cmd);
        filterRequest.setId(REST_GET_TOPIC_QUERY_FILTERS);
        filterRequest.setRestCallback(this);
        call(filterRequest.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        switch (request.getId()) {
            case REST_LIKE:
            case REST_CANCEL_LIKE:
                break;
            case REST_FAVORITE:
                ToastManager.showToastShort(activity, activity.getString(R.string.favorite_done));
                break;
            case REST_CANCEL_FAVORITE:
                ToastManager.showToastShort(activity, activity.getString(R.string.favorite_cancel));
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return onError(request, errorCode, message);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request.getId() == REST_BULLETIN) {
            return;
        }

        switch (state) {
            case RUNNING:
                if (request.getId() != REST_LIKE && request.getId() != REST_CANCEL_LIKE) {
                    progressShow();
                }
                break;
            case QUIT:
            case DONE:
                if (request.getId() != REST_LIKE && request.getId() != REST_CANCEL_LIKE) {
                    progressHide();
                }
                break;
        }
    }

    /**
     * True when AccessController refuses Access.AUTH for this activity; the verify call may itself
     * react to the refusal.
     */
    private boolean isUnauthorized() {
        return !AccessController.verify(activity, Access.AUTH);
    }

    /**
     * Overload for activities: it uses the ACTIVITY target type and the activity's post id, and
     * shares the REST_CANCEL_FAVORITE id, so it shows the same toast as the topic version.
     */
    public void cancelFavorite(ActivityDTO activityDTO) {
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        cmd.setTargetId(activityDTO.getPostId());
        CancelFavoriteRequest cancelFavoriteRequest = new CancelFavoriteRequest(activity, cmd, activityDTO);
        cancelFavoriteRequest.setId(REST_CANCEL_FAVORITE);
        cancelFavoriteRequest.setRestCallback(this);
        call(cancelFavoriteRequest.call());
    }

}
