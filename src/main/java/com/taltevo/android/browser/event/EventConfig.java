/*
 * Static registry mapping event names to BaseEvent subclasses, which holds only "network" for
 * NetworkEvent. createEvent builds a fresh instance by reflection. sendEvent instead asks the
 * Controller for its existing instance and sends that event's JSON.
 */
package com.taltevo.android.browser.event;

import android.content.Context;

import com.taltevo.android.browser.Controller;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

public class EventConfig {

    private static final String LOG_TAG = EventConfig.class.getSimpleName();

    private static Hashtable<String, Class<? extends BaseEvent>> eventClasses;

    public static final String NETWORK_EVENT = "network";

    static {
        eventClasses = new Hashtable<>();
        eventClasses.put(NETWORK_EVENT, NetworkEvent.class);
    }

    public static boolean containsName(String name) {
        return eventClasses.containsKey(name);
    }

    /**
     * Returns null for an unregistered name. Any reflection failure, such as a class without a
     * (String, Context) constructor, is printed and also returns null.
     */
    public static BaseEvent createEvent(String name, Context context) {
        Class<?> clazz = eventClasses.get(name);
        if (clazz != null) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor(String.class, Context.class);
                return (BaseEvent) constructor.newInstance(name, context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    /**
     * Uses the instance the Controller already holds rather than creating one, and a name it does
     * not know only logs a warning.
     */
    public static void sendEvent(String name, Context context) {
        Controller controller = Controller.get();
        BaseEvent event = controller.getEvent(name);
        if (event != null) {
            JSONObject jsonObject = event.createJson();
            controller.sendEvent(jsonObject);
        } else {
            ELog.w(LOG_TAG, "sendEvent, undefined event: " + name);
        }
    }

}
