/*
 * Loads one forum topic by forum and topic id, then hosts the fragment that renders it. The Router
 * annotation maps the post/d and post/detail routes, with forumId and topicId as long parameters.
 * onCreate reads the ids plus the optional option and entrance privilege strings, shows a loading
 * state and sends a GetTopicRequest. On success onRestComplete picks PostWebFragment or
 * PostDetailFragment, passes the post as JSON and places the fragment in content_container.
 * Activity results are forwarded to that fragment.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.Post;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.forum.GetTopicRequest;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.link.LinkDTO;

@Router(value = {"post/d", "post/detail"}, longParams = {"forumId", "topicId"})
public class PostDetailActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {
    private long forumId;
    private long topicId;

    // Starts without option or entrance privilege, which onCreate then reads as null.
    public static void actionActivity(Context context, long forumId, long topicId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("forumId", forumId);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    public static void actionActivity(Context context, long forumId, long topicId, String option, String entrancePrivilege) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("forumId", forumId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("OPTION", option);
        intent.putExtra("ENTRANCE_PRIVILEGE", entrancePrivilege);
        context.startActivity(intent);
    }
    private UiProgress uiProgress;
    private FrameLayout rootContainer;
    private FrameLayout contentContainer;
    private String option;
    private String entrancePrivilege;

    // Sends the topic request with id 1 and the current community id. It runs on create and again
    // after a network block.
    private void redirectToMainIfNeeded() {
        GetTopicCommand cmd = new GetTopicCommand();
        cmd.setForumId(forumId);
        cmd.setTopicId(topicId);
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setOption(option);
        cmd.setEntrancePrivilege(entrancePrivilege);
        RestRequestBase request = new GetTopicRequest(this, cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Stays null until a topic response arrives; onActivityResult forwards results to it.
    private BaseFragment contentFragment = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the base activity first, then to the content fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != contentFragment) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail_container);

        // Missing ids default to 0.
        forumId = getIntent().getLongExtra("forumId", 0);
        topicId = getIntent().getLongExtra("topicId", 0);

        option = getIntent().getStringExtra("OPTION");
        entrancePrivilege = getIntent().getStringExtra("ENTRANCE_PRIVILEGE");

        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(rootContainer, contentContainer, View.GONE);
        uiProgress.loading();

        redirectToMainIfNeeded();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Only the topic request, id 1, is handled; its success also hides the loading state.
        if (request.getId() == 1) {
            uiProgress.loadingSuccess();
            Post post = Post.wrap(((GetTopicRestResponse) response).getResponse());

            PostDTO dto = post.getPostDTO();
            // The do-while(false) block lets each failed check break out to the default fragment
            // below.
            do {
                if (dto == null) {
                    break;
                }

                if (null == dto.getForumId() || null == dto.getId()) {
                    break;
                }

                // The web fragment is chosen only when the embedded app id is 21 and the embedded
                // JSON parses to a link whose content type is exactly create. Any exception from
                // these checks or from the parse is caught and printed, which leaves the default.
                try {
                    if (dto.getEmbeddedAppId() != 21) {
                        break;
                    }

                    LinkDTO linkDTO = GsonHelper.fromJson(dto.getEmbeddedJson(), LinkDTO.class);
                    if (Utils.isNullString(linkDTO.getContentType()) || !linkDTO.getContentType().equals("create")) {
                        break;
                    }

                    contentFragment = PostWebFragment.newInstance(forumId, topicId, option, entrancePrivilege, GsonHelper.toJson(post));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (false);

            // Fallback for every other case, for example a post with a null id or an embedded app
            // id other than 21.
            if (null == contentFragment) {
                contentFragment = PostDetailFragment.newInstance(forumId, topicId, option, entrancePrivilege, GsonHelper.toJson(post));
            }

            // commitAllowingStateLoss lets the replace go through even if the response arrives
            // after the activity state was saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, contentFragment)
                    .commitAllowingStateLoss();
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors from other request ids are not handled here and return false.
        if (request.getId() != 1) {
            return false;
        }

        uiProgress.error(errorDescription);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only a QUIT of the topic request shows the network-blocked page.
        switch (restState) {
            case QUIT:
                if (request.getId() == 1) {
                    uiProgress.networkblocked();
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {
        // do nothing
    }

    // The error page has no retry here; only the network-blocked state reloads.
    @Override
    public void todoAfterError() {
        // do nothing
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Returns to the loading state before sending the request again.
        uiProgress.loading();
        redirectToMainIfNeeded();
    }
}
