/*
 * Sets up the REST call to /fileManagement/listAvailableFileCatalogs, handing the catalog-list
 * command to RestRequestBase and declaring FileManagementListFileCatalogsRestResponse as the type
 * of the reply.
 */
package com.taltevo.android.oa.filemanager.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.filemanagement.ListFileCatalogsCommand;
import com.taltevo.officeauto.rest.officeauto.filemanagement.FileManagementListFileCatalogsRestResponse;

public class ListAvailableFileContentsRequest extends RestRequestBase {
    public ListAvailableFileContentsRequest(Context context, ListFileCatalogsCommand command) {
        super(context, command);

        setApi("/fileManagement/listAvailableFileCatalogs");

        setResponseClazz(FileManagementListFileCatalogsRestResponse.class);
    }
}
