package com.taltevo.android.sdk.message.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The message server's access points (host:port), as the last logon or system info gave them.
 */
public class MessagePreference {
    private static final String PREF_NAME = "message_sdk";
    private static final String KEY_ACCESS_POINTS = "access_points";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when there is at least one access point and none is empty.
     */
    public static boolean checkAccessPoints(List<?> accessPoints) {
        if (accessPoints == null || accessPoints.isEmpty()) {
            return false;
        }
        for (Object accessPoint : accessPoints) {
            if (accessPoint == null || TextUtils.isEmpty(accessPoint.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the access points; a list that fails the check leaves the saved ones.
     */
    public static void saveAccessPoints(Context context, List<?> accessPoints) {
        if (!checkAccessPoints(accessPoints)) {
            return;
        }
        JSONArray array = new JSONArray();
        for (Object accessPoint : accessPoints) {
            array.put(accessPoint.toString());
        }
        prefs(context).edit().putString(KEY_ACCESS_POINTS, array.toString()).apply();
    }

    /**
     * One of the saved access points, picked at random so that clients spread over them; null
     * when none is saved.
     */
    public static String getAccessPoints(Context context) {
        List<String> accessPoints = listAccessPoints(context);
        if (accessPoints.isEmpty()) {
            return null;
        }
        return accessPoints.get(new Random().nextInt(accessPoints.size()));
    }

    /** Every saved access point. */
    public static List<String> listAccessPoints(Context context) {
        List<String> accessPoints = new ArrayList<>();
        String saved = prefs(context).getString(KEY_ACCESS_POINTS, null);
        if (saved != null) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    accessPoints.add(array.getString(i));
                }
            } catch (JSONException ignored) {
            }
        }
        return accessPoints;
    }
}
