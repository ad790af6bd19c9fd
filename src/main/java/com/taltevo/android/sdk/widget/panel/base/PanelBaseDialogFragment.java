/*
 * Hosts a panel fragment inside a bottom-sheet dialog whose window size, sheet states and backdrop
 * it controls. onCreate reads the options from the arguments Bundle. onViewCreated then builds the
 * sheet and asks the subclass to add the first panel fragment, and the first window focus moves
 * the sheet to state 3. When the sheet reaches state 4, the keyboard is hidden, the panel is told
 * and the dialog is dismissed. Child panels change height, title and panel through panelCallback,
 * while back presses, keyboard height and slide progress go to whichever child is showing.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MaxHeightFrameLayout;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ScreenUtils;
import com.google.android.material.animation.ArgbEvaluatorCompat;

public abstract class PanelBaseDialogFragment extends DialogFragment implements PanelConstants, KeyboardHeightObserver {
    /**
     * Panel background color: white until readArguments replaces it with the "backgroundColor"
     * argument, then painted onto panelBgView in initViews.
     */
    @ColorInt
    protected int backgroundColor = ContextCompat.getColor(ModuleApplication.getContext(), android.R.color.white);
    /**
     * 可下拉关闭
     */
    protected boolean draggable;
    /**
     * 点击外部关闭面板
     */
    protected boolean outsideTouchable;
    /**
     * 面板fragment类名
     */
    protected String panelClassName;
    /**
     * 传递给面板fragment的参数
     */
    protected Bundle panelArguments;
    /**
     * 面板设定值
     */
    protected int minHeight, maxHeight;
    /**
     * Read from the arguments together with minHeight and maxHeight; the half-screen subclass
     * forwards all three to its panel fragment, and 0 is what stays when an option is absent.
     */
    protected int fixedHeight;
    /**
     * dialog样式
     */
    private int dialogStyle;
    /**
     * 用于监听软键盘状态
     */
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Root that fills the window: taps on it close the sheet when outsideTouchable is set, and
     * onSlide tints its background.
     */
    protected CoordinatorLayout coordinatorLayout;
    /**
     * panel容器
     */
    private MaxHeightFrameLayout panelContentLayout;
    /**
     * Created in initViews, so it exists only once onViewCreated has run, and recycled in
     * onDestroyView.
     */
    protected BottomSheetBehavior2 sheetBehavior;
    /**
     * Painted with backgroundColor behind the panel; preDrawListener keeps its top aligned with
     * the top of panelContentLayout.
     */
    private View panelBgView;
    /**
     * 标题栏容器
     */
    private FrameLayout titleContainer;
    /**
     * 等待获取焦点
     */
    private boolean waitingForFocus = true;
    /**
     * Set directly by the builders rather than through arguments; every use checks it for null.
     */
    protected DialogCallback dialogCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be read before setStyle, so that a caller's dialogStyle, or the default
        // picked through isFullPanel, is in place when the theme is applied.
        readArguments();

        setStyle(STYLE_NORMAL, dialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Reset for each dialog, so every newly created dialog moves its sheet to state 3 on its
        // own first window focus.
        waitingForFocus = true;

        InnerDialog dialog = new InnerDialog(requireContext(), getTheme());
        // Outside taps do not cancel the dialog itself; setupListeners handles them on
        // coordinatorLayout, where they go through the sheet's state 4 before dismissal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new InnerDialog.Callback() {
            @Override
            public void onBackPressed() {
                // The showing panel gets the first chance to consume back. Only if it returns
                // false does the back stack decide: more than one entry closes the top panel,
                // exactly one closes the dialog, and zero does nothing.
                BasePanelFragment showing = getShowingPanelFragment();
                if (showing != null && showing.onBackPressed()) {
                    return;
                }
                int count = getChildFragmentManager().getBackStackEntryCount();
                if (count > 1) {
                    // 面板fragment回退栈中有至少两个fragment，此时弹出顶层面板fragment
                    BasePanelFragment fragment = getShowingPanelFragment();
                    if (fragment != null) {
                        fragment.closePanel();
                    }
                } else if (count == 1) {
                    // 面板fragment回退栈中有一个fragment，此时关闭panel
                    BasePanelFragment fragment = getShowingPanelFragment();
                    if (fragment != null) {
                        fragment.closeDialog();
                    }
                }
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                // The sheet sits in state 4 from initViews until this first focus moves it to
                // state 3; the flag makes later focus changes leave the state alone.
                if (waitingForFocus && hasFocus) {
                    waitingForFocus = false;

                    // 首次获取焦点时展开面板
                    sheetBehavior.setState(3);
                }
            }
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_panel, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (sheetBehavior != null) {
            // initViews builds a fresh behavior for the next view, so the old one is recycled here
            // with its view.
            sheetBehavior.onRecycle();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Visibility is derived from the height: 0 reports the keyboard as hidden, while 820
        // reports it as shown with 820 as its height.
        BasePanelFragment showingPanelFragment = getShowingPanelFragment();
        if (showingPanelFragment != null) {
            showingPanelFragment.onKeyboardHeightChanged(height > 0, height);
        }
    }

    @Override
    public void onStart() {
        // 动态修改dialog窗口参数
        // 透明背景、在底部显示
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once, on the first layout pass after onStart; removing the listener
                // straight away keeps later layouts from reapplying the window settings.
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Window window = getDialog().getWindow();
                window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
                // Window height is the activity height minus the status bar, and minus the
                // navigation bar only on all-screen devices with the bar open. For example, 2340 -
                // 80 - 130 = 2130, or 2340 - 80 = 2260 when the bar is hidden.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getFullActivityHeight(getActivity())
                        - DensityUtils.getStatusBarHeight(getActivity())
                        - ((ScreenUtils.isAllScreenDevice(getContext())
                                && ScreenUtils.isOpenNavigationBar(getActivity()))
                            ? DensityUtils.getNavigationBarHeight(getActivity()) : 0));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The window adds no dim of its own; any backdrop tint comes from the
                // coordinatorLayout color set in onSlide.
                layoutParams.dimAmount = 0f;// 背景透明
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(layoutParams);
            }
        });

        super.onStart();

        // Started here and closed in onStop, so keyboard heights reach onKeyboardHeightChanged
        // only while the fragment is started.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        keyboardHeightProvider.start();

        panelContentLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Undoes what onStart set up, so the next onStart registers everything only once.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
        keyboardHeightProvider.close();
        panelContentLayout.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because setupViews and setupListeners both use the
        // sheetBehavior, panelContentLayout and coordinatorLayout it looks up.
        initViews(view);
        setupViews(view);
        setupListeners();
    }

    /**
     * Before each draw, moves panelBgView so that its top sits at the panel top plus an offset.
     * The offset is 0 for full or non-draggable panels and 13dp otherwise, which is the same case
     * in which setupViews shows the drag handle. For example, with the panel top at 400, 13dp as
     * 39px and the background top at 420, delta is 19 and the background moves down to 439.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            int bgViewTop = panelBgView.getTop();
            int panelContentTop = panelContentLayout.getTop();
            int offset = isFullPanel() || !draggable ? 0 : StaticUtils.dpToPixel(13);
            int newTop = panelContentTop + offset;

            int delta = newTop - bgViewTop;
            if (delta != 0) {
                ViewCompat.offsetTopAndBottom(panelBgView, delta);
            }
            return true;
        }
    };

    private void initViews(View view) {
        panelContentLayout = view.findViewById(R.id.layout_panel_content);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        sheetBehavior = BottomSheetBehavior2.from(panelContentLayout);
        // The sheet starts in state 4 with no peek height. The state callback is only registered
        // later, in setupListeners, so this initial state is set before any callback is attached.
        sheetBehavior.setPeekHeight(0);
        sheetBehavior.setSkipCollapsed(true);
        sheetBehavior.setState(4);
        keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        panelBgView = view.findViewById(R.id.panel_bg_view);
        panelBgView.setBackgroundColor(backgroundColor);

        // If the subclass adds no panel fragment (no class name, or a class of the wrong type),
        // the dialog dismisses itself at once.
        if (!addPanelFragment()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the dialog window's token, because the panel's views live in the dialog window
            // rather than the activity's.
            imm.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The subclass adds the first panel fragment to the child container; false means nothing was
     * added.
     */
    abstract boolean addPanelFragment();

    /**
     * Called from readArguments in onCreate, before any view exists, as well as from view setup
     * and panel changes.
     */
    abstract boolean isFullPanel();

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments every option keeps its field default: dialogStyle stays 0, and
        // outsideTouchable stays false, unlike the true default used when arguments exist.
        if (arguments == null) {
            return;
        }

        draggable = arguments.getBoolean("draggable", false);
        outsideTouchable = arguments.getBoolean("outsideTouchable", true);
        panelClassName = arguments.getString("panelClassName");
        panelArguments = arguments.getBundle("panelArguments");
        minHeight = arguments.getInt("minHeight", 0);
        maxHeight = arguments.getInt("maxHeight", 0);
        fixedHeight = arguments.getInt("fixedHeight", 0);
        dialogStyle = arguments.getInt("dialogStyle", 0);
        // 0 means no style was given, so the style follows the panel kind.
        if (dialogStyle == 0) {
            dialogStyle = isFullPanel() ? R.style.DialogFull_PanelFull : R.style.DialogFull_PanelHalf;
        }
        backgroundColor = arguments.getInt("backgroundColor", ContextCompat.getColor(getContext(), android.R.color.white));
    }

    private void setupListeners() {
        coordinatorLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Only a sheet in state 3 is closed by an outside tap; moving it to state 4 leads
                // the state callback below to dismiss the dialog.
                if (outsideTouchable && sheetBehavior.getState() == 3) {
                    sheetBehavior.setState(4);
                }
            }
        });
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior2.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                switch (newState) {
                    // State 4 is handled as the end state, and both closeDialog and outside taps
                    // reach dismissal through this branch.
                    case 4:
                        hideKeyboard();

                        BasePanelFragment showingPanelFragment = getShowingPanelFragment();
                        if (showingPanelFragment != null) {
                            showingPanelFragment.onPanelClosed();
                        }

                        dismissAllowingStateLoss();
                        break;
                    // The keyboard is hidden as soon as the sheet enters state 1.
                    case 1:
                        hideKeyboard();
                        break;
                    // Runs each time the sheet reaches state 3, so onShow can fire more than once
                    // per dialog.
                    case 3:
                        BasePanelFragment fragment = getShowingPanelFragment();
                        if (fragment != null) {
                            fragment.onPanelExpanded();
                        }
                        if (dialogCallback != null) {
                            dialogCallback.onShow();
                        }
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                BasePanelFragment fragment = getShowingPanelFragment();
                if (fragment != null) {
                    fragment.onSlide(slideOffset);
                }
                // The backdrop blends from bg_transparent to sdk_color_098 by slideOffset: 0 gives
                // the first color, 1 the second, and 0.5 the channel-wise midpoint.
                int startColor = ContextCompat.getColor(getContext(), R.color.bg_transparent);
                int endColor = ContextCompat.getColor(getContext(), R.color.sdk_color_098);
                int color = ArgbEvaluatorCompat.getInstance().evaluate(slideOffset, startColor, endColor);
                coordinatorLayout.setBackgroundColor(color);
            }
        });
    }

    protected final void setupViews(View view) {

        // 是否可下拉关闭
        sheetBehavior.setDraggable(draggable);
        // 是否是全屏
        sheetBehavior.setFullPanel(isFullPanel());

        // 设置高度
        ViewGroup.LayoutParams params = panelContentLayout.getLayoutParams();
        // Full panels fill the sheet, while half panels wrap their content, bounded later by the
        // changeHeight callbacks.
        if (isFullPanel()) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        panelContentLayout.setLayoutParams(params);

        // 下拉控制条
        view.findViewById(R.id.view_draggable).setVisibility(draggable && !isFullPanel() ? View.VISIBLE : View.GONE);

        // 标题容器
        titleContainer = view.findViewById(R.id.layout_title_container);

        FrameLayout fragmentContainer = view.findViewById(R.id.layout_panel_fragment);
    }

    /**
     * 得到正在显示的PanelFragment
     */
    private BasePanelFragment getShowingPanelFragment() {
        // Returns the first child, in the fragment manager's list order, whose isShowing is true,
        // or null when none is; every caller checks for null.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BasePanelFragment) {
                BasePanelFragment panelBaseFragment = (BasePanelFragment) fragment;
                if (panelBaseFragment.isShowing()) {
                    return panelBaseFragment;
                }
            }
        }

        return null;
    }

    /* --------------------------------------------PanelCallback-------------------------------------------------*/
    protected Callback panelCallback = new Callback() {
        @Override
        public void closeDialog() {
            // Acts only from state 3; the dismissal itself happens in the state 4 branch of the
            // sheet callback.
            if (sheetBehavior.getState() == 3) {
                sheetBehavior.setState(4);
            }
        }

        @Override
        public void changeHeight(int minHeight, int maxHeight) {
            sheetBehavior.setNeedHeightChangeAnimation(true);
            // The work waits for the panel's next global layout, and the listener then removes
            // itself. The values come from the parameters, which hide the fields of the same name.
            panelContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    sheetBehavior.setNeedHeightChangeAnimation(true);
                    panelContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) panelContentLayout.getLayoutParams();

                    // 0 selects a default: 250dp for the minimum, and 87.5% of the display height
                    // for the maximum, which also caps any given maximum. With a 2000px display, a
                    // max of 0 gives 1750, 1900 gives 1750, and 1200 stays 1200.
                    int minHeightPx = minHeight == 0 ? StaticUtils.dpToPixel(250) : minHeight;
                    int maxHeightPx = (int) Math.min(maxHeight == 0
                            ? (int) (DensityUtils.displayHeight(getContext()) * 0.875f)
                            : maxHeight, DensityUtils.displayHeight(getContext()) * 0.875f);

                    // 设定panel内容区域的最小[大]高度
                    panelContentLayout.setMaxHeight(maxHeightPx);
                    panelContentLayout.setMinimumHeight(minHeightPx);

                    // Going back to wrap_content lets the content size itself between the bounds
                    // just set, replacing any fixed height from changeHeight(int).
                    layoutParams.topMargin = 0;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    panelContentLayout.setLayoutParams(layoutParams);
                }
            });
        }

        @Override
        public void changePanel(View fragmentView, View titleView, boolean isSubPanel) {
            // Full panels can be dragged only as sub-panels, while half panels follow draggable
            // alone; for example, a draggable, full, top-level panel cannot be dragged.
            sheetBehavior.setDraggable(draggable && (isSubPanel || !isFullPanel()));
            sheetBehavior.setCurPanelView(fragmentView);
            if (!isFullPanel()) {
                // 半屏模式下切换标题显示

                if (titleContainer.getChildCount() != 0) {

                    // The old title fades out and is removed; the new title is added only if it
                    // has no parent yet.
                    final View oldTitle = titleContainer.getChildAt(0);
                    final Animation titleOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.panel_title_fade_out);

                    sheetBehavior.setNeedHeightChangeAnimation(true);

                    if (oldTitle.getParent() != null) {
                        oldTitle.startAnimation(titleOutAnimation);
                    }
                    titleContainer.removeView(oldTitle);

                    // 准备添加本次面板的标题
                    if (titleView != null && titleView.getParent() == null) {
                        sheetBehavior.setNeedHeightChangeAnimation(true);

                        Animation titleInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.panel_title_fade_in);
                        titleContainer.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        titleView.startAnimation(titleInAnimation);
                    }
                } else {
                    // 第一次添加标题
                    if (titleView == null) {
                        // With no earlier title and none given, nothing changes, not even the
                        // height animation flag.
                        return;
                    }

                    sheetBehavior.setNeedHeightChangeAnimation(true);

                    titleContainer.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        @Override
        public void changeHeight(int lastHeight) {
            sheetBehavior.setNeedHeightChangeAnimation(true);

            // The minimum is cleared so that the fixed height below applies, but that height is at
            // least 250dp: with 250dp at 750px, a request of 100 becomes 750 while 900 stays 900.
            panelContentLayout.setMinimumHeight(0);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) panelContentLayout.getLayoutParams();
            int height = Math.max(lastHeight, StaticUtils.dpToPixel(250));
            layoutParams.topMargin = 0;
            layoutParams.height = height;
            panelContentLayout.setLayoutParams(layoutParams);
        }

        @Override
        public void onShowPanelFragment(BasePanelFragment fragment) {
            if (dialogCallback != null) {
                dialogCallback.onShowPanelFragment(fragment);
            }
        }
    };
    /* --------------------------------------------------------------------------------------------------*/

    private static class InnerDialog extends Dialog {
        private Callback callback;

        public InnerDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
            if (callback != null) {
                callback.onBackPressed();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);

            if (callback != null) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        interface Callback {
            void onBackPressed();

            void onWindowFocusChanged(boolean hasFocus);
        }
    }

    /**
     * onShow fires on every entry into state 3, and onDismiss fires from the fragment's onDismiss.
     */
    public interface DialogCallback {
        void onDismiss();

        void onShow();
        
        void onShowPanelFragment(BasePanelFragment panelFragment);
    }

    /**
     * 供子fragment调用的接口
     */
    public interface Callback {
        /**
         * 关闭Dialog
         */
        void closeDialog();

        /**
         * 改变panel内容部分的最小[大]高度
         */
        void changeHeight(int minHeight, int maxHeight);

        /**
         * 设置panel内容部分高度
         */
        void changeHeight(int height);

        /**
         * 改变panel
         * @param fragmentView panel内容部分view
         * @param titleView panel标题部分view
         * @param isSubPanel 是否为子panel
         */
        void changePanel(View fragmentView, View titleView, boolean isSubPanel);
        
        /**
         * 显示新的panel
         */
        void onShowPanelFragment(BasePanelFragment fragment);
    }
}
