/*
 * Wraps a list of TagDTO items as the response payload of a RestResponseBase subclass.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListHotTagRestResponse extends RestResponseBase {
    private List<TagDTO> response;

    public List<TagDTO> getResponse() {
        return response;
    }
}
