package com.taltevo.android.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.taltevo.android.R;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. It gives a screen without a toolbar of its own the app's navigation
 * bar (mBaseToolbar, reached through getBaseActionBar), reads the "displayName" extra as the
 * title, pins the font scale at 1, shows auth-change messages, throttles menu clicks, shows the
 * progress dialog and runs the screen's requests, cancelling them on destroy.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    protected ProgressDialog progressDialog;
    protected BaseToolbar mBaseToolbar;
    protected String displayName;
    /**
     * Set for a screen opened straight from the launch (the "backToMain" extra): closing it opens
     * the main screen.
     */
    protected boolean mBackToMain;
    /**
     * The home/up button finishes the screen; a screen that handles it itself sets this false.
     */
    protected boolean supportHomeButtonFinish = true;

    private BaseActionBar baseActionBar;
    /**
     * The navigation bar setContentView added, until the screen sets a toolbar of its own.
     */
    private BaseToolbar defaultToolbar;
    private View defaultToolbarView;
    private boolean foreground;

    /**
     * Messages with what 1 carry "state" and "desc" in their data bundle.
     */
    private Handler authHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final Bundle data = msg.getData();
                if (data != null) {
                    showAuthMessage(data.getInt("state"), data.getString("desc"));
                }
                // Clears any queued duplicate so one burst of auth changes shows at most one toast.
                authHandler.removeMessages(1);
            }
        }
    };

    //避免button的重复连点，设置控件点击事件时间间隔和时间戳
    private Map<Integer, Long> lastClickTimes = new HashMap<>();

    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the back key so the dialog cannot be cancelled with it.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getWindow().getDecorView().post(this::onPostDrawDelayed);
    }

    private void parseArguments() {
        if (getIntent() != null) {
            displayName = getIntent().getStringExtra("displayName");
            mBackToMain = getIntent().getBooleanExtra("backToMain", false);
        }
    }

    @Override
    public void finish() {
        if (mBackToMain) {
            mBackToMain = false;
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                startActivity(intent);
            }
        }
        super.finish();
    }

    /** Back goes first to the shown fragments (a reply to cancel, a panel, a page's history), as FragmentLaunch hands it to its fragment. */
    @Override
    public void onBackPressed() {
        if (!fragmentTookBack()) {
            super.onBackPressed();
        }
    }

    private boolean fragmentTookBack() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible() && ((BaseFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A screen whose window has no action bar and whose layout holds no toolbar of its own gets
     * the app's navigation bar above its content: above android.R.id.content, as a window's action
     * bar is, so what a screen adds to that frame (a loading cover, a result page) lies under it.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        boolean addBar = getSupportActionBar() == null && !hasOwnToolbar(view);
        super.setContentView(view, params);
        if (addBar) {
            mBaseToolbar = new BaseToolbar(this);
            defaultToolbar = mBaseToolbar;
            defaultToolbarView = mBaseToolbar.getView((ViewGroup) findViewById(android.R.id.content).getParent());
            getWindow().getDecorView().addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> keepStatusBarRoomAboveBar());
        }
        onActionBarReady();
    }

    /**
     * ImmersionBar pads android.R.id.content for the status bar (and, with supportActionBar, for a
     * window action bar, which these windows lack): with the navigation bar above that frame, the
     * status-bar room goes above the bar and the content starts right under it; a screen whose own
     * toolbar took the bar's place keeps the status-bar room only.
     */
    private void keepStatusBarRoomAboveBar() {
        View content = findViewById(android.R.id.content);
        if (content == null || content.getPaddingTop() == 0) {
            return;
        }
        int statusBarRoom = Math.min(content.getPaddingTop(), ImmersionBar.getStatusBarHeight(this));
        if (defaultToolbarView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) defaultToolbarView.getLayoutParams();
            params.topMargin = statusBarRoom;
            defaultToolbarView.setLayoutParams(params);
            statusBarRoom = 0;
        }
        if (content.getPaddingTop() != statusBarRoom) {
            content.setPadding(content.getPaddingLeft(), statusBarRoom, content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    /**
     * A hosted fragment whose view shows a toolbar of its own keeps that one: the navigation bar
     * setContentView added goes.
     */
    protected void keepFragmentsOwnToolbar(View fragmentView) {
        if (defaultToolbarView != null && hasOwnToolbar(fragmentView)) {
            ((ViewGroup) defaultToolbarView.getParent()).removeView(defaultToolbarView);
            defaultToolbar = null;
            defaultToolbarView = null;
            // The screen's name goes on that toolbar when it was given none (AssociationIndexFragment
            // off its index tab shows only Up; its index tab sets its own title view).
            View own = fragmentView.findViewById(R.id.toolbar);
            if (own instanceof Toolbar && ((Toolbar) own).getTitle() == null && !Utils.isNullString(displayName)) {
                ((Toolbar) own).setTitle(displayName);
            }
        }
    }

    /**
     * A screen that sets a toolbar of its own replaces the navigation bar setContentView added.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (defaultToolbar != null && toolbar != defaultToolbar.getToolbar()) {
            if (defaultToolbarView.getParent() instanceof ViewGroup) {
                ((ViewGroup) defaultToolbarView.getParent()).removeView(defaultToolbarView);
            }
            defaultToolbar = null;
            defaultToolbarView = null;
        }
    }

    private void onActionBarReady() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }
        if (!Utils.isNullString(displayName)) {
            setTitle(displayName);
        }
    }

    private boolean hasOwnToolbar(View view) {
        if (view.getVisibility() == View.GONE) {
            return false;
        }
        // A layout tags the row it draws as its bar (android:tag="toolbar").
        if (view instanceof Toolbar || view instanceof android.widget.Toolbar || "toolbar".equals(view.getTag())) {
            return true;
        }
        // A text row named like a bar (UiDebugFragment's tv_tool_bar, "Navigation bar") is no bar.
        if (view.getId() != View.NO_ID && !(view instanceof android.widget.TextView)) {
            try {
                String name = getResources().getResourceEntryName(view.getId());
                if (name.contains("toolbar") || name.contains("tool_bar")) {
                    return true;
                }
            } catch (Resources.NotFoundException e) {
                // an id made in code
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasOwnToolbar(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The app's action bar over the screen's support action bar; null while the screen has none.
     */
    public BaseActionBar getBaseActionBar() {
        if (getSupportActionBar() == null) {
            return null;
        }
        if (baseActionBar == null || baseActionBar.getSupportActionBar() != getSupportActionBar()) {
            baseActionBar = new BaseActionBar(this, getSupportActionBar(), mBaseToolbar);
        }
        return baseActionBar;
    }

    public void setSupportHomeButtonFinish(boolean supportHomeButtonFinish) {
        this.supportHomeButtonFinish = supportHomeButtonFinish;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getBaseActionBar() != null && title != null) {
            getBaseActionBar().setTitle(title.toString());
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitle((CharSequence) title);
        }
    }

    public void setSubtitle(String subtitle) {
        if (getBaseActionBar() != null) {
            getBaseActionBar().setSubtitle(subtitle);
        }
    }

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    public void executeCancel(Request request) {
        RestRequestManager.cancelRequest(request);
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setConnectMessageClientOnResume(boolean message) {
    }

    public void setDisconnectMessageClientOnPause(boolean message) {
    }

    /**
     * Forces fontScale to 1 so the system font size setting does not resize layouts.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = (float) 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    public void showProgress() {
        showProgress(getString(R.string.waiting));
    }

    public void showProgress(int messageId) {
        showProgress(getString(messageId));
    }

    public void showWaitingDialog() {
        showProgress();
    }

    public void showProgressDialog() {
        showProgress();
    }

    /**
     * Shows the text of a progress message id (Utils.getProgressDialogMsg).
     */
    public void showProgressDialog(int messageId) {
        showProgress(Utils.getProgressDialogMsg(this, messageId));
    }

    public void showProgress(String message) {
        // Does nothing for a null message or a finishing activity.
        if (message == null || isFinishing()) {
            return;
        }
        // The dialog is created once and reused for later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        // Together with the back-key listener, only code can close the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(backKeyListener);
        progressDialog.show();
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showTopTip(String tip) {
        if (!isFinishing()) {
            TopTip.Param params = new TopTip.Param();
            params.message = tip;
            params.pin = false;
            TopTip.show(this, params);
        }
    }

    /**
     * Returns quietly when there is no input service, focused view or window token.
     */
    public void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = getCurrentFocus();
        if (view == null) return;
        IBinder binder = view.getWindowToken();
        if (binder == null) return;
        imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = getCurrentFocus();
        if (view == null) return;
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Override this instead of onOptionsItemSelected to get the throttled clicks.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            BaseActionBar actionBar = getBaseActionBar();
            if (actionBar != null && actionBar.getOnToolbarClickListener() != null) {
                actionBar.getOnToolbarClickListener().onBackClick();
                return true;
            }
            if (mBaseToolbar != null && mBaseToolbar.getOnToolbarClickListener() != null) {
                mBaseToolbar.getOnToolbarClickListener().onBackClick();
                return true;
            }
            if (supportHomeButtonFinish) {
                if (!fragmentTookBack()) {
                    finish();
                }
                return true;
            }
        }

        // A click on the same item within RESPONSE_GAP_TIME of the last accepted one goes to super
        // instead of onOptionsItemMildSelected.
        long currentTime = System.currentTimeMillis();
        long prevClickTime = 0;
        if (lastClickTimes.containsKey(item.getItemId()) && lastClickTimes.get(item.getItemId()) != null) {
            prevClickTime = lastClickTimes.get(item.getItemId());
        }
        if ((currentTime - prevClickTime) > MildClickListener.RESPONSE_GAP_TIME) {
            lastClickTimes.put(item.getItemId(), currentTime);
            return onOptionsItemMildSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * event method
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatusChangedEvent(AuthChangedEvent event) {
        if (event == null) {
            return;
        }
        // Any pending message is replaced by one sent after 200 ms, so rapid auth changes show
        // only the last description.
        Bundle bundle = new Bundle();
        bundle.putInt("state", event.status);
        bundle.putString("desc", event.desc);
        Message message = authHandler.obtainMessage(1);
        message.setData(bundle);
        authHandler.removeMessages(1);
        authHandler.sendMessageDelayed(message, 200);
    }

    private void showAuthMessage(int state, String desc) {
        if (!Utils.isNullString(desc)) {
            ToastManager.show(this, desc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
    }

    @Override
    protected void onPause() {
        // Hiding the dialog on pause keeps it from outliving the activity's window.
        hideProgressDialog();
        foreground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        progressDialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        authHandler.removeMessages(1);
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }

    protected void onPostDrawDelayed() {
    }

    public void showTopTip(int tipId) {
        showTopTip(getString(tipId));
    }

    public void showWarningTopTip(int tipId) {
        showWarningTopTip(getString(tipId));
    }

    public void showWarningTopTip(String tip) {
        if (!isFinishing()) {
            TopTip.Param params = new TopTip.Param();
            params.message = tip;
            params.style = TopTip.Style.RED;
            TopTip.show(this, params);
        }
    }
}
