/*
 * Static registry that maps feature names to Feature subclasses. When the class loads, it builds
 * one FeatureInfo per registered name. Each FeatureInfo reflects over its class and generates a JS
 * stub, and infos caches it under the same name. getInjects joins the jsBridge.js asset with every
 * cached stub into one script for the page. getFeatureList reports the names as a JSON array.
 * infos is filled only in the static block, so a name added to featureClasses later has no
 * FeatureInfo, and getJsCode returns null for it.
 */
package com.taltevo.android.browser;

import android.content.Context;

import com.taltevo.android.browser.features.Common;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.browser.features.UtilsFeature;
import com.taltevo.android.browser.jssdk.BasicApi;
import com.taltevo.android.browser.jssdk.BluetoothApi;
import com.taltevo.android.browser.jssdk.DeviceApi;
import com.taltevo.android.browser.jssdk.FileApi;
import com.taltevo.android.browser.jssdk.GroupApi;
import com.taltevo.android.browser.jssdk.IDataApi;
import com.taltevo.android.browser.jssdk.ImageApi;
import com.taltevo.android.browser.jssdk.InternalApi;
import com.taltevo.android.browser.jssdk.LauncherAppApi;
import com.taltevo.android.browser.jssdk.LocationApi;
import com.taltevo.android.browser.jssdk.LogApi;
import com.taltevo.android.browser.jssdk.LogonApi;
import com.taltevo.android.browser.jssdk.MediaApi;
import com.taltevo.android.browser.jssdk.MessageApi;
import com.taltevo.android.browser.jssdk.PaymentApi;
import com.taltevo.android.browser.jssdk.PosApi;
import com.taltevo.android.browser.jssdk.PrinterApi;
import com.taltevo.android.browser.jssdk.ScanApi;
import com.taltevo.android.browser.jssdk.ShareApi;
import com.taltevo.android.browser.jssdk.SmartCardApi;
import com.taltevo.android.browser.jssdk.TrackApi;
import com.taltevo.android.browser.jssdk.UserApi;
import com.taltevo.android.browser.jssdk.WebViewApi;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.support.json.JSONArray;

import java.util.Hashtable;
import java.util.Map;

public class FeatureConfig {



    /**
     * Holds the generated FeatureInfo for each feature name; it is filled once, during class
     * initialisation.
     */
    private static Hashtable<String, FeatureInfo> infos;
    /**
     * Keys are the names used in taltevo$module['name'] and in the bridge calls that the stubs
     * emit.
     */
    private static Hashtable<String, Class<? extends Feature>> featureClasses;

    static {

        infos = new Hashtable<String, FeatureInfo>();

        featureClasses = new Hashtable<String, Class<? extends Feature>>();

        featureClasses.put("android.common", Common.class);
        featureClasses.put("android.menu", MenuFeature.class);
        featureClasses.put("android.utils", UtilsFeature.class);

        featureClasses.put("android.api.basic", BasicApi.class);
        featureClasses.put("android.api.device", DeviceApi.class);
        featureClasses.put("android.api.image", ImageApi.class);
        featureClasses.put("android.api.location", LocationApi.class);
        featureClasses.put("android.api.message", MessageApi.class);
        featureClasses.put("android.api.payment", PaymentApi.class);
        featureClasses.put("android.api.printer", PrinterApi.class);
        featureClasses.put("android.api.scan", ScanApi.class);
        featureClasses.put("android.api.user", UserApi.class);
        featureClasses.put("android.api.webview", WebViewApi.class);
        featureClasses.put("android.api.share", ShareApi.class);
        featureClasses.put("android.api.track", TrackApi.class);
        featureClasses.put("android.api.internal", InternalApi.class);
        featureClasses.put("android.api.group", GroupApi.class);
        featureClasses.put("android.api.pos", PosApi.class);
        featureClasses.put("android.api.idata", IDataApi.class);
        featureClasses.put("android.api.bluetooth",BluetoothApi.class);
        featureClasses.put("android.api.launcherapp", LauncherAppApi.class);
        featureClasses.put("android.api.smartcard", SmartCardApi.class);
        featureClasses.put("android.api.logon", LogonApi.class);
        featureClasses.put("android.api.log", LogApi.class);
        featureClasses.put("android.api.file",FileApi.class);
        featureClasses.put("android.api.media", MediaApi.class);


        StringBuffer sb = new StringBuffer();
        FeatureInfo info;
        // This iterates featureClasses through getConfig, so every registered class is reflected
        // over at class load. "taltevoAndroidBridge" is the JS object that every generated stub
        // calls into.
        for (Map.Entry<String, Class<? extends Feature>> entry : FeatureConfig.getConfig().entrySet()) {
            info = new FeatureInfo();
            info.name = entry.getKey();
            info.featureClass = entry.getValue();
            info.inject("taltevoAndroidBridge");
            sb.append(info.jsCode);
            infos.put(info.name, info);
        }
    }


    public static Hashtable<String, Class<? extends Feature>> getConfig() {
        return featureClasses;
    }

    /**
     * The result lists the keys in Hashtable iteration order, which is not the order they were
     * registered in.
     */
    public static String getFeatureList() {
        JSONArray jsonArray = new JSONArray();
        for (String key : featureClasses.keySet()) {
            jsonArray.put(key);
        }
        return jsonArray.toString();
    }

    /**
     * Returns null for a name that was not registered.
     */
    public static FeatureInfo getInfo(String feature) {
        return infos.get(feature);
    }

    /**
     * The generated stubs write into taltevo$module and window.taltevo, so jsBridge.js is
     * placed ahead of them.
     */
    public static String getInjects(Context context) {

        // The script is: the bridge source, then "(function() {var feature=", then each stub, then
        // the copy loop. Each stub ends with "};", so feature receives only the first stub's
        // module object. Later stubs are separate statements that fill taltevo$module.
        StringBuffer buff = new StringBuffer();
        String code = Utiles.getStringInAssets(context, "www/js/jsBridge.js");
        buff.append(code);
        buff.append("(function() {var feature=");


        // Which stub comes first, and therefore which feature's functions are copied, depends on
        // Hashtable key order.
        for (String feature : featureClasses.keySet()) {
            String jsCode = getJsCode(feature);
            buff.append(jsCode);

        }

        // Only members that are functions are copied onto window.taltevo.
        buff.append(";for (var i in feature) {if (typeof feature[i] == 'function') {window.taltevo[i] = feature[i];}}})();");
        return buff.toString();
    }

    /**
     * Returns null when no FeatureInfo exists for the name.
     */
    public static String getJsCode(String feature) {
        FeatureInfo info = infos.get(feature);
        return (info != null ? info.jsCode : null);
    }

}
