/*
 * Resolves dotted keys to Data nodes for one owner form. A one-part key names a top-level item. A
 * three-part key "group.item.row" names item inside row of group; the calculators build these keys
 * as "group.item" plus "." plus an index. putData creates the path as needed. removeData(name,
 * index) renumbers the later rows so row keys stay 0..n-1, and the index loops in the calculators
 * depend on that.
 */
package com.taltevo.android.modual.form.datahelper;

import android.text.TextUtils;

import com.taltevo.android.modual.form.component.IFormDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存Form实例引用
 */
public class DataPool {

    private Map<String, Data> dataMap = new HashMap<>();

    public Data getData(String formKey) {
        if (formKey == null) {
            return null;
        }
        // Strips a "${...}" wrapper, so "${a.b}" becomes "a.b". It assumes the key starts with
        // "${" and ends with "}".
        if(formKey.startsWith("$")) {
            formKey = formKey.substring(2, formKey.length()-1);
        }
        // Keys with two parts, or with more than three, resolve to null.
        String[] work = formKey.split("\\.");
        if (work.length == 1) {
            return dataMap.get(work[0]);
        } else if (work.length == 3) {
            Data data = dataMap.get(work[0]);
            if (data != null) {
                SubData subData = data.getSubData(work[2]);
                if (subData != null) {
                    return subData.getData(work[1]);
                }
            }
        }
        return null;
    }

    /**
     * Only multi-part keys are counted. A FORM_DATA group counts as 1 and a SUB_FORM_DATA group
     * counts its rows, so "list.price" with rows 0, 1 and 2 gives 3. A one-part key or an unknown
     * group gives 0.
     */
    public int getDataSize(String formKey) {
        String[] work = formKey.split("\\.");
        if (work.length > 1) {
            Data data = dataMap.get(work[0]);
            if (data != null) {
                if (data.getDataType().equals(Data.DataType.FORM_DATA)) {
                    return 1;
                } else {
                    Map<String, SubData> subDataMap = data.getSubDataMap();
                    return subDataMap.size();
                }
            }
        }
        return 0;
    }

    public void putData (String formKey, IFormDataProvider provider) {
        if (TextUtils.isEmpty(formKey)) {
            return;
        }

        // A one-part key reuses or creates a FORM_DATA leaf and replaces its provider. A
        // three-part key reuses or creates a SUB_FORM_DATA group and a row. Keys with any other
        // number of parts are ignored.
        String[] work = formKey.split("\\.");
        if (work.length == 1) {
            Data data = dataMap.get(work[0]);
            if (data == null) {
                data = new Data(Data.DataType.FORM_DATA);
            }
            data.setFormDataProvider(provider);
            dataMap.put(work[0], data);
        } else if (work.length == 3) {
            Data data = dataMap.get(work[0]);
            if (data == null) {
                data = new Data(Data.DataType.SUB_FORM_DATA);
            }
            // The group is stored before the row is filled. The row and item are then changed
            // through the same object, so no second put is needed.
            dataMap.put(work[0], data);

            SubData subData = data.getSubData(work[2]);
            if (subData == null) {
                subData = new SubData();
            }
            subData.putData(work[1], provider);
            data.putSubData(work[2], subData);
        }
    }

    /**
     * One part removes the whole top-level entry. Three parts remove the item from its row but
     * keep the row, so getDataSize does not change. The chained lookups expect the group and the
     * row to exist.
     */
    public Data removeData(String key) {
        String[] work = key.split("\\.");
        Data data = null;
        if (work.length == 1) {
            data = dataMap.remove(work[0]);
        } else if (work.length == 3) {
            data = dataMap.get(work[0]).getSubData(work[2]).removeData(work[1]);
        }
        return data;
    }

    /**
     * 删除DataMap中指定索引值
     * @param formItemName
     * @param index
     */
    public void removeData(String formItemName, int index) {
        // Removes the row at index and moves each later row down by one. For rows 0 to 3, removing
        // 1 moves row 2 to key 1 and row 3 to key 2. The loop stops at the first missing index.
        Data data = dataMap.get(formItemName);
        if (data != null) {
            Map<String, SubData> subDataMap = data.getSubDataMap();
            subDataMap.remove(String.valueOf(index));
            // 对后续子data进行重排序
            int i = index;
            SubData subData;
            while ((subData = subDataMap.remove(String.valueOf(++i))) != null) {
                subDataMap.put(String.valueOf(i-1), subData);
            }
        }
    }
}
