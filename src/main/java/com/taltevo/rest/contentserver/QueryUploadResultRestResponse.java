/*
 * RestResponseBase subclass carrying an UploadFileInfoDTO, whose infos list holds UploadFileInfo
 * entries.
 */
package com.taltevo.rest.contentserver;

import com.taltevo.rest.RestResponseBase;

public class QueryUploadResultRestResponse extends RestResponseBase {
    private UploadFileInfoDTO response;

    public UploadFileInfoDTO getResponse() {
        return response;
    }
}
