/*
 * Draws sticky date headers over a RecyclerView whose rows are grouped by the date the adapter
 * returns from getGroupDate. getItemOffsets uses hasHeader, which compares a row's date with the
 * previous row's, to reserve headerHeight pixels above the first row of each group. onDrawOver
 * then walks the visible children from the top and paints one header per distinct date. Each
 * header is pinned to the top of the list until the next group's first row pushes it up. The
 * paints and headerHeight are set up lazily in the first getItemOffsets call, and onDrawOver reads
 * them, so it assumes that call already ran. The header text is the date plus its lunar date, and
 * a group dated today also gets a right-aligned today label.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.LunarCalendar;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;

import java.util.Date;

/**
 * This class will manage the group header draw.
 */
public class RemindSearchItemDecoration extends RecyclerView.ItemDecoration {
    private Paint textPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    /**
     * Cleared by the first getItemOffsets call, which configures both paints and headerHeight
     * using the parent's Context.
     */
    private boolean needsInit = true;
    /**
     * A single rect reused for every header on every frame instead of being allocated per draw.
     */
    private Rect groupRect = new Rect();

    /**
     * Header height in pixels (25dp), set on the first getItemOffsets call and zero before it.
     */
    private int headerHeight;

    // adapter providing the group dates
    private RemindSearchAdapter adapter;

    // colors
    private int backgroundColorRes = R.color.sdk_color_002;
    private int textColorRes = R.color.sdk_color_008;
    /**
     * Used for the bold today label and also for the date text of today's group, since that branch
     * leaves this color on textPaint.
     */
    private int todayTextColorRes = R.color.sdk_text_color_theme;

    // text
    private String todayLabel = ModuleApplication.getContext().getString(R.string.date_utils_today);

    /**
     * The adapter must answer getGroupDate for every position below the item count; headers are
     * drawn wherever consecutive dates differ.
     */
    public RemindSearchItemDecoration(RemindSearchAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Formats the date followed by its lunar date.
     */
    private String formatDateWithLunar(long value) {
        // Uses one date format when the date falls in the current year and another otherwise, then
        // appends a space and the lunar date.
        Date emebdedDate = new Date(value);
        Date currentDate = new Date();
        LunarCalendar lunar = LunarCalendar.solar2Lunar(emebdedDate);

        StringBuilder sb = new StringBuilder();
        if (DateUtils.isSameYear(currentDate, emebdedDate)) {
            sb.append(DateUtils.changeDate2StringCN2(emebdedDate));
        } else {
            sb.append(DateUtils.changeDate2StringCN3(emebdedDate));
        }
        sb.append(" ");
        sb.append(lunar.getLunar(true));
        return sb.toString();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Runs only once, because the paints need a Context and the parent supplies one here.
        if (needsInit) {
            needsInit = false;

            //initialize your group header paint, text size, color, style, text align ......

            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(ContextCompat.getColor(parent.getContext(), backgroundColorRes));

            textPaint.setColor(ContextCompat.getColor(parent.getContext(), textColorRes));
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(DensityUtils.sp2px(parent.getContext(), 12f));

            headerHeight = StaticUtils.dpToPixel(25);
        }

        final int position = parent.getChildAdapterPosition(view);

        // Positions at or past the item count get no offset set here, so outRect keeps whatever it
        // was passed with.
        if (position < state.getItemCount()) {
            if (hasHeader(position)) {
                //set the header height in the output retangle
                outRect.set(0, headerHeight, 0, 0);
            } else {
                //set no header
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Starts at -1 so the first visible child always gets a header, even when it sits
        // mid-group; that is what makes the top header stick.
        long drawnDate = -1L;
        int count = parent.getChildCount();
        int itemCount = state.getItemCount();

        int left = 0;
        int right = parent.getWidth();

        for (int i = 0; i < count; i++) {

            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);

            if (position < itemCount) {
                long date = adapter.getGroupDate(position);

                // draw only the first header in the group
                if (date != drawnDate) {
                    int bottom = view.getBottom();
                    // Puts the header's bottom edge 7dp above the child's top.
                    int top = view.getTop() - DensityUtils.dp2px(parent.getContext(), 7f);
                    // ensure that the headers sticks to the top when scrolling
                    int actualTop = Math.max(headerHeight, top);

                    // check if next header will reach current, if so translate the list to the top
                    if (position < itemCount - 1 && date != adapter.getGroupDate(position + 1)) {
                        // The last row of a group drags the header up with it. Example: bottom 30
                        // gives actualTop 30 and a header spanning -45..30, which slides it off as
                        // the next header approaches.
                        actualTop = Math.min(actualTop, bottom);
                    }

                    groupRect.set(left, actualTop - headerHeight, right, actualTop);

                    //draw header background
                    c.drawRect(groupRect, backgroundPaint);

                    //get position to  center vertically header text
                    int centerVertically = (int) (groupRect.centerY() - ((textPaint.getFontMetrics().top / 2) + (textPaint.getFontMetrics().bottom / 2)));

                    // For today's group, the today label is drawn right-aligned 12dp from the
                    // right edge, and the bold style and theme color stay on the paint for the
                    // date text.
                    if (DateUtils.isSameDay(System.currentTimeMillis(), date)) {
                        textPaint.setFakeBoldText(true);
                        textPaint.setColor(ContextCompat.getColor(parent.getContext(), todayTextColorRes));
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        int centerX = groupRect.right - StaticUtils.dpToPixel(12);
                        c.drawText(todayLabel, centerX, centerVertically, textPaint);
                    } else {
                        // The paint is shared across headers, so a group that is not today must
                        // undo the bold style and color left by a today header.
                        textPaint.setFakeBoldText(false);
                        textPaint.setColor(ContextCompat.getColor(parent.getContext(), textColorRes));
                    }

                    // Resets the alignment that the today branch switched to RIGHT.
                    textPaint.setTextAlign(Paint.Align.LEFT);

                    int centerX = groupRect.left + StaticUtils.dpToPixel(16);

                    // draw header text
                    c.drawText(formatDateWithLunar(date), centerX, centerVertically, textPaint);

                    // Later children with the same date are skipped, so each group draws only once
                    // per frame.
                    drawnDate = date;
                }
            }
        }
    }

    /**
     * Position 0 is compared against -1, so it always has a header unless its own date is -1.
     * Example: dates [5,5,9] give headers at positions 0 and 2.
     */
    private boolean hasHeader(int position) {
        //check if position has a header (start of a new group)
        return (position == 0 ? -1L : adapter.getGroupDate(position - 1)) != adapter.getGroupDate(position);
    }
}
