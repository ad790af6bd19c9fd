/*
 * One row of a sub-form group, mapping item names to leaf Data nodes. DataPool creates one per row
 * key and sends the item part of three-part keys here.
 */
package com.taltevo.android.modual.form.datahelper;

import com.taltevo.android.modual.form.component.IFormDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个子Data(例子："发放对象" Item, SubFormItem中的一个Item-Row)
 */
public class SubData {
    private Map<String, Data> dataMap = new HashMap<>();

    public Data getData(String itemName) {
        return dataMap.get(itemName);
    }

    public Map<String, Data> getDataMap() {
        return dataMap;
    }

    /**
     * Reuses an existing node so only its provider is replaced. New nodes are FORM_DATA leaves.
     */
    public void putData(String itemName, IFormDataProvider provider) {
        Data data = dataMap.get(itemName);
        if (data == null) {
            data = new Data(Data.DataType.FORM_DATA);
        }
        data.setFormDataProvider(provider);
        dataMap.put(itemName, data);
    }

    /**
     * Returns the removed node, or null if the item was not present.
     */
    public Data removeData(String itemName) {
        return dataMap.remove(itemName);
    }

    public void setDataMap(Map<String, Data> dataMap) {
        this.dataMap = dataMap;
    }
}
