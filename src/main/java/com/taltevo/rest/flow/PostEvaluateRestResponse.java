/*
 * Adds no fields to RestResponseBase; the reply carries only what the base class defines.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class PostEvaluateRestResponse extends RestResponseBase {
}
