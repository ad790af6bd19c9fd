/*
 * RestResponseBase subclass carrying a GeneralTaskDTO, readable through a getter only.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.rest.RestResponseBase;

public class UpdateGeneralTaskStatusRestResponse extends RestResponseBase {
    private GeneralTaskDTO response;

    public GeneralTaskDTO getResponse() {
        return response;
    }
}
