/*
 * Declares the calls that update a comment screen: resetting input, focusing a reply to a named
 * comment, previewing images, progress, the refresh, loading and has-more states, the empty view
 * and the comment count.
 */
package com.taltevo.android.comment;

import com.taltevo.android.gallery.module.Image;

import java.util.List;

/**
 * The screen that shows a comment list, as its presenter drives it.
 */
public interface ICommentView {
    void inputReset();

    void focusReplyComment(CharSequence name);

    void showPreviewImg(List<Image> images);

    String getCameraPicturePath();

    void showProgressMsg(String msg);

    void dismissProgress();

    void notifyDataSetChanged();

    void setLoading(boolean loading);

    void setHasMore(boolean hasMore);

    void setRefreshing(boolean refreshing);

    void showEmptyView(boolean show);

    void updateCommentCount(long count);
}
