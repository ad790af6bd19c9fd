package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.event.HideMenuEvent;
import com.taltevo.android.browser.event.ShowMenuEvent;
import com.taltevo.android.browser.navigator.MenuConfig;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web view screen's toolbar for the page: its menus, colour, style and visibility. The menu
 * calls keep their callback and answer {index} on every tap of one of the page's items while the
 * page is in front. All calls fail outside a WebViewActivity, but showMenu and hideMenu, which
 * post ShowMenuEvent and HideMenuEvent for the page's web view there.
 */
public class WebViewApi extends ApiWrapper {

    private static final String OPTION_MENU_CLICK = "option_menu_click";

    public WebViewApi(FeatureProxy proxy) {
        super(proxy);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(menuClickReceiver, new IntentFilter(EHAction.EH_LOCAL_ACTION_WEBVIEW_MENU_CLICK));
    }

    @Override
    protected void onRecycle() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(menuClickReceiver);
        super.onRecycle();
    }

    private BroadcastReceiver menuClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tap comes from the menu of the page in front; a page beneath keeps still.
            if (!inFront(getActivity())) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("index", intent.getIntExtra("index", -1));
            for (Map.Entry<Integer, String> entry : new HashMap<>(optionIds).entrySet()) {
                if (OPTION_MENU_CLICK.equals(entry.getValue())) {
                    JsContext jsContext = getJsContext(entry.getKey());
                    if (jsContext != null) {
                        jsContext.success(json, false);
                    }
                }
            }
        }
    };

    /**
     * arg {menus: [{title, image, alphaImage}]}: items of the "more" menu.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void configMenus(JsContext context) {
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        listenMenuClicks(context);
        activity.configMenus(parseMenus(context.getArg()));
    }

    /**
     * arg {menus: [{title, image, alphaImage}]}: items shown on the toolbar itself.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void replaceMenus(JsContext context) {
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        listenMenuClicks(context);
        activity.replaceMenus(parseMenus(context.getArg()));
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void showMenu(JsContext context) {
        // A page hosted elsewhere (a web main tab) has its fragment change the menu.
        if (!(getActivity() instanceof WebViewActivity)) {
            EventBus.getDefault().post(new ShowMenuEvent(getWebView()));
            context.success(new JSONObject());
            return;
        }
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        activity.showMenu();
        context.success(new JSONObject());
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void hideMenu(JsContext context) {
        // A page hosted elsewhere (a web main tab) has its fragment change the menu.
        if (!(getActivity() instanceof WebViewActivity)) {
            EventBus.getDefault().post(new HideMenuEvent(getWebView()));
            context.success(new JSONObject());
            return;
        }
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        activity.hideMenu();
        context.success(new JSONObject());
    }

    /**
     * arg {color: "#RRGGBB"}.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void configToolbar(JsContext context) {
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        activity.configToolbar(context.getArg().getString("color", null));
        context.success(new JSONObject());
    }

    /**
     * arg {style: "dark" | "light"}.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void configToolbarStyle(JsContext context) {
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        activity.configToolbarStyle(context.getArg().getString("style", ""));
        context.success(new JSONObject());
    }

    /**
     * arg {visible: true | false}.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void configToolbarBottomLine(JsContext context) {
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        activity.configToolbarBottomLine(context.getArg().optBoolean("visible", true));
        context.success(new JSONObject());
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void showNavigationBar(JsContext context) {
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        activity.showNavigationBar();
        context.success(new JSONObject());
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void hideNavigationBar(JsContext context) {
        WebViewActivity activity = webViewActivity(context);
        if (activity == null) {
            return;
        }
        activity.hideNavigationBar();
        context.success(new JSONObject());
    }

    /**
     * Whether the screen is the one in front (resumed); a screen without a lifecycle counts as in
     * front.
     */
    static boolean inFront(Activity activity) {
        return !(activity instanceof LifecycleOwner)
                || ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    private WebViewActivity webViewActivity(JsContext context) {
        Activity activity = getActivity();
        if (!(activity instanceof WebViewActivity) || activity.isFinishing()) {
            context.fail();
            return null;
        }
        return (WebViewActivity) activity;
    }

    /**
     * One callback answers the taps; a new menu call replaces the earlier one.
     */
    private void listenMenuClicks(JsContext context) {
        for (Map.Entry<Integer, String> entry : new HashMap<>(optionIds).entrySet()) {
            if (OPTION_MENU_CLICK.equals(entry.getValue())) {
                JsContext old = getJsContext(entry.getKey());
                if (old != null) {
                    old.interrupt();
                }
                expiredJsContext(entry.getKey());
            }
        }
        newJsContext(contextIdGenerator(), context, OPTION_MENU_CLICK);
    }

    private List<MenuConfig> parseMenus(JSONObject arg) {
        List<MenuConfig> configs = new ArrayList<>();
        JSONArray menus = arg.getJSONArraySecurity("menus");
        for (int i = 0; menus != null && i < menus.length(); i++) {
            JSONObject item = menus.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MenuConfig config = new MenuConfig();
            config.title = item.getString("title", "");
            config.image = item.getString("image", null);
            config.alphaImage = item.getString("alphaImage", null);
            configs.add(config);
        }
        return configs;
    }
}
