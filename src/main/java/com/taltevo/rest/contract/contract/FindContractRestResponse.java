/*
 * Adds a ContractDetailDTO payload on top of RestResponseBase; getResponse returns it, or null if
 * it was never assigned.
 */
package com.taltevo.rest.contract.contract;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.contract.ContractDetailDTO;

public class FindContractRestResponse extends RestResponseBase {
    private ContractDetailDTO response;

    public ContractDetailDTO getResponse() {
        return response;
    }
}
