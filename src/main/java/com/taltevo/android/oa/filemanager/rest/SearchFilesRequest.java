/*
 * Sets up the REST call to /fileManagement/searchFiles, passing the search command to
 * RestRequestBase and declaring FileManagementSearchFilesRestResponse as the reply type.
 */
package com.taltevo.android.oa.filemanager.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.filemanagement.SearchFileCommand;
import com.taltevo.officeauto.rest.officeauto.filemanagement.FileManagementSearchFilesRestResponse;

public class SearchFilesRequest extends RestRequestBase {

    public SearchFilesRequest(Context context, SearchFileCommand command) {
        super(context, command);

        setApi("/fileManagement/searchFiles");

        setResponseClazz(FileManagementSearchFilesRestResponse.class);
    }
}
