/*
 * Adds no fields or methods to RestResponseBase; it only gives the type its own name.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class QueryMessagesRestResponse extends RestResponseBase {
}
