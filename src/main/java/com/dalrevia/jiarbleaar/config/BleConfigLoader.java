/*
 * Chooses the scan configuration for the current phone from the BleConfig.json asset, a JSON array
 * of ScanConfig entries, and caches the result.
 */
package com.dalrevia.jiarbleaar.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevia.jiarbleaar.bean.ScanConfig;
import com.dalrevia.jiarbleaar.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BleConfigLoader {

    private static ScanConfig cachedConfig;

    /**
     * Synchronized so the asset is parsed once; later calls return the cached entry and ignore
     * context.
     */
    public static synchronized ScanConfig getConfig(Context context) {
        if (cachedConfig == null) {
            cachedConfig = loadConfig(context);
        }
        Logger.log("选择了="+cachedConfig.key );
        return cachedConfig;
    }

    private static ScanConfig loadConfig(Context context) {
        StringBuilder buf = new StringBuilder();
        AssetManager assets = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open("BleConfig.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //解析规则
        Logger.log(buf.toString());

        ArrayList<ScanConfig> list = new Gson().fromJson(buf.toString(), new TypeToken<ArrayList<ScanConfig>>() {
        }.getType());
        Logger.log("手机判断="+ Build.BRAND+";"+ Build.MODEL);
        // Entries are tried in file order and the first match wins. name must be "*" or equal
        // Build.BRAND, and key must be "*" or a substring of Build.MODEL, so a "*"/"*" entry
        // placed last acts as a fallback.
        for (ScanConfig item : list) {
            if ((item.name.equals("*") || item.name.equals(Build.BRAND))
                    && (item.key.equals("*") || Build.MODEL.contains(item.key))) {
                return item;
            }
        }
        // When no entry matches, a default-constructed ScanConfig is returned.
        return new ScanConfig();
    }
}
