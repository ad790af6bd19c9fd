/*
 * Opens the right detail screen for a forum post and supplies two fixed forum ids.
 */
package com.taltevo.android.forum;

import android.content.Context;

import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.rest.forum.PostDTO;

/****************************************************************************************
 * The class is a Utils for the topic display.
 ***************************************************************************************/
public class ForumHelper {

    /**
     * Does nothing when the DTO, its forum id or its id is null. A post with embedded app id 3
     * opens ActivityDetailActivity with the embedded JSON, and any other post opens
     * PostDetailActivity by forum and topic id.
     */
    public static void gotoDetail(Context context, PostDTO dto) {

        if (dto == null) return;

        Long forumId = dto.getForumId();
        Long topicId = dto.getId();

        if (forumId == null || topicId == null) {
            return;
        }
        Long embeddedAppId = dto.getEmbeddedAppId();
        // The null check comes first, so unboxing the Long for the comparison cannot throw.
        if (embeddedAppId != null && embeddedAppId == 3) {
            String embedJson = dto.getEmbeddedJson();
            ActivityDetailActivity.actionActivity(context, embedJson);
            return;
        }
        PostDetailActivity.actionActivity(context, forumId, topicId);
    }

    public static long getDefaultForumId() {
        return 1L;
    }

    public static long getFeedbackForumId() {
        return 2L;
    }

}
