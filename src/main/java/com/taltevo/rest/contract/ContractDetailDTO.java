/*
 * Holds a contract's charging items as a list of ContractChargingItemDTO, which getChargingItems
 * returns as stored. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.contract;

import com.taltevo.rest.contract.chargingitem.ContractChargingItemDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ContractDetailDTO {
    private List<ContractChargingItemDTO> chargingItems;

    public List<ContractChargingItemDTO> getChargingItems() {
        return chargingItems;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
