/*
 * Maps inner keys to Data entries for one SubData slot of a DataPool. DataPool reaches it through
 * the third part of a dotted key and then picks an entry here by the second part.
 */
package com.taltevo.android.editor.helper;

import com.taltevo.android.editor.EditNumberInput;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SubData {

    private Map<String, Data> dataMap;

    public SubData() {
        dataMap = new HashMap<>();
    }

    public Data getData(String scopeKey){
        return dataMap.get(scopeKey);
    }

    /**
     * Returns the live map, so changes made through it act on this SubData directly.
     */
    public Map<String, Data> getDataMap() {
        return dataMap;
    }

    public void notifyChange(String key) {
        Set<String> scopeKeys = dataMap.keySet();
        Iterator<String> iterator = scopeKeys.iterator();
        while (iterator.hasNext()) {
            String scopeKey = iterator.next();
            Data data = dataMap.get(scopeKey);
            if (data != null)
                data.notifyChange(key);
        }
    }

    /**
     * Reuses any existing entry under the same key and only swaps its input, so repeated puts keep
     * one entry per key.
     */
    public void putData(String otherDataKey, EditNumberInput editText) {
        Data data = dataMap.get(otherDataKey);
        if (data == null)
            data = new Data(Data.DataType.DATA);
        data.setEditNumberInput(editText);
        dataMap.put(otherDataKey, data);
    }

    public Data removeData(String key) {
        return dataMap.remove(key);
    }

    public void setDataMap(Map<String, Data> dataMap) {
        this.dataMap = dataMap;
    }
}
