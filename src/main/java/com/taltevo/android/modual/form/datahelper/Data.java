/*
 * Holds one node of the form data tree: a leaf whose value comes from an IFormDataProvider
 * (FORM_DATA), or a group whose rows are SubData objects keyed by row name (SUB_FORM_DATA).
 * DataPool and SubData create and link these nodes, and the calculators read leaf values through
 * getValue.
 */
package com.taltevo.android.modual.form.datahelper;

import com.taltevo.android.modual.form.component.IFormDataProvider;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存Data, SubData
 */
public class Data {
    public enum DataType {
        FORM_DATA,
        SUB_FORM_DATA
    }

    private IFormDataProvider formDataProvider;
    /**
     * Row name to row. DataPool fills it only for SUB_FORM_DATA groups, and DataPool.getDataSize
     * reports its size as the group's row count. setSubDataMap can replace it with null, which is
     * why the get and put methods check for null.
     */
    private Map<String, SubData> subDataMap = new HashMap<>();
    private DataType dataType;

    public Data(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public IFormDataProvider getFormDataProvider() {
        return formDataProvider;
    }

    public SubData getSubData(String itemName) {
        if (subDataMap != null) {
            return subDataMap.get(itemName);
        }
        return null;
    }

    public Map<String, SubData> getSubDataMap() {
        return subDataMap;
    }

    /**
     * Parses the provider's text as a BigDecimal. A missing provider, null text and non-numeric
     * text all give zero: "12.5" gives 12.5 and "abc" gives 0. Because of this, sum and avg count
     * such entries as zero, and the result is never null.
     */
    public BigDecimal getValue() {
        try {
            if (formDataProvider != null && formDataProvider.getData() != null) {
                return new BigDecimal(formDataProvider.getData());
            }
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }
        return new BigDecimal(0);
    }

    public void putSubData(String itemName, SubData subData) {
        if (subDataMap != null) {
            subDataMap.put(itemName, subData);
        }
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setFormDataProvider(IFormDataProvider provider) {
        this.formDataProvider = provider;
    }

    public void setSubDataMap(Map<String, SubData> subDataMap) {
        this.subDataMap = subDataMap;
    }
}
