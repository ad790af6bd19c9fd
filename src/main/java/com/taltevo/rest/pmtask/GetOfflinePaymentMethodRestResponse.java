/*
 * Response wrapper whose payload is a list of OfflinePaymentMethod entries, returned by reference
 * from getResponse.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class GetOfflinePaymentMethodRestResponse extends RestResponseBase {
    private List<OfflinePaymentMethod> response;

    public List<OfflinePaymentMethod> getResponse() {
        return response;
    }
}
