/*
 * Adds nothing to RestResponseBase. It is a distinct response type with no payload field of its
 * own.
 */
package com.taltevo.rest.statistics.event;

import com.taltevo.rest.RestResponseBase;

public class EventPostDeviceRestResponse extends RestResponseBase {
}
