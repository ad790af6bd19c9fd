/*
 * Adds nothing to RestResponseBase; everything comes from the base class.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;

public class GetFamilyStatisticRestResponse extends RestResponseBase {
}
