package com.taltevo.android.comment;

import com.taltevo.android.comment.entity.CommentDTOWrapper;

/**
 * Tap on a comment in the list.
 */
public interface OnItemClickListener {
    void onItemClick(int position, CommentDTOWrapper commentDTOWrapper);
}
