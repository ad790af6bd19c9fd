/*
 * Draws grouped deadline headers over a task RecyclerView. getItemOffsets reserves space above the
 * first item of each run of equal deadline types. onDrawOver paints a header with icon, title and
 * optional count, pinning the header of the topmost visible group to the top of the list. Groups
 * come from the adapter's getDeadlineType by position, and counts come from a map keyed by
 * deadline type code. Paints and header height are set lazily on the first getItemOffsets call;
 * layout runs that call before drawing, so onDrawOver finds them ready.
 */
package com.taltevo.android.vendor.modual.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.task.adapter.BaseTaskManageAdapter;
import com.taltevo.rest.generaltask.GeneralTaskDeadlineType;

import java.util.Map;

public class TaskItemDecoration extends RecyclerView.ItemDecoration {

    private BaseTaskManageAdapter adapter;
    private Paint iconPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private Paint shadowPaint = new Paint();
    /**
     * Item counts per deadline type code, appended to header titles; when null, headers show no
     * count.
     */
    private Map<Byte, Long> deadlineCounts;
    /**
     * Cleared on the first getItemOffsets call, which has the parent's context needed to resolve
     * colors and text size.
     */
    private boolean needsInit = true;
    private Rect groupRect = new Rect();
    private Rect titleRect = new Rect();
    private Rect iconRect = new Rect();
    private Rect dividerRect = new Rect();
    /**
     * Text height from the font metrics at 13sp plus 8dp.
     */
    private int headerHeight;
    /**
     * Font metric top, negative because it lies above the baseline, kept with textBottom to center
     * header text vertically.
     */
    private float textTop;
    private float textBottom;

    public TaskItemDecoration(BaseTaskManageAdapter adapter,
                              Map<Byte, Long> deadlineCounts) {
        this.adapter = adapter;
        this.deadlineCounts = deadlineCounts;
    }

    /**
     * Decodes the drawable resource with default options; each call produces a new bitmap.
     */
    private Bitmap loadBitmap(Context context, @DrawableRes int id) {
        return BitmapFactory.decodeResource(context.getResources(), id, null);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (needsInit) {
            needsInit = false;
            iconPaint.setAntiAlias(true);
            iconPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(ContextCompat.getColor(parent.getContext(), R.color.activity_bg));
            shadowPaint.setAntiAlias(true);
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setColor(Color.parseColor("#14000000"));
            textPaint.setColor(ContextCompat.getColor(parent.getContext(), R.color.sdk_color_008));
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(DensityUtils.sp2px(parent.getContext(), 13));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            textTop = fontMetrics.top;
            textBottom = fontMetrics.bottom;
            headerHeight = (int) (textBottom - textTop) + StaticUtils.dpToPixel(8);
        }

        int position = parent.getChildAdapterPosition(view);
        // The last adapter item never gets header space, matching onDrawOver, which also skips it.
        if (position < state.getItemCount()-1) {
            // Position 0 compares against null, so the first item gets header space whenever its
            // own type is non-null.
            GeneralTaskDeadlineType lastDeadlineType = position == 0 ? null : adapter.getDeadlineType(position - 1);
            GeneralTaskDeadlineType deadlineType = adapter.getDeadlineType(position);
            if (deadlineType != lastDeadlineType) {
                // Reserves headerHeight plus 11dp, while onDrawOver paints background over only
                // headerHeight plus 5dp of it, directly above the item.
                outRect.set(0, headerHeight + StaticUtils.dpToPixel(11), 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = state.getItemCount();
        int childCount = parent.getChildCount();
        // Icon and text are inset 14dp from both sides; the background spans the full width.
        int left = StaticUtils.dpToPixel(14);
        int right = parent.getWidth() - StaticUtils.dpToPixel(14);
        // Tracks the last type drawn among visible children only, so the first visible child
        // always gets a header; this keeps its group's header on screen while that group's first
        // item is scrolled off.
        GeneralTaskDeadlineType lastDeadlineType = null;
        for (int index = 0; index < childCount; index++) {
            // 因为是通过每个type的第一个item去加header，所以不能让最后一个item触发header的绘制时机
            View view = parent.getChildAt(index);
            int position = parent.getChildAdapterPosition(view);

            if (position < count-1) {
                GeneralTaskDeadlineType deadlineType = adapter.getDeadlineType(position);
                if (deadlineType != lastDeadlineType) {
                    if (deadlineType != null) {
                        int bottom = view.getBottom();
                        // Keeps the header's bottom at least headerHeight plus 5dp down, pinning
                        // it at the top once the child scrolls above that line.
                        int top = Math.max(headerHeight + StaticUtils.dpToPixel(5), view.getTop());
                        // 若下一项type不同，限制top最大值，不让位置越过背景
                        if (position < count-2 && adapter.getDeadlineType(position+1) != deadlineType
                                && bottom < top) {
                            // Example: with headerHeight 40 and 5dp as 15 px, a child with top
                            // -100 and bottom 30 whose next item differs gives top = max(55, -100)
                            // = 55, then 30, so the header slides up 25 px as its group leaves.
                            top = bottom;
                        }
                        groupRect.set(0, top - headerHeight - StaticUtils.dpToPixel(5),
                                parent.getWidth(), top);
                        // The title box ends 8dp above the bottom of the background strip.
                        titleRect.set(left, top - headerHeight, right, top - StaticUtils.dpToPixel(8));
                        // A 12dp square icon at the title box's left edge, vertically centered on
                        // it.
                        iconRect.set(titleRect.left, (titleRect.bottom + titleRect.top) / 2 - StaticUtils.dpToPixel(6),
                                titleRect.left + StaticUtils.dpToPixel(12), (titleRect.bottom + titleRect.top) / 2 + StaticUtils.dpToPixel(6));
                        c.drawRect(groupRect, backgroundPaint);
                        c.drawBitmap(loadBitmap(ModuleApplication.getContext(),
                                TaskConstants.getTaskDeadlineGroupIcon(
                                        deadlineType)), null, iconRect, iconPaint);
                        StringBuilder sb = new StringBuilder(TaskConstants.getTaskDeadlineGroupTitle(deadlineType));
                        // The count follows a middle dot only when the map holds an entry for this
                        // type's code, giving text like title·3.
                        if (deadlineCounts != null && deadlineCounts.get(deadlineType.getCode()) != null) {
                            sb.append("·");
                            sb.append(deadlineCounts.get(deadlineType.getCode()));
                        }
                        // Places the baseline so the glyph box from top to bottom metric is
                        // centered on titleRect; with top -30 and bottom 8 the baseline is centerY
                        // + 11.
                        int baseLine = (int) (titleRect.centerY() - textTop / 2 - textBottom / 2);
                        int begin = iconRect.right + StaticUtils.dpToPixel(4);
                        c.drawText(sb.toString(), begin, baseLine, textPaint);
                        // A 1px shadow line under the header is drawn only while it is pinned over
                        // the child, meaning the child's top is above the header's bottom.
                        if (top > view.getTop()) {
                            dividerRect.set(0, top - 1,
                                    parent.getWidth(), top);
                            c.drawRect(dividerRect, shadowPaint);
                        }
                        // Only non-null types update this, so a child with a null type does not
                        // end a group.
                        lastDeadlineType = deadlineType;
                    }
                }
            }
        }


    }
}
