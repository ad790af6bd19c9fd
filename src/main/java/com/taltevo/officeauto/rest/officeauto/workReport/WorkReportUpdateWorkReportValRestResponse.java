/*
 * Declares no payload field and adds nothing to RestResponseBase.
 */
package com.taltevo.officeauto.rest.officeauto.workReport;

import com.taltevo.rest.RestResponseBase;

public class WorkReportUpdateWorkReportValRestResponse extends RestResponseBase {
}
