/*
 * Response envelope on RestResponseBase carrying a GeneralTaskOperationRecordDTO, the same record
 * type listed in GeneralTaskDTO's operationRecords.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.rest.RestResponseBase;

public class CreateGeneralTaskCommentRestResponse extends RestResponseBase {
    private GeneralTaskOperationRecordDTO response;

    public GeneralTaskOperationRecordDTO getResponse() {
        return response;
    }
}
