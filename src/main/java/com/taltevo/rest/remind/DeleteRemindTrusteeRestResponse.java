/*
 * Adds nothing to RestResponseBase and has no payload field of its own.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.RestResponseBase;

public class DeleteRemindTrusteeRestResponse extends RestResponseBase {
}
