/*
 * Runs a full-area status overlay inside a parent ViewGroup. The overlay switches between a Lottie
 * loading spinner, a blank page (image, title, description and retry button) and an optional
 * caller-supplied content view. attach must run before any state method, because it inflates the
 * layout, finds the child views, colors them with the theme and adds the overlay to the parent.
 * Each public state method stores text through setContent and then calls setState, which picks the
 * themed image and calls one of the show methods. Those show methods use isShowing, previousState
 * and switchView to decide between fading and hiding directly. The retry button routes taps by
 * currentState to the Callback.
 */
package com.taltevo.android.nirvana.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.sdk.widget.MildClickListener;

public class UiProgress implements View.OnClickListener {

    /**
     * Sentinel for the image argument: updateViews hides the ImageView when the stored image is 0.
     */
    public static final int IMG_NULL = 0;

    /**
     * Passing -1 to attach leaves the custom view's current visibility untouched.
     */
    public static final int VISIBILITY_DEFAULT = -1;

    /**
     * Sentinel meaning "use the themed image for this state"; updateViews then shows the resId
     * chosen by setState.
     */
    public static final int IMG_DEFAULT = -1;


    /**
     * 加载状态
     */
    public static final int IDLE = 0x00;
    /**
     * setState dispatches on these codes, and any unlisted value falls to showIdle; currentState
     * also picks which Callback the retry button fires.
     */
    public static final int LOADING = 0x01;
    public static final int LOADING_SUCCESS = 0x02;
    public static final int LOADING_SUCCESS_BUT_EMPTY = 0x03;
    public static final int ERROR = 0x04;
    public static final int NETWORK_BLOCKED = 0x05;
    public static final int NETWORK_NO = 0x06;
    public static final int TO_BE_CONTINUED = 0x07;
    public static final int UPDATE_VERSION = 0x08;
    public static final int API_ERROR = 0x09;
    public static final int NO_PERMISSION = 0x0A;

    /**
     * Selectors for applyTheme; any other value leaves the theme fields as they were.
     */
    public static final int THEME_WHITE = 0;
    public static final int THEME_BLACK = 1;


    /**
     * 主题资源，由 applyTheme 设置
     */
    public int THEME_COLOR;
    /**
     * Color resource ids are resolved with ContextCompat.getColor, THEME_LOAD is a raw Lottie
     * resource, and the IMAGE_ ids are drawables that setState chooses per state.
     */
    public int THEME_TEXT_COLOR;
    public int THEME_LOAD;
    public int IMAGE_UPDATE;
    public int IMAGE_DELETED;
    public int IMAGE_EMPTY;
    public int IMAGE_NETWORK_ERROR;
    public int IMAGE_NO_PERMISSION;
    public int IMAGE_API_ERROR;
    public int IMAGE_404;
    public int IMAGE_COMINGSOON;


    /**
     * 当前状态
     */
    private int previousState = IDLE;
    /**
     * setState updates previousState only after the show method returns, so inside switchView it
     * still holds the prior state and can be compared with currentState.
     */
    private int currentState = IDLE;

    private Callback callback;
    private Context context;

    public void apiError() {
        setContent(IMG_DEFAULT, "", context.getString(R.string.hint_api_error), context.getString(R.string.button_retry));
        setState(API_ERROR);
    }

    /**
     * Same as apiError but passes null button text.
     */
    public void apiErrorWithoutBtn() {
        setContent(IMG_DEFAULT, "", context.getString(R.string.hint_api_error), null);
        setState(API_ERROR);
    }



    public UiProgress attach(ViewGroup parent, View view) {
        return attach(parent, view, VISIBILITY_DEFAULT);
    }

    public void error() {
        error(context.getString(R.string.load_error));
    }

    /**
     * Returns the state code, not a percentage.
     */
    public int getProgress() {
        return currentState;
    }

    public View getView() {
        return progressView;
    }

    public void loading() {
        setState(LOADING);
    }

    public void loadingSuccess() {
        // IMG_NULL makes updateViews, called from showSuccess, hide the ImageView rather than keep
        // the previous page's image.
        setContent(IMG_NULL, "", "", "");
        setState(LOADING_SUCCESS);
    }

    public void loadingSuccessButEmpty() {
        loadingSuccessButEmpty(IMG_DEFAULT, context.getString(R.string.empty_hint_text), null);
    }

    public void networkNo() {
        networkNo(IMG_DEFAULT, "", context.getString(R.string.load_no_network), context.getString(R.string.button_retry));
    }

    public void networkNoWithoutBtn() {
        networkNo(IMG_DEFAULT, "", context.getString(R.string.load_no_network), null);
    }

    public void networkblocked() {
        networkblocked(IMG_DEFAULT, context.getString(R.string.load_overtime_network), context.getString(R.string.button_retry));
    }

    public void networkblockedWithoutBtn() {
        networkblocked(IMG_DEFAULT, context.getString(R.string.load_overtime_network), null);
    }

    /**
     * The button text is empty, and the retry listener has no case for NO_PERMISSION, so no
     * callback runs from this page.
     */
    public void noPermission(String desc) {
        setContent(IMG_DEFAULT, "", desc, "");
        setState(NO_PERMISSION);
    }

    /**
     * Does nothing before attach; it assumes the description layout's params are
     * MarginLayoutParams.
     */
    public void setDescMarginBottom(final int marginBottom) {
        if(descLayout != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) descLayout.getLayoutParams();
            lp.bottomMargin = marginBottom;
            descLayout.setLayoutParams(lp);
        }
    }

    /**
     * Only takes effect if called before attach, which creates an inflater from the context only
     * when none is set.
     */
    public UiProgress setLayoutInflater(LayoutInflater inflater) {
        this.inflater = inflater;
        return this;
    }

    public void setLoadingMarginBottom(final int marginBottom) {
        if(loadingAnimation != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadingAnimation.getLayoutParams();
            lp.bottomMargin = marginBottom;
            loadingAnimation.setLayoutParams(lp);
        }
    }

    /**
     * 设置主题
     *
     * @param theme
     */
    public void setTheme(int theme) {
        // The views are used without null checks, so this needs attach first. An unknown theme
        // keeps the previous resource ids, which are then re-applied.
        applyTheme(theme);

        rootView.setBackgroundResource(THEME_COLOR);
        loadingLayout.setBackgroundResource(THEME_COLOR);
        titleView.setTextColor(ContextCompat.getColor(context, THEME_TEXT_COLOR));
        descText.setTextColor(ContextCompat.getColor(context, THEME_TEXT_COLOR));
        loadingAnimation.setAnimation(THEME_LOAD);
    }

    /**
     * Can run before attach because of the null checks; attach later paints the stored value. A
     * later setTheme overwrites it through applyTheme.
     */
    public void setThemeColor(int themeColor) {
        THEME_COLOR = themeColor;
        if(rootView != null) {
            rootView.setBackgroundResource(THEME_COLOR);
        }
        if(loadingLayout != null) {
            loadingLayout.setBackgroundResource(THEME_COLOR);
        }
    }

    /**
     * 设置顶部距离
     */
    public void setTopMargin(final View view) {
        // Posting to the overlay's queue delays reading view.getHeight until after layout; an
        // unmeasured view reports 0. progressView must already exist.
        progressView.post(new Runnable() {
            @Override
            public void run() {
                setTopMargin(view.getHeight());
            }
        });
    }

    /**
     * No button text, so no callback can be triggered from this page.
     */
    public void toBeContinued() {
        setContent(IMG_DEFAULT, "", context.getString(R.string.hint_to_be_continued), null);
        setState(TO_BE_CONTINUED);
    }

    public void updateVersion() {
        setContent(IMG_DEFAULT, "", context.getString(R.string.hint_update_version), null);
        setState(UPDATE_VERSION);
    }



    /********************************************** 回调 ***********************************************/

    public interface Callback {
        void todoAfterError();
        void todoAfterEmpty();
        void todoAfterNetworkBlocked();
    }

    /********************************************** 回调 ***********************************************/



    public UiProgress(Context context, Callback callback) {
        // Uses the white theme.
        this(context, THEME_WHITE, callback);
    }

    /**
     * 切换动画
     */
    private Animation outAnim, inAnim;

    /**
     * 加载出来的进度视图
     */
    private View progressView;

    /**
     * 布局中的子视图
     */
    private TextView titleView;
    /**
     * These stay null until attach looks them up in the inflated layout.
     */
    private LinearLayout loadingLayout;
    private LottieAnimationView loadingAnimation;
    private LinearLayout descLayout;
    private ImageView imageView;
    private TextView descText;
    private Button navButton;
    private View rootView;

    /**
     * 待显示的内容
     */
    private String title;
    /**
     * Stored by setContent and drawn only in updateViews, which showBlankPage and showSuccess
     * call; showLoading does not redraw them.
     */
    private String buttonText;
    private String desc;
    private int imageRes;

    /**
     * Stays true until the first switchView between different states. While it is true, setState
     * forces rootView visible, and switchView hides views at once instead of fading them out.
     */
    private Boolean isFirst = true;
    /**
     * True while the spinner or blank page is up. The show methods use it to choose between
     * switching inside the overlay and fading in from the custom view.
     */
    private boolean isShowing = false;

    /** 自定义view */
    private View customView;

    private LayoutInflater inflater;

    /**
     * The two animations are loaded once and reused for every switch; applyTheme only records
     * resource ids, which attach applies to the views.
     */
    public UiProgress(Context context, int theme, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.outAnim = AnimationUtils.loadAnimation(context, R.anim.view_load_out);
        this.inAnim = AnimationUtils.loadAnimation(context, R.anim.view_load_in);
        applyTheme(theme);
    }

    /**
     * Only LinearLayout parents get MATCH_PARENT, centered params; other parents keep whatever
     * params addView generated.
     */
    private void centerProgressView(ViewGroup parent) {
        if(parent instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            progressView.setLayoutParams(lp);
        }
    }

    /**
     * Example: THEME_BLACK picks the white spinner animation, so it stays visible on the dark
     * background, and the dark image set; THEME_WHITE picks the reverse.
     */
    private void applyTheme(int theme) {
        switch (theme) {
            case THEME_BLACK:
                THEME_COLOR = R.color.sdk_color_155;
                THEME_TEXT_COLOR = R.color.sdk_color_gray_dark;
                THEME_LOAD = R.raw.cycle_big_white;
                IMAGE_UPDATE = R.drawable.blankpage_update_dark;
                IMAGE_DELETED = R.drawable.blankpage_deleted_default_dark;
                IMAGE_EMPTY = R.drawable.uikit_blankpage_empty_dark;
                IMAGE_NETWORK_ERROR = R.drawable.uikit_blankpage_no_wifi_dark;
                IMAGE_NO_PERMISSION = R.drawable.uikit_blankpage_only_inside_dark;
                IMAGE_API_ERROR = R.drawable.blankpage_api_error_dark;
                IMAGE_404 = R.drawable.uikit_blankpage_error_interface_dark;
                IMAGE_COMINGSOON = R.drawable.uikit_blankpage_coming_soon_dark;
                break;
            case THEME_WHITE:
                THEME_COLOR = R.color.sdk_color_003;
                THEME_TEXT_COLOR = R.color.sdk_color_gray_dark;
                THEME_LOAD = R.raw.cycle_big_black;
                IMAGE_UPDATE = R.drawable.blankpage_update_light;
                IMAGE_DELETED = R.drawable.blankpage_deleted_default_light;
                IMAGE_EMPTY = R.drawable.uikit_blankpage_empty_icon;
                IMAGE_NETWORK_ERROR = R.drawable.uikit_blankpage_no_wifi_icon;
                IMAGE_NO_PERMISSION = R.drawable.uikit_blankpage_only_inside_icon;
                IMAGE_API_ERROR = R.drawable.blankpage_api_error_light;
                IMAGE_404 = R.drawable.uikit_blankpage_error_interface_icon;
                IMAGE_COMINGSOON = R.drawable.uikit_blankpage_coming_soon_icon;
                break;
            default:
                break;
        }
    }

    /**
     * Every call inflates a new overlay and repoints all view fields at it, and nothing removes an
     * overlay added earlier.
     */
    public UiProgress attach(ViewGroup parent, View view, int visibility) {

        if(inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // With a null root the layout's own root params are dropped, so the params come from
        // addView and centerProgressView.
        progressView = inflater.inflate(R.layout.layout_progress_ui, null);
        titleView = (TextView) progressView.findViewById(R.id.tv_title);
        loadingLayout = (LinearLayout) progressView.findViewById(R.id.llt_progress_load);
        loadingAnimation = (LottieAnimationView) progressView.findViewById(R.id.iv_progress_load);
        descLayout = (LinearLayout) progressView.findViewById(R.id.layout_desc);
        imageView = (ImageView) progressView.findViewById(R.id.img);
        descText = (TextView) progressView.findViewById(R.id.tv_desc);
        navButton = (Button) progressView.findViewById(R.id.btn_navigator);
        rootView = progressView.findViewById(R.id.flt_root);

        rootView.setBackgroundResource(THEME_COLOR);
        loadingLayout.setBackgroundResource(THEME_COLOR);
        titleView.setTextColor(ContextCompat.getColor(context, THEME_TEXT_COLOR));
        descText.setTextColor(ContextCompat.getColor(context, THEME_TEXT_COLOR));
        loadingAnimation.setAnimation(THEME_LOAD);

        // The custom view is only referenced, never added to the parent, so its placement stays
        // with the caller; it is what the overlay fades against.
        if (view != null) {
            if (visibility != VISIBILITY_DEFAULT) {
                view.setVisibility(visibility);
            }
            customView = view;
        }

        // The empty onClick makes both layouts clickable, so taps on them are consumed by this
        // class.
        descLayout.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        navButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Routes by the state shown at tap time; states without a case (such as
                // NO_PERMISSION or TO_BE_CONTINUED) do nothing.
                switch (currentState) {
                    case ERROR:
                        if(callback != null) {
                            callback.todoAfterError();
                        }
                        break;
                    case LOADING_SUCCESS_BUT_EMPTY:
                        if(callback != null) {
                            callback.todoAfterEmpty();
                        }
                        break;
                    case NETWORK_BLOCKED:
                    case NETWORK_NO:
                        if(callback != null) {
                            // The spinner is shown before the callback runs, so a retry request
                            // starts with the loading view already up; both steps are skipped when
                            // callback is null.
                            loading();
                            callback.todoAfterNetworkBlocked();
                        }
                        break;
                    case API_ERROR:
                        if(callback != null) {
                            callback.todoAfterError();
                        }
                        break;
                }
            }
        });
        // Appended as the parent's last child, then given centered params if the parent is a
        // LinearLayout.
        parent.addView(getView());
        centerProgressView(parent);
        return this;
    }

    public void error(String desc) {
        error(IMG_DEFAULT, desc, null);
    }

    public void loadingSuccessButEmpty(String desc) {
        loadingSuccessButEmpty(IMG_DEFAULT, desc, null);
    }

    public void networkNo(String title) {
        networkNo(IMG_DEFAULT, title, context.getString(R.string.load_no_network), context.getString(R.string.button_retry));
    }

    public void networkblocked(int errCode) {
        // Formats errCode into the timeout message resource.
        networkblocked(IMG_DEFAULT, context.getString(R.string.load_overtime_network_errcode, errCode), context.getString(R.string.button_retry));
    }

    /**
     * Needs attach first and assumes the overlay's params are MarginLayoutParams.
     */
    public void setTopMargin(int margin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) progressView.getLayoutParams();
        lp.topMargin = margin;
        progressView.setLayoutParams(lp);
    }

    public void error(String desc, String buttonText) {
        error(IMG_DEFAULT, desc, buttonText);
    }

    public void loadingSuccessButEmpty(int imageRes, String desc, String buttonText) {
        // Overloads fill gaps with an empty title and IMG_DEFAULT. Example: error("Oops") becomes
        // error(IMG_DEFAULT, "", "Oops", null), and then setState(ERROR) shows IMAGE_404.
        loadingSuccessButEmpty(imageRes, "", desc, buttonText);
    }

    public void networkNo(int imageRes, String title, String desc, String buttonText) {
        setContent(imageRes, title, desc, buttonText);
        setState(NETWORK_NO);
    }

    public void networkblocked(int imageRes, String desc, String buttonText) {
        networkblocked(imageRes, "", desc, buttonText);
    }

    public void error(int imageRes, String desc, String buttonText) {
        error(imageRes, "", desc, buttonText);
    }

    public void loadingSuccessButEmpty(int imageRes, String title, String desc, String buttonText) {
        setContent(imageRes, title, desc, buttonText);
        setState(LOADING_SUCCESS_BUT_EMPTY);
    }

    public void networkblocked(int imageRes, String title, String desc, String buttonText) {
        setContent(imageRes, title, desc, buttonText);
        setState(NETWORK_BLOCKED);
    }

    public void error(int imageRes, String title, String desc, String buttonText) {
        setContent(imageRes, title, desc, buttonText);
        setState(ERROR);
    }



    /**
     * 设置状态
     *
     * @param state
     */
    private void setState(int state) {
        // Set before dispatch so switchView sees the new state against the old previousState.
        currentState = state;
        // Until the first animated switch, the root is forced visible on every state change.
        if(isFirst) {
            rootView.setVisibility(View.VISIBLE);
        }
        switch (state) {
            case IDLE:
                showIdle();
                break;
            case LOADING:
                showLoading();
                break;
            case LOADING_SUCCESS:
                showSuccess();
                break;
            case LOADING_SUCCESS_BUT_EMPTY:
                //数据为空
                showBlankPage(IMAGE_EMPTY);
                break;
            case ERROR:
                //数据加载失败
                showBlankPage(IMAGE_404);
                break;
            case NETWORK_BLOCKED:
                //网络超时
                showBlankPage(IMAGE_NETWORK_ERROR);
                break;
            case NETWORK_NO:
                //网络不给力
                showBlankPage(IMAGE_NETWORK_ERROR);
                break;
            case TO_BE_CONTINUED:
                //敬请期待
                showBlankPage(IMAGE_COMINGSOON);
                break;
            case UPDATE_VERSION:
                showBlankPage(IMAGE_UPDATE);
                break;
            case API_ERROR:
                showBlankPage(IMAGE_API_ERROR);
                break;
            case NO_PERMISSION:
                showBlankPage(IMAGE_NO_PERMISSION);
                break;
            default:
                showIdle();
                break;
        }
        previousState = state;
    }

    /**
     * Example: imageRes -1 with resId IMAGE_404 shows the themed image; imageRes 0 hides the
     * ImageView; any other value shows the caller's drawable and ignores resId.
     */
    private void updateViews(int resId) {
        if(imageRes != IMG_DEFAULT) {
            if(imageRes != IMG_NULL) {
                imageView.setImageResource(imageRes);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        }

        if (Utils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (Utils.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        }

        if (Utils.isEmpty(buttonText)) {
            navButton.setVisibility(View.GONE);
        } else {
            navButton.setText(buttonText);
            navButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the values; nothing is drawn until setState reaches updateViews.
     */
    private UiProgress setContent(int imageRes, String title, String desc, String buttonText) {
        this.imageRes = imageRes;
        this.title = title;
        this.desc = desc;
        this.buttonText = buttonText;
        return this;
    }

    /**
     * With a custom view, fades it back in over the overlay; without one, just hides the overlay.
     */
    private void showIdle() {
        if (customView != null) {
            customView.setVisibility(View.VISIBLE);
            switchView(customView, progressView);
        } else {
            progressView.setVisibility(View.GONE);
        }
        isShowing = false;
    }

    /**
     * If the overlay is already up, fades from spinner to blank page only when the spinner is
     * visible. Otherwise it fades the whole overlay in over the custom view, also hiding the
     * spinner. The content is drawn last, after the layouts are switched.
     */
    private void showBlankPage(int resId) {
        descLayout.setVisibility(View.VISIBLE);
        loadingAnimation.cancelAnimation();
        progressView.setVisibility(View.VISIBLE);
        if (isShowing) {
            if (customView != null) {
                customView.setVisibility(View.GONE);
            }
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                switchView(descLayout, loadingLayout);
            }
        } else {
            if (customView != null) {
                switchView(progressView, customView, loadingLayout);
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        updateViews(resId);
        isShowing = true;
    }

    /**
     * Mirror of showBlankPage: a network error followed by loading() has isShowing true and
     * descLayout visible, so it fades from the blank page to the spinner.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        if (isShowing) {
            if (customView != null) {
                customView.setVisibility(View.GONE);
            }

            if (descLayout.getVisibility() == View.VISIBLE) {
                switchView(loadingLayout, descLayout);
            }
        } else {
            if (customView != null) {
                switchView(progressView, customView, descLayout);
            } else {
                descLayout.setVisibility(View.GONE);
            }
        }
        isShowing = true;
    }

    /**
     * Redraws content with IMG_DEFAULT as the fallback image, stops the spinner and fades back to
     * the custom view if there is one; otherwise it hides the overlay.
     */
    private void showSuccess() {
        updateViews(IMG_DEFAULT);
        loadingAnimation.cancelAnimation();
        if (customView != null) {
            customView.setVisibility(View.VISIBLE);
            switchView(customView, progressView, loadingLayout);
        } else {
            progressView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
        isShowing = false;
    }

    /**
     * 切换显示状态
     *
     * @param showView
     * @param goneView
     */
    private void switchView(final View showView, final View goneView) {
        switchView(showView, goneView, null);
    }

    /**
     * 切换显示状态，第三个参数同样会被隐藏
     *
     * @param showView
     * @param goneView
     * @param otherGoneView 可以为 null
     */
    private void switchView(final View showView, final View goneView, final View otherGoneView) {
        // Repeating the same state, such as loading() twice, hides the outgoing views at once and
        // plays no fade.
        if (previousState == currentState) {
            goneView.setVisibility(View.GONE);
            if(otherGoneView != null) {
                otherGoneView.setVisibility(View.GONE);
            }
        }else {
            // The first real switch hides directly with no fade-out. Later switches fade out and
            // rely on the listener below to set GONE.
            if (isFirst) {
                isFirst = false;
                goneView.setVisibility(View.GONE);
                if(otherGoneView != null) {
                    otherGoneView.setVisibility(View.GONE);
                }
            } else {
                goneView.startAnimation(outAnim);
                if (otherGoneView != null) {
                    otherGoneView.startAnimation(outAnim);
                }
            }
            // The incoming view fades in on every changed-state switch, including the first.
            showView.startAnimation(inAnim);

            // outAnim is shared, so each call replaces the listener and the latest goneView is
            // hidden when the fade ends. Without it, the faded views would stay VISIBLE.
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    goneView.setVisibility(View.GONE);
                    if (otherGoneView != null) {
                        otherGoneView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Intentionally empty; descLayout and loadingLayout are registered only so their taps are
     * consumed.
     */
    @Override
    public void onClick(View v) {}
}
