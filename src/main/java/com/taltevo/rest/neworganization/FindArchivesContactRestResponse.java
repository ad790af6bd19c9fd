/*
 * RestResponseBase subclass whose response is an ArchivesContactDTO from the office-automation
 * archives package.
 */
package com.taltevo.rest.neworganization;

import com.taltevo.officeauto.rest.archives.ArchivesContactDTO;
import com.taltevo.rest.RestResponseBase;

public class FindArchivesContactRestResponse extends RestResponseBase {
    private ArchivesContactDTO response;

    public ArchivesContactDTO getResponse() {
        return response;
    }
}
