package com.taltevo.android.forum;

/**
 * Forum ids the screens pass on. DEFAULT_FORUM is the community forum (ForumHelper.getDefaultForumId()).
 */
public interface ForumConstant {
    long DEFAULT_FORUM = 1L;
}
