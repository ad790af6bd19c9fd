/*
 * Shows the remind list, either for the current user or, in workmate mode, read-only for a
 * colleague. Workmate mode turns off editing, filtering and style switching, forces style 1 and
 * adds an invite button. It also sizes the calendar tiles to fit the screen once the calendar has
 * been laid out.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taltevo.android.R;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.remind.RemindPreferences;

public class RemindListFragment extends BaseRemindListFragment {
    private String displayName;
    private boolean isWorkmateRemind;

    /**
     * Builds the arguments without a display name, in non-workmate mode.
     */
    public static Bundle newInstance(Long orgId, Long userId, String title) {
        return newInstance(null, orgId, userId, title, false);
    }

    /**
     * Null ids are left out of the bundle. Note that the title argument is stored under
     * "targetUserName".
     */
    public static Bundle newInstance(String displayName, Long orgId, Long userId, String title, boolean isWorkmateRemind) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putString("targetUserName", title);
        if (orgId != null) {
            args.putLong("organizationId", orgId);
        }
        if (userId != null) {
            args.putLong("targetUserId", userId);
        }
        args.putBoolean("isWorkmateRemind", isWorkmateRemind);
        return args;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        if (null == args) {
            return;
        }
        displayName = args.getString("displayName");
        // A non-empty display name overrides the title that the base class sets.
        if (!Utils.isNullString(displayName)) {
            setTitle(displayName);
        }
        isWorkmateRemind = args.getBoolean("isWorkmateRemind", false); // 是否同事便签
        if (isWorkmateRemind) {
            isEditable = false;
        }
    }

    @Override
    protected boolean isFilterEnabled() {
        if (isWorkmateRemind) {
            return false;
        }
        return super.isFilterEnabled();
    }

    @Override
    protected boolean isStyleChangeAllowed() {
        if (isWorkmateRemind) {
            return false;
        }
        return super.isStyleChangeAllowed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Leaves the style unchanged while a dialog is open.
        if (isDialogShowing()) {
            return;
        }
        if (isWorkmateRemind) {
            inflateButtonInvite();
            setCurrentStyle(1);
        } else {
            // Restores the stored style, or style 0 when none is stored.
            setCurrentStyle(RemindPreferences.getRemindStyle(0));
        }
    }

    @Override
    protected void updateCalendarSize() {
        if (getContext() == null || isFinished() || !isAdded()) {
            return;
        }
        if (calendarView == null) {
            return;
        }
        // Uses a one-shot pre-draw listener so that the calendar width is known. The listener
        // removes itself before the tiles are measured.
        calendarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                calendarView.getViewTreeObserver().removeOnPreDrawListener(this);
                int statusBarHeight  = DensityUtils.getStatusBarHeight(getActivity());
                int pageTabHeight = DensityUtils.getNavigationBarHeight(getActivity());
                int mainTabHeight = getResources().getDimensionPixelOffset(R.dimen.remind_main_tab_height);   // 底部导航条
                int weekHeight = getResources().getDimensionPixelOffset(R.dimen.workbench_panel_calendar_week_height); // 星期行高度
                int monthTitleHeight = getResources().getDimensionPixelOffset(R.dimen.workbench_panel_calendar_date_height_height);   // 月份标题高度
                int availableHeight = DensityUtils.displayHeight(getContext()) -
                        statusBarHeight -
                        pageTabHeight -
                        statusBarHeight -
                        mainTabHeight;
                // Keeps 10% of the available height unused, and the rest, after the week row and
                // month title, goes to the 6 date rows.
                int marginHeight = (int) (availableHeight * 0.1f);  // 留出10%的高度
                int remindHeight = availableHeight - weekHeight - monthTitleHeight - marginHeight;  // 可提供给日期行的高度
                int minTileHeight = DensityUtils.dp2px(getContext(), 53);    // tile的最小高度
                int maxTileHeight = DensityUtils.dp2px(getContext(), 85);    // tile的最大高度
                // Clamps the per-row height between 53 dp and 85 dp. For example, remindHeight
                // 1200 px gives 200 px per row, which is then cut down to the 85 dp pixel value.
                int tileHeight = Math.max(minTileHeight, Math.min(maxTileHeight, remindHeight / 6));
                int tileWidth = calendarView.getWidth() / 7;    // 宽度固定占满手机

                calendarView.setTileHeight(tileHeight);
                calendarView.setTileWidth(tileWidth);
                uiProgress.setDescMarginBottom(0);
                calendarView.invalidateDecorators();
                // Returning true lets this draw go ahead with the new tile sizes.
                return true;
            }
        });

    }

    /**
     * Same as the five-argument version with no display name.
     */
    public static Bundle newInstance(Long orgId, Long userId, String title, boolean isWorkmateRemind) {
        return newInstance(null, orgId, userId, title, isWorkmateRemind);
    }
}
