/*
 * Provides the shared frame for launchpad widget views: a RelativeLayout root holding a vertical
 * content layout, a loading indicator and a bottom-aligned divider, while subclasses supply the
 * content through newView and bindView. bindData stores the group info, applies separator and
 * background styling from the group, builds the view on first use through getView, and then calls
 * bindView. Subclasses report progress through updateStatus, which switches root, content and
 * indicator visibility and notifies the data-load listener on finished, failed and empty states.
 * EventBus events either refresh data or change the appearance style; the view subscribes when its
 * content is first created and unsubscribes in onDestroy.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.events.launchpad.StandardLaunchpadUpdateEvent;
import com.taltevo.android.modual.launchpad.view.Divider;
import com.taltevo.android.modual.launchpad.view.LoadingIndicatorView;
import com.taltevo.android.modual.standardlaunchpad.events.UpdateLaunchPadAppearanceStyleEvent;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadMoreAction;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadWidgetConfig;
import com.taltevo.android.modual.standardlaunchpad.view.title.LaunchPadTitleViewController;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the indicator's retry callback so that a retry tap on the loading indicator restarts
 * loading through onRetry.
 */
public abstract class LaunchPadBaseView implements LoadingIndicatorView.OnRetryListener{
    protected FragmentActivity activity;
    protected LayoutInflater inflater;
    protected RequestHandler requestHandler;

    protected int launchpadType;
    protected Long layoutId;
    protected ItemGroupDTO itemGroup;
    protected Byte itemType;
    protected Handler handler;
    protected RelativeLayout rootLayout;
    protected LinearLayout contentLayout;
    protected LoadingIndicatorView loadingIndicator;
    protected View contentView;
    protected Divider divider;
    protected LaunchPadTitleViewController titleViewController;
    protected OnDataLoadListener dataLoadListener;
    private OnVisibilityChangedListener visibilityChangedListener;
    @ColorInt
    private int backgroundColor;
    @ColorInt
    private int indicatorColor;
    @ColorInt
    private int textColor;
    /**
     * These tags mark the title and footer views inside contentLayout, so addTitleAndFooter can
     * find and replace the previous ones instead of stacking duplicates.
     */
    private String titleViewTag = "title_view";
    private String footerViewTag = "footer_view";

    protected LaunchPadMoreAction moreAction;
    /**
     * Read by getView when the content view is first created: true makes the root start GONE
     * instead of VISIBLE.
     */
    protected boolean startHidden = false;
    //XXXBaseView默认在无内容时隐藏
    protected boolean hideWhenEmpty = true;

    // 默认背景
    private int defaultBackgroundRes = R.color.activity_bg;
    /**
     * Holds the last value passed to updateStatus; IDLE is stored but changes no visibility,
     * because the switch has no case for it.
     */
    protected int status;

    // 外观样式,默认0，在外观样式感染到的view里处理实现
    protected int appearanceStyle = 0;
    // 实例配置,默认为空字符串''
    protected String instanceConfigJson = "";



    /**
     * Builds the root with contentLayout already attached, so applyGroupStyle can cast
     * contentLayout's layout params to RelativeLayout.LayoutParams; the handler is only stored
     * here for subclasses.
     */
    public LaunchPadBaseView(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        this.inflater = inflater;
        this.activity = activity;
        this.requestHandler = requestHandler;

        rootLayout = new RelativeLayout(activity);
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // One specific namespace gets a transparent content background, and applyGroupStyle leaves
        // its root background untouched; every other namespace gets white content.
        if(TaltevoApp.getBaseConfig().getNamespace() == 999922){
            contentLayout.setBackgroundColor(resolveColor(R.color.bg_transparent));
        }else{
            contentLayout.setBackgroundColor(resolveColor(R.color.sdk_color_white));
        }
        rootLayout.addView(contentLayout,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        this.handler = handler;
    }

    @SuppressLint("NewApi")
    private @ColorInt
    int resolveColor(@ColorRes int color) {
        int colorValue;
        // activity.getColor exists only from API 23, so older devices fall back to the application
        // resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorValue = activity.getColor(color);
        } else {
            colorValue = TaltevoApp.getResources().getColor(color);
        }
        return colorValue;
    }

    /**
     * Lists the values allowed in updateStatus; the check is done by lint only, since the
     * annotation is kept at source level.
     */
    @IntDef(value = {
            Status.IDLE,
            Status.LOADING,
            Status.LOAD_FINISHED,
            Status.LOAD_FAILED,
            Status.EMPTY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int IDLE = 0;
        int LOADING = 1;
        int LOAD_FINISHED = 2;
        int LOAD_FAILED = 3;
        int EMPTY = 4;
    }

    /**
     * Does nothing when the visibility already matches, and tolerates a null layout.
     */
    private void setContentVisibility(int visibility) {
        if (null != contentLayout && contentLayout.getVisibility() != visibility) {
            contentLayout.setVisibility(visibility);
        }
    }

    /**
     * The order matters: styling runs first so the divider and margins are in place, getView then
     * creates the content view and loading indicator once, and bindView lets the subclass fill in
     * or load its data.
     */
    public void bindData(int launchpadType, Long layoutId, final ItemGroupDTO itemGroup, Byte itemType) {
        this.launchpadType = launchpadType;
        this.layoutId = layoutId;
        this.itemGroup = itemGroup;
        this.itemType = itemType;
        applyGroupStyle();

        getView();

        bindView();
    }

    /**
     * May be called before getView; the indicator created here is reused by getView rather than
     * replaced, though it is added without explicit layout params.
     */
    @SuppressLint("NewApi")
    public void configLoadingIndicatorStyle(@ColorInt int backgroundColor, @ColorInt int indicatorColor, @ColorInt int textColor) {
        this.backgroundColor = backgroundColor;
        this.indicatorColor = indicatorColor;
        this.textColor = textColor;
        if (null == loadingIndicator) {
            loadingIndicator = new LoadingIndicatorView(activity, inflater);
            loadingIndicator.setOnRetryListener(this);
            rootLayout.addView(loadingIndicator.getView());
        }
        loadingIndicator.setBackgroundColor(backgroundColor);
        loadingIndicator.setIndicatorColor(indicatorColor);
        loadingIndicator.setTextColor(textColor);
    }

    public OnDataLoadListener getOnDataLoadListener() {
        return dataLoadListener;
    }

    public OnVisibilityChangedListener getOnVisibilityChangedListener() {
        return visibilityChangedListener;
    }

    /**
     * Content is created on the first call only: the newView result is added to contentLayout, the
     * instance subscribes to the default EventBus, and the root is shown or hidden according to
     * startHidden. Later calls just return the same root.
     */
    public View getView() {
        if (null == contentView) {
            contentView = newView();
            EventBus.clearCaches();
            EventBus.getDefault().register(this);
            contentLayout.addView(contentView);
            if (startHidden) {
                hide();
            } else {
                show();
            }
        }

        if (null == loadingIndicator) {
            loadingIndicator = new LoadingIndicatorView(activity, inflater);
            loadingIndicator.setOnRetryListener(this);
            // Skips views that already have a parent, because ViewGroup.addView throws for a child
            // that is still attached elsewhere.
            if (loadingIndicator.getView().getParent() == null) {
                rootLayout.addView(loadingIndicator.getView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        return rootLayout;
    }

    /**
     * The listener is notified on every call, even when the root was already GONE.
     */
    public void hide() {
        if (null != rootLayout) {
            if (rootLayout.getVisibility() != View.GONE) {
                rootLayout.setVisibility(View.GONE);
            }
            if (null != visibilityChangedListener) {
                visibilityChangedListener.onVisibilityChanged(false);
            }
        }
    }

    /**
     * updateStatus calls this for the finished, failed and empty states, but not for LOADING.
     */
    public void notifyDataLoadFinished() {
        if (null != dataLoadListener) {
            dataLoadListener.onDataLoadFinished(this);
        }
    }

    /**
     * Unsubscribes from EventBus and detaches the content; resetting contentView to null means a
     * later getView call builds fresh content.
     */
    public void onDestroy() {
        cancelUpdateData();
        EventBus.getDefault().unregister(this);
        if (null != contentView) {
            contentLayout.removeView(contentView);
        }
        contentView = null;
    }

    /**
     * Hook for subclasses to reload their data, reached from update events and retry; the base
     * version does nothing.
     */
    public void updateData() {
    }

    public void cancelUpdateData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaunchpadUpdateEvent(StandardLaunchpadUpdateEvent event) {
        // A null event, or one without a groupId, refreshes every view; otherwise only the view
        // whose group id matches refreshes. Comparing longValue avoids Long reference equality,
        // which fails for equal boxed values outside the small cache, such as 1000 and 1000.
        if (event == null || event.groupId == null) {
            updateData();
        } else if (itemGroup != null && itemGroup.getGroupId() != null && event.groupId != null && itemGroup.getGroupId().longValue() == event.groupId.longValue()) {
            updateData();
        }
    }

    @Override
    public void onRetry() {
        // Shows the spinner before reloading, so the content stays hidden while the request runs.
        updateStatus(Status.LOADING);

        updateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLaunchPadAppearanceStyleEvent(UpdateLaunchPadAppearanceStyleEvent event) {
        // Applies the style only when the event's layoutId equals this view's by value.
        if (event != null && event.layoutId != null && layoutId != null && event.layoutId.longValue() == layoutId.longValue()) {
            appearanceStyle = event.appearanceStyle;
            onAppearanceStyleUpdate();
        }
    }

    public void onAppearanceStyleUpdate() {
    }

    /**
     * Unlike the event path, which filters by layout, this always reapplies the style through the
     * hook.
     */
    public void setAppearanceStyle(int appearanceStyle) {
        this.appearanceStyle = appearanceStyle;
        onAppearanceStyleUpdate();
    }

    public void setContentBackgroundColor(@ColorInt int color) {
        if (null != contentLayout) {
            contentLayout.setBackgroundColor(color);
        }
    }

    public void setContentBackgroundDrawable(Drawable drawable) {
        if (null != contentLayout) {
            contentLayout.setBackgroundDrawable(drawable);
        }
    }

    public void setOnDataLoadListener(OnDataLoadListener listener) {
        this.dataLoadListener = listener;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityChangedListener = listener;
    }

    public void show() {
        if (null != rootLayout) {
            if (rootLayout.getVisibility() != View.VISIBLE) {
                rootLayout.setVisibility(View.VISIBLE);
            }
            if (null != visibilityChangedListener) {
                visibilityChangedListener.onVisibilityChanged(true);
            }
        }
    }

    /**
     * LOAD_FAILED shows the root with the content hidden and the indicator message visible.
     * LOAD_FINISHED shows the content and hides the indicator. LOADING shows the spinner with the
     * content hidden. EMPTY hides the whole root, or acts like finished when hideWhenEmpty is
     * false.
     */
    public void updateStatus(@Status int status) {
        this.status = status;
        switch (status) {
            case Status.LOAD_FAILED:
                show();  // 加载失败也显示。
                setContentVisibility(View.GONE);
                if (null != loadingIndicator) {
                    loadingIndicator.showMsg();
                }
                notifyDataLoadFinished();
                break;

            case Status.LOAD_FINISHED:
                show();
                setContentVisibility(View.VISIBLE);
                if (null != loadingIndicator) {
                    loadingIndicator.hide();
                }
                notifyDataLoadFinished();
                break;

            case Status.LOADING:
                show();
                setContentVisibility(View.GONE);
                if (null != loadingIndicator) {
                    loadingIndicator.showIndicator();
                }
                break;
            case Status.EMPTY:
                if (hideWhenEmpty) {
                    hide();
                } else {
                    show();
                    setContentVisibility(View.VISIBLE);
                    if (null != loadingIndicator) {
                        loadingIndicator.hide();
                    }
                }
                notifyDataLoadFinished();
                break;
        }
    }

    /**
     * Reads the separator flag, the separator height and the instance config from the group,
     * keeping 0, 0 and the previous instanceConfigJson when the group is null. It then places the
     * divider at the bottom and raises the content and indicator by the separator height.
     */
    private void applyGroupStyle() {
        byte hideSeparator = 0;
        int separatorHeight = 0;
        if (null != itemGroup) {
            hideSeparator = itemGroup.getSeparatorFlag() == null ? hideSeparator : itemGroup.getSeparatorFlag();
            separatorHeight = itemGroup.getSeparatorHeight() == null ? separatorHeight : itemGroup.getSeparatorHeight();
            // 实例配置
            instanceConfigJson = itemGroup.getInstanceConfig() == null ? "" : GsonHelper.toJson(itemGroup.getInstanceConfig());
        }

        // When the flag equals TrueOrFalseFlag.FALSE's code, the divider is built with zero height
        // and no bottom margin is reserved.
        if (hideSeparator == TrueOrFalseFlag.FALSE.getCode()) {
            separatorHeight = 0;
        }
        // The divider is created once, with the height from the first call; later calls only
        // update the margins below.
        if (null == divider) {
            divider = new Divider(activity, inflater, separatorHeight);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        if (divider.getView().getParent() == null) {
            rootLayout.addView(divider.getView(), lp);
        }

        //divide specific group view according to the divider layout
        RelativeLayout.LayoutParams contentLayoutLps = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Example: a separatorHeight of 8 gives contentLayout an 8px bottom margin, which leaves
        // room for the bottom-aligned divider of the same height.
        contentLayoutLps.bottomMargin = separatorHeight;
        contentLayoutLps.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(contentLayoutLps);
        // On the first bindData the indicator may not exist yet, since getView creates it
        // afterwards, so its margin is set only if configLoadingIndicatorStyle already made it, or
        // on a later bind.
        if (null != loadingIndicator && null != loadingIndicator.getView()) {
            RelativeLayout.LayoutParams loadingIndicatorLps = (RelativeLayout.LayoutParams) loadingIndicator.getView().getLayoutParams();
            loadingIndicatorLps.bottomMargin = separatorHeight;
            loadingIndicatorLps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            loadingIndicator.getView().setLayoutParams(loadingIndicatorLps);
        }

        // 底色
        int backgroundColor = ContextCompat.getColor(activity, defaultBackgroundRes);
        float backgroundAlpha = 1.0f;
        try {
            // The instance config is round-tripped through JSON to read backgroundColor and
            // backgroundAlpha. Any failure is caught and the default color stays, but an alpha
            // already read from the config is kept.
            LaunchPadWidgetConfig config = instanceConfigJson == null ? null : GsonHelper.fromJson(instanceConfigJson, LaunchPadWidgetConfig.class);
            if (null != config) {
                String colorText = config.getBackgroundColor();
                backgroundAlpha = config.getBackgroundAlpha();
                if (null != colorText && !colorText.equalsIgnoreCase("null")) {
                    // Adds the '#' that Color.parseColor requires, so "FF8800" becomes "#FF8800";
                    // an unparseable value throws IllegalArgumentException, which is caught below.
                    if (colorText != null && !colorText.startsWith("#")) {
                        colorText = "#" + colorText;
                    }
                    backgroundColor = Color.parseColor(colorText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TaltevoApp.getBaseConfig().getNamespace() != 999922){
            rootLayout.setBackgroundColor(backgroundColor);
            // Converts the 0..1 alpha to 0..255 by truncation; for example, 0.5 gives 127.
            rootLayout.getBackground().setAlpha((int)(backgroundAlpha*255));
        }
    }

    protected void addTitleAndFooter(LaunchPadTitleViewController.OnClickListener onClickListener) {
        addTitleAndFooter(true, true, onClickListener);
    }

    /**
     * Creates a new title controller on each call. The title goes in at index 0 above the content
     * and the footer is appended as the last child, each after removing any earlier view with the
     * same tag.
     */
    protected void addTitleAndFooter(boolean title, boolean footer, LaunchPadTitleViewController.OnClickListener onClickListener) {
        titleViewController = new LaunchPadTitleViewController(itemGroup, inflater);
        titleViewController.setOnClickListener(onClickListener);
        if(title){
            View titleView = titleViewController.getTitleView();
            if (titleView != null) {
                titleView.setTag(titleViewTag);
                contentLayout.removeView(contentLayout.findViewWithTag(titleViewTag));
                contentLayout.addView(titleView, 0);
            }
        }
        if(footer){
            View footerView = titleViewController.getFooterView();
            if (footerView != null) {
                footerView.setTag(footerViewTag);
                contentLayout.removeView(contentLayout.findViewWithTag(footerViewTag));
                contentLayout.addView(footerView, contentLayout.getChildCount());
            }
        }
    }

    /**
     * Passes the view itself, so a listener shared by many views knows which one finished.
     */
    public interface OnDataLoadListener {
        void onDataLoadFinished(LaunchPadBaseView view);
    }

    public interface OnVisibilityChangedListener{
        void onVisibilityChanged(boolean visibile);
    }
    //abstract
    public abstract View newView();
    public abstract void bindView();
}
