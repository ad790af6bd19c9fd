/*
 * Carries a ListFileCatalogResponse payload, which has its own response string besides the one
 * this wrapper's field is named after.
 */
package com.taltevo.officeauto.rest.officeauto.filemanagement;

import com.taltevo.officeauto.rest.filemanagement.ListFileCatalogResponse;
import com.taltevo.rest.RestResponseBase;

public class FileManagementListFileCatalogsRestResponse extends RestResponseBase {
    private ListFileCatalogResponse response;

    public ListFileCatalogResponse getResponse() {
        return response;
    }
}
