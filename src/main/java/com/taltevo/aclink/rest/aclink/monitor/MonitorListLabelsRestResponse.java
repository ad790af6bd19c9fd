/*
 * Wraps a ListCameraLabelResponse, imported from the parent aclink package, in a RestResponseBase
 * subclass exposed through a getter only.
 */
package com.taltevo.aclink.rest.aclink.monitor;

import com.taltevo.aclink.rest.aclink.ListCameraLabelResponse;
import com.taltevo.rest.RestResponseBase;

public class MonitorListLabelsRestResponse extends RestResponseBase {
    private ListCameraLabelResponse response;

    public ListCameraLabelResponse getResponse() {
        return response;
    }
}
