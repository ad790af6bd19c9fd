/*
 * Builds and drives a panel's title bar: a navigator button on the left, a title area holding
 * either a title with optional subtitle or a caller's custom view, up to three menu items on the
 * right, and an optional divider. Builder collects the settings and createTitleView inflates only
 * the root layout; child views are found on the first updateView call, which inflates the
 * full-screen or half-screen title stub chosen by fullPanel. So setFullPanel, setTopLevelPanel and
 * setDraggable must be called before updateView, and the title, typeface, arrow and menu methods
 * need updateView to have run. The Builder's menu list stays shared with the view and is rewritten
 * by the menu methods.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @description 标题栏View
 *
 */
public class PanelTitleView {

    /**
     * Receives navigator taps; navigatorClickListener calls it when either the icon or the text
     * navigator is clicked.
     */
    public interface OnClickNavigatorListener {
        void onClick();
    }

    /**
     * Navigator styles picked through Builder.setNavigatorType; initViews treats any value other
     * than NAVIGATOR_TEXT as the icon style.
     */
    public static final int NAVIGATOR_ICON = 0;
    public static final int NAVIGATOR_TEXT = 1;

    /**
     * Source-only annotation limiting navigator type arguments to the two constants above; it is
     * checked by lint, not at run time.
     */
    @IntDef({NAVIGATOR_ICON, NAVIGATOR_TEXT})
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigatorType {}

    /**
     * One right-side menu entry, either a drawable icon or a caller's view, plus the listener
     * attached to whichever view refreshMenu creates or adds; an iconRes of 0 means the entry uses
     * its view instead.
     */
    private static class Menu {
        @DrawableRes
        private int iconRes;
        private MildClickListener clickListener;
        private View view;

        public MildClickListener getClickListener() {
            return clickListener;
        }

        @DrawableRes
        public int getMenuIconRes() {
            return iconRes;
        }

        public View getMenuView() {
            return view;
        }

        /**
         * 构造图标菜单
         * @param iconRes 图片res
         * @param clickListener 点击事件
         */
        public Menu(@DrawableRes int iconRes, MildClickListener clickListener) { //构造图标按钮
            this.iconRes = iconRes;
            this.clickListener = clickListener;
        }

        /**
         * 构造自定义View菜单
         * @param view View
         * @param clickListener 点击事件
         */
        private Menu(View view, MildClickListener clickListener) { //构造自定义View
            this.view = view;
            this.clickListener = clickListener;
        }
    }

    /**
     * Context used to create menu icon views and to convert dp to pixels; destroy sets it to null.
     */
    private Activity activity;
    private View customView;
    private View rootView;

    private View divider;
    /**
     * Navigator
     */
    private View navigatorLayout;
    private ImageView navigatorIcon;
    private TextView navigatorText;
    /**
     * Title
     */
    private FrameLayout titleContainer;
    private LinearLayout defaultTitleLayout;
    private TextView titleText;
    private TextView subTitleText;
    private FrameLayout customViewContainer;
    /**
     * Menu
     */
    private LinearLayout menuLayout;
    private ImageView dropDownArrow;
    /**
     * 参数
     */
    private OnClickNavigatorListener navigatorListener;
    /**
     * True until initViews first runs, then false, so the title stub is inflated only once; a
     * ViewStub can be inflated a single time.
     */
    private boolean initialized = true;
    /**
     * Copied from the builder in initViews so updateView can pick the navigator image.
     */
    private int navigatorType;
    private boolean draggable;
    private boolean topLevelPanel;
    private boolean fullPanel;
    /**
     * Kept so initViews can read the title settings and the menu methods can change the same menus
     * list the Builder filled.
     */
    private Builder builder;

    /**
     * Runs once, on the first updateView: shows or hides the divider, inflates the full or half
     * title stub depending on fullPanel at that moment, wires both navigator views to one
     * listener, shows one of them by navigator type, fills the title area and builds the menu row.
     * Changing fullPanel afterwards does not change which layout is used.
     */
    private void initViews() {
        if (!initialized) {
            return;
        }
        initialized = false;

        divider = rootView.findViewById(R.id.title_divider);
        divider.setVisibility(builder.showDivider ? View.VISIBLE : View.GONE);

        View titleRoot;
        //如果是全屏的话
        if (fullPanel) {
            ViewStub titleViewStub = rootView.findViewById(R.id.view_stub_full_title);
            titleRoot = titleViewStub.inflate();
        } else {
            ViewStub titleViewStub = rootView.findViewById(R.id.view_stub_half_title);
            titleRoot = titleViewStub.inflate();
        }

        navigatorLayout = titleRoot.findViewById(R.id.layout_navigator);
        dropDownArrow = titleRoot.findViewById(R.id.iv_down_arrow);
        navigatorIcon = titleRoot.findViewById(R.id.ic_navigator);
        navigatorText = titleRoot.findViewById(R.id.tv_navigator);
        // Both navigator views share one listener, so switching which one is visible needs no
        // rewiring.
        navigatorIcon.setOnClickListener(navigatorClickListener);
        navigatorText.setOnClickListener(navigatorClickListener);

        navigatorType = builder.navigatorType;
        if (builder.navigatorType == NAVIGATOR_TEXT) {
            navigatorIcon.setVisibility(View.GONE);
            navigatorText.setVisibility(View.VISIBLE);
        } else {
            navigatorIcon.setVisibility(View.VISIBLE);
            navigatorText.setVisibility(View.GONE);
        }

        titleContainer = titleRoot.findViewById(R.id.layout_title_container);
        defaultTitleLayout = titleRoot.findViewById(R.id.layout_default_title);
        titleText = titleRoot.findViewById(R.id.tv_title);
        subTitleText = titleRoot.findViewById(R.id.tv_sub_title);
        customViewContainer = titleRoot.findViewById(R.id.layout_custom_view);

        // A custom view replaces the default title and subtitle entirely; builder.title and
        // subTitle are then ignored.
        if (customView != null) {
            defaultTitleLayout.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            defaultTitleLayout.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            titleText.setText(builder.title);
            // When Utils.isNullString reports the subtitle as missing, the subtitle view is hidden
            // instead of being shown empty.
            if (Utils.isNullString(builder.subTitle)) {
                subTitleText.setVisibility(View.GONE);
            } else {
                subTitleText.setVisibility(View.VISIBLE);
                subTitleText.setText(builder.subTitle);
            }
        }

        menuLayout = titleRoot.findViewById(R.id.layout_menu);
        refreshMenu(builder.menus);
    }

    /**
     * 把菜单添加到右边的菜单栏（最多显示三个），半屏时根据菜单和导航的宽度调整标题的左右边距
     */
    private void refreshMenu(List<Menu> menus) {
        // Appends views for the given menus to menuLayout without clearing it first, so callers
        // that rebuild must call removeAllViews beforehand, as addMenuItem and removeAllMenu do.
        // Only the first three entries are considered, and a null entry still uses one of the
        // three slots. In a half panel it then schedules a one-shot pass that fixes the title
        // margins.
        builder.menus = menus;
        if (CollectionUtils.isNotEmpty(menus)) {
            int count = 0;
            menuLayout.setVisibility(View.VISIBLE);
            for (Menu menu : menus) {
                // Example: with four entries, the fourth arrives with count already at 3 and the
                // loop stops before showing it.
                if (count >= 3) {
                    break;
                }
                count++;
                if (menu == null) {
                    continue;
                }
                // Icon entries get a 35dp square view with centre-crop scaling; the view branch is
                // reached only when iconRes is 0.
                if (menu.iconRes != 0) {
                    ImageView iconView = new ImageView(activity);
                    iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iconView.setImageResource(menu.iconRes);
                    iconView.setOnClickListener(menu.clickListener);
                    menuLayout.addView(iconView,
                            new LinearLayout.LayoutParams(StaticUtils.dpToPixel(35), StaticUtils.dpToPixel(35)));
                    continue;
                }
                if (menu.view != null) {
                    // Custom views are added at their own wrap-content size and given the menu's
                    // listener, replacing any click listener set on them before.
                    menuLayout.addView(menu.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    menu.view.setOnClickListener(menu.clickListener);
                }
            }
        } else {
            menuLayout.setVisibility(View.GONE);
        }
        // Only half panels recompute title margins; full panels keep the margins from their
        // layout.
        if (!fullPanel) {
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it runs once, on the next draw after this
                    // refresh, when menuLayout and navigatorLayout have been measured.
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Both margins get the wider side plus 8dp so the title stays centred and
                    // clear of both sides. Example: menu row 105px and navigator 48px, with 8dp as
                    // 24px, gives 129px on each side.
                    int max = Math.max(menuLayout.getWidth(), navigatorLayout.getWidth());
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleContainer.getLayoutParams();
                    layoutParams.rightMargin = layoutParams.leftMargin = max + DensityUtils.dp2px(activity, 8.0F);
                    titleContainer.setLayoutParams(layoutParams);
                    // Returning true lets the current frame draw; setLayoutParams has already
                    // requested a new layout with the changed margins.
                    return true;
                }
            });
        }
    }

    /**
     * 添加右边的自定义View的菜单
     *
     * @param view View
     */
    public void addMenuItem(View view, MildClickListener clickListener) {
        // Needs updateView to have run, since menuLayout is found there. A fourth item is dropped
        // without notice but the row is still rebuilt; removeAllViews detaches the existing views
        // first so refreshMenu can add them again without duplicates or parent conflicts.
        Menu menu = new Menu(view, clickListener);
        if (builder.menus.size() < 3) { //添加时候，保证菜单最多有三个， （如果多了，以后布局会不兼容）
            builder.menus.add(menu);
        }
        menuLayout.removeAllViews();
        refreshMenu(builder.menus);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Only clears the activity reference; views and listeners are left as they are.
        activity = null;
    }

    /**
     * 获取rootView
     */
    public View getView() {
        return rootView;
    }

    /**
     * 清除所有右边的菜单
     */
    public void removeAllMenu() {
        // Clears the shared builder list too, so a later addMenuItem starts with all three slots
        // free; refreshMenu then hides the empty menu row and, in a half panel, recomputes the
        // title margins.
        builder.menus.clear();
        menuLayout.removeAllViews();
        refreshMenu(builder.menus);
    }

    /**
     * Read only by updateView, where a draggable top-level full panel with the icon navigator
     * shows a down arrow instead of a close button.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 是否显示下箭头（即模拟下拉框），和setDropDownBoxArrow配合使用
     * @param isShow true 显示， false 不显示
     */
    public void setDropDownBox(boolean isShow) {
        // dropDownArrow is null until updateView has run, so this does nothing before then.
        if (dropDownArrow == null) {
            return;
        }
        dropDownArrow.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置下箭头（即模拟下拉框），和setDropDownBox配合使用
     * @param isReverse true 旋转180度， false 正常方向
     */
    public void setDropDownBoxArrow(boolean isReverse) {
        if (dropDownArrow == null) {
            return;
        }
        // Switches between two drawables rather than rotating the arrow view.
        int iconRes = isReverse ? R.drawable.uikit_navigator_fold_btn_reverse : R.drawable.uikit_navigator_fold_btn;
        dropDownArrow.setImageResource(iconRes);
    }

    /**
     * Must be set before the first updateView; it decides which title stub is inflated and whether
     * refreshMenu adjusts the title margins.
     */
    public void setFullPanel(boolean fullPanel) {
        this.fullPanel = fullPanel;
    }

    /**
     * Can be set at any time, since the click listener reads this field on each tap.
     */
    public void setOnClickNavigatorListener(OnClickNavigatorListener listener) {
        navigatorListener = listener;
    }

    public void setTitle(String title) {
        // titleText is found in initViews, so before the first updateView this call does nothing.
        if (titleText == null) {
            return;
        }
        titleText.setText(title);
    }

    public void setTitleViewOnClickListener(View.OnClickListener listener) {
        if (titleText == null) {
            return;
        }
        titleText.setOnClickListener(listener);
    }

    /**
     * Read by updateView to choose between close or down-arrow images and the back arrow.
     */
    public void setTopLevelPanel(boolean topLevelPanel) {
        this.topLevelPanel = topLevelPanel;
    }

    public void setTypeface(@Nullable Typeface typeface) {
        if (titleText == null) {
            return;
        }
        titleText.setTypeface(typeface);
    }

    /**
     * 更新panel
     */
    public void updateView() {
        // Later calls skip initViews and only redo the navigator image, so updateView can be
        // called again after changing topLevelPanel or draggable.
        initViews();
        //顶层面板：显示关闭按钮（全屏可拖动时显示下箭头）
        if (topLevelPanel) {
            // A top-level panel using the text navigator is left unchanged here; the text shown by
            // initViews stays.
            if (navigatorType == NAVIGATOR_ICON) {
                if (fullPanel) {
                    if (draggable) {
                        navigatorIcon.setImageResource(R.drawable.sheet_arrow_down);
                    } else {
                        navigatorIcon.setImageResource(R.drawable.uikit_navigator_close_btn_selector);
                    }
                } else {
                    navigatorIcon.setImageResource(R.drawable.uikit_navigator_close_btn_selector);
                }
            }
            //非顶层面板：显示返回箭头
        } else {
            // Non-top-level panels always show the back icon, overriding a NAVIGATOR_TEXT choice
            // made in the builder.
            navigatorText.setVisibility(View.GONE);
            navigatorIcon.setVisibility(View.VISIBLE);
            navigatorIcon.setImageResource(R.drawable.uikit_navigator_back_btn_selector);
        }
    }

    private PanelTitleView(Builder builder) {
        this.initialized = true;
        this.activity = builder.activity;
        this.builder = builder;
        // Inflated with no parent, so the caller attaches getView() to its own container; the
        // children are looked up later in initViews.
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.layout_panel_title, null, false);
        this.customView = builder.customView;
    }

    /**
     * Shared by both navigator views; forwards the tap only when a navigator listener has been
     * set.
     */
    private MildClickListener navigatorClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (navigatorListener != null) {
                navigatorListener.onClick();
            }
        }
    };

    /**
     * Collects title settings before the view exists; defaults are the icon navigator, a visible
     * divider and an empty menu list.
     */
    public static class Builder {
        private Activity activity;
        private int navigatorType = NAVIGATOR_ICON;
        private boolean showDivider = true;
        private String title;
        private String subTitle;
        private View customView;
        private List<Menu> menus;

        public Builder(Activity activity) {
            this.activity = activity;
            this.menus = new ArrayList<>();
        }

        /**
         * 具备点击事件的图标
         *
         * @param iconRes          图标
         * @param mildClickListener 点击事件
         */
        public Builder addMenuItem(@DrawableRes int iconRes, MildClickListener mildClickListener) {
            Menu menu = new Menu(iconRes, mildClickListener);
            // Items past the third are ignored, matching the cap refreshMenu applies when drawing.
            if (menus.size() < 3) { //为首的条件为添加的时候，保证菜单最多有三个， （如果多了，以后布局会不兼容）
                menus.add(menu);
            }
            return this;
        }

        /**
         * 自定义View需自定义点击事件
         *
         * @param view    V
         * @param mildClickListener 点击事件
         */
        public Builder addMenuItem(View view, MildClickListener mildClickListener) {
            Menu menu = new Menu(view, mildClickListener);
            if (menus.size() < 3) { //为首的条件为添加的时候，保证菜单最多有三个， （如果多了，以后布局会不兼容）
                menus.add(menu);
            }
            return this;
        }

        /**
         * Each call returns a new title view that shares this builder and its menu list.
         */
        public PanelTitleView createTitleView() {
            return new PanelTitleView(this);
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setNavigatorType(@NavigatorType int navigatorType) {
            this.navigatorType = navigatorType;
            return this;
        }

        public Builder setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }


}
