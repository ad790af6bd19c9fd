package com.taltevo.android.sdk.widget.panel.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.core.app.ModuleApplication;

/**
 * A panel shown inside a PanelBaseDialogFragment (layout_panel_fragment). The dialog hands the
 * top-level panel its Callback; panels pushed on top of it reach the same dialog as their parent
 * fragment. A half panel's title goes to the dialog's title container, a full panel keeps its
 * title above its own content.
 */
public abstract class BasePanelFragment extends Fragment {

    protected PanelBaseDialogFragment.Callback panelCallback;
    protected PanelBaseDialogFragment.DialogCallback dialogCallback;
    protected boolean draggable;
    protected boolean isTopLevelPanel = true;
    private View rootView;
    private View contentView;
    private PanelTitleView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            draggable = arguments.getBoolean("draggable", false);
            isTopLevelPanel = arguments.getBoolean("isTopLevelPanel", true);
        }
        // The dialog hears of its first panel here; panels pushed later are announced by the
        // panel that pushes them.
        if (isTopLevelPanel && getPanelCallback() != null) {
            getPanelCallback().onShowPanelFragment(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getBaseLayoutId() != 0 ? getBaseLayoutId() : getLayoutId();
        titleView = createTitleView();
        if (titleView != null) {
            titleView.setDraggable(draggable);
            titleView.setFullPanel(isFullPanel());
            titleView.setTopLevelPanel(isTopLevelPanel);
            titleView.updateView();
            titleView.setOnClickNavigatorListener(new PanelTitleView.OnClickNavigatorListener() {
                @Override
                public void onClick() {
                    if (isTopLevelPanel) {
                        closeDialog();
                    } else {
                        closePanel();
                    }
                }
            });
        }
        if (isFullPanel() && titleView != null) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(titleView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView = inflater.inflate(layoutId, layout, false);
            layout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            rootView = layout;
        } else {
            contentView = inflater.inflate(layoutId, container, false);
            rootView = contentView;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListener();
        initListeners();
        initData();
        onReload();
        setupCancelButton();
        onPanelCreated();
        showPanel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgress();
        progressDialog = null;
        onPanelDestroyed();
        if (titleView != null) {
            titleView.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPanelHidden();
        } else {
            showPanel();
        }
    }

    /**
     * Puts this panel's view and title into the dialog and tells the subclass it shows.
     */
    protected void showPanel() {
        PanelBaseDialogFragment.Callback callback = getPanelCallback();
        if (callback != null) {
            callback.changePanel(rootView, isFullPanel() || titleView == null ? null : titleView.getView(), !isTopLevelPanel);
            applyHeight(callback);
        }
        onPanelShown();
    }

    /**
     * Sets the panel's height in the dialog; half panels do it from their builder's values.
     */
    protected void applyHeight(PanelBaseDialogFragment.Callback callback) {
    }

    protected PanelBaseDialogFragment.Callback getPanelCallback() {
        if (panelCallback == null && getParentFragment() instanceof PanelBaseDialogFragment) {
            panelCallback = ((PanelBaseDialogFragment) getParentFragment()).panelCallback;
        }
        return panelCallback;
    }

    public void setPanelCallback(PanelBaseDialogFragment.Callback panelCallback) {
        this.panelCallback = panelCallback;
    }

    public void setDialogCallback(PanelBaseDialogFragment.DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    protected void dispatchShowPanelFragment(BasePanelFragment fragment) {
        if (dialogCallback != null) {
            dialogCallback.onShowPanelFragment(fragment);
        }
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * The panel on top: added, and not hidden under a panel pushed after it.
     */
    public boolean isShowing() {
        return isAdded() && !isHidden();
    }

    /**
     * Closes the whole dialog.
     */
    public void closeDialog() {
        PanelBaseDialogFragment.Callback callback = getPanelCallback();
        if (callback != null) {
            callback.closeDialog();
        }
    }

    /**
     * Goes back to the panel under this one, or closes the dialog when this is the only one.
     */
    public void closePanel() {
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            closeDialog();
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setTitle(title);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByRes(int id) {
        return (T) findViewById(id);
    }

    public void showTopTip(String tip) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            TopTip.showTopTip(getActivity(), tip);
        }
    }

    protected void showDefaultProgress() {
        showProgress(Utils.getProgressDialogMsg(getActivity(), 7));
    }

    /**
     * The layout the panel inflates around its content; 0 inflates getLayoutId() alone.
     */
    protected int getBaseLayoutId() {
        return 0;
    }

    protected abstract int getLayoutId();

    /**
     * The panel's title bar, or null for none.
     */
    protected abstract PanelTitleView createTitleView();

    protected void initViews() {
    }

    /**
     * Loads the panel's data once its views exist.
     */
    protected void initData() {
    }

    /**
     * Sets the panel's listeners once its views exist (either name).
     */
    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    protected void setupCancelButton() {
    }

    protected void onPanelCreated() {
    }

    protected void onPanelDestroyed() {
    }

    protected void onPanelShown() {
    }

    protected void onPanelHidden() {
    }

    /**
     * The dialog closed with this panel on top.
     */
    protected void onPanelClosed() {
    }

    /**
     * The dialog reached its expanded state with this panel on top.
     */
    protected void onPanelExpanded() {
    }

    protected void onSlide(float slideOffset) {
    }

    public void onKeyboardHeightChanged(boolean keyboardVisible, int height) {
    }

    private ProgressDialog progressDialog;

    /** Runs a request tagged with this panel. */
    public void executeRequest(com.taltevo.android.volley.framwork.Request request) {
        com.taltevo.android.volley.vendor.impl.RestRequestManager.addRequest(request, this);
    }

    public void executeCancel(com.taltevo.android.volley.framwork.Request request) {
        com.taltevo.android.volley.vendor.impl.RestRequestManager.cancelRequest(request);
    }

    public void showProgress() {
        showProgress(null);
    }

    /** One progress dialog per panel, reused; back does not dismiss it. */
    public void showProgress(String message) {
        if (!isAdded()) {
            return;
        }
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /** Back pressed while this panel shows: leaves it (the whole dialog when it is the top panel). */
    public boolean onBackPressed() {
        if (isTopLevelPanel) {
            closeDialog();
        } else {
            closePanel();
        }
        return true;
    }

    public boolean onOptionsItemMildSelected(MenuItem item) {
        return false;
    }

    /** Hook for loading the panel's content: once its views exist, and again on reload. */
    protected void onReload() {
    }

    abstract boolean isFullPanel();

    /**
     * Reads through the application's resources, so it also works while the fragment is detached.
     */
    public final String getStaticString(int stringId) {
        return ModuleApplication.getContext().getString(stringId);
    }
}
