package com.taltevo.android.comment;

import com.taltevo.android.comment.entity.CommentDTOWrapper;

/**
 * Long press on a comment in the list.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(int position, CommentDTOWrapper commentDTOWrapper);
}
