/*
 * Extends RestResponseBase and carries a ListArchivesContactsResponse as its typed payload in a
 * field named response, exposed by a getter only.
 */
package com.taltevo.officeauto.rest.officeauto.archives;

import com.taltevo.officeauto.rest.archives.ListArchivesContactsResponse;
import com.taltevo.rest.RestResponseBase;

public class ArchivesListArchivesContactsRestResponse extends RestResponseBase {
    private ListArchivesContactsResponse response;

    public ListArchivesContactsResponse getResponse() {
        return response;
    }
}
