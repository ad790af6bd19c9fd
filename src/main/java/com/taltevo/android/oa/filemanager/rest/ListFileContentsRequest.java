/*
 * Sets up the REST call to /fileManagement/listFileContents, handing the content-list command to
 * RestRequestBase and declaring FileManagementListFileContentsRestResponse as the reply type.
 */
package com.taltevo.android.oa.filemanager.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.filemanagement.ListFileContentCommand;
import com.taltevo.officeauto.rest.officeauto.filemanagement.FileManagementListFileContentsRestResponse;

public class ListFileContentsRequest extends RestRequestBase {

    public ListFileContentsRequest(Context context, ListFileContentCommand command) {
        super(context, command);

        setApi("/fileManagement/listFileContents");

        setResponseClazz(FileManagementListFileContentsRestResponse.class);
    }
}
