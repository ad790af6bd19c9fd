/*
 * Wraps a SearchTagResponse as the payload of a RestResponseBase subclass. No setter is declared.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.rest.RestResponseBase;

public class SearchTagRestResponse extends RestResponseBase {
    private SearchTagResponse response;

    public SearchTagResponse getResponse() {
        return response;
    }
}
