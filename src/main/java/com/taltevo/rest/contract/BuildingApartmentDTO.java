/*
 * Read-only row pairing a building name and an apartment name with a field value, a variable name
 * and value, and a tax flag. All six fields are exposed only through getters, and all are strings
 * except taxFlag.
 */
package com.taltevo.rest.contract;

import com.taltevo.util.StringHelper;

public class BuildingApartmentDTO {
    private String apartmentName;
    private String buildingName;
    private String fieldValue;
    /**
     * TrueOrFalseFlag.fromCode would read this Byte as FALSE for 0 and TRUE for 1, and give null
     * for any other value.
     */
    private Byte taxFlag;
    private String variableName;
    private String variableValue;

    public String getApartmentName() {
        return apartmentName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public Byte getTaxFlag() {
        return taxFlag;
    }

    public String getVariableName() {
        return variableName;
    }

    public String getVariableValue() {
        return variableValue;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
