/*
 * A RestResponseBase subclass whose payload is a ListDismissCategoriesResponse, readable through
 * getResponse and never set in this class.
 */
package com.taltevo.officeauto.rest.officeauto.archives;

import com.taltevo.officeauto.rest.archives.ListDismissCategoriesResponse;
import com.taltevo.rest.RestResponseBase;

public class ArchivesListArchivesDismissCategoriesRestResponse extends RestResponseBase {
    private ListDismissCategoriesResponse response;

    public ListDismissCategoriesResponse getResponse() {
        return response;
    }
}
