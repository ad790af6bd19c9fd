/*
 * Hosts a WebViewFragment for a URL taken from the launching Intent and manages the toolbar, menu
 * and status bar around it. onCreate reads the extras, builds the toolbar, applies a navigator
 * style read from the URL's query string, may show a disclaimer dialog, and then adds the fragment
 * to the content frame. The fields navigatorStyle, toolbarTransparent, currentAlpha and
 * toolbarIconColor are shared state: the public setters and the alpha animator change them and
 * call invalidateOptionsMenu, and onPrepareOptionsMenu then rebuilds the menu and picks and tints
 * its icons from them. EventBus handlers record load timings for a debug panel and turn permission
 * events into runtime permission prompts, while activity results and granted permissions are
 * posted back as events.
 */
package com.taltevo.android.browser.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.event.PermissionEvent;
import com.taltevo.android.browser.event.PermissionGrantedEvent;
import com.taltevo.android.browser.event.StartLoadUrlEvent;
import com.taltevo.android.browser.navigator.MenuConfig;
import com.taltevo.android.browser.navigator.MenuController;
import com.taltevo.android.browser.utils.WebUtils;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.events.webview.PageFinishedEvent;
import com.taltevo.android.events.webview.WebViewChooseFileResultEvent;
import com.taltevo.android.nirvana.utils.ActivityUtils;
import com.taltevo.android.sdk.widget.dialog.BottomGridDialog;
import com.taltevo.android.sdk.widget.dialog.model.Column;
import com.taltevo.android.sdk.widget.dialog.model.Item;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.WhiteListUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.gyf.immersionbar.ImmersionBar;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener {
    protected LinearLayout toolbarContainer;
    protected Toolbar toolbar;

    protected View toolbarBottomLine;
    protected FrameLayout contentLayout;
    protected WebViewFragment webViewFragment;

    protected MenuController menuController;

    protected String url;
    protected String displayName;
    /**
     * Byte code from TrueOrFalseFlag; only the TRUE code lets showDisclaimerDialog show its
     * dialog. It defaults to FALSE when the Intent has no such extra.
     */
    protected byte declareFlag = TrueOrFalseFlag.FALSE.getCode();

    private TextView loadUrlStepText;
    private TextView finishStepText;
    private View debugInfoView;
    private ImageView statusBarView;
    /**
     * A single animator reused by every updateNavigatorByAlpha call, so a new fade can cancel one
     * that is still running.
     */
    protected ValueAnimator alphaAnimator = new ValueAnimator();
    protected boolean menuVisible = true;
    /**
     * 0 is the opaque default; 1 and 2 make the toolbar transparent, and only 2 also gets the
     * status bar overlay and alpha fading.
     */
    protected int navigatorStyle = 0;
    protected boolean toolbarTransparent = false;
    /**
     * Toolbar background alpha from 0 to 255. It is the start value of the next fade and selects
     * the overflow icon variant in onPrepareOptionsMenu.
     */
    protected int currentAlpha = 0;
    protected int toolbarHeight = 0;
    protected int contentPaddingTop = 0;
    private int statusBarColor;
    private int opaqueTitleColor;
    private int transparentTitleColor;
    /**
     * Wall-clock milliseconds compared by updateDebugInfo to show the loadUrl and finish
     * durations.
     */
    private long createTime, loadUrlTime, startLoadTime, pageFinishedTime;

    /**
     * 0 means no style was set, and icons are then left untinted; configToolbarStyle sets it.
     */
    protected int toolbarIconColor = 0;

    private void isWindowTranslucent() {
        // Lets content draw under the status bar, then inserts an ImageView as the container's
        // first child, at status-bar height, as a tintable background behind it.
        ImmersionBar.with(this).transparentStatusBar().init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(this);
            statusBarView = new ImageView(this);
            toolbarContainer.addView(statusBarView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            statusBarView.setBackgroundColor(statusBarColor);
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other users of the same drawable. It starts fully transparent and
            // updateNavigatorByAlpha fades it in.
            statusBarView.getBackground().mutate().setAlpha(0);
        }
    }

    private void fixLocaleOnNougat() {
        // A null or empty URL cannot be loaded, so the activity shows a toast and finishes without
        // adding a fragment.
        if (Utils.isNullString(url)) {
            ToastManager.showToastShort(this, R.string.invalid_url);
            finish();
        } else {
            Uri uri;
            uri = Uri.parse(url);
            // Style parameters are read only when the URI has a host. ehnavigatorstyle wins over
            // hideNavigationBar; for example "?ehnavigatorstyle=2&hideNavigationBar=1" applies
            // style 2 and leaves the bar visible.
            if (uri.getHost() != null) {
                String hideNavigationBar = uri.getQueryParameter("hideNavigationBar");
                String navigationStyle = uri.getQueryParameter("ehnavigatorstyle");
                if (navigationStyle != null) {
                    try {
                        navigatorStyle = Integer.parseInt(navigationStyle);
                    } catch (NumberFormatException e) {
                        // A non-numeric value keeps the earlier navigatorStyle (0 at start), and
                        // that style is still applied below.
                        e.printStackTrace();
                    }
                    applyNavigatorStyle();
                } else if (hideNavigationBar != null && hideNavigationBar.equals("1")) {
                    hideNavigationBar();
                } else {
                    navigatorStyle = 0;
                    applyNavigatorStyle();
                }
            }

            // 弹出免责声明窗口
            showDisclaimerDialog(WebViewActivity.this, url);

            // Runs after the disclaimer check whether or not the dialog appeared, so the page
            // loads behind the dialog.
            redirectToMainIfNeeded();
        }
    }

    private void showMoreDialog() {

        // The first constructor arguments, 1 and 2, are the same numbers the click switch below
        // tests.
        Item item1 = new Item(1, R.drawable.selector_logo_copy_url, R.string.copy_url);
        Item item2 = new Item(2, R.drawable.selector_logo_refresh, R.string.menu_copy_reload);
        ArrayList<Column> columns = new ArrayList<Column>();
        Column column = new Column();
        List<Item> itemList = new ArrayList<Item>();
        itemList.add(item1);
        itemList.add(item2);
        column.setItems(itemList);
        columns.add(column);

        BottomGridDialog bottomGridDialog = new BottomGridDialog(this, columns, new BottomGridDialog.BottomGridItemClickListener() {
            @Override
            public void onClick(int position) {
                // Position 1 copies the current page URL to the clipboard, and position 2 reloads
                // the page.
                switch (position) {
                    case 1:
                        clearFixedOrientation();
                        break;
                    case 2:
                        refresh();
                        break;
                }
            }
        });

        bottomGridDialog.show();
    }

    private void applyNavigatorStyle() {
        switch (navigatorStyle) {
            // Styles 1 and 2 set the same values: a fully transparent toolbar and no top padding,
            // so the page draws under the toolbar.
            case 1:

                currentAlpha = 0;
                toolbarTransparent = true;
                contentPaddingTop = 0;
                break;
            case 2:

                currentAlpha = 0;
                toolbarTransparent = true;
                contentPaddingTop = 0;
                break;
            default:

                // Any other style gives an opaque toolbar, and the content is pushed down by the
                // toolbar's height.
                currentAlpha = 255;
                toolbarTransparent = false;
                contentPaddingTop = toolbarHeight;
                break;
        }

        contentLayout.setPadding(0, contentPaddingTop, 0, 0);
        toolbar.getBackground().setAlpha(currentAlpha);
        toolbarBottomLine.getBackground().mutate().setAlpha(currentAlpha);
        // Rebuilds the menu so onPrepareOptionsMenu can choose white or normal icons to suit the
        // new transparency.
        invalidateOptionsMenu();
    }

    private void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        toolbarContainer = (LinearLayout) findViewById(R.id.layout_toolbar_container);
        mBaseToolbar = new BaseToolbar(this);
        mBaseToolbar.initToolbar(toolbarContainer);
        mBaseToolbar.setBackArrow(R.drawable.ic_close);
        mBaseToolbar.setShowDivide(false);
        mBaseToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_bg_navigator));

        toolbar = mBaseToolbar.getToolbar();
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.uikit_navigator_more_btn_normal));
        // Read from the layout params, so contentPaddingTop uses whatever height the toolbar
        // layout declares.
        toolbarHeight = toolbar.getLayoutParams().height;
        // The toolbar must be the support action bar before invalidateOptionsMenu and
        // onPrepareOptionsMenu act on it. It is then attached below any status-bar view that is
        // inserted later at index 0.
        setSupportActionBar(toolbar);
        toolbarContainer.addView(toolbar);

        toolbarBottomLine = findViewById(R.id.toolbar_bottom_line);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);

        menuController = new MenuController(this);
        findViewById(R.id.layout_debug);
        debugInfoView = findViewById(R.id.layout_debug_info);

        setTitle(R.string.loading);
    }

    private void parseArgument() {
        Intent intent = getIntent();
        url = intent.getStringExtra("key_url");
        displayName = intent.getStringExtra("displayName");
        // Must run before initViews and fixLocaleOnNougat, which rely on url and on the colors
        // read here.
        declareFlag = intent.getByteExtra("key_declare_flag", TrueOrFalseFlag.FALSE.getCode());
        opaqueTitleColor = ContextCompat.getColor(this, R.color.sdk_color_104);
        transparentTitleColor = ContextCompat.getColor(this, R.color.sdk_color_001);
        // Background color of the status-bar view that isWindowTranslucent creates for style 2.
        statusBarColor = getDarkColorPrimary();
    }

    private void refresh() {
        // Reloads only while the fragment is shown; otherwise the menu action does nothing.
        if (webViewFragment != null && webViewFragment.isVisible()) {
            webViewFragment.reloadCurrentPage();
        }
    }

    public void configMenus(List<MenuConfig> configs) {
        // Any config call makes the menu visible again after hideMenu.
        menuVisible = true;
        menuController.configMenus(configs);
    }

    public void configToolbar(String color) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; an unparsable
            // string is caught and the toolbar color is left as it was.
            int colorValue = Color.parseColor(color);
            toolbar.setBackgroundColor(colorValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configToolbarBottomLine(boolean visible) {
        toolbarBottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void configToolbarStyle(String styleName) {
        // The field is set to the dark color before the switch, so an unknown style name returns
        // early with toolbarIconColor already changed. The title is then not recolored, but the
        // next menu rebuild tints its icons with that color.
        toolbarIconColor = ContextCompat.getColor(getApplicationContext(), R.color.sdk_color_black_light);
        switch (styleName) {
            case "dark":
                toolbarIconColor = ContextCompat.getColor(getApplicationContext(), R.color.sdk_color_black_light);
                break;
            case "light":
                toolbarIconColor = ContextCompat.getColor(getApplicationContext(), R.color.bg_white);
                break;
            default:
                return;
        }
        mBaseToolbar.setTitleColor(toolbarIconColor);
        invalidateOptionsMenu();
    }

    public int getDarkColorPrimary() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // resolveRefs is true, so data holds the final color value when the theme attribute points
        // to a color resource.
        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    public String getUrl() {
        return url;
    }

    public void hideMenu() {
        menuVisible = false;
        invalidateOptionsMenu();
    }

    public void hideNavigationBar() {
        toolbar.setVisibility(View.GONE);
        toolbarBottomLine.setVisibility(View.GONE);
        // Removes the top padding so the page fills the area the hidden toolbar used.
        contentLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results are passed on over EventBus so the subscriber that started the request receives
        // them: 888 carries a file chooser result and 999 a JS callback result.
        switch (requestCode) {
            case 888:
                EventBus.getDefault().post(new WebViewChooseFileResultEvent(requestCode, resultCode, data));
                break;
            case 999:
                EventBus.getDefault().post(new JsCallbackEvent(requestCode, resultCode, data));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webViewFragment != null && webViewFragment.isVisible()) {
            // If the fragment intercepts back or can go back, the activity stays open; super is
            // called only when neither applies.
            if (webViewFragment.onBackPressedInterceptSupport()) {
            } else if (webViewFragment.canGoBack()) {
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        createTime = System.currentTimeMillis();
        parseArgument();
        initViews();
        setupActionBar();
        fixLocaleOnNougat();

        if (navigatorStyle == 2) {
            isWindowTranslucent();
            mBaseToolbar.setTitleColor(transparentTitleColor);
        }
    }

    @Override
    protected void onDestroy() {
        if (menuController != null) {
            menuController.onDestroy();
            menuController = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes the back key-down without calling super while the page has history to
                // go back to.
                if (webViewFragment != null && webViewFragment.isVisible() && webViewFragment.canGoBack()) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menuController != null) {
            menuController.onMenuOpened(menu);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button closes the whole activity rather than stepping back through the
        // page history.
        if (id == android.R.id.home) {
            //back
            finish();
            return true;
        }

        if (id == R.id.menu_more) {
            showMoreDialog();
        }

        return super.onOptionsItemMildSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageFinished(PageFinishedEvent event) {
        if (event == null) {
            return;
        }

        // Ignores finish events from other WebViews, so timings from another page never reach this
        // activity's debug panel.
        if (isFinishing() || event.webView != webViewFragment.getWebView()) {
            return;
        }

        pageFinishedTime = event.time;
        updateDebugInfo();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(PermissionEvent event) {
        if (event == null) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        // Maps each request code to a permission group and passes the same code on, so
        // onPermissionGranted or onPermissionDenied can report which request it was. Codes outside
        // 1 to 6 are ignored.
        switch (event.requestCode) {
            case 1:
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_LOCATION, 1);
                break;
            case 2:
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, 2);
                break;
            case 3:
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_PHONE_STATE, 3);
                break;
            case 4:
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, 4);
                break;
            case 5:
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CONTACTS, 5);
                break;
            case 6:
                PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_AUDIO, 6);
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Lets the web layer that posted the PermissionEvent go ahead with the feature.
        EventBus.getDefault().post(new PermissionGrantedEvent(requestCode));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mBaseToolbar != null) {
            // tint navigation icon
            Drawable tintNavigationIcon = ContextCompat.getDrawable(this, toolbarTransparent ? R.drawable.uikit_navigator_close_white_btn_selector : R.drawable.uikit_navigator_close_btn_selector);
            tintNavigationIcon = toolbarIconColor != 0 && tintNavigationIcon != null ? TintUtils.tintDrawable(tintNavigationIcon, toolbarIconColor) : tintNavigationIcon;
            mBaseToolbar.setBackArrow(tintNavigationIcon);
        }

        // Clear old options menu.
        menu.clear();

        // The menu has just been cleared, so returning here leaves the toolbar with no menu items.
        if (!menuVisible) {
            return true;
        }

        if (menuController == null) {
            // Recreates the controller if onDestroy has already set it to null.
            menuController = new MenuController(this);
        }
        menuController.setToolbarTransparent(toolbarTransparent);

        // Create options menu using menu manager.
        boolean created = menuController.createOptionsMenu(menu);
        if (created) {
            // tint overflow icon
            Drawable tintOverflowIcon = ContextCompat.getDrawable(this, currentAlpha == 0 ? R.drawable.uikit_navigator_more_black_btn_normal : R.drawable.uikit_navigator_more_btn_normal);
            tintOverflowIcon = tintOverflowIcon != null && toolbarIconColor != 0 ? TintUtils.tintDrawable(tintOverflowIcon, toolbarIconColor) : tintOverflowIcon;
            toolbar.setOverflowIcon(tintOverflowIcon);
            return true;
        }

        // Inflate default options menu.
        getMenuInflater().inflate(R.menu.menu_more, menu);
        // tint menu item icon
        Drawable tintMenuIcon = ContextCompat.getDrawable(this, currentAlpha == 0 ? R.drawable.uikit_navigator_more_black_btn_normal : R.drawable.uikit_navigator_more_btn_normal);
        tintMenuIcon = tintMenuIcon != null && toolbarIconColor != 0 ? TintUtils.tintDrawable(tintMenuIcon, toolbarIconColor) : tintMenuIcon;
        menu.findItem(R.id.menu_more).setIcon(tintMenuIcon);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils returns true when it handled the result and called this listener;
        // otherwise the platform's handling runs.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartLoadUrlEvent(StartLoadUrlEvent event) {
        if (event == null) {
            return;
        }

        // Only events naming this activity count, so several open WebViewActivity instances keep
        // separate timings.
        if (isFinishing() || event.activity != this) {
            return;
        }

        // Both the loadUrl step and the finish step measure from this same moment.
        startLoadTime = loadUrlTime = event.time;
        updateDebugInfo();
    }

    public void replaceMenus(List<MenuConfig> configs) {
        menuVisible = true;
        // Like configMenus, this makes the menu visible again before handing the list to the
        // controller.
        menuController.replaceMenus(configs);
    }

    public boolean showDisclaimerDialog(Context context, final String url) {
        // 弹出免责声明窗口
        if (Utils.isNullString(url)) {
            return false;
        }
        // No dialog unless the caller set the declare flag to TRUE, and none for official URLs or
        // URLs whose disclaimer was already accepted.
        if (((declareFlag != TrueOrFalseFlag.TRUE.getCode()) || WhiteListUtils.isOfficial(url) || WebUtils.isDisclaimerAccepted(url))) {
            return false;
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.browser_disclaimer_title)
                .setMessage(R.string.browser_disclaimer_dialog_hint)
                .setPositiveButton(R.string.known, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 保存用户选择
                        WebUtils.setDisclaimerAccepted(url);
                    }
                })
                .create();
        // Touches outside the dialog do not close it, so it is dismissed through its single
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // True tells the caller the dialog was shown; every skipped case above returns false.
        return true;
    }

    public void showMenu() {
        menuVisible = true;
        invalidateOptionsMenu();
    }

    public void showNavigationBar() {
        toolbar.setVisibility(View.VISIBLE);
        toolbarBottomLine.setVisibility(View.VISIBLE);
        // Restores the padding last set by applyNavigatorStyle, which is 0 for styles 1 and 2.
        contentLayout.setPadding(0, contentPaddingTop, 0, 0);
    }

    public void updateDebugInfo() {
        // Negative durations are shown as 0. For example, createTime 1000 and loadUrlTime 1250
        // show "→loadUrl: 250ms".
        if (loadUrlTime >= 0 && createTime >= 0) {
            long duration = loadUrlTime - createTime;
            if (loadUrlStepText == null) {
                // The TextViews are looked up on first use and then cached in fields.
                loadUrlStepText = (TextView) findViewById(R.id.tv_step1);
            }
            loadUrlStepText.setText("→loadUrl: " + ((duration < 0) ? 0 : duration) + "ms");
        }

        if (pageFinishedTime >= 0 && startLoadTime >= 0) {
            long duration = pageFinishedTime - startLoadTime;
            if (finishStepText == null) {
                finishStepText = (TextView) findViewById(R.id.tv_step2);
            }
            finishStepText.setText("→finish: " + ((duration < 0) ? 0 : duration) + "ms");
        }
    }

    public void updateNavigatorByAlpha(int alpha) {
        // Only style 2 fades the toolbar; for other styles the call does nothing.
        if (navigatorStyle != 2) {
            return;
        }

        // The tag holds the last requested target alpha, so repeating the same value does not
        // restart the fade.
        if (toolbar.getTag() != null && alpha == (int) toolbar.getTag()) {
            return;
        }

        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        final int duration = 200;
        // Animates from the current alpha to the new target over 200 ms. For example, a fade from
        // 0 to 255 passes through the middle values, and the toolbar counts as transparent only
        // while the value is exactly 0.
        alphaAnimator.setIntValues(currentAlpha, alpha);
        alphaAnimator.setDuration(duration);
        toolbar.setTag(alpha);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                toolbar.getBackground().setAlpha(alpha);
                toolbarTransparent = (alpha == 0) ? true : false;
                currentAlpha = alpha;
                // Each frame rebuilds the menu so the overflow and close icons follow currentAlpha
                // and toolbarTransparent, and recolors the title. The status-bar view fades
                // together with the toolbar.
                invalidateOptionsMenu();
                mBaseToolbar.setTitleColor(toolbarTransparent ? transparentTitleColor : opaqueTitleColor);
                if (statusBarView != null && statusBarView.getBackground() != null) {
                    statusBarView.getBackground().mutate().setAlpha(alpha);
                }
            }
        });
        alphaAnimator.start();
    }

    private void redirectToMainIfNeeded() {
        // The field set here is what refresh, back handling, the copy action and onPageFinished
        // use.
        webViewFragment = WebViewFragment.newInstance(url, null, false, displayName);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), webViewFragment, R.id.layout_content);
    }

    private void clearFixedOrientation() {
        if (webViewFragment != null) {
            ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
            // Copies the URL the WebView is showing now, which can differ from the starting url
            // after navigation, as plain text labeled "site".
            ClipData clipData = ClipData.newPlainText("site", webViewFragment.getWebView().getUrl());
            clipboardManager.setPrimaryClip(clipData);
            ToastManager.show(this, R.string.finish_copy_to_clipboard);
        }
    }

    private void setupActionBar() {
        // Tapping the debug label shows or hides the panel filled by updateDebugInfo.
        findViewById(R.id.tv_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debugInfoView.getVisibility() == View.VISIBLE) {
                    debugInfoView.setVisibility(View.GONE);
                } else {
                    debugInfoView.setVisibility(View.VISIBLE);
                }
            }
        });

        mBaseToolbar.setOnToolbarClickListener(new BaseToolbar.OnToolbarClickListener() {
            @Override
            public void onBackClick() {
                // The toolbar's back button closes the activity, the same as the home menu item;
                // title taps do nothing.
                finish();
            }

            @Override
            public void onTitleClick(String title) {

            }
        });
    }
}
