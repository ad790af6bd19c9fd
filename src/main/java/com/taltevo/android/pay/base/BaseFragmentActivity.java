/*
 * Base activity for the pay screens, holding shared behaviour for subclasses. It pins the font
 * scale to 1 in getResources, owns a lazily made progress dialog, shows and hides the soft
 * keyboard, and sends an activity result to the fragment that started that activity. Option menu
 * clicks are throttled per item id before reaching onOptionsItemMildSelected. It registers with
 * EventBus in onCreate and unregisters in onDestroy; auth change events are debounced through
 * authHandler and shown as a toast, and requests passed to executeRequest are cancelled through
 * RestRequestManager when the activity is destroyed.
 */
package com.taltevo.android.pay.base;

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
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taltevo.android.events.user.AuthChangedEvent;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.AuthorizationState;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Created on first showProgress, reused after that, and dismissed and cleared in onDestroy.
     */
    protected ProgressDialog progressDialog;
    /**
     * When a subclass sets this to false, the home button is no longer a shortcut to finish and
     * goes through the click throttle like any other item.
     */
    protected boolean finishOnHomeUp = true;
    /**
     * Set by startActivityFromFragment and cleared once its result is delivered, so each result
     * reaches that fragment only once.
     */
    private Fragment pendingFragment;

    /**
     * Built with no Looper, so it runs on the thread that creates the activity, the main thread.
     * It reads the "state" code and "desc" that onAuthStatusChangedEvent put in the bundle, turns
     * the code back into an AuthorizationState and shows the description.
     */
    private Handler authHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final Bundle data = msg.getData();
                if (data != null) {
                    int code = data.getInt("state");
                    String desc = data.getString("desc");
                    AuthorizationState state = AuthorizationState.fromCode(code);
                    showAuthMessage(state, desc);
                }

                // Clears any other queued message with code 1 so a burst of events ends in a
                // single toast.
                authHandler.removeMessages(1);
            }
        }
    };

    /**
     * Subclasses override this to handle menu clicks that passed the throttle; returning false
     * here leaves the item unhandled.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        return false;
    }

    //避免button的重复连点，设置控件点击事件时间间隔和时间戳
    private Map<Integer, Long> lastClickTimes = new HashMap<>();

    public void setConnectMessageClientOnResume(boolean message) {}

    public void setDisconnectMessageClientOnPause(boolean message) {}

    private void parseArguments() {
        getIntent().getStringExtra("displayName");
    }

    public void executeRequest(Request request) {
        // The same activity is given to RestRequestManager.cancelAll in onDestroy, so requests
        // still open at that point are cancelled.
        RestRequestManager.addRequest(request, this);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Font scale is forced back to 1 so the system font size setting does not enlarge text. On
        // M and above the configuration is pushed every time; below M only when the scale differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(resources.getConfiguration().fontScale != 1){
                configuration.fontScale = (float) 1; //1 设置正常字体大小的倍数
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        else {
            if(resources.getConfiguration().fontScale != 1){
                configuration.fontScale = (float) 1; //1 设置正常字体大小的倍数
                resources.updateConfiguration(configuration,resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    public void hideProgress(){
        hideProgressDialog();
    }

    public void hideProgressDialog() {
        // Dismiss is skipped once the activity is finishing or the dialog is not showing.
        if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns quietly when there is no input manager, no focused view, or a focused view with
        // no window token.
        if (imm == null) return;
        View view = getCurrentFocus();
        if (view == null) return;
        IBinder binder = view.getWindowToken();
        if (binder == null) return;
        imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result started by a fragment goes to that fragment alone and skips super; clearing the
        // field lets later results reach super.
        if (pendingFragment != null) {
            pendingFragment.onActivityResult(requestCode, resultCode, data);
            pendingFragment = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * event method
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatusChangedEvent(AuthChangedEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }

        // Any exception while converting the status or queuing the message is printed and the
        // event is dropped.
        try {
            AuthorizationState exp = AuthorizationState.fromCode(event.status);
            if (authHandler != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("state", exp.code);
                bundle.putString("desc", event.desc);
                Message message = new Message();
                message.what = 1;
                message.setData(bundle);
                if (authHandler != null) {
                    // Removing the queued message before posting the new one with a 200 ms delay
                    // debounces bursts. For example, events at 0 ms and 100 ms leave one message,
                    // shown near 300 ms with the second event's desc.
                    authHandler.removeMessages(1);
                    authHandler.sendMessageDelayed(message, 200);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAuthMessage(AuthorizationState state, String desc) {
        // Only the description is shown; an empty or null desc is passed straight to ToastManager.
        ToastManager.show(this, desc);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Calls the overridden getResources so the font scale is reset to 1 before super
            // handles the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseArguments();

        // When there is an action bar it gets the up arrow and no shadow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
        }

        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here even while finishing so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if(authHandler!= null) {
            // Drops a pending debounced auth message so no toast fires after the activity is
            // destroyed.
            authHandler.removeMessages(1);
        }
        RestRequestManager.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes at once and skips the throttle.
        if (finishOnHomeUp && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Throttle per item id: with no record the previous time is 0, so the first click always
        // passes. A second click within MildClickListener.RESPONSE_GAP_TIME ms of the last
        // accepted one falls through to super. Rejected clicks do not update the stored time, so
        // the gap is counted from the last accepted click.
        long currentTime = System.currentTimeMillis();
        long prevClickTime = 0;
        if (lastClickTimes.containsKey(item.getItemId()) && lastClickTimes.get(item.getItemId()) != null) {
            prevClickTime = lastClickTimes.get(item.getItemId());
        }
        if((currentTime - prevClickTime) > MildClickListener.RESPONSE_GAP_TIME){

            lastClickTimes.put(item.getItemId(), currentTime);

            return onOptionsItemMildSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Closes the dialog when leaving the foreground, unless the activity is already finishing.
        hideProgressDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setTitle(String title) {
        if(getSupportActionBar() != null) {
            // A null or empty title is ignored and the current one is kept.
            if (!TextUtils.isEmpty(title)) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    public void showProgress(){
        // Uses the R.string.waiting text as the default message.
        showProgress(getString(R.string.waiting));
    }

    public void showSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = getCurrentFocus();
        if (view == null) return;
        IBinder binder = view.getWindowToken();
        if (binder == null) return;
        // Same guards as hideSoftInputFromWindow; SHOW_IMPLICIT asks to show the keyboard for the
        // focused view.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void startActivityFromFragment(Fragment  fragment, Intent intent,
                                          int requestCode) {
        // Only one fragment is remembered, so a second call before the first result arrives
        // replaces it.
        pendingFragment = fragment;
        super.startActivityForResult(intent,  requestCode);
    }

    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true for the back key consumes it, so back cannot dismiss the progress
            // dialog; other keys pass on.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    public void showProgress(String message) {
        // A null message or a finishing activity shows nothing.
        if (message == null || isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        }

        progressDialog.setMessage(message);
        // With outside touches and back both blocked, only hideProgressDialog, onPause or
        // onDestroy close the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(backKeyListener);
        progressDialog.show();
    }
}
