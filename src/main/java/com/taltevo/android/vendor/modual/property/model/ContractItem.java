/*
 * Mutable key/value pair for one contract row. Its getters return an empty string instead of null,
 * so callers can show either field without null checks.
 */
package com.taltevo.android.vendor.modual.property.model;

public class ContractItem {

    private String key;
    private String values;

    public ContractItem(String key, String values) {
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key == null ? "" : key;
    }

    public String getValues() {
        return values == null ? "" : values;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValues(String values) {
        this.values = values;
    }
}
