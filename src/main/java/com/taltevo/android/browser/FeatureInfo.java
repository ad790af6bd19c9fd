/*
 * Reflection data for one feature class, produced by inject. inject looks up the constructor that
 * takes a FeatureProxy. It sorts @JsInterface methods into an indirect table, for methods whose
 * only parameter is a JsContext, and a sync table, and emits a JS object literal whose functions
 * call the bridge object. name and featureClass must be set before inject runs; FeatureConfig does
 * this.
 */
package com.taltevo.android.browser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Hashtable;

public class FeatureInfo {


    String name;

    Class<? extends Feature> featureClass;

    /**
     * Stays null if the class declares no constructor taking a FeatureProxy; the lookup exception
     * is only printed.
     */
    Constructor<? extends Feature> constructor;

    String jsCode;

    /**
     * Keyed by method name alone, so an annotated overload with the same name replaces the earlier
     * entry.
     */
    Hashtable<String, Method> syncMethods;

    Hashtable<String, Method> indirectMethods;

    public void inject(String bridgeObject) {

        try {
            constructor = featureClass.getDeclaredConstructor(FeatureProxy.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        syncMethods = new Hashtable<String, Method>();
        indirectMethods = new Hashtable<String, Method>();

        StringBuffer sb = new StringBuffer("taltevo$module['" + name + "']={");
        // getDeclaredMethods skips inherited methods, so annotated methods of a superclass are not
        // exported.
        for (Method method : featureClass.getDeclaredMethods()) {

            JsInterface annotation = method.getAnnotation(JsInterface.class);
            if (annotation == null) {
                continue;
            }

            boolean runOnUiThread = (annotation.value() == RunOnType.UI_THREAD);

            String methodName = method.getName();
            sb.append(methodName + ":function(){return " + bridgeObject);

            Type[] argTypes = method.getGenericParameterTypes();
            // Matches only when there is exactly one parameter and its type is JsContext.
            if (argTypes.length == 1 && argTypes[0] == JsContext.class) {
                // methods taking only a JsContext answer through a callback
                indirectMethods.put(methodName, method);
                sb.append(".indirect(" + runOnUiThread + ",'" + name + "','" + methodName + "',taltevo$proxy(arguments));},");
            } else {
                syncMethods.put(methodName, method);
                Class<?> retType = method.getReturnType();
                // Return types map to bridge calls as follows. void gives getVoidDirect. Primitive
                // int or long gives getLongDirect. double or float gives getDoubleDirect. boolean
                // gives getBooleanDirect. Anything else, including boxed types, gives
                // getStringDirect.
                if (retType == Void.TYPE) {
                    sb.append(".getVoidDirect(");
                } else if (retType == Integer.TYPE || retType == Long.TYPE) {
                    sb.append(".getLongDirect(");
                } else if (retType == Double.TYPE || retType == Float.TYPE) {
                    sb.append(".getDoubleDirect(");
                } else if (retType == Boolean.TYPE) {
                    sb.append(".getBooleanDirect(");

                } else {
                    sb.append(".getStringDirect(");
                }
                // Example: an int method foo(a, b) on "android.api.device" yields
                // foo:function(){return
                // taltevoAndroidBridge.getLongDirect(false,'android.api.device','foo',2,JSON.stringify(arguments));},
                sb.append(runOnUiThread + ",'" + name + "','" + methodName + "'," + argTypes.length + ",JSON.stringify(arguments)" + "");
                sb.append(");},");
            }
        }

        // Removes the comma after the last member. With no annotated methods there is no comma to
        // remove, and the result is "taltevo$module['name']={};".
        if (sb.lastIndexOf(",") == (sb.length() - 1)) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("};");
        jsCode = sb.toString();
    }

}
