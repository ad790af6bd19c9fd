/*
 * Holds an ordered list of EditView fields that make up a post form and turns their input into the
 * values a post request needs. Views are inflated into header, body and footer containers and
 * looked up by comparing a tag name's hash with each view's tag code. Subject and content come
 * from titleFormat and contentFormat, with ${name} placeholders replaced by the matching views'
 * text. Inflating the body starts two chained requests through postHandler: the admin check (id
 * 2), whether it succeeds or fails, leads to the sent-scopes request (id 1), whose result decides
 * what the scope menu and the all-visible checkbox show.
 */
package com.taltevo.android.editor.post;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.cache.TopicSendScopeCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditCheckBox;
import com.taltevo.android.editor.EditNewImage;
import com.taltevo.android.editor.EditNewTag;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.editor.EditTag;
import com.taltevo.android.editor.EditView;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.forum.CheckForumModuleAppAdminRequest;
import com.taltevo.android.rest.scope.GetTopicSentScopesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.CheckForumModuleAppAdminRestResponse;
import com.taltevo.rest.forum.CheckModuleAppAdminCommand;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;

public class PostEditor implements RestCallback {

    /**
     * Matches the shortest "${...}" run with no whitespace inside, e.g. "${price}" in "Total
     * ${price} now".
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{\\S+?\\}");

    /**
     * These tag names are matched against each view's tag code through String.hashCode in
     * findEditViewByTagName.
     */
    public static final String TAG = "tag";
    public static final String TAG_CATEGORY_CONSTANT = "category_constant";
    public static final String TAG_VISIBLE_SCOPE = "visible_scope";
    public static final String TAG_LINK = "link";
    public static final String TAG_FILE = "category_file";
    public static final String TAG_IMAGES = "images";
    /** 普通发帖附件 **/
    public static final String TAG_ATTACHMENTS = "attachments";
    public static final String NEW_TAG = "new_tag";

    public static final String TAG_ALL_SCOPE_VISIBLE = "all_scope_visible";
    private PostHandler postHandler;

    /**
     * The list order decides which view wins a lookup, and also the order of inflation, validation
     * and placeholder matching.
     */
    private ArrayList<EditView> editViews = new ArrayList<>();

    /**
     * These templates are filled by getSubject and getContent. When one is null, its getter
     * returns null.
     */
    public String titleFormat;
    public String contentFormat;
    private long contentCategory;
    private long forumEntryId;
    private Byte forumModuleType;

    /** 发送到论坛(服务端用该字段发送到指定论坛) */
    private long targetForumId = 0;

    /** 调用该接口的的默认目标论坛(用户不可修改) */
    private long defaultForumId = 0;

    /**
     * Cached on first lookup by the scope getters or applyTopicScopes. The view stored under
     * visible_scope must be an EditSubMenu, because the lookup result is cast.
     */
    private EditSubMenu visibleScopeMenu;
    /** 全部可见checkBox **/
    private EditCheckBox allScopeVisibleCheckBox;
    private String tag;
    /**
     * Set from the admin-check response. It stays at its previous value, false at first, when that
     * request fails.
     */
    private boolean moduleAppAdmin;
    /** 全部可见论坛id **/
    private long allScopeVisibleForumId;

    public PostEditor() {
        allScopeVisibleForumId = 0;
    }

    /**
     * For each placeholder whose name hash matches a view, runs a regex replaceAll on an
     * accumulating copy, replacing every occurrence of that placeholder at once. quoteReplacement
     * keeps "$" and "\" in view text literal. Example: "A ${x} B ${x}" with a view for "x"
     * returning "7" gives "A 7 B 7". Placeholders with no matching view stay as written. If none
     * matched at all, the result is "" rather than the template.
     */
    private String replaceTagPlaceholders(String content) {
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(content);
        String neoContent = null;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (start == -1 || end == -1) {
                continue;
            }
            // Strips the leading "${" and the trailing "}" to get the tag name.
            int hashCode = content.substring(start + 2, end - 1).hashCode();
            for (EditView editView : editViews) {
                if (hashCode == editView.getTagCode()) {
                    // The first replacement starts from the template itself; each later one builds
                    // on the text already replaced.
                    if (neoContent == null) {
                        neoContent = content.replaceAll("\\$\\{" + content.substring(start + 2, end - 1) + "\\}", Matcher.quoteReplacement(editView.getString()));
                    } else {
                        neoContent = neoContent.replaceAll("\\$\\{" + content.substring(start + 2, end - 1) + "\\}", Matcher.quoteReplacement(editView.getString()));
                    }
                    break;
                }
            }
        }
        return neoContent == null ? "" : neoContent;
    }


    public PostEditor addEditView(EditView editView) {
        editViews.add(editView);
        return this;
    }

    /**
     * Stops at the first view that fails, so views after it are not checked.
     */
    public boolean checkValid() {
        for (EditView editView : editViews) {
            if (!editView.checkValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clearing the list after destroying each view means later lookups and inflation find no
     * views.
     */
    public void destroy() {
        for (EditView editView : editViews) {
            editView.destroy();
        }
        editViews.clear();
    }

    /**
     * Returns the first view in list order whose tag code equals the name's hash, or null when
     * none matches.
     */
    public  EditView findEditViewByTagName(String tagName) {
        int hashCode = tagName.hashCode();
        EditView editViewRet = null;
        for (EditView editView : editViews) {
            if(hashCode == editView.getTagCode()){
                editViewRet = editView;
                break;
            }
        }
        return editViewRet;
    }

    public long getAllScopeVisibleForumId() {
        return allScopeVisibleForumId;
    }

    /**
     * Null when no attachments view exists or when it has another type.
     */
    public ArrayList<AttachmentDTO> getAttachments() {
        EditView editView = findEditViewByTagName(TAG_ATTACHMENTS);
        if (editView != null && editView instanceof EditAttachments) {
            return ((EditAttachments) editView).getAttachments();
        }
        return null;
    }

    public String getContent() {
        if (contentFormat != null) {
            return replaceTagPlaceholders(contentFormat);
        }
        return null;
    }

    public long getContentCategory() {
        return contentCategory;
    }

    public long getForumEntryId() {
        return forumEntryId;
    }

    public Byte getForumModuleType() {
        return forumModuleType;
    }

    public List<AttachmentDTO> getImages() {
        EditView editView = findEditViewByTagName(TAG_IMAGES);
        if (editView != null && editView instanceof EditNewImage) {
            return ((EditNewImage) (editView)).getImages();
        }
        return null;
    }

    /**
     * Precedence: the scope menu's id when that view exists, then defaultForumId when positive,
     * then targetForumId, which is 0 unless set.
     */
    public long getScopeId() {
        if (visibleScopeMenu == null) {
            visibleScopeMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        if (visibleScopeMenu != null) {
            return visibleScopeMenu.getScopeId();
        }
        // 设置了默认论坛时优先使用默认论坛
        if (defaultForumId > 0) {
            return defaultForumId;
        }
        return targetForumId;
    }

    /**
     * Returns a new empty list, not null, when there is no scope menu.
     */
    public List<Long> getSelectVisibleRegionIdList() {
        if (visibleScopeMenu == null) {
            visibleScopeMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        if (visibleScopeMenu != null) {
            return visibleScopeMenu.getSelectVisibleRegionIdList();
        }
        return new ArrayList<>();
    }

    public String getSubject() {
        if (titleFormat != null) {
            return replaceTagPlaceholders(titleFormat);
        }
        return null;
    }

    /**
     * Tries in order: the "tag" view as EditSubMenu, then as EditTag, then the "new_tag" view as
     * EditNewTag, then the tag given to setTag when it is non-empty, and finally "".
     */
    public String getTags() {
        EditView editView = findEditViewByTagName(TAG);
        if (editView != null && editView instanceof EditSubMenu) {
            return ((EditSubMenu) editView).getTags();
        }
        if (editView != null && editView instanceof EditTag) {
            return ((EditTag) editView).getTag();
        }
        editView = findEditViewByTagName(NEW_TAG);
        if( editView != null && editView instanceof EditNewTag){
            return ((EditNewTag) editView).getTag();
        }
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        return "";
    }

    public long getVisibleRegionId() {
        if (visibleScopeMenu == null) {
            visibleScopeMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        if (visibleScopeMenu != null) {
            return visibleScopeMenu.getVisibleRegionId();
        }
        return 0;
    }

    public byte getVisibleRegionType() {
        if (visibleScopeMenu == null) {
            visibleScopeMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        if (visibleScopeMenu != null) {
            return visibleScopeMenu.getVisibleRegionType();
        }
        return 0;
    }

    /**
     * Each view gets the request callback before it builds its view, and views that return null
     * add nothing. Header and body inflation follow the same pattern.
     */
    public void inflateFooterLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        for (EditView editView : editViews) {
            editView.setOnEditViewRequest(onRequest);
            View view = editView.getFooterView(inflater, container);
            if (view != null) {
                container.addView(view);
            }
        }

    }

    public void inflateHeaderLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        for (EditView editView : editViews) {
            editView.setOnEditViewRequest(onRequest);
            View headerView = editView.getHeaderView(inflater, container);
            if (headerView != null) {
                container.addView(headerView);
            }
        }
    }

    /**
     * The admin check starts right after the views are added, so setPostHandler must already have
     * been called, since checkForumAdmin calls postHandler directly.
     */
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container ) {
        for (EditView editView : editViews) {
            editView.setOnEditViewRequest(onRequest);
            View view = editView.getView(inflater, container);
            if (view != null)
                container.addView(view);
        }
        // 查询是否有可见范围管理权限
        checkForumAdmin();
    }

    public void interrupt() {
        for (EditView editView : editViews) {
            editView.onInterrupt();
        }
    }

    /**
     * The parameter TAG shadows the class constant. Only EditAttachments and EditNewImage views
     * can report compression; any other view, or no view, gives false.
     */
    public boolean isAttachmentsCompress(String TAG, AttachmentDTO attachment ) {
        EditView editView = findEditViewByTagName(TAG);
        if (editView != null) {
            if (editView instanceof EditAttachments) {
                return ((EditAttachments) editView).isNeedCompress(attachment);
            } else if (editView instanceof EditNewImage) {
                return ((EditNewImage) editView).isNeedCompress(attachment);
            }
        }
        return false;
    }

    /**
     * All three must hold: the checkbox view exists, the user is a module admin, and the box is
     * checked.
     */
    public boolean isSendAllScopeVisible() {
        if (allScopeVisibleCheckBox == null) {
            allScopeVisibleCheckBox = (EditCheckBox) findEditViewByTagName(TAG_ALL_SCOPE_VISIBLE);
        }

        return allScopeVisibleCheckBox != null && moduleAppAdmin && allScopeVisibleCheckBox.isChecked();
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The request ids are set in requestTopicSentScopes (1) and checkForumAdmin (2).
        switch (request.getId()) {
            case 1:
                // 如果有多个论坛授权，全部可见需要展示checkBox
                List<TopicScopeDTO> dtos = ((ForumGetTopicSentScopesRestResponse)response).getResponse();
                if (dtos != null && dtos.size() > 0) {
                    // Only a non-empty scope list is cached and applied. An empty or null list
                    // leaves both controls as they are.
                    TopicSendScopeCache.updateAll(ModuleApplication.getContext(), dtos);
                    applyTopicScopes(dtos);
                }
                break;
            case 2:
                // 如果有模块管理权限，需要全部可见
                CheckForumModuleAppAdminRestResponse restResponse = (CheckForumModuleAppAdminRestResponse)response;
                if (restResponse != null && (restResponse.getResponse() != null)) {
                    moduleAppAdmin = TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(restResponse.getResponse().getFlag());
                }
                // The scope request runs only after the admin flag is known, because
                // applyTopicScopes branches on it.
                requestTopicSentScopes();
                break;
        }
        // Returns true for every request id, including ids not handled above.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A failed admin check still loads the scopes, with moduleAppAdmin left unchanged.
        if (request.getId() == 2) {
            requestTopicSentScopes();
        }
        return true;
    }

    public void removeEditView(EditView editView) {
        editViews.remove(editView);
    }

    public void setContentCategory(long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setDefaultForum(long forumId) {
        defaultForumId = forumId;
    }

    public void setForumEntryId(long forumEntryId) {
        this.forumEntryId = forumEntryId;
    }

    public void setForumModuleType(Byte forumModuleType) {
        this.forumModuleType = forumModuleType;
    }

    public void setPostHandler(PostHandler postHandler) {
        this.postHandler = postHandler;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTargetForum(long forumId) {
        targetForumId = forumId;
    }

    /**
     * Every view receives the same subject and the same content array.
     */
    public void useDraft(String subject, SparseArray<String> content) {
        for (EditView editView : editViews) {
            editView.useDraft(subject, content);
        }
    }

    /**
     * 根据接口规则，有全部可见并且不是版块管理员，将拉取该论坛下第一行
     */
    private void applyTopicScopes(List<TopicScopeDTO> dtos) {
        // Both the scope menu and the checkbox are needed. Without either one, the method changes
        // nothing.
        if (visibleScopeMenu == null) {
            visibleScopeMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }

        if (allScopeVisibleCheckBox == null) {
            allScopeVisibleCheckBox = (EditCheckBox) findEditViewByTagName(TAG_ALL_SCOPE_VISIBLE);
        }

        if ((visibleScopeMenu == null) || (allScopeVisibleCheckBox == null)) {
            return;
        }

        // 找到第一个leafFlag为0的范围，收集其后parentId指向它的范围
        List<TopicScopeDTO> children = new ArrayList<>();
        // Only entries after the first non-leaf are checked, and later non-leaf entries are
        // ignored. Example: [A id 5 leaf 0, B parent 5, C parent 7, D parent 5] gives children B
        // and D.
        for (int i = 0, size = dtos.size(); i < size; i++) {
            TopicScopeDTO dto = dtos.get(i);
            if (dto.getLeafFlag() != null && 0 == dto.getLeafFlag()) {
                for (int j = i + 1; j < size; j++) {
                    TopicScopeDTO child = dtos.get(j);
                    if (child.getParentId().longValue() == dto.getId().longValue()) {
                        children.add(child);
                    }
                }
                break;
            }
        }

        // With no children, both controls are hidden.
        if (CollectionUtils.isEmpty(children)) {
            allScopeVisibleCheckBox.getView().setVisibility(View.GONE);
            visibleScopeMenu.getView().setVisibility(View.GONE);
        } else {
            // Admins post to the first child's forum with the checkbox pre-checked. The checkbox
            // is shown only when there are at least two children, and the scope menu stays hidden
            // either way.
            if (moduleAppAdmin) {
                allScopeVisibleForumId = children.get(0).getForumId();
                allScopeVisibleCheckBox.setChecked(true);
                if (children.size() > 1) {
                    allScopeVisibleCheckBox.getView().setVisibility(View.VISIBLE);
                    visibleScopeMenu.getView().setVisibility(View.GONE);
                } else {
                    allScopeVisibleCheckBox.getView().setVisibility(View.GONE);
                    visibleScopeMenu.getView().setVisibility(View.GONE);
                }
            } else {
                // Non-admins see neither control. The menu's current scope is set to the default
                // child without notifying listeners.
                allScopeVisibleCheckBox.getView().setVisibility(View.GONE);
                visibleScopeMenu.getView().setVisibility(View.GONE);
                TopicScopeDTO defaultTopicScope = findDefaultScope(children);
                visibleScopeMenu.setCurrentScope(defaultTopicScope.getForumId(), defaultTopicScope.getName(),
                        defaultTopicScope.getVisibleRegionId(), defaultTopicScope.getVisibleRegionType(), false);
            }
        }
    }

    /**
     * 是否有可见范围的管理权限
     */
    private void checkForumAdmin() {
        // Uses forumEntryId and forumModuleType as they stand at inflation time. Id 2 routes the
        // answer to the admin branch of onRestComplete and onRestError.
        CheckModuleAppAdminCommand cmd = new CheckModuleAppAdminCommand();
        cmd.setCategoryId(forumEntryId);
        cmd.setModuleType(forumModuleType);
        RestRequestBase request = new CheckForumModuleAppAdminRequest(ModuleApplication.getContext(), cmd);
        request.setId(2);
        request.setRestCallback(this);
        postHandler.call(request.call());
    }

    private void requestTopicSentScopes() {
        GetTopicSentScopeCommand cmd = new GetTopicSentScopeCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        // Id 1 below routes the answer to the branch that caches and applies the scope list.
        cmd.setScopeType("discovery");
        RestRequestBase request = new GetTopicSentScopesRequest(ModuleApplication.getContext(), cmd);
        request.setId(1);
        request.setRestCallback(this);
        postHandler.call(request.call());
    }

    /**
     * 获取默认范围，如果有和当前园区相同的范围选择该范围，否则默认第一个
     * */
    private TopicScopeDTO findDefaultScope(List<TopicScopeDTO> children) {
        // children must be non-empty, because the fallback reads its first entry. The first entry
        // in list order that matches the current community wins.
        TopicScopeDTO defaultTopicScope = null;
        for(TopicScopeDTO topicScopeDTO : children){
            if(topicScopeDTO.getVisibleRegionId() !=null && topicScopeDTO.getVisibleRegionId() == CommunityHelper.getCommunityId()){
                defaultTopicScope = topicScopeDTO;
                break;
            }
        }
        return defaultTopicScope != null ? defaultTopicScope : children.get(0);
    }

    /**
     * These are fixed defaults for the base editor: no embedded app, no embed JSON, and empty vote
     * content.
     */
    public Long getEmbedAppId() {
        return null;
    }

    public String getEmbedJson() {
        return null;
    }

    public String getVoteContent() {
        return "";
    }
}
