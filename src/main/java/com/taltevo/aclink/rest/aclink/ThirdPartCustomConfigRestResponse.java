/*
 * Reuses StringRestResponse unchanged, adding no fields or methods under its own name.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.StringRestResponse;

public class ThirdPartCustomConfigRestResponse extends StringRestResponse {
}
