/*
 * Contract details attached to a form: contract number, customer name, start and end dates, and
 * the buildings covered. All fields are read-only and shown as JSON.
 */
package com.taltevo.rest.yellowPage.formV2;

import com.taltevo.rest.contract.BuildingApartmentDTO;
import com.taltevo.util.StringHelper;
import java.util.Date;
import java.util.List;

public class ServiceAllianceContractFieldValueDTO {
    private List<BuildingApartmentDTO> buildings;
    /**
     * toString writes these dates in Gson's default textual format rather than as epoch
     * milliseconds, because the StringHelper Gson registers no date adapter.
     */
    private Date contractEndDate;
    private String contractNumber;
    private Date contractStartDate;
    private String customerName;

    public List<BuildingApartmentDTO> getBuildings() {
        return buildings;
    }

    public Date getContractEndDate() {
        return contractEndDate;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public Date getContractStartDate() {
        return contractStartDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
