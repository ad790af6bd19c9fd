/*
 * A RestResponseBase subclass whose payload is a SearchFileResponse, exposed by a getter with no
 * setter.
 */
package com.taltevo.officeauto.rest.officeauto.filemanagement;

import com.taltevo.officeauto.rest.filemanagement.SearchFileResponse;
import com.taltevo.rest.RestResponseBase;

public class FileManagementSearchFilesRestResponse extends RestResponseBase {
    private SearchFileResponse response;

    public SearchFileResponse getResponse() {
        return response;
    }
}
