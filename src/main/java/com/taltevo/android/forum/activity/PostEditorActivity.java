/*
 * Runs the screen for writing a new forum post, finishing a saved draft or editing a published
 * post, then sends it to the server as a new topic or a topic update. The static helpers pack
 * intent extras, and parseArgument reads them back. onCreate uses those values to pick a
 * PostEditor that builds the form, and for a stored poll post it fills the form in. On send,
 * trySend checks the state, then attachment uploads run first, then the poll-cover uploads or the
 * activity-embed rewrite, and last fixLocaleOnNougat sends request 1001. The steps share the
 * upload maps, counters, embeddedJson, postUri, publishStatus and the submitting flag.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.EditNewTag;
import com.taltevo.android.editor.EditVote;
import com.taltevo.android.editor.EditVoteItem;
import com.taltevo.android.editor.post.PostEditor;
import com.taltevo.android.editor.post.PostEditorConfigs;
import com.taltevo.android.editor.post.PostEditorOfPoll;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.rest.forum.UpdateTopicRequest;
import com.taltevo.android.rest.hottag.GetHotTagRequiredFlag;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityPostCommand;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.rest.forum.NewTopicRestResponse;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.UpdateTopicRestResponse;
import com.taltevo.rest.hotTag.GetHotTagRequiredFlagCommand;
import com.taltevo.rest.hotTag.GetHotTagRequiredFlagRestResponse;
import com.taltevo.rest.hotTag.HotTagServiceType;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollPostCommand;
import com.taltevo.rest.poll.PollShowResultResponse;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;
import com.taltevo.rest.visibility.VisibleRegionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 编辑论坛帖子
 */
@Router(value = "post/new", byteParams = { "visibleRegionType" }, longParams = { "forumId",
        "actionCategory", "contentCategory", "visibleRegionId","embedAppId" }, stringParams = {
        "entityTag", "displayName", "creatorEntityTag", "targetEntityTag"})
public class PostEditorActivity extends BaseFragmentActivity implements OnRequest, RestCallback,
        UploadRestCallback, AppConstants, PermissionUtils.PermissionListener {

    // Log tag passed to every ELog call in this class.
    private static final String TAG4 = PostEditorActivity.class.getName();

    // Set in onRequest just before an activity is started for a result. onActivityResult hands
    // that one result to it and then clears it, so only the latest request gets a result.
    private OnRequestListener pendingRequestListener;

    // Created in addSubLayout during onCreate, before any other method reads it. It supplies the
    // subject, content, tags, attachments, embed JSON and visibility choices that the send path
    // reads.
    private PostEditor postEditor;

    // Read only from the "targetEntityTag" extra, which buildIntent does not set, so it is null
    // unless a router call supplies it. It is copied into the command's target tag.
    private String targetEntityTag;

    //是否是草稿
    public static final int DRAFT = 1;

    //正常文章
    public static final int NORMAL = 0;

    //已经发表的编辑
    public static final int ALREADY_PUBLISH_EDIT = 2;


    /**
     * 1 草稿
     * 2 发表
     */
    private int publishStatus = 2;

    /**
     *  0 发表
     *  1 草稿
     *  2 发表编辑
     */
    private int postState;

    // Starts the editor for a new post, with no entity tag, no forum entry and no stored post.
    public static void actionActivity(Context context, PostCategory category, long forumId, long defaultForumId, Byte forumModuleType) {
        Intent intent = buildIntent(context, category, forumId, defaultForumId,forumModuleType);
        context.startActivity(intent);
    }

    // Same as the shorter form, but passes an entity tag and forum entry id; the post JSON is
    // empty and the state is NORMAL.
    public static void actionActivity(Context context, PostCategory category, long forumId, long defaultForumId, String entityTag, long forumEntryId, Byte forumModuleType) {
        Intent intent = buildIntent(context, category, forumId, defaultForumId, entityTag, forumEntryId, forumModuleType, "", NORMAL);
        context.startActivity(intent);
    }

    /**
     *
     * @param postState All,post state
     *      NORMAL = 0;
     *      DRAFT = 1;
     *      ALREADY_PUBLISH_EDIT = 2;
     */
    public static void actionActivity(Context context, PostCategory category, long forumId, long defaultForumId, String entityTag, long forumEntryId, Byte forumModuleType, String postJson, int postState) {
        // postJson is parsed into post by parseArgument. postState picks both the send flow and
        // the request type.
        context.startActivity(buildIntent(context, category, forumId, defaultForumId, entityTag, forumEntryId, forumModuleType, postJson, postState));
    }

    public static Intent buildIntent(Context context, PostCategory category, long forumId, long defaultForumId, Byte forumModuleType) {
        // Fills in null entity tag, zero forum entry, empty post JSON and NORMAL state.
        return buildIntent(context, category, forumId, defaultForumId, null, 0, forumModuleType, "", NORMAL);
    }

    // Writes the extras that parseArgument reads back, so the key strings on both sides must
    // match. It never sets actionCategory, targetEntityTag, visibleRegionType or visibleRegionId,
    // so those keep their defaults unless a router call sets them.
    public static Intent buildIntent(Context context, PostCategory category, long forumId, long defaultForumId, String entityTag, long forumEntryId, Byte forumModuleType, String postJson, int postState) {
        Intent intent = new Intent(context, PostEditorActivity.class);

        String displayName = category.getCategory();
        // Only content categories 1010, 1011 and -2 get a formatted title. A NORMAL state uses
        // create_format, and DRAFT or ALREADY_PUBLISH_EDIT uses edit_format. Other categories show
        // the bare category name.
        if (category.getContentCategoryId() == 1010L
                || category.getContentCategoryId() == 1011L
                || category.getContentCategoryId() == -2L) {
            if (postState == NORMAL) {
                displayName = context.getString(R.string.create_format, displayName);
            } else {
                displayName = context.getString(R.string.edit_format, displayName);
            }
        }
        intent.putExtra("displayName", displayName);
        intent.putExtra("forumId", forumId);
        intent.putExtra("default_forum_id", defaultForumId);
        intent.putExtra("contentCategory", category.getContentCategoryId());
        intent.putExtra("embedAppId", category.getEmbedAppId());
        intent.putExtra("entityTag", entityTag);
        intent.putExtra("forumEntryId", forumEntryId);
        // Stored as a Serializable Byte, which is why parseArgument reads it with
        // getSerializableExtra and a cast; a null Byte stays null.
        intent.putExtra("forumModuleType", forumModuleType);
        intent.putExtra("post", postJson);
        intent.putExtra("post_state", postState);
        return intent;
    }

    private TextView cancelView;

    private TextView titleView;

    private TextView sendView;

    // Built the first time showSendOptionsDialog runs and reused after that.
    BottomDialog bottomDialog;

    private String screenTitle;

    private long forumId = 0L;

    private long defaultForumId = 0L;

    private long actionCategory = 0L;

    private long contentCategory = 0L;

    private long embedAppId = 0L;

    // Fallback visible region, used by fixLocaleOnNougat only when the editor gives neither a
    // region list nor a region id.
    private long visibleRegionId = 0L;

    private long forumEntryId;

    private byte visibleRegionType = (byte) 0;

    private String entityTag;

    // Parsed from the "post" extra. When it is non-null it drives the poll prefill in
    // isWindowTranslucent, and its id is sent as the old id.
    private Post post;

    // Built in prepare before addSubLayout hands it to the editor, which is why onCreate calls
    // prepare first.
    private PostHandler postHandler;

    // Set to true by fixLocaleOnNougat and checked by trySend to refuse a second send. It is
    // cleared in onResume, onPause, onRestError, on the DONE and QUIT states, and on a successful
    // result that does not go to review.
    private volatile boolean submitting = false;

    // Maps each attachment upload's request id to its attachment. Insertion order follows the
    // editor's attachment list, so descriptors come out in the same order.
    private LinkedHashMap<Integer, AttachmentDTO> attachmentMap = new LinkedHashMap<Integer, AttachmentDTO>();

    private List<AttachmentDescriptor> attachmentDescriptors = new ArrayList<AttachmentDescriptor>();

    // Number of attachment uploads still running. Reaching zero in onUploadComplete starts the
    // next send step.
    private volatile int pendingUploadCount = 0;

    // Maps request ids to poll items, including items that needed no upload, so the item list can
    // be rebuilt in full once the covers are in.
    private HashMap<Integer, PollItemDTO> pollItemMap = new HashMap<Integer, PollItemDTO>();

    private Byte forumModuleType;

    // Starts as the editor's embed JSON. It is rewritten with uploaded cover URLs (poll) or the
    // subject and poster (activity), then sent as the topic's embedded JSON.
    private String embeddedJson = null;

    // Server URI of the first image attachment to finish uploading. It is used as the poster of an
    // activity embed.
    private String postUri = null;

    // Number of poll cover uploads still running.
    private int pendingPollImageCount = 0;

    // Send depends on postState: a new post is sent directly, a draft first asks whether to
    // publish or save, and an edit of a published post asks for confirmation.
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                onBackPressed();
            } else if (v.getId() == R.id.tv_send) {
                if(postState == NORMAL) {
                    trySend();
                } else if(postState == DRAFT) {
                    showSendOptionsDialog();
                } else {
                    showEditConfirmDialog();
                }
            }
        }
    };

    // Returns false when there are no attachments, so the caller moves on to the embed step or
    // sends directly. Otherwise it starts one upload per attachment and returns true, leaving the
    // next step to onUploadComplete. The counter is set to the full size before any upload starts,
    // so it reaches zero only after the last upload finishes.
    private boolean attachTransaction() {
        final ArrayList<AttachmentDTO> attachments = postEditor.getAttachments();
        if (attachments == null || attachments.size() == 0) {
            return false;
        }
        showProgress(getString(R.string.uploading));
        attachmentDescriptors.clear();
        postUri = null;
        pendingUploadCount = attachments.size();
        attachmentMap.clear();
        for (AttachmentDTO attachmentDTO : attachments) {
            // The random id is both the map key and the request id, which is how onUploadComplete
            // matches a finished upload to its attachment.
            int id = UUID.randomUUID().hashCode();
            attachmentMap.put(id, attachmentDTO);
            UploadRequest uploadRequest = new UploadRequest(this, attachmentDTO.getContentUri(),
                    this);
            uploadRequest.setId(id);
            // Whether to compress is decided per attachment by the editor, under the key
            // "attachments".
            uploadRequest.setNeedCompress(postEditor.isAttachmentsCompress("attachments", attachmentDTO));
            uploadRequest.call();
        }
        return true;
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        if (response == null) {
            hideProgress();
            return;
        }

        if (attachmentMap != null && attachmentMap.containsKey(request.getId())) {
            synchronized (this) {
                // The counter is changed under the activity's lock. The zero check below reads it
                // after that block.
                pendingUploadCount -= 1;
            }
            AttachmentDTO attachmentDTO = attachmentMap.get(request.getId());
            if (null != attachmentDTO) {
                // The local URI is replaced with the server URI, so the descriptors built later
                // carry remote addresses.
                attachmentDTO.setContentUri(response.getResponse().getUri());
                ELog.e(TAG4, "xxxxx, attachType = " + attachmentDTO.getContentType());

                // 这里，需要把发帖正文的第一个图片作为 服务器请求结构中的 posterUri 字段来使用
                if (postUri == null && attachmentDTO.getContentType().equals(PostContentType.IMAGE.getCode()))   {
                    // postUri was reset to null in attachTransaction, so the first image whose
                    // upload completes wins. That follows completion order, not the editor's
                    // order.
                    postUri = response.getResponse().getUri();
                    ELog.e(TAG4, "postUri = " + postUri);
                }
            }

            // Runs only once the last attachment upload has finished. Descriptors are built first,
            // then clearFixedOrientation is tried. When it returns true it has already taken over
            // sending for the poll or activity embed. The topic is sent here only when it returns
            // false.
            if (pendingUploadCount == 0) {
                // Walks the map in insertion order, so the descriptors keep the editor's
                // attachment order and carry the URIs set above.
                attachmentDescriptors.clear();
                Iterator<Map.Entry<Integer, AttachmentDTO>> iterator = attachmentMap.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, AttachmentDTO> entry = iterator.next();
                    AttachmentDescriptor attachmentDescriptor = new AttachmentDescriptor();
                    attachmentDescriptor.setContentType(entry.getValue().getContentType());
                    attachmentDescriptor.setContentUri(entry.getValue().getContentUri());
                    attachmentDescriptors.add(attachmentDescriptor);
                }
                if (!clearFixedOrientation()) {
                    fixLocaleOnNougat();
                }
                // Returns here so that an attachment upload never reaches the poll branch below.
                return;
            }
        }

        // Poll cover uploads; the ids were stored by clearFixedOrientation.
        if (pollItemMap != null && pollItemMap.containsKey(request.getId())) {
            synchronized (this) {
                pendingPollImageCount -= 1;
            }

            PollItemDTO itemDTO = pollItemMap.get(request.getId());
            pollItemMap.remove(itemDTO);
            // The item's local cover path becomes the uploaded URI, and the item is stored again
            // under the same id.
            itemDTO.setCoverUrl(response.getResponse().getUri());
            pollItemMap.put(request.getId(), itemDTO);

            if (0 == pendingPollImageCount) {

                // 投票中，含有的图片都成功上传到服务器上之后，需要重新给服务器发送 带有url 的投票请求

                ArrayList<PollItemDTO> itemDTOS = new ArrayList<>();
                // Gathers every poll item, including those whose covers were already http URLs.
                for (Map.Entry<Integer, PollItemDTO> entry : pollItemMap.entrySet()) {
                    itemDTOS.add(entry.getValue());
                }

                //按pollItemId从小到大排序
                Collections.sort(itemDTOS, new Comparator<PollItemDTO>() {
                    @Override
                    public int compare(PollItemDTO lhs, PollItemDTO rhs) {
                        // HashMap iteration order is unspecified, so this sort gives the items a
                        // fixed order before they go into the command.
                        return lhs.getItemId().compareTo(rhs.getItemId());
                    }
                });

                // Re-reads the command from the embedded JSON saved in clearFixedOrientation,
                // swaps in the items that now carry URLs, and serializes it back for the topic
                // request.
                PollPostCommand cmd = GsonHelper.fromJson(embeddedJson, PollPostCommand.class);
                cmd.setItemList(itemDTOS);

                embeddedJson = GsonHelper.toJson(cmd);

                hideProgress();
                fixLocaleOnNougat();
            }
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errorCode) {
        hideProgress();
        attachmentMap.clear();
        attachmentDescriptors.clear();
        pendingUploadCount = 0;
        pollItemMap.clear();
        pendingPollImageCount = 0;
        postUri = null;
        ToastManager.showToastShort(this, getString(R.string.upload_failed));
        sendView.setEnabled(true);
    }

    // Fills the editor from a stored poll post. It returns early when there is no post or the
    // embedded JSON has no poll. Values go into a SparseArray keyed by the hashCode of field tag
    // names, which must match the tag names the editor's views use (for example "vote"). The flags
    // are turned into text with "" +, so a null flag becomes the text "null".
    private void isWindowTranslucent() {
        if(post == null) {
            return;
        }

        PostDTO postDTO = post.getPostDTO();

        PollShowResultResponse pollRespone = GsonHelper.fromJson(postDTO.getEmbeddedJson(), PollShowResultResponse.class);
        if(pollRespone == null || pollRespone.getPoll() == null) {
            return;
        }

        List<PollItemDTO> pollItemDTOS = pollRespone.getItems();
        PollDTO pollDTO = pollRespone.getPoll();
        SparseArray<String> map = new SparseArray<>();
        map.put("cachemainkey_link_contentedit1".hashCode(),
                postDTO.getSubject());
        map.put("cachemainkey_link_contentedit2".hashCode(),
                postDTO.getContent());
        map.put("new_tag".hashCode(),
                postDTO.getTag());
        map.put("time".hashCode(),
                pollDTO.getStopTime());
        map.put("multiple".hashCode(),
                "" + pollDTO.getMultiChoiceFlag());
        map.put("anonym".hashCode(),
                "" + pollDTO.getAnonymousFlag());
        map.put("wechat_poll".hashCode(),
                "" + pollDTO.getWechatPoll());
        //投票的item
        if (pollItemDTOS != null && pollItemDTOS.size() > 0) {
            map.put("vote".hashCode(),
                    "" + postDTO.getEmbeddedJson());
        }

        //投票编辑的状态
        if(postState == ALREADY_PUBLISH_EDIT) {
            if(postEditor instanceof PostEditorOfPoll) {
                map.put("vote_state".hashCode(),
                        GsonHelper.toJson(pollDTO));
                ((PostEditorOfPoll)postEditor).initReleaseStatus();
            }
        }

        postEditor.useDraft("", map);
        // For a published poll, the vote view is hidden after prefilling, so its options are not
        // offered for editing.
        if(postState == ALREADY_PUBLISH_EDIT) {
            postEditor.findEditViewByTagName("vote").setVisibility(false);
        }
    }

    // Builds the topic command from the editor and the intent values, then sends it as request
    // 1001. submitting is set first so trySend blocks repeats while the request runs.
    private void fixLocaleOnNougat() {
        submitting = true;
        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();
        cmd.setSceneToken(ForumUtils.getSceneToken());
        // actionCategory comes only from a router extra, so it is usually 0 and left unset.
        if (0L != actionCategory) {
            cmd.setActionCategory(actionCategory);
        }
        if (0L != postEditor.getContentCategory()) {
            cmd.setContentCategory(postEditor.getContentCategory());
        }
        cmd.setSubject(postEditor.getSubject());
        cmd.setContentType(PostContentType.TEXT.getCode());
        cmd.setContent(postEditor.getContent());
        cmd.setEmbeddedAppId(postEditor.getEmbedAppId());
        cmd.setEmbeddedJson(embeddedJson);
        cmd.setTargetTag(targetEntityTag);
        cmd.setAttachments(attachmentDescriptors);
        // Visibility precedence: all-scope wins with its own forum id. Next comes the editor's
        // region list, then the editor's region id, then the region from the intent; otherwise
        // none is set. Example: with an empty list, editor id 0 and an intent region id of 5,
        // region 5 is sent with the intent's type.
        if (postEditor.isSendAllScopeVisible()) {
            cmd.setVisibleRegionType(VisibleRegionType.ALL.getCode());
            cmd.setForumId(postEditor.getAllScopeVisibleForumId());
        } else {
            if (CollectionUtils.isNotEmpty(postEditor.getSelectVisibleRegionIdList())) {
                cmd.setVisibleRegionIds(postEditor.getSelectVisibleRegionIdList());
                cmd.setVisibleRegionType(postEditor.getVisibleRegionType());
            } else if (0L != postEditor.getVisibleRegionId()) {
                cmd.setVisibleRegionId(postEditor.getVisibleRegionId());
                cmd.setVisibleRegionType(postEditor.getVisibleRegionType());
            } else if (0 != this.visibleRegionId ) {
                cmd.setVisibleRegionId(visibleRegionId);
                cmd.setVisibleRegionType(visibleRegionType);
            }
        }
        cmd.setTag(postEditor.getTags());
        cmd.setForumEntryId(this.forumEntryId);
        // Sets the intent forum id only when not all-scope, so the all-scope forum id set above
        // stays in place.
        if (!postEditor.isSendAllScopeVisible()) {
            cmd.setForumId(forumId);
        }
        cmd.setModuleType(forumModuleType);
        // forumEntryId is sent both as the forum entry id and as the module category id.
        cmd.setModuleCategoryId(forumEntryId);
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setCurrentOrgId(WorkbenchHelper.getOrgId());

        /*
         *编辑草稿用到
         */
        if(post != null) {
            // Only a non-null, non-zero id is sent, so that the server replaces the stored post
            // rather than adding one.
            if (post.getPostDTO().getId() != null && post.getPostDTO().getId() != 0L) {
                cmd.setOldId(post.getPostDTO().getId());
            }
        }

        RestRequestBase request = null;

        // A new post or a draft is created as a new topic carrying publishStatus (1 draft, 2
        // publish). A published post is sent as an update without that status. Both use id 1001,
        // so onRestComplete handles them the same way.
        if (postState == NORMAL || postState == DRAFT) {
            cmd.setStatus((byte) publishStatus);
            request = new NewTopicRequest(this, cmd);
            request.setRestCallback(this);
            request.setId(1001);
            executeRequest(request.call());
        } else {
            request = new UpdateTopicRequest(this, cmd);
            request.setRestCallback(this);
            request.setId(1001);
            executeRequest(request.call());
        }
    }

    // Every send path runs through here, in this order: repeat guard, AUTH check for the editor's
    // scope, validity check, disabling the send button, then uploads, the embed step, or a direct
    // send. Example: after "save" in the draft dialog, publishStatus is DRAFT, so checkValid is
    // skipped and an incomplete post can still be saved.
    private void trySend() {

        if (submitting) {
            ToastManager.showToastShort(this, getString(R.string.posting));
            return;
        }

        if (!AccessController.verify(this, new Access[] { Access.AUTH }, String.valueOf(postEditor.getScopeId()))) {
            return;
        }
        if (publishStatus != DRAFT) {
            if (!redirectToMainIfNeeded()) {
                return;
            }
        }

        // Turned back on by onUploadFailed, onRestError and the QUIT state.
        sendView.setEnabled(false);
        // Same chain as after uploads finish: the embed step gets first try, and it sends directly
        // only when it returns false.
        if (!attachTransaction()) {
            if (!clearFixedOrientation()) {
                fixLocaleOnNougat();
            }
        }
    }

    // Called after a REST error so that the next send rebuilds the descriptors, poll items, poster
    // URI and embed JSON from the editor.
    private void resetUploadState() {
        attachmentDescriptors.clear();
        attachmentMap.clear();
        attachmentDescriptors.clear();
        pollItemMap.clear();
        pendingPollImageCount = 0;
        postUri = null;
        embeddedJson = null;
        postUri = null;
    }

    /**
     * @return true: valid, false: invalid
     */
    private boolean redirectToMainIfNeeded() {

        boolean valid = true;

        valid = postEditor.checkValid();

        return valid;
    }

    @Override
    public void onBackPressed() {
        if (Utils.isNullString(postEditor.getContent()) && Utils.isNullString(postEditor.getSubject())
                && Utils.isNullString(postEditor.getVoteContent())) {
            finish();
        }else {
            if(postState == NORMAL) {
                showSaveDraftDialog();
            } else {
                showGiveUpDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The window resizes for the soft keyboard, which stays hidden until a field is tapped.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The system action bar is hidden; the header with cancel, title and send takes its place.
        getSupportActionBar().hide();

        LayoutInflater inflater = LayoutInflater.from(PostEditorActivity.this);

        View contentView = inflater.inflate(R.layout.activity_post_editor, null, false);
        parseArgument();

        prepare();

        LinearLayout subLayout = (LinearLayout) contentView.findViewById(R.id.subLayout);
        addSubLayout(inflater, subLayout);
        LinearLayout headerLayout = (LinearLayout) contentView.findViewById(R.id.header);
        addHeader(inflater, headerLayout);
        LinearLayout footerLayout = (LinearLayout) contentView.findViewById(R.id.footer);
        addFooter(inflater, footerLayout);
        setContentView(contentView);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        titleView = (TextView) findViewById(R.id.tv_title);
        sendView = (TextView) findViewById(R.id.tv_send);
        cancelView.setOnClickListener(clickListener);
        sendView.setOnClickListener(clickListener);
        titleView.setText(screenTitle);

        if (postState != NORMAL) {
            // Draft and edit flows label the button "confirm", since it opens a dialog instead of
            // sending.
            sendView.setText(R.string.confirm);
        }

        setupActionBar();

        isWindowTranslucent();
    }

    private void addHeader(LayoutInflater inflater, LinearLayout headerLayout) {
        postEditor.inflateHeaderLayout(this, inflater, headerLayout);
    }

    private void addSubLayout(LayoutInflater inflater, LinearLayout subLayout) {
        // PostEditorConfigs picks the editor type from the category, embed app, forums, tag, entry
        // and module type. The setters then set the same values on it.
        postEditor = PostEditorConfigs.getEditor(this, contentCategory, embedAppId, forumId, defaultForumId, entityTag, forumEntryId, forumModuleType);
        postEditor.setPostHandler(postHandler);
        postEditor.setTargetForum(forumId);
        postEditor.setDefaultForum(defaultForumId);
        postEditor.setContentCategory(contentCategory);
        postEditor.setTag(entityTag);
        postEditor.setForumEntryId(forumEntryId);
        postEditor.setForumModuleType(forumModuleType);
        // Must run before the header and footer are inflated, which use the same editor.
        postEditor.inflateSubLayout(this, inflater, subLayout);
    }

    private void addFooter(LayoutInflater inflater, LinearLayout footerLayout) {
        postEditor.inflateFooterLayout(this, inflater, footerLayout);
    }

    private void prepare() {
        // A handler whose only working callback is call, which sends editor requests through this
        // activity's executeRequest. The other callbacks do nothing, and onError returns false.
        postHandler = new PostHandler(this) {

            @Override
            public void call(Request request) {
                PostEditorActivity.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorMsg) {
                return false;
            }

            @Override
            public void progressHide() {
            }

            @Override
            public void progressShow() {
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent,
                    int requestCode) {

            }
        };
    }

    // Missing extras fall back to 0, null or NORMAL. The title is also set as the window title.
    private void parseArgument() {
        screenTitle = getIntent().getStringExtra("displayName");
        forumId = getIntent().getLongExtra("forumId",0L);
        defaultForumId = getIntent().getLongExtra("default_forum_id", 0L);
        actionCategory = getIntent().getLongExtra("actionCategory", 0L);
        contentCategory = getIntent().getLongExtra("contentCategory", 0L);
        embedAppId = getIntent().getLongExtra("embedAppId", 0L);
        targetEntityTag = getIntent().getStringExtra("targetEntityTag");
        entityTag = getIntent().getStringExtra("entityTag");
        visibleRegionType = getIntent().getByteExtra("visibleRegionType", (byte) 0);
        visibleRegionId = getIntent().getLongExtra("visibleRegionId", 0L);
        forumEntryId = getIntent().getLongExtra("forumEntryId", 0L);
        forumModuleType = (Byte) getIntent().getSerializableExtra("forumModuleType");
        // The empty post JSON of a new post gives whatever GsonHelper returns for it;
        // isWindowTranslucent only prefills when a post with a poll results.
        post = GsonHelper.fromJson(getIntent().getStringExtra("post"), Post.class);
        postState = getIntent().getIntExtra("post_state", NORMAL);
        setTitle(screenTitle);
    }

    // Sends request 1000 asking whether a hot tag is required for the POLL service type with this
    // module type, namespace and category 1011. onRestComplete marks the tag field required when
    // the answer is TRUE.
    private void setupActionBar() {
        GetHotTagRequiredFlagCommand command = new GetHotTagRequiredFlagCommand();
        command.setServiceType(HotTagServiceType.POLL.getCode());
        command.setModuleType(this.forumModuleType);
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setCategoryId(1011L);
        GetHotTagRequiredFlag request = new GetHotTagRequiredFlag(PostEditorActivity.this, command);
        request.setId(1000);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (pendingRequestListener != null) {
            pendingRequestListener.onActivityResult(requestCode, resultCode, intent);
            pendingRequestListener = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequest(OnRequestListener listener, Intent intent, int requestCode) {
        // A null intent returns before the listener is stored.
        if (intent == null) {
            return;
        }
        pendingRequestListener = listener;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            if (!PermissionUtils.hasPermissionForCamera(this)) {
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA,
                        4);
                return;
            }
        }
        if (intent.getComponent() != null) {
            if (!Utils.isNullString(intent.getComponent().getClassName())) {
                if (intent.getComponent().getClassName()
                        .equals(ImageChooserActivity.class.getName())) {
                    if (!PermissionUtils.hasPermissionForStorage(this)) {
                        PermissionUtils.requestPermissions(this,
                                PermissionUtils.PERMISSION_STORAGE,
                                2);
                        return;
                    }
                }
            }
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // The editor is destroyed before the base class tears down the activity.
        postEditor.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_forum_send) {
            if(postState == NORMAL) {
                trySend();
            } else if(postState == DRAFT) {
                showSendOptionsDialog();
            } else {
                showEditConfirmDialog();
            }
            return true;

        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    protected void onPause() {
        // A send that was running no longer blocks a new one after the screen returns, and the
        // editor's own work is interrupted.
        submitting = false;
        postEditor.interrupt();
        super.onPause();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
        switch (request.getId()) {
            case 1000:
                GetHotTagRequiredFlagRestResponse response = (GetHotTagRequiredFlagRestResponse) result;
                Byte requiredFlag = response.getResponse().getRequiredFlag();
                if (requiredFlag != null && requiredFlag.equals(TrueOrFalseFlag.TRUE.getCode())) {
                    EditNewTag tag = (EditNewTag) postEditor
                            .findEditViewByTagName("new_tag");
                    if (tag != null) {
                        tag.setRequire(true);
                    }
                }
                break;
            case 1001:
                hideProgress();
                PostDTO postDTO = null;
                if (result instanceof UpdateTopicRestResponse) {
                    postDTO = ((UpdateTopicRestResponse) result).getResponse();
                } else if (result instanceof NewTopicRestResponse) {
                    postDTO = ((NewTopicRestResponse) result).getResponse();
                }
                boolean markForReview = false;
                if (postDTO != null && postDTO.getIsJump() != null) {
                    if (postDTO.getIsJump() == (byte) 1) {
                        markForReview = true;
                    }
                }
                // A draft never opens the review flow, even when the response sets the flag.
                if (markForReview && publishStatus != DRAFT) {
                    ForumFlowCaseActivity.actionActivity(PostEditorActivity.this,
                            postDTO.getForumPreviewId());
                } else {
                    submitting = false;
                    setResult(RESULT_OK);

                    if(publishStatus == DRAFT) {
                        ToastManager.show(this, R.string.toast_save_success);
                    } else {
                        ToastManager.show(this, R.string.toast_publish_success);
                    }
                }
                AppManager.finishAllActivity();
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        submitting = false;
        hideProgress();
        resetUploadState();
        sendView.setEnabled(true);
        if (request.getErrCode() == 10000) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.content_contains_improper_words)
                    .setPositiveButton(R.string.forum_know, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            hideProgress();
                        }
                    }).create().show();
            return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress dialog only for the topic request 1001. QUIT turns the send
        // button back on and, having no break, goes on to the DONE steps. DONE hides progress and
        // clears submitting for either request, including the hot-tag one.
        switch (state) {
            case RUNNING:
                if (request.getId() == 1001) {
                    showProgressDialog(7);
                }
                break;
            case QUIT:
                hideProgress();
                if (sendView != null) {
                    sendView.setEnabled(true);
                }
            case DONE:
                hideProgress();
                submitting = false;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        submitting = false;
    }

    // Always copies the editor's embed JSON into embeddedJson, even when null. It returns true
    // when it has taken over sending, either right away or after cover uploads. It returns false
    // when there is no embed, the app id is neither 14 nor 3, or the activity JSON cannot be
    // parsed.
    private boolean clearFixedOrientation() {
        ELog.d(TAG4, "embedTransaction");
        Long embedAppId = postEditor.getEmbedAppId();
        String embedJson = postEditor.getEmbedJson();
        this.embeddedJson = embedJson;

        if (embedAppId != null && embedJson != null) {
            if (14 == (long) embedAppId) {

                // Id 14 is handled as a poll: the embed JSON is read as a PollPostCommand.
                PollPostCommand cmd = GsonHelper.fromJson(embeddedJson, PollPostCommand.class);
                int itemNumber = cmd.getItemList().size();
                pollItemMap.clear();

                // 先检查是否有图片需要上传，若没有，直接发送；
                // 若有则先上传图片；上传成功后，将url返回给itemDTO列表 ；并将这些的信息重新发给服务器。
                for (int i = 0; i < itemNumber; i++) {
                    PollItemDTO itemDTO = cmd.getItemList().get(i);

                    int id = UUID.randomUUID().hashCode();
                    if (!Utils.isNullString(itemDTO.getCoverUrl())
                            && !itemDTO.getCoverUrl().toLowerCase().startsWith("http")) {
                        // 存在有需要上传的图片uri。
                        pendingPollImageCount += 1;
                        showProgress(getString(R.string.uploading));
                        UploadRequest uploadRequest = new UploadRequest(this, itemDTO.getCoverUrl(),
                                this);
                        uploadRequest.setId(id);
                        EditVote editVote = (EditVote) postEditor.findEditViewByTagName("vote");
                        // The compression flag is read from the vote view's item at the same index
                        // i, so the view's items must match the command's item list order.
                        uploadRequest.setNeedCompress(editVote.getEditVoteItems().get(i).isNeedCompress());
                        uploadRequest.call();
                    }
                    // Every item is stored, including those without an upload, so that the list
                    // rebuilt in onUploadComplete is complete.
                    pollItemMap.put(id, itemDTO);
                }

                // With no covers to upload, the topic is sent right away with the embed JSON
                // unchanged.
                if (0 == pendingPollImageCount) {
                    // if no pending images, send old info again to server side.
                    fixLocaleOnNougat();
                }
                return true;
            }else if (3 == (long) embedAppId) {
                ELog.d(TAG4, "embedTransaction, app_activity");

                // Id 3 is handled as an activity embed: the editor's subject, the first uploaded
                // image as poster (null when none) and the app namespace are added, then the JSON
                // is serialized again.
                ActivityPostCommand cmd = GsonHelper.fromJson(embeddedJson, ActivityPostCommand.class);
                if (null == cmd) {
                    return false;
                }
                cmd.setSubject(postEditor.getSubject());
                cmd.setPosterUri(postUri);
                cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
                ELog.e(TAG4, "postUri = " + postUri);
                embeddedJson = GsonHelper.toJson(cmd);

                fixLocaleOnNougat();
                return true;
            }
        }
        return false;
    }

    // Shown only for a new post with content. "Not save" closes the screen; "save" switches
    // publishStatus to DRAFT and sends, which skips the validity check.
    private void showSaveDraftDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.dialog_service_is_save_draft)
                .setNegativeButton(R.string.dialog_not_save,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        })
                .setPositiveButton(R.string.button_save,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                publishStatus = DRAFT;
                                trySend();
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    // The item ids 2 and 1 are the publishStatus values for publish and draft, so the choice is
    // copied straight into publishStatus. An item id of 65536 is ignored.
    private void showSendOptionsDialog() {
        if (bottomDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(2, R.string.menu_forum_send));
            items.add(new BottomDialogItem(1, R.string.dialog_save));
            bottomDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    if (item.id == 65536) {
                        return;
                    }
                    publishStatus = item.id;
                    trySend();
                }
            });
        }
        bottomDialog.show();
    }

    // Used when editing a published post. Confirm sends with the current publishStatus (2 unless
    // it was changed), which decides the toast and the review handling in onRestComplete.
    private void showEditConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt_dialog_title)
                .setMessage(R.string.dialog_service_is_edit_content)
                .setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.button_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                trySend();
                            }
                        }).create().show();
    }


    // Confirm closes the screen and drops the edits; cancel leaves the editor open.
    private void showGiveUpDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_service_addr_give_up_edit)
                .setNegativeButton(R.string.button_cancel,null)
                .setPositiveButton(R.string.button_confirm,
                        (dialog, which) -> finish()).create().show();
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A denied permission opens the permission explanation dialog for the same request code.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
