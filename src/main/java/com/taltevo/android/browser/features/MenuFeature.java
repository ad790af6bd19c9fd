/*
 * Builds the activity's options menu from the "menus" and "interceptButton" lists in the arguments
 * of the JavaScript call that opened it, and routes item taps and intercepted back presses to that
 * call's context. open stores the context and asks the activity to rebuild the menu.
 * createOptionsMenu fills the menu and records each item's JSON node under its id, and
 * onOptionsItemSelected looks the tapped id up again. Item ids are kept apart between web views by
 * a slot taken from a static table shared by all instances and freed in onRecycle. Icon bitmaps
 * are scaled, tracked and recycled whenever the menu is rebuilt or the feature is recycled.
 */
package com.taltevo.android.browser.features;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class MenuFeature extends Feature {

    private static final String TAG = MenuFeature.class.getSimpleName();

    /**
     * Maps each menu item id, plus android.R.id.home when that button is intercepted, to the JSON
     * that is reported or run when it is selected.
     */
    private SparseArray<JSONObject> menuData = new SparseArray<>();
    /**
     * Every icon drawable made for the current menu, kept so its bitmap can be recycled on rebuild
     * or recycle.
     */
    private ArrayList<BitmapDrawable> iconDrawables = new ArrayList<>();
    private JSONObject backObject = new JSONObject();
    private boolean interceptBack;
    private JsContext jsContext;
    private int iconSize;

    private int slot;
    private int webViewHash;
    /**
     * Static table shared by all instances: entry i holds the hash of the web view owning slot i,
     * and 0 marks a free entry.
     */
    private static int[] slotOwners = new int[20];

    public MenuFeature(FeatureProxy proxy) {
        super(proxy);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Icons are 32 dp square, so at density 2.0 they are 64 pixels.
        iconSize = (int) (displayMetrics.density * 32);

        webViewHash = getWebView().hashCode();

        // Claims the first free entry; if all 20 are taken, slot keeps its default 0.
        for (int i = 0; i < slotOwners.length; i++) {
            if (slotOwners[i] == 0) {
                slotOwners[i] = webViewHash;
                slot = i;
                break;
            }
        }
    }

    /**
     * Nothing is set for a null source or for one starting with "http:".
     */
    private void setMenuIcon(MenuItem menuItem, String src) {
        if (src == null) {
            return;
        }

        // remote (http) icons are not loaded
        if (!src.startsWith("http:")) {
            if (src.startsWith("file:")) {
                menuItem.setIcon(loadIconDrawable(src.substring(7)));
            } else {
                // Relative sources are joined to the web view's base path, and the first seven
                // characters of the result are dropped in the same way.
                menuItem.setIcon(loadIconDrawable(
                        (getWebView().getBasePath() + src).substring(7)));
            }
        }
    }

    @Override
    protected void onRecycle() {
        jsContext = null;
        // Frees the slot so another web view can take it.
        slotOwners[slot] = 0;
        while (!iconDrawables.isEmpty()) {
            iconDrawables.remove(0).getBitmap().recycle();
        }
        super.onRecycle();
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void clear() {
        // With the context gone, createOptionsMenu adds nothing, so the rebuild shows an empty
        // menu.
        if (jsContext != null) {
            jsContext.interrupt();
            jsContext = null;
        }

        if (isActivityAvailable()) {
            getProxy().getActivityProxy().invalidateOptionsMenu(null);
        }
    }

    public void createOptionsMenu(Menu menu) {
        if (jsContext == null) {
            return;
        }

        try {
            // The previous build's item data and bitmaps are dropped first, so old ids and icons
            // don't linger.
            menuData.clear();
            while (!iconDrawables.isEmpty()) {
                iconDrawables.remove(0).getBitmap().recycle();
            }

            interceptBack = false;

            int i;
            int itemIndex = 1;
            JSONArray menus = jsContext.getArg().getJSONArraySecurity("menus");
            for (i = 0; i < menus.length(); i++) {
                JSONObject node = menus.getJSONObject(i);
                String type = node.getString("type", "item");
                if ("group".equalsIgnoreCase(type)) {
                    // groups are skipped
                    continue;
                }
                else if ("item".equalsIgnoreCase(type)) {
                    // Ids combine slot and position, so the second item in slot 3 gets 302; with
                    // fewer than 100 items per menu, the ranges of different slots don't overlap.
                    int itemId = slot * 100 + itemIndex;

                    menuData.put(itemId, node);

                    MenuItem item = menu.add(0, itemId, 0, node.getString("text", ""));
                    setMenuIcon(item, node.getString("icon", null));

                    item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    itemIndex++;
                } else {
                    ELog.w(TAG, "createOptionsMenu nonsupport type [" + type + "] in "
                            + node.toString());
                }
            }

            JSONArray interceptButtons = jsContext.getArg()
                    .getJSONArraySecurity("interceptButton");
            for (i = 0; i < interceptButtons.length(); i++) {
                String button = interceptButtons.getString(i);
                // Tapping home then reports {"id":"home"} through onOptionsItemSelected.
                if ("home".equalsIgnoreCase(button)) {
                    JSONObject item = new JSONObject();
                    item.put("id", "home");
                    menuData.put(android.R.id.home, item);
                } else if ("back".equalsIgnoreCase(button)) {
                    interceptBack = true;
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the build; items already added stay in the menu.
            e.printStackTrace();
        }
    }

    public boolean isInterceptBackButton() {
        return interceptBack;
    }

    public void onBackPressed() {
        // One JSON object is reused for every back press.
        backObject.put("id", "back");
        jsContext.success(backObject, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (jsContext == null) {
            return false;
        }

        JSONObject payload = menuData.get(item.getItemId());
        if (payload != null) {
            // If the node has a "click" script, it is run in the web view instead of being
            // reported; without one, the node itself goes back to the JavaScript caller.
            String js = payload.getString("click", null);
            if (TextUtils.isEmpty(js)) {
                jsContext.success(payload, false);
            } else {
                getWebView().executeJS(js);
            }
            return true;
        }

        return false;
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void open(JsContext jsContext) {

        // Only one menu request is live at a time, so the earlier one is interrupted before it is
        // replaced.
        if (this.jsContext != null) {
            this.jsContext.interrupt();
        }

        this.jsContext = jsContext;

        if (isActivityAvailable()) {
            getProxy().getActivityProxy().invalidateOptionsMenu(this);
        }
    }

    private Drawable loadIconDrawable(String filePath) {
        if (!new File(filePath).exists()) {
            return null;
        }

        // Returns null if the file is absent or can't be decoded, which leaves the item without an
        // icon.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
        // createScaledBitmap can return the same bitmap when no scaling is needed, so the source
        // is recycled only when a new one was made.
        if (bitmap != iconBitmap) {
            bitmap.recycle();
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), iconBitmap);
        iconDrawables.add(bitmapDrawable);

        return bitmapDrawable;
    }
}
