/*
 * Carries a ListFileContentResponse payload, so callers reach the files and folders lists through
 * getResponse.
 */
package com.taltevo.officeauto.rest.officeauto.filemanagement;

import com.taltevo.officeauto.rest.filemanagement.ListFileContentResponse;
import com.taltevo.rest.RestResponseBase;

public class FileManagementListFileContentsRestResponse extends RestResponseBase {
    private ListFileContentResponse response;

    public ListFileContentResponse getResponse() {
        return response;
    }
}
