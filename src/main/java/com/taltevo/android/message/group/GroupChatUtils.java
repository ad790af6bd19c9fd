/*
 * Both methods read the group's discriminator code. A company or family group maps straight to its
 * own avatar or label, and a plain discussion group gets a label only from its discussion group
 * type. A null group, a null code or any other kind falls back to the generic avatar or to no
 * label.
 */
package com.taltevo.android.message.group;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.discussion_group.DiscussionGroupType;

/**
 * What a group chat shows for its kind: the default avatar, and the category label (a company
 * or a family chat; none for other chats).
 */
public class GroupChatUtils {

    public static int getGroupChatDefaultAvatarResId(GroupDTO group) {
        if (group == null || group.getDiscriminator() == null) {
            return R.drawable.message_group_avatar_default_img;
        }
        // A code that matches neither ENTERPRISE nor FAMILY ends at the generic avatar, including
        // a discussion group of any type.
        GroupDiscriminator discriminator = GroupDiscriminator.fromCode(group.getDiscriminator());
        if (discriminator == GroupDiscriminator.ENTERPRISE) {
            return R.drawable.message_group_company_avatar_default_img;
        }
        if (discriminator == GroupDiscriminator.FAMILY) {
            return R.drawable.message_group_home_avatar_default_img;
        }
        return R.drawable.message_group_avatar_default_img;
    }

    /**
     * Null for a chat that is neither a company's nor a family's.
     */
    public static String getGroupCategory(GroupDTO group) {
        if (group == null || group.getDiscriminator() == null) {
            return null;
        }
        GroupDiscriminator discriminator = GroupDiscriminator.fromCode(group.getDiscriminator());
        if (discriminator == GroupDiscriminator.ENTERPRISE) {
            return ModuleApplication.getContext().getString(R.string.groupchat_category_company);
        }
        if (discriminator == GroupDiscriminator.FAMILY) {
            return ModuleApplication.getContext().getString(R.string.groupchat_category_family);
        }
        // Only a discussion group is looked at further, and only when it carries a type. An
        // organization discussion group reads as a company chat, and a family one as a family
        // chat.
        if (discriminator == GroupDiscriminator.GROUP && group.getDiscussionGroupType() != null) {
            DiscussionGroupType type = DiscussionGroupType.fromCode(group.getDiscussionGroupType());
            if (type == DiscussionGroupType.ORGANIZATION_DISCUSSION_GROUP) {
                return ModuleApplication.getContext().getString(R.string.groupchat_category_company);
            }
            if (type == DiscussionGroupType.FAMILY_DISCUSSION_GROUP) {
                return ModuleApplication.getContext().getString(R.string.groupchat_category_family);
            }
        }
        // Discussion groups of other types end here too, with no label.
        return null;
    }
}
