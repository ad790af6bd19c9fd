/*
 * Static statistics entry point holding a session id and a clamped session timeout. Only onEvent
 * does any work, passing the event string to Logger.event. The crash, page and pause/resume hooks
 * are empty.
 */
package com.taltevo.android.statistics;

import android.content.Context;

import com.taltevo.android.core.log.Logger;

public class StatisticsAgent {

    /**
     * The timeout defaults to 10 seconds and is kept between 1 second and 10 minutes.
     */
    private static long minSessionTimeOut = 1 * 1000;
    private static long maxSessionTimeOut = 10 * 60 * 1000;
    private static long sessionTimeOut = 10 * 1000;
    private static String sessionId;

    public static String getSessionId() {
        return sessionId;
    }

    public static long getSessionTimeOut() {
        return sessionTimeOut;
    }

    public static synchronized void onCrash(Context context) {

    }

    /**
     * synchronized so that concurrent callers hand events to Logger one at a time.
     */
    public static synchronized void onEvent(String e) {
        Logger.event(e);
    }

    public static synchronized void onPageEnd(Context context, String identifier) {

    }

    public static synchronized void onPageStart(Context context, String identifier) {

    }

    public static synchronized void onPause(Context context) {

    }

    public static synchronized void onResume(Context context) {

    }

    public static void setSessionId(String sessionId) {
        StatisticsAgent.sessionId = sessionId;
    }

    /**
     * Out-of-range values are clamped; for example, 500 becomes 1000 and 900000 becomes 600000.
     */
    public static void setSessionTimeOut(long sessionTimeOut) {
        StatisticsAgent.sessionTimeOut = sessionTimeOut;

        if (StatisticsAgent.sessionTimeOut < minSessionTimeOut) {
            StatisticsAgent.sessionTimeOut = minSessionTimeOut;
        }

        if (StatisticsAgent.sessionTimeOut > maxSessionTimeOut) {
            StatisticsAgent.sessionTimeOut = maxSessionTimeOut ;
        }
    }
}
