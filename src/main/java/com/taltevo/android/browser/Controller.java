/*
 * Process-wide singleton that pools WebPage objects and sends events to every live page.
 * createPage takes a page from the reuse stack, or makes a new one, and tracks it as live. recycle
 * removes the page from the live list, resets it, and keeps up to five pages for reuse. Event
 * sources are created lazily by name from EventConfig and reference-counted through
 * controlEventListener, and each one forwards its events as JSON to all live pages through
 * sendEvent.
 */
package com.taltevo.android.browser;

import android.view.View;

import com.taltevo.android.browser.event.BaseEvent;
import com.taltevo.android.browser.event.EventConfig;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.UUID;

public class Controller {

    /**
     * Recycled pages ready for reuse; recycle keeps at most five here.
     */
    private Stack<WebPage> pageStack;
    /**
     * Pages handed out by createPage and not yet recycled; sendEvent delivers only to these.
     */
    private ArrayList<WebPage> pages;
    /**
     * One counter per event name; it stays in the map when its count drops to zero, so the same
     * event object is reused later.
     */
    private HashMap<String, EventListenerCounter> eventListenerCounters;

    private class EventListenerCounter {
        int count;
        BaseEvent event;
    }

    private static Controller instance;

    private EventListenerCounter getEventListenerCounter(String name) {
        // Names unknown to EventConfig yield null, and callers then do nothing.
        if (!EventConfig.containsName(name)) {
            return null;
        }
        EventListenerCounter counter = eventListenerCounters.get(name);
        if (counter == null) {
            counter = new EventListenerCounter();
            counter.event = EventConfig.createEvent(name, ModuleApplication.getContext());
            if (counter.event != null) {
                counter.event.setOnEventListener(new BaseEvent.OnEventListener() {
                    @Override
                    public void onEvent(BaseEvent event) {
                        sendEvent(event.createJson());
                    }
                });
            }
            // The counter is cached even when createEvent returned null, so later calls for that
            // name do not try to create the event again.
            eventListenerCounters.put(name, counter);
        }
        return counter;
    }

    private Controller() {
        pageStack = new Stack<WebPage>();
        pages = new ArrayList<WebPage>();
        eventListenerCounters = new HashMap<String, Controller.EventListenerCounter>();
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized Controller get() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /**
     * 控制事件监听是启动还是停止
     * @param change 监听计数的变化量，计数大于0时开始监听，否则停止监听
     */
    public void controlEventListener(String name, int change) {
        EventListenerCounter counter = getEventListenerCounter(name);
        if (counter != null && counter.event != null) {
            // Example: two pages each pass +1, so the count is 2 and listening starts; one passes
            // -1, so the count is 1 and listening continues; the second -1 brings it to 0 and
            // stopListen runs.
            counter.count += change;
            if (counter.count > 0) {
                counter.event.startListen();
            } else {
                counter.event.stopListen();
            }
        }
    }

    public WebPage createPage() {
        WebPage page = null;
        if (pageStack.isEmpty()) {
            page = new WebPage();
        } else {
            page = pageStack.pop();
        }
        if (page == null) {
            page = new WebPage();
        }
        pages.add(page);
        return page;
    }

    public BaseEvent getEvent(String name) {
        EventListenerCounter counter = getEventListenerCounter(name);
        if (counter != null) {
            return counter.event;
        }
        return null;
    }

    /**
     * Warms the pool by building one page with a WebView and recycling it at once, so the next
     * createPage gets a page whose WebView already exists; this does nothing while the pool
     * already holds a page.
     */
    public void preloadWebPage() {
        if (pageStack == null || pageStack.isEmpty()) {
            try {
                ELog.e(Controller.class.getSimpleName(), "preloadWebPage()");
                WebPage page = createPage();
                MyWebView webView = new MyWebView(ModuleApplication.getContext());
                webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                webView.setId(UUID.randomUUID().hashCode());
                page.init(webView);
                recycle(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void recycle(WebPage page) {
        // Removed from the live list first, so the page gets no further events even if it is then
        // destroyed.
        pages.remove(page);
        if (page != null) {
            page.recycle();
            // A page recycled while five are already pooled is destroyed instead of kept.
            if (pageStack.size() < 5) {
                pageStack.push(page);
            } else {
                page.destroy();
            }
        }

        // Once no page is live, VersionController's history is cleared; preloadWebPage also
        // reaches this point when nothing else is open.
        if (pages.size() == 0) {
            VersionController.get(ModuleApplication.getContext()).clearHistoryVersion();
        }
    }

    public void sendEvent(JSONObject object) {
        for (WebPage page : pages) {
            page.sendEvent(object);
        }
    }

}
