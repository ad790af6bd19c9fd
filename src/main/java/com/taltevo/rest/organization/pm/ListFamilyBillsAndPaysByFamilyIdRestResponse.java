/*
 * RestResponseBase subclass declaring no members of its own.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;

public class ListFamilyBillsAndPaysByFamilyIdRestResponse extends RestResponseBase {
}
