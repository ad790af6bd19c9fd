/*
 * Stores EditNumberInput fields in a two-level tree of Data entries so they can be looked up by
 * dotted keys. A one-part key "a" maps straight to a top-level Data. A three-part key "a.b.c"
 * selects Data "a", then its SubData "c", then the entry "b" inside that SubData. putData builds
 * this tree on demand, getData and removeData walk it in the same key order, and notifyChange
 * forwards a key to every top-level Data.
 */
package com.taltevo.android.editor.helper;

import android.text.TextUtils;

import com.taltevo.android.editor.EditNumberInput;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DataPool {

    private Map<String, Data> dataMap;

    public DataPool() {
        dataMap = new HashMap<>();
    }

    public Data getData(String key){
        if (key == null)
            return null;

        // A key starting with "$" is treated as "${...}": the first two characters and the last
        // one are dropped, so "${a.b.c}" becomes "a.b.c".
        if (key.startsWith("$"))
            key = key.substring(2, key.length() - 1);

        String[] keys = key.split("\\.");
        if (keys.length == 1) {
            return dataMap.get(keys[0]);
        } else if (keys.length == 3) {
            Data data = dataMap.get(keys[0]);
            if (data == null)
                return null;
            SubData subData = data.getSubData(keys[2]);
            if (subData == null)
                return null;
            return subData.getData(keys[1]);
        } else
            return null;
    }

    /**
     * Returns 1 for a plain DATA entry and the SubData count otherwise. A key without a dot, or
     * with an unknown first part, gives 0. Example: "a.x", where "a" holds SubData "0" and "1",
     * gives 2.
     */
    public int getDataSize(String key){
        String[] keys = key.split("\\.");
        if (keys.length > 1) {
            Data data = dataMap.get(keys[0]);
            if (data != null) {
                if (data.getDataType().equals(Data.DataType.DATA))
                    return 1;
                else
                    return data.getSubDataMap().size();
            }
        }
        return 0;
    }

    public void notifyChange(String key) {
        Set<String> keys = dataMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String dataKey = iterator.next();
            Data data = dataMap.get(dataKey);
            if (data != null)
                data.notifyChange(key);
        }
    }

    public void putData(String dataKeyWithScope, EditNumberInput editText) {

        if (TextUtils.isEmpty(dataKeyWithScope))
            return;

        String[] keys = dataKeyWithScope.split("\\.");
        if (keys.length == 1) {
            String dataKey = keys[0];
            Data data = dataMap.get(dataKey);
            // A new entry made from a one-part key is of type DATA. An existing entry keeps its
            // type and only has its input replaced.
            if (data == null)
                data = new Data(Data.DataType.DATA);
            data.setEditNumberInput(editText);
            dataMap.put(dataKey, data);
        } else if (keys.length == 3) {
            String dataKey = keys[0];
            String keyWithSubScope = keys[1];
            String dataSubKey = keys[2];
            Data data = dataMap.get(dataKey);
            // A new entry made from a three-part key is SUB_DATA.
            if (data == null)
                data = new Data(Data.DataType.SUB_DATA);
            dataMap.put(dataKey, data);

            SubData subData = data.getSubData(dataSubKey);
            if (subData == null)
                subData = new SubData();
            subData.putData(keyWithSubScope, editText);
            data.putSubData(dataSubKey, subData);
        }
    }

    public Data removeData(String dataKey) {
        String[] keys = dataKey.split("\\.");
        if (keys.length == 1) {
            return dataMap.remove(keys[0]);
        } else if(keys.length == 3){
            return dataMap.get(keys[0]).getSubData(keys[2]).removeData(keys[1]);
        } else
            return null;
    }

    /**
     * Deletes SubData "index" and shifts each following consecutive entry down by one, so the
     * numeric keys stay gap-free. Example with "0","1","2": index 1 removes "1", moves "2" to "1",
     * finds no "3" and stops. The shift stops at the first missing key.
     */
    public void removeData(String dataKeyWithOutScopePrefix, int index) {
        String dataKey = dataKeyWithOutScopePrefix;
        Data data = dataMap.get(dataKey);
        if (data != null) {
            Map<String, SubData> subDataMap = data.getSubDataMap();
            subDataMap.remove(String.valueOf(index));
            SubData subData;
            do {
                subData =subDataMap.remove(String.valueOf(++index));
                if (subData != null) {
                    subDataMap.put(String.valueOf(index - 1), subData);
                }
            } while (subData != null);
        }
    }
}
