/*
 * Lays out one day at a fixed hourHeight per hour, so the day is 24 hour rows tall, shifted up by
 * scrollY. Each onDraw draws the visible hour rows, asks the loader for the shown day's period and
 * rebuilds the events and eventRects lists side by side. A confirmed tap searches those rects, so
 * it hits what was last drawn. The gesture detector turns drags into setScrollY calls, which clamp
 * the offset and redraw, and the scroll listener hears a start on the first drag and an end when
 * the touch lifts or is cancelled.
 */
package com.taltevo.android.sdk.widget.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A time line of one day: the hour labels down the left, the day's events as blocks (header colour
 * bar, footer colour body, name), scrolled vertically. Events come from the WeekViewLoader of the
 * shown day; a tap on an event goes to the EventClickListener.
 */
public class WeekView extends View {

    public interface ScrollListener {
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);

        void onStartVerticalScroll();

        void onEndVerticalScroll();
    }

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint eventPaint = new Paint();
    private final float hourHeight;
    private final float timeColumnWidth;
    private final float headerBarWidth;
    private final GestureDetector gestureDetector;

    private Calendar day = Calendar.getInstance();
    private float scrollY;
    /**
     * True from the first onScroll of a gesture until onTouchEvent sees ACTION_UP or
     * ACTION_CANCEL, so each drag gives one start and one end callback.
     */
    private boolean scrolling;
    private WeekViewLoader weekViewLoader;
    private DateTimeInterpreter dateTimeInterpreter;
    private ScrollListener scrollListener;
    private EventClickListener eventClickListener;
    /**
     * Index i of events matches index i of eventRects; both are cleared and refilled on every
     * draw.
     */
    private final List<WeekViewEvent> events = new ArrayList<>();
    private final List<RectF> eventRects = new ArrayList<>();

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hourHeight = dp(50);
        timeColumnWidth = dp(52);
        headerBarWidth = dp(3);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.GRAY);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    if (scrollListener != null) {
                        scrollListener.onStartVerticalScroll();
                    }
                }
                // distanceY is positive when the finger moves up, which raises scrollY and brings
                // later hours into view.
                setScrollY(scrollY + distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The first rect in draw order that contains the tap wins; before the first draw
                // both lists are empty and the tap is not handled.
                for (int i = 0; i < eventRects.size(); i++) {
                    if (eventRects.get(i).contains(e.getX(), e.getY())) {
                        if (eventClickListener != null) {
                            eventClickListener.onEventClick(events.get(i), eventRects.get(i));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
        this.dateTimeInterpreter = dateTimeInterpreter;
        invalidate();
    }

    public void setWeekViewLoader(WeekViewLoader weekViewLoader) {
        this.weekViewLoader = weekViewLoader;
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener eventClickListener) {
        this.eventClickListener = eventClickListener;
    }

    /**
     * Shows the day of date.
     */
    public void goToDate(Calendar date) {
        Calendar old = day;
        // A copy, so later changes to the caller's calendar do not move the view; the listener
        // gets the new day first and is called only when the calendar day differs.
        day = (Calendar) date.clone();
        if (scrollListener != null && !WeekViewUtil.isSameDay(old, day)) {
            scrollListener.onFirstVisibleDayChanged(day, old);
        }
        invalidate();
    }

    /**
     * Scrolls so the hour is at the top.
     */
    public void goToHour(double hour) {
        setScrollY((float) (hour * hourHeight));
    }

    private void setScrollY(float y) {
        // With hourHeight 50dp and a 400dp tall view, max is 1200 - 400 = 800dp, so goToHour(20)
        // at 1000dp stops at 800dp. Before layout the height is 0 and only the lower bound of 0
        // applies.
        float max = Math.max(0, 24 * hourHeight - getHeight());
        scrollY = Math.max(0, getHeight() == 0 ? y : Math.min(y, max));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            if (scrollListener != null) {
                scrollListener.onEndVerticalScroll();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hour lines and labels.
        for (int hour = 0; hour < 24; hour++) {
            float top = hour * hourHeight - scrollY;
            // Skips hour rows that lie wholly above or below the visible area.
            if (top + hourHeight < 0 || top > getHeight()) {
                continue;
            }
            canvas.drawLine(timeColumnWidth, top, getWidth(), top, linePaint);
            String label = dateTimeInterpreter != null ? dateTimeInterpreter.interpretTime(hour) : hour + ":00";
            // The baseline sits one text height below the hour line, so the label hangs under it.
            canvas.drawText(label, dp(8), top + textPaint.getTextSize(), textPaint);
        }

        // The shown day's events.
        events.clear();
        eventRects.clear();
        if (weekViewLoader == null) {
            return;
        }
        Calendar dayStart = (Calendar) day.clone();
        // The int cast drops the index's fraction, and the loader is asked on every draw.
        List<? extends WeekViewEvent> loaded = weekViewLoader.onLoad((int) weekViewLoader.toWeekViewPeriodIndex(dayStart));
        if (loaded == null) {
            return;
        }
        for (WeekViewEvent event : loaded) {
            if (event == null || event.getStartTime() == null || event.getEndTime() == null) {
                continue;
            }
            float top = minutesOfDay(event.getStartTime()) / 60f * hourHeight - scrollY;
            // An event that ends on another calendar day is drawn to the bottom of the day. For
            // 9:30 to 10:00 with hourHeight 50dp, top is 570 / 60 * 50 = 475dp and bottom 500dp,
            // both less scrollY.
            float bottom = WeekViewUtil.isSameDay(event.getStartTime(), event.getEndTime())
                    ? minutesOfDay(event.getEndTime()) / 60f * hourHeight - scrollY
                    : 24 * hourHeight - scrollY;
            // Short events get at least 20dp: 9:30 to 9:35 would be about 4dp tall and is
            // stretched to 20dp.
            bottom = Math.max(bottom, top + dp(20));
            RectF rect = new RectF(timeColumnWidth + dp(2), top, getWidth() - dp(2), bottom);
            eventPaint.setColor(event.getFooterColor());
            canvas.drawRect(rect, eventPaint);
            eventPaint.setColor(event.getHeaderColor());
            canvas.drawRect(rect.left, rect.top, rect.left + headerBarWidth, rect.bottom, eventPaint);
            if (event.getName() != null) {
                canvas.drawText(event.getName(), rect.left + headerBarWidth + dp(4), rect.top + textPaint.getTextSize() + dp(2), textPaint);
            }
            events.add(event);
            eventRects.add(rect);
        }
    }

    private static int minutesOfDay(Calendar time) {
        // Seconds and milliseconds are ignored, so events are placed to the minute.
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }
}
