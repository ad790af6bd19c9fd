/*
 * Builds the post editor for a forum post. getEditor reads the numeric content category and picks
 * one private builder, and each builder picks a PostEditor subclass and appends its edit views in
 * display order. Every builder sets a title and content template whose ${edit1} and ${edit2}
 * placeholders match the tag names of the two EditText views it adds. Several builders add a
 * "visible_scope" sub-menu, framed by 8dp gaps, only when the forum check passes. The editor
 * subclasses later find that sub-menu by tag name and wire its click handler, so the tag string
 * must stay the same in both places.
 */
package com.taltevo.android.editor.post;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditCheckBox;
import com.taltevo.android.editor.EditDateTimePicker;
import com.taltevo.android.editor.EditGapLine;
import com.taltevo.android.editor.EditLink;
import com.taltevo.android.editor.EditNewImage;
import com.taltevo.android.editor.EditNewTag;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.editor.EditText;
import com.taltevo.android.editor.EditVerticalDivider;
import com.taltevo.android.editor.EditVote;
import com.taltevo.android.editor.EditVoteState;
import com.taltevo.android.forum.ForumConstant;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.category.CategoryConstants;
import com.taltevo.rest.hotTag.HotTagServiceType;

public class PostEditorConfigs implements CategoryConstants, AppConstants, ForumConstant {
    /**
     * Log tag for the ELog.d call in getEditor.
     */
    private static final String TAG = "com.taltevo.android.editor.post.PostEditorConfigs";

    /**
     * Builds a PostEditorOfGeneral with a required body field, an image picker, a 12dp gap and a
     * link field. Of the parameters, only context is read here.
     */
    private static PostEditor createGeneralEditor(Context context, long forumId, long realContentCategory, String tagName, long ownerId, Byte tagStyle) {
        PostEditorOfGeneral editor = new PostEditorOfGeneral(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";

        EditText editText = new EditText(2, "edit2", context.getString(R.string.forum_editor_say_something));
        // Only this field is marked required by any builder in this class.
        editText.setRequire(true);
        editor.addEditView(editText);
        editor.addEditView(new EditNewImage("images"));
        // The 12dp spacing is turned into pixels by StaticUtils.dpToPixel, so the gap scales with
        // screen density.
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(12), false, false));
        editor.addEditView(new EditLink("link"));
        return editor;
    }

    /**
     * Feedback-style editor with no forum-dependent views and no visible_scope menu. Its title
     * template is empty, so only edit2 is referenced by a template even though a title-styled
     * edit1 field is still shown.
     */
    private static PostEditor createDefaultEditor(Context context){

        PostEditorOfDefault editor = new PostEditorOfDefault(context);
        editor.titleFormat = "";
        editor.contentFormat = "${edit2}";

        EditText editText = new EditText(1, "edit1", context.getString(R.string.forum_editor_feedback_content), EditText.TextStyle.TITLE);
        editor.addEditView(editText);
        editor.addEditView(new EditVerticalDivider(null, true));
        editText = new EditText(2, "edit2", context.getString(R.string.forum_editor_detail_note));
        editor.addEditView(editText);
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    /**
     * Topic editor, also used as the fallback in getEditor. Callers pass categoryId as the third
     * argument, so realContentCategory here holds that category id. The title template prefixes
     * the general topic title string and " | " before ${edit1}. For example, with resource text T
     * the template reads "T | ${edit1}".
     */
    private static PostEditor createTopicEditor(Context context,long forumId, long realContentCategory) {
        PostEditorOfDefault editor = new PostEditorOfDefault(context);
        editor.titleFormat = context.getString(R.string.topic_content_title_general) + " | ${edit1}";
        editor.contentFormat = "${edit2}";

        EditText editText = new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE);
        editor.addEditView(editText);
        editor.addEditView(new EditVerticalDivider(null, true));
        editText = new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content));
        editor.addEditView(editText);

        // Attachments come after the body field and before any forum-dependent menus, so the scope
        // and category menus sit at the bottom of this editor.
        editor.addEditView(new EditAttachments("attachments"));
        // Both branches append the same four views, so the result matches an OR of the two
        // conditions. When neither holds, for a non-default category and a non-zero forumId, no
        // scope or category menu is added.
        if(realContentCategory==ForumHelper.getDefaultForumId()){  //社区论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            // The sub-menu id 3 is the same value the editor subclasses pass as the request code
            // when this menu opens the scope chooser.
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditVerticalDivider(null, true));
            // The category sub-menu is built from the same EditSubMenu type as the scope menu, but
            // it uses the tag "category_constant", so the subclasses' "visible_scope" lookup does
            // not find it.
            editor.addEditView(new EditSubMenu(3, "category_constant",context,context.getString(R.string.forum_choose_content_category),
                    context.getString(R.string.forum_choose_topic_type)));
        } else if (forumId==0){      //普通论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditVerticalDivider(null, true));
            editor.addEditView(new EditSubMenu(3, "category_constant",context,context.getString(R.string.forum_choose_content_category),
                    context.getString(R.string.forum_choose_topic_type)));
        }
        return editor;
    }

    /**
     * Used for category 1007. Unlike the topic editor, the scope menu goes before the title field,
     * between two 8dp gaps, and no category menu is added. The view list matches
     * createRentalEditor and createLostAndFoundEditor.
     */
    private static PostEditor createUsedAndRentalEditor(Context context,long forumId, long realContentCategory){
        PostEditorUsedAndRental editor = new PostEditorUsedAndRental(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";
        // The same forum check as in createTopicEditor: a category id equal to the default forum
        // id, or a forumId of 0. Otherwise the editor opens directly with the title field.
        if(realContentCategory==ForumHelper.getDefaultForumId()){  //社区论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (forumId==0){      //普通论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }

        // The title field and body field follow the optional scope block, so their position in the
        // view list depends on which branch ran.
        EditText editText = new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE);
        editor.addEditView(editText);
        editor.addEditView(new EditVerticalDivider(null, true));
        editText = new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content));
        editor.addEditView(editText);
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    /**
     * Maps realContentCategory to a builder with an if-else chain. embeddedAppId is only logged.
     * categoryId becomes the third argument of every builder that checks the forum. tagName,
     * ownerId and tagStyle are forwarded only to the general and poll builders. Any value not
     * listed, for example 1002, falls through to createTopicEditor, the same as 1001. So the
     * result is never null as long as the chosen builder returns an editor.
     */
    public static PostEditor getEditor(Context context, long realContentCategory, long embeddedAppId, long forumId, long categoryId, String tagName, long ownerId, Byte tagStyle) {
        // The log labels categoryId as defaultForumId, and that is the value the builders compare
        // with ForumHelper.getDefaultForumId().
        ELog.d(TAG, "contentCategory = " + realContentCategory + ", embedAppId = " + embeddedAppId
                + ", targetForumId = " + forumId + ", defaultForumId = " + categoryId);

        //话题
        if(1001L == realContentCategory){
            return createTopicEditor(context, forumId, categoryId);
        }
        //默认
        else if (-1L == realContentCategory) {
            return createDefaultEditor(context);
        }
        //老版的通用编辑器
        else if (-2L == realContentCategory) {
            // -2 is the only category that reaches the general editor. createGeneralEditor
            // receives the tag arguments but does not read them.
            return createGeneralEditor(context, forumId, categoryId, tagName, ownerId, tagStyle);
        }
        //二手
        else if (1007L == realContentCategory) {
            // 1007 and 1008 lead to builders that add the same views and both return a
            // PostEditorUsedAndRental.
            return createUsedAndRentalEditor(context, forumId, categoryId);
        }
        //租房
        else if (1008L == realContentCategory) {
            return createRentalEditor(context,forumId,categoryId);
        }
        //寻物启事
        else if (1009L == realContentCategory) {
            return createLostAndFoundEditor(context,forumId,categoryId);
        }
        else if (1004L == realContentCategory
                || 1005L == realContentCategory
                || 1006L == realContentCategory
                || 1012L == realContentCategory
                || 102021L == realContentCategory
                || 102022L == realContentCategory
                || 102023L == realContentCategory){  //物业报修 / 物业咨询 / 投诉建议 / 紧急求助 / 周边清洁 / 周边家政 / 周边维修

            // Starts as null, but the inner chain covers exactly the seven values in the outer
            // condition, so one branch always assigns it before use.
            String title = null;
            if (1004L == realContentCategory) {
                title = context.getString(R.string.forum_editor_tag_repairs);
            } else if (1005L == realContentCategory) {
                title = context.getString(R.string.forum_editor_tag_consult);
            } else if (1006L == realContentCategory) {
                title = context.getString(R.string.forum_editor_tag_complain);
            } else if(1012L == realContentCategory){
                title = context.getString(R.string.forum_editor_tag_emergency_help);
            }else if(102021L == realContentCategory){
                title = context.getString(R.string.forum_editor_tag_cleaning);
            }else if(102022L == realContentCategory){
                title = context.getString(R.string.forum_editor_tag_house_keeping);
            }else if(102023L == realContentCategory){
                title = context.getString(R.string.forum_editor_tag_maintenance);
            }
            // The resolved string is passed as tagName and becomes the literal prefix of the title
            // template. For 1005 the template reads as the consult tag text followed by ${edit1}.
            return createOrganizationTaskEditor(context, forumId, categoryId, title);
        }
        //投票
        else if(1011L == realContentCategory) {
            return createPollEditor(context, forumId, categoryId, tagName, ownerId, tagStyle);
        }
        //公告
        else if(1003L == realContentCategory){
            return createBulletinEditor(context);
        }
        //其他，当话题处理。
        else {
            return createTopicEditor(context, forumId, categoryId);
        }
    }


    /**
     * Task-style editor for the seven service categories. The title template joins tagName and
     * ${edit1} with no separator. The scope block and field order match the rental builders, but
     * the forum check reads categoryId directly.
     */
    private static PostEditor createOrganizationTaskEditor(Context context, long forumId, long categoryId, String tagName){
        PostEditorOrganizationTask editor = new PostEditorOrganizationTask(context);
        editor.titleFormat = tagName + "${edit1}";
        editor.contentFormat = "${edit2}";
        // When tagName is null the concatenation would give "null${edit1}", but getEditor always
        // supplies a non-null title.
        if(categoryId==ForumHelper.getDefaultForumId()){  //社区论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (forumId==0){      //普通论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }
        EditText editText = new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE);
        editor.addEditView(editText);
        editor.addEditView(new EditVerticalDivider(null, true));
        editText = new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content));
        editor.addEditView(editText);
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    /**
     * Builds a poll: a title, an optional description, a tag picker keyed to the POLL hot-tag
     * service code with ownerId and tagStyle, vote options, a due-date picker, three checkboxes
     * and a vote-state view. forumId and realContentCategory are not read, so polls never get a
     * scope menu.
     */
    private static PostEditor createPollEditor(Context context,long forumId, long realContentCategory, String tagName, long ownerId, Byte tagStyle){
        PostEditorOfPoll editor = new PostEditorOfPoll(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";

        EditText editText = new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE);
        editor.addEditView(editText);
        editor.addEditView(new EditVerticalDivider(null, true));
        editText = new EditText(2, "edit2", context.getString(R.string.form_description_and_optional));
        editor.addEditView(editText);
        // ownerId and tagStyle reach this view unchanged from getEditor's arguments.
        editor.addEditView(new EditNewTag(context, "new_tag", HotTagServiceType.POLL.getCode(), ownerId, tagStyle));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        editor.addEditView(new EditVote("vote", Integer.MAX_VALUE));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        // Uses id 4 and continues the numbering after the text fields' 1 and 2. Ids 4 through 8
        // are unique within this editor, and 3 is unused because no scope menu is added.
        // ContextCompat.getDrawable resolves the trailing arrow icon for the current context.
        editor.addEditView(new EditDateTimePicker(4, "time", context, context.getString(R.string.forum_post_due_date), "\u672a\u8bbe\u7f6e", ContextCompat.getDrawable(context, R.drawable.ic_navigation_next), true));
        editor.addEditView(new EditCheckBox(5, "multiple", context.getString(R.string.forum_post_support_multi_choice), false, true));
        editor.addEditView(new EditCheckBox(6, "anonym", context.getString(R.string.forum_post_as_anonymous_user), false, true));
        // The last checkbox reverses the flag pattern of the two above, passing true then false
        // instead of false then true.
        editor.addEditView(new EditCheckBox(7, "wechat_poll", context.getString(R.string.form_share_vote_in_wechat), true, false));
        editor.addEditView(new EditVoteState(8, "vote_state"));
        editor.addEditView(new EditGapLine(null,StaticUtils.dpToPixel(8),false,false));
        return editor;
    }

    /**
     * Used for category 1008. The view list and editor class are the same as
     * createUsedAndRentalEditor, so a change to one layout has to be copied to the other to keep
     * them matching.
     */
    private static PostEditor createRentalEditor(Context context, long forumId, long realContentCategory){
        PostEditorUsedAndRental editor = new PostEditorUsedAndRental(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";
        if(realContentCategory==ForumHelper.getDefaultForumId()){  //社区论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (forumId==0){      //普通论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }

        EditText editText = new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE);
        editor.addEditView(editText);
        editor.addEditView(new EditVerticalDivider(null, true));
        editText = new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content));
        editor.addEditView(editText);
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    /**
     * Used for category 1009. The view layout matches the rental builders, but it returns
     * PostEditorLostAndFound, which supplies its own embed app id and embed JSON.
     */
    private static PostEditor createLostAndFoundEditor(Context context, long forumId, long realContentCategory){
        PostEditorLostAndFound editor = new PostEditorLostAndFound(context);
        editor.titleFormat = "${edit1}";
        editor.contentFormat = "${edit2}";
        if(realContentCategory==ForumHelper.getDefaultForumId()){  //社区论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        } else if (forumId==0){      //普通论坛
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
            editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                    context.getString(R.string.forum_choose_visible_range)));
            editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        }

        EditText editText = new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE);
        editor.addEditView(editText);
        editor.addEditView(new EditVerticalDivider(null, true));
        editText = new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content));
        editor.addEditView(editText);
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }

    /**
     * Announcement editor. The title template is a fixed string resource with no placeholder, so
     * the edit1 field is not referenced by the title template. The scope menu is added for every
     * forum, with no forum check, and uses the EditSubMenu constructor that takes two extra false
     * flags.
     */
    private static PostEditor createBulletinEditor(Context context) {
        PostEditorBulletin editor = new PostEditorBulletin(context);
        editor.titleFormat = context.getString(R.string.form_notice_or_other);
        editor.contentFormat = "${edit2}";

        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        editor.addEditView(new EditSubMenu(3, "visible_scope",context,context.getString(R.string.topic_content_title_send_to),
                context.getString(R.string.forum_choose_visible_range),false,false));
        editor.addEditView(new EditGapLine(null, StaticUtils.dpToPixel(8), true, true));
        EditText editText = new EditText(1, "edit1", context.getString(R.string.topic_content_title_general), EditText.TextStyle.TITLE);
        editor.addEditView(editText);
        editor.addEditView(new EditVerticalDivider(null, true));
        editText = new EditText(2, "edit2", context.getString(R.string.forum_editor_describe_content));
        editor.addEditView(editText);
        editor.addEditView(new EditAttachments("attachments"));
        return editor;
    }
}
