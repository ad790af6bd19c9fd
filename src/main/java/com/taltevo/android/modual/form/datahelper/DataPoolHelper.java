/*
 * Static registry that keeps one DataPool and one observer list per owner form name. register
 * creates a pool on first use, so putData, removeData and FormCalculator always get a pool.
 * notifyChange passes an item name to every observer registered under the owner. unRegister drops
 * both the pool and the observers. Because the maps are static, all callers in the process share
 * them.
 */
package com.taltevo.android.modual.form.datahelper;

import com.taltevo.android.modual.form.component.IFormDataObserver;
import com.taltevo.android.modual.form.component.IFormDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制DataPool的注册，使用
 */
public class DataPoolHelper {
    private static Map<String, DataPool> pools = new HashMap<>();
    private static Map<String, List<IFormDataObserver>> observerMap = new HashMap<>();

    private DataPoolHelper() {

    }

    /**
     * Observers are called in the order they registered. An owner with no observers is skipped.
     */
    public static void notifyChange(String ownerFormName, String formName) {
        List<IFormDataObserver> list = observerMap.get(ownerFormName);
        if (list != null) {
            for (IFormDataObserver observer : list) {
                observer.onDataChanged(formName);
            }
        }
    }

    public static void putData(String ownFormName, String formKey, IFormDataProvider provider) {
        DataPool pool = DataPoolHelper.register(ownFormName);
        pool.putData(formKey, provider);
    }

    /**
     * ownerFormName 表单名称
     * observer 监听事件
     */

    public static void registDataObserver(String ownerFormName, IFormDataObserver observer) {
        if (observerMap == null) {
            observerMap = new HashMap<>();
        }

        List<IFormDataObserver> list = observerMap.get(ownerFormName);
        if (list == null) {
            list = new ArrayList<>();
            observerMap.put(ownerFormName, list);
        }
        // Duplicates are not filtered, so an observer registered twice is notified twice.
        list.add(observer);
    }

    /**
     * Get or create. The same name always returns the same pool until unRegister, so data put here
     * is what the calculators read.
     */
    public static DataPool register(String ownerFormName) {
        DataPool dataPool = pools.get(ownerFormName);
        if (dataPool == null) {
            dataPool = new DataPool();
            pools.put(ownerFormName, dataPool);
        }
        return dataPool;
    }

    /**
     * Creates an empty pool if the owner has none, then removes by key.
     */
    public static void removeData(String ownerFormName, String formName) {
        DataPool dataPool = DataPoolHelper.register(ownerFormName);
        dataPool.removeData(formName);
    }

    public static void unRegistDataObserver(String ownerFormName) {
        observerMap.remove(ownerFormName);
    }

    /**
     * Returns the removed pool, or null. The owner's observers are dropped as well.
     */
    public static DataPool unRegister(String ownerFormName) {
        DataPool dataPool = pools.remove(ownerFormName);
        DataPoolHelper.unRegistDataObserver(ownerFormName);
        return dataPool;
    }
}
