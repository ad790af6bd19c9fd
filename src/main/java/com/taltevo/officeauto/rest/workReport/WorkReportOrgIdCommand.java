/*
 * Has no fields. toString passes the empty object to StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class WorkReportOrgIdCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
