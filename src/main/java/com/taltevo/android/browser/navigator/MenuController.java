/*
 * Builds the toolbar options menu from one of two MenuConfig lists: title menus from replaceMenus,
 * shown as action icons, or overflow menus from configMenus. Each setter empties the other list
 * and asks the activity to rebuild its menu, and createOptionsMenu then draws whichever list is
 * filled. Icons come from bundled drawables matched by MenuDefaultIcon or OverflowMenuDefaultIcon
 * codes, or from a URL loaded with Glide and scaled to a square. The scaled drawables stay in
 * loadedDrawables until onDestroy recycles their bitmaps, and a click on any item goes out as a
 * local broadcast.
 */
package com.taltevo.android.browser.navigator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ToolBarUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class MenuController {
    private Activity activity;
    /**
     * The click listener compares against this group, but createOptionsMenu adds every item under
     * configGroupId.
     */
    private int defaultGroupId = 0;
    private int configGroupId = 1;
    /**
     * Edge length in pixels of the square that URL-loaded icons are scaled to, converted from 32dp
     * with the application context.
     */
    private int iconSizePx = DensityUtils.dp2px(ModuleApplication.getContext(), 32.0f);
    private List<MenuConfig> menuConfigs = new ArrayList<>();
    private List<MenuConfig> overflowMenuConfigs = new ArrayList<>();
    /**
     * Read only while createOptionsMenu runs, so a value set through setToolbarTransparent shows
     * after the next menu rebuild.
     */
    private boolean toolbarTransparent = false;

    /**
     * 已载入内存的 BitmapDrawable
     */
    private ArrayList<BitmapDrawable> loadedDrawables = new ArrayList<>();

    public MenuController(Activity activity) {
        this.activity = activity;
    }

    public void configMenus(List<MenuConfig> configMenus) {
        if (configMenus == null) {
            return;
        }
        //重置标题菜单
        menuConfigs.clear();
        //把配置的菜单之后加上
        overflowMenuConfigs = configMenus;
        // The caller's list is kept by reference, so a later replaceMenus clear empties that same
        // list; the invalidate makes the activity rebuild its menu from the new state.
        activity.invalidateOptionsMenu();
    }

    public void replaceMenus(List<MenuConfig> menus) {
        if (menus == null) {
            return;
        }
        //重置配置菜单
        overflowMenuConfigs.clear();
        // Likewise keeps the caller's list; with the overflow list cleared, only these title menus
        // can be drawn.
        menuConfigs = menus;
        activity.invalidateOptionsMenu();
    }

    /**
     * Adds items from the first non-empty list, title menus before overflow menus, and returns
     * true; with both lists empty it returns false and the activity shows no menu. Item ids run 0,
     * 1, 2 in list order.
     */
    public boolean createOptionsMenu(Menu menu) {
        //标题菜单与配置菜单二选一，不共存
        if (menuConfigs != null && menuConfigs.size() > 0) {
            //导航栏菜单
            int index = 0;
            for (MenuConfig item : menuConfigs) {
                MenuItem menuItem = menu.add(configGroupId, index++, 0, item.title)
                        .setOnMenuItemClickListener(menuItemClickListener);

                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

                // The image is first tried as a built-in code such as ehNavShare, matched ignoring
                // case; a string with no match is loaded as an icon URL.
                MenuDefaultIcon defaultIcon = MenuDefaultIcon.fromMenuCode(item.image);
                if (defaultIcon != null) {
                    int resId;
                    if (defaultIcon.getResIdForAlphaToolbar() == 0) {
                        resId = defaultIcon.getResId();
                    } else {
                        resId = defaultIcon.getResIdForAlphaToolbar();
                    }

                    // Net effect: with a transparent toolbar the alternate drawable is used unless
                    // its id is 0, in which case the regular one is; with an opaque toolbar the
                    // regular drawable is always used.
                    resId = toolbarTransparent ? resId : defaultIcon.getResId();
                    menuItem.setIcon(ContextCompat.getDrawable(activity, resId));
                } else {
                    //透明导航栏使用 alphaImage 图标，否则使用 image 图标
                    String iconUrl = toolbarTransparent ? item.alphaImage : item.image;
                    setIconFromUrl(menuItem, iconUrl);
                }
            }
            return true;
        } else if (overflowMenuConfigs != null && overflowMenuConfigs.size() > 0) {
            //导航栏右侧按钮，三个点。
            int index = 0;
            for (MenuConfig item : overflowMenuConfigs) {
                MenuItem menuItem = menu.add(configGroupId, index++, 0, item.title)
                        .setOnMenuItemClickListener(menuItemClickListener);

                // An overflow item with no image keeps only its title.
                if (item.image == null) {
                    continue;
                }
                OverflowMenuDefaultIcon drawableMenuDefaultIcon = OverflowMenuDefaultIcon.fromOverflowMenuCode(item.image);
                // Only a known code with a positive drawable id gets a bundled icon; any other
                // string, such as a URL, is loaded as a remote icon.
                if (drawableMenuDefaultIcon != null && drawableMenuDefaultIcon.getResId() > 0) {
                    menuItem.setIcon(ContextCompat.getDrawable(activity, drawableMenuDefaultIcon.getResId()));
                    continue;
                } else {
                    String iconUrl = item.image;
                    setIconFromUrl(menuItem, iconUrl);
                }
            }
            prepareOverflowMenu(menu);
            return true;
        }
        return false;
    }

    private void prepareOverflowMenu(Menu menu) {
    }

    public void onMenuOpened(Menu menu) {
        ToolBarUtils.setOptionalIconsVisible(menu);
    }

    /**
     * Drains the list from the front, so a second call finds it empty and does nothing.
     */
    public void onDestroy() {
        //清理已载入内存的 BitmapDrawable 的位图
        while (!loadedDrawables.isEmpty()) {
            loadedDrawables.remove(0).getBitmap().recycle();
        }
    }

    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Items from createOptionsMenu all carry configGroupId, so their clicks take the
            // broadcast branch.
            if (menuItem.getGroupId() == defaultGroupId) {
                ToastManager.show(activity, "默认菜单点击事件回调...");
            } else {
                Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_WEBVIEW_MENU_CLICK);
                // The id is the item's position in the list the menu was built from, e.g. 2 for
                // the third MenuConfig.
                intent.putExtra("index", menuItem.getItemId());
                LocalBroadcastManager.getInstance(ModuleApplication.getContext()).sendBroadcast(intent);
            }
            return true;
        }
    };

    private void setIconFromUrl(final MenuItem menuItem, String iconUrl) {
        // A null or blank URL leaves the item without an icon.
        if (Utils.isNullString(iconUrl)) {
            return;
        }

        // Loads the full-size bitmap, caching the source data on disk, into a Target that reacts
        // only to onResourceReady; failures and clears leave the item's current icon as it is.
        Glide
                .with(ModuleApplication.getContext())
                .asBitmap()
                .load(iconUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .into(new Target<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null && !resource.isRecycled()) {
                            // Scaled to iconSizePx on both sides whatever the source aspect ratio,
                            // with filtering.
                            Bitmap bitmap = Bitmap.createScaledBitmap(resource, iconSizePx, iconSizePx, true);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                BitmapDrawable drawable = new BitmapDrawable(ModuleApplication.getContext().getResources(), bitmap);
                                menuItem.setIcon(drawable);
                                loadedDrawables.add(drawable);
                            }
                        }
                    }

                    // Left empty: the request sets both dimensions through override, so Glide does
                    // not wait on this callback for a size.
                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Nullable
                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void setRequest(@Nullable Request request) {
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onDestroy() {
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public void setToolbarTransparent(boolean toolbarTransparent) {
        this.toolbarTransparent = toolbarTransparent;
    }
}
