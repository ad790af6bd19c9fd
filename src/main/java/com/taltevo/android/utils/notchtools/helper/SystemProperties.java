/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties.get(String)
 * through reflection. The singleton's constructor looks up the class and the method once, and get
 * calls that static method with the key. A null key, a method that was not found or a null result
 * gives "". A successful value is trimmed.
 */
package com.taltevo.android.utils.notchtools.helper;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

public class SystemProperties {

    private static SystemProperties instance;
    /**
     * Static, filled in by the constructor, so it is null until getInstance has run once.
     */
    private static Method getMethod;

    private SystemProperties() {
        Class<?> systemPropertiesClass = forName("android.os.SystemProperties");
        getMethod = findGetMethod(systemPropertiesClass);
    }

    @SuppressLint("PrivateApi")
    private Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
            try {
                return ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException e1) {
                if (e1.getMessage() != null) {
                    e1.getMessage();
                }
            }
        }
        return null;
    }

    /**
     * Synchronized so two threads cannot each build an instance and repeat the reflection lookup.
     */
    public static synchronized SystemProperties getInstance() {
        if (instance == null) {
            instance = new SystemProperties();
        }
        return instance;
    }

    public final String get(String key) {
        if (key == null) {
            return "";
        }
        boolean successed = true;
        String value = "";
        try {
            Object[] arguments = new Object[] {key};
            Object returnVal = null;
            if (getMethod != null) {
                // The null receiver is used because get is a static method.
                returnVal = getMethod.invoke(null, arguments);
            }

            value = (String) returnVal;
        } catch (Exception e) {
            successed = false;
            if (e.getMessage() != null) {
                e.getMessage();
            }
        }

        // Only a successful call is trimmed or turns null into "". After an exception, value still
        // holds its initial "".
        if (successed) {
            if (value != null) {
                value = value.trim();
            } else {
                value = "";
            }
        }
        return value;

    }

    /**
     * Returns null when the class is null or has no public get(String).
     */
    private Method findGetMethod(Class cl) {
        Method method = null;
        try {
            if (cl != null) {
                method = cl.getMethod("get", new Class[] {String.class});
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
        }
        return method;
    }
}
