package com.taltevo.android.comment;

/**
 * Ids of the comment requests, by which their callbacks are told apart.
 */
public interface CommentRequestCode {
    int REQUEST_LIST_COMMENTS = 1000;
    int REQUEST_ADD_COMMENT = 1001;
    int REQUEST_DELETE_COMMENT = 1002;
}
