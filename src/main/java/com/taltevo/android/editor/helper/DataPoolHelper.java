/*
 * Keeps one DataPool per pool key in a static map that lasts as long as the class, and creates
 * each pool lazily on first use.
 */
package com.taltevo.android.editor.helper;

import com.taltevo.android.editor.EditNumberInput;

import java.util.HashMap;
import java.util.Map;

public class DataPoolHelper {

    private static Map<String, DataPool> pools = new HashMap<String, DataPool>();

    private DataPoolHelper() {}

    /**
     * Goes through register, so notifying or storing under an unknown pool key first creates an
     * empty pool.
     */
    public static void notifyChange(String key, String keyStr) {
        DataPool pool = register(key);
        pool.notifyChange(keyStr);
    }

    public static void putData(String fromPoolKey, String targetDataKey, EditNumberInput targetData) {
        DataPool pool = register(fromPoolKey);
        pool.putData(targetDataKey, targetData);
    }

    public static DataPool register(String poolKey) {
        DataPool pool = pools.get(poolKey);
        if (pool == null) {
            pool = new DataPool();
            pools.put(poolKey, pool);
        }
        return pool;
    }

    /**
     * Returns the removed pool, or null if there was none.
     */
    public static DataPool unRegister(String poolKey) {
        return pools.remove(poolKey);
    }

}
