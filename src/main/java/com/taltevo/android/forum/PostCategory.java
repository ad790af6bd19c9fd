/*
 * Lists the post categories. Each constant carries a byte code, a display label, a content
 * category id and an embedded app id. The labels come from ModuleApplication's context when the
 * enum class is first loaded, so that context must be ready by then, and the strings do not change
 * afterwards. Two lookups map a byte code, or a content category id, back to a constant by
 * scanning the values in declaration order.
 */
package com.taltevo.android.forum;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;

/****************************************************************************************
 * TOPIC, ACTIVITY, VOTE, FEEDBACK, USED_AND_RENTAL, FREE_STUFF, LOST_AND_FOUND, REPAIRS
 ***************************************************************************************/
public enum PostCategory {

    TOPIC((byte)0, ModuleApplication.getContext().getString(R.string.forum_post_default), 1001L, 0L),
    ACTIVITY((byte)1, ModuleApplication.getContext().getString(R.string.forum_post_activity), 1010L, 3L),
    VOTE((byte)2, ModuleApplication.getContext().getString(R.string.forum_post_poll), 1011L, 14L),
    FEEDBACK((byte)3, ModuleApplication.getContext().getString(R.string.forum_post_feedback), -1L, 0L),
    USED_AND_RENTAL((byte)4, ModuleApplication.getContext().getString(R.string.forum_post_rental), 1007L, 28L),
    FREE_STUFF((byte)5, ModuleApplication.getContext().getString(R.string.forum_post_free), 1008L, 29L),
    LOST_AND_FOUND((byte)6, ModuleApplication.getContext().getString(R.string.forum_post_lost), 1009L, 30L),
    /**
     * REPAIRS, CONSULT_APPEAL and COMPLAINT_ADVICE share embedded app id 27, so that id alone
     * cannot tell them apart; their content category ids differ.
     */
    REPAIRS((byte)7, ModuleApplication.getContext().getString(R.string.forum_post_repairs), 1004L, 27L),
    CONSULT_APPEAL((byte)8, ModuleApplication.getContext().getString(R.string.forum_post_consult), 1005L, 27L),
    COMPLAINT_ADVICE((byte)9, ModuleApplication.getContext().getString(R.string.forum_post_complain), 1006L, 27L),
    GENERAL((byte)10, ModuleApplication.getContext().getString(R.string.forum_post_general), -2L, -1L),
    URGENT_NOTICE((byte)11, ModuleApplication.getContext().getString(R.string.forum_post_urgent_notice), 1002L, 0L),
    BULLETIN((byte)12, ModuleApplication.getContext().getString(R.string.community_bulletin), 1003L, 0L),
    ;

    private byte code;
    private String category;
    private long contentCategoryId;
    private long embedAppId;

    PostCategory(byte code, String category, long contentCategoryId, long embedAppId) {
        this.code = code;
        this.category = category;
        this.contentCategoryId = contentCategoryId;
        this.embedAppId = embedAppId;
    }

    /**
     * Returns null both for a null code and for a code with no constant, unlike
     * PostContentViewType.fromCode, which returns UNSUPPORT.
     */
    public static PostCategory fromCode(Byte code) {
        if (code == null) {
            return null;
        }

        for (PostCategory cls : PostCategory.values()) {
            if (cls.getCode() == code.byteValue()) {
                return cls;
            }
        }
        return null;
    }

    /**
     * Every constant has a different content category id, so at most one can match; an unknown id
     * returns null.
     */
    public static PostCategory fromContentCategory(long categoryId) {

        for (PostCategory cls : PostCategory.values()) {
            if (cls.getContentCategoryId() == categoryId) {
                return cls;
            }
        }
        return null;
    }

    public String getCategory() {
        return category;
    }

    public byte getCode() {
        return code;
    }

    public long getContentCategoryId() { return contentCategoryId; }

    public long getEmbedAppId() {
        return embedAppId;
    }
}
