/*
 * A fragment base class that sends network requests, action-bar changes and top tips through the
 * host activity when it is a live BaseFragmentActivity, and otherwise falls back to
 * RestRequestManager or the support action bar. After the view is created, a one-shot pre-draw
 * listener posts deferredReadyTask on the main handler 150 ms later. That task calls
 * onDeferredReady unless the host is finishing. onDestroyView removes that post and cancels
 * requests registered under this fragment. Menu clicks are throttled per item id before they reach
 * onOptionsItemMildSelected, and one ProgressDialog is created lazily and reused by every show
 * call.
 */
package com.taltevo.android.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment implements Constant {

    protected String displayName;
    protected ProgressDialog progressDialog;

    /**
     * Runs on the main handler after a delay, so it checks the host again: the activity may have
     * started finishing since the post.
     */
    private Runnable deferredReadyTask = new Runnable() {
        @Override
        public void run() {
            if (!isHostFinishing()) {
                onDeferredReady();
            }
        }
    };

    /**
     * Leaves displayName null when there is no activity, no intent, or no "displayName" extra.
     */
    private void loadDisplayName() {
        if (getActivity() != null && getActivity().getIntent() != null)
            displayName = getActivity().getIntent().getStringExtra("displayName");
    }

    /**
     * It's better to override {onDeferredReady()} if we want to do something right after fragment UI creating.
     */
    protected void onDeferredReady() {
    }

    protected void showProgressById(int messageId) {
        showProgress(Utils.getProgressDialogMsg(getActivity(), messageId));
    }

    protected void showDefaultProgress() {
        showProgressById(7);
    }

    /**
     * Hands cancellation to the host only when it is a live BaseFragmentActivity; otherwise
     * cancels through RestRequestManager directly.
     */
    public void executeCancel(Request request) {
        if (null != getActivity() && !getActivity().isFinishing() && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).executeCancel(request);
        } else {
            RestRequestManager.cancelRequest(request);
        }
    }

    /**
     * Uses the same routing as executeCancel; the fallback passes this fragment, the same object
     * that onDestroyView later gives to cancelAll.
     */
    public void executeRequest(Request request) {
        if (null != getActivity() && !getActivity().isFinishing() && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).executeRequest(request);
        } else {
            RestRequestManager.addRequest(request, this);
        }
    }

    /**
     * Returns null when there is no activity, when it is finishing, or when it is not a
     * BaseFragmentActivity; the setters below rely on that null to fall back to the support action
     * bar.
     */
    public BaseActionBar getBaseActionBar() {
        BaseActionBar result = null;
        Activity activity = getActivity();
        if (null != activity && !activity.isFinishing()) {
            if (activity instanceof BaseFragmentActivity) {
                result = ((BaseFragmentActivity) activity).getBaseActionBar();
            }
        }
        return result;
    }

    @NonNull
    public final String getStaticString(@StringRes int stringId) {
        return TaltevoApp.getResources().getString(stringId);
    }

    @NonNull
    public final String getStaticString(@StringRes int stringId, @Nullable Object... formatArgs) {
        return TaltevoApp.getResources().getString(stringId, formatArgs);
    }

    /**
     * Requires the host to be an AppCompatActivity, because the cast is unchecked; returns null
     * when the activity is absent or finishing.
     */
    public ActionBar getSupportActionBar() {
        ActionBar result = null;
        if (null != getActivity() && !getActivity().isFinishing()) {
            result = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        return result;
    }

    public void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDisplayName();
        // Without this, onOptionsItemSelected below would not be called for this fragment's menu
        // items.
        setHasOptionsMenu(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests registered for this fragment so their callbacks do not run
        // against a destroyed view.
        RestRequestManager.cancelAll(this);

        if (CrashMonitorManager.isChangeSceneTag(getContext())) {
            CrashMonitorManager.resetBuglySceneTag(getContext());
        }

        // Removes a still-pending deferred-ready post so onDeferredReady cannot fire after the
        // view is gone.
        TaltevoApp.getMainHandler().removeCallbacks(deferredReadyTask);
        super.onDestroyView();
    }

    /**
     * Maps each menu item id to its last accepted click time in ms; entries stay for the
     * fragment's lifetime.
     */
    private Map<Integer, Long> lastClickTimes = new HashMap<Integer, Long>();

    /**
     * 防成倍的点击延时
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the first click of an id, lst is 0, so the gap is the whole current time and the
        // click passes. A second click within RESPONSE_GAP_TIME ms returns false without reaching
        // onOptionsItemMildSelected and leaves the stored time unchanged.
        long cur = System.currentTimeMillis();
        long lst = 0L;
        if (lastClickTimes.containsKey(item.getItemId()) && null != lastClickTimes.get(item.getItemId())) {
            lst = lastClickTimes.get(item.getItemId());
        }
        long gap = cur - lst;
        if (gap > MildClickListener.RESPONSE_GAP_TIME) {
            lastClickTimes.put(item.getItemId(), cur);
            return onOptionsItemMildSelected(item);
        }

        return false;
    }

    /**
     * Treats a missing activity as finishing, so detached fragments skip deferred work and tips.
     */
    protected boolean isHostFinishing() {
        return getActivity() != null ? getActivity().isFinishing() : true;
    }

    /**
     * Subclasses override this instead of onOptionsItemSelected to receive throttled clicks;
     * returning false reports the item as not handled.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener removes itself on the first pre-draw, so the deferred task is posted once
        // per created view.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!isHostFinishing()) {
                    TaltevoApp.getMainHandler().postDelayed(deferredReadyTask, 150);
                }
                // Returning true lets the pending draw proceed.
                return true;
            }
        });
    }

    /**
     * Prefers the custom BaseActionBar; the support action bar takes a drawable, so the color is
     * wrapped in a ColorDrawable.
     */
    public void setActionBarBackgroundColor(@ColorInt Integer color) {
        if (getBaseActionBar() != null) {
            getBaseActionBar().setBackgroundColor(color);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /**
     * There is no support-action-bar fallback here, so the call does nothing without a
     * BaseActionBar.
     */
    public void setShowDivide(boolean show) {
        if (getBaseActionBar() != null) {
            getBaseActionBar().setShowDivide(show);
        }
    }

    public void setSubtitle(String subtitle) {
        if (getBaseActionBar() != null) {
            getBaseActionBar().setSubtitle(subtitle);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    /**
     * BaseActionBar takes a String, so the id is resolved with getString first; the support action
     * bar accepts the id directly.
     */
    public void setTitle(@StringRes int resId) {
        if (getBaseActionBar() != null) {
            getBaseActionBar().setTitle(getString(resId));
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    public void setTitle(String title) {
        if (getBaseActionBar() != null) {
            getBaseActionBar().setTitle(title);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void showProgress(String message) {
        // Returns early when the fragment is not added, so the dialog is never built without an
        // activity.
        if (!isAdded()) {
            return;
        }

        // The dialog is built once; later calls only update its message and show it again.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        // Reinstalls the back-key blocker on every call, which replaces a null listener left by
        // Waiting(true, ...).
        progressDialog.setOnKeyListener(backKeyBlocker);
        progressDialog.show();
    }

    /**
     * Consumes only the back key by returning true for it, so back cannot dismiss the dialog;
     * other keys pass through.
     */
    private DialogInterface.OnKeyListener backKeyBlocker = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };


    public void showTopTip(String tip) {
        showTopTip(tip, false);
    }

    public void showWarningTopTip(String tip) {
        showTopTip(tip, false, 1);
    }

    /**
     * Unlike the three-argument overload, this sets no style, leaving TopTip.Param's default.
     */
    public void showTopTip(String tip, boolean isPin) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            TopTip.Param params = new TopTip.Param();
            params.message = tip;
            params.pin = isPin;
            TopTip.show(getActivity(), params);
        }
    }


    public void showTopTip(String tip, boolean isPin, int tipSytle) {
        if (isHostFinishing()) {
            return;
        }
        TopTip.Param params = new TopTip.Param();
        params.message = tip;
        params.style = tipSytle;
        params.pin = isPin;

        TopTip.show(getActivity(), params);
    }

    /**
     * Returns null when the fragment has no view, for example before onCreateView or after
     * onDestroyView.
     */
    protected final <T extends View> T findViewByRes(@IdRes int resId) {
        if (getView() == null) {
            return null;
        } else {
            return getView().findViewById(resId);
        }
    }

    /**
     * Subclasses return true to report the back press as handled; the default reports it as not
     * handled.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Like findViewByRes, cast to the caller's view type; null without a view.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int resId) {
        return (T) findViewByRes(resId);
    }

    /**
     * Whether the fragment is no longer in a live host.
     */
    protected boolean isFinished() {
        return !isAdded() || isHostFinishing();
    }

    /**
     * showProgress installs the back-key blocker first, and the lines below then set cancelability
     * and clear the blocker when cancelable is true. If the fragment is not added, showProgress
     * returns early, but a dialog left from an earlier call is still reconfigured.
     */
    public void Waiting(boolean cancelable, String message) {
        showProgress(message);
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnKeyListener(cancelable ? null : backKeyBlocker);
        }
    }

    public void CancelWaiting() {
        hideProgress();
    }

    public void showProgress() {
        showProgress(getStaticString(R.string.waiting));
    }
}
