/*
 * Holds one pool entry: either a numeric input field whose text is its value, or a set of SubData
 * children keyed by name. The type decides where a change notice goes. DATA asks the input to
 * recalculate, and SUB_DATA forwards the notice to each child.
 */
package com.taltevo.android.editor.helper;

import com.taltevo.android.editor.EditNumberInput;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Data {

    /**
     * Can be replaced or set to null through setSubDataMap, so the getter and putSubData check for
     * null.
     */
    private Map<String, SubData> subDataMap = new HashMap<>();
    private EditNumberInput editNumberInput;


    private DataType dataType;

    public Data(DataType dataType) {
        this.dataType = dataType;
    }

    public enum DataType {
        DATA,
        SUB_DATA
    }

    public DataType getDataType() {
        return dataType;
    }

    public EditNumberInput getEditNumberInput() {
        return editNumberInput;
    }

    public SubData getSubData(String dataKey) {
        if (subDataMap != null)
            return subDataMap.get(dataKey);
        else
            return null;
    }

    public Map<String, SubData> getSubDataMap() {
        return subDataMap;
    }

    /**
     * Having no input, or text that is not a number such as an empty field, gives 0; "12.5" gives
     * 12.5.
     */
    public BigDecimal getValue() {
        try {
            if (editNumberInput != null)
                return new BigDecimal(editNumberInput.getEditText().getText().toString());
        } catch (NumberFormatException ex) {
            return new BigDecimal(0);
        }
        return new BigDecimal(0);
    }

    public void notifyChange(String dataKey) {
        // With DATA type and no input attached, the notice is dropped.
        if (dataType.equals(DataType.DATA)) {
            if (editNumberInput != null)
                editNumberInput.reCalculator(dataKey);
        } else if (subDataMap != null) {
            for (String key : subDataMap.keySet()) {
                SubData subData = subDataMap.get(key);
                if (subData != null) {
                    subData.notifyChange(dataKey);
                }
            }
        }
    }

    public void putSubData(String key, SubData subData) {
        if (subDataMap != null) {
            subDataMap.put(key, subData);
        }
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setEditNumberInput(EditNumberInput editNumberInput) {
        this.editNumberInput = editNumberInput;
    }

    public void setSubDataMap(Map<String, SubData> subDataMap) {
        this.subDataMap = subDataMap;
    }
}
