/*
 * RestResponseBase subclass carrying one CommentDTO as its payload, returned by getResponse.
 */
package com.taltevo.rest.comment;

import com.taltevo.rest.RestResponseBase;

public class AddCommentRestResponse extends RestResponseBase {
    private CommentDTO response;

    public CommentDTO getResponse() {
        return response;
    }
}
