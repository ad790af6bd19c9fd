/*
 * Describes one charging item of a contract: its name, formula, charging variables, Long start and
 * expiry times, and the apartments it applies to. It also holds two lists of
 * ContractChargingChangeDTO, one for adjusts and one for frees. Only getters are declared, so the
 * object is read-only through its own methods.
 */
package com.taltevo.rest.contract.chargingitem;

import com.taltevo.rest.contract.BuildingApartmentDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ContractChargingItemDTO {
    private List<ContractChargingChangeDTO> adjusts;
    private List<BuildingApartmentDTO> apartments;
    private Long chargingExpiredTime;
    private String chargingItemName;
    private Long chargingStartTime;
    /**
     * chargingVariables is a single String here, while ChargingVariablesDTO holds a field of the
     * same name as a List of PaymentVariable.
     */
    private String chargingVariables;
    private String formula;
    private List<ContractChargingChangeDTO> frees;

    public List<ContractChargingChangeDTO> getAdjusts() {
        return adjusts;
    }

    public List<BuildingApartmentDTO> getApartments() {
        return apartments;
    }

    public Long getChargingExpiredTime() {
        return chargingExpiredTime;
    }

    public String getChargingItemName() {
        return chargingItemName;
    }

    public Long getChargingStartTime() {
        return chargingStartTime;
    }

    public String getChargingVariables() {
        return chargingVariables;
    }

    public String getFormula() {
        return formula;
    }

    public List<ContractChargingChangeDTO> getFrees() {
        return frees;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
