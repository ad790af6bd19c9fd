package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for MaterialCalendarView 1.x (com.prolificinteractive:material-calendarview), whose served
 * AAR needs the unserved support library. A calendar that shows a month (six weeks) or one week as
 * rows of day tiles, under an optional top bar (month title, previous/next) and weekday row. A tap
 * selects a day and tells the OnDateSelectedListener; a sideways fling or the arrows page, as does
 * setCurrentDate, telling the OnMonthChangedListener, which each state commit tells as well. Each
 * tile's text carries the spans of the decorators whose shouldDecorate accepts its day; the
 * selected tile shows the selection drawable.
 */
public class MaterialCalendarView extends LinearLayout {

    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SHOW_OTHER_MONTHS = 1;
    private static final int SHOW_DEFAULTS = 4;

    private final LinearLayout topbar;
    private final TextView title;
    private final LinearLayout weekDayRow;
    private final LinearLayout grid;
    private final GestureDetector swipeDetector;
    private final int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private final int defaultTileSize;

    private CalendarMode mode = CalendarMode.MONTHS;
    private boolean showWeekDays = true;
    private CalendarDay current;
    private CalendarDay selected;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private int selectionColor = 0xff888888;
    private int showOtherDates = SHOW_DEFAULTS;
    private boolean allowClickDaysOutsideCurrentMonth = true;
    private int tileWidth = -1;
    private int tileHeight = -1;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;
    private boolean swiped;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        defaultTileSize = (int) (44 * getResources().getDisplayMetrics().density);

        topbar = new LinearLayout(context);
        topbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow("‹");
        previous.setOnClickListener(v -> goToPrevious());
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        TextView next = arrow("›");
        next.setOnClickListener(v -> goToNext());
        topbar.addView(previous, new LayoutParams(defaultTileSize, defaultTileSize));
        topbar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        topbar.addView(next, new LayoutParams(defaultTileSize, defaultTileSize));
        addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekDayRow = new LinearLayout(context);
        addView(weekDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                swiped = true;
                if (velocityX < 0) {
                    goToNext();
                } else {
                    goToPrevious();
                }
                return true;
            }
        });

        current = pageStart(CalendarDay.today());
        rebuild();
    }

    private TextView arrow(String text) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        return arrow;
    }

    // ---- state

    public class State {
        private final CalendarMode calendarMode;
        private final boolean showWeekDays;

        private State(CalendarMode calendarMode, boolean showWeekDays) {
            this.calendarMode = calendarMode;
            this.showWeekDays = showWeekDays;
        }

        public StateBuilder edit() {
            return new StateBuilder(calendarMode, showWeekDays);
        }
    }

    public class StateBuilder {
        private CalendarMode calendarMode;
        private boolean showWeekDays;

        private StateBuilder(CalendarMode calendarMode, boolean showWeekDays) {
            this.calendarMode = calendarMode;
            this.showWeekDays = showWeekDays;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            calendarMode = mode;
            return this;
        }

        public StateBuilder setShowWeekDays(boolean showWeekDays) {
            this.showWeekDays = showWeekDays;
            return this;
        }

        public void commit() {
            MaterialCalendarView.this.commit(this);
        }
    }

    public State state() {
        return new State(mode, showWeekDays);
    }

    private void commit(StateBuilder state) {
        showWeekDays = state.showWeekDays;
        mode = state.calendarMode;
        // As in the library, every commit turns to the page of the selected day, else today's, and
        // tells the month listener, also when that page was already shown.
        turnTo(pageStart(selectionMode == SELECTION_MODE_SINGLE && selected != null ? selected : CalendarDay.today()));
    }

    // ---- pages

    private CalendarDay weekStart(CalendarDay day) {
        Calendar calendar = day.getCalendar();
        while (calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            calendar.add(Calendar.DATE, -1);
        }
        return CalendarDay.from(calendar);
    }

    private CalendarDay pageStart(CalendarDay day) {
        return mode == CalendarMode.WEEKS ? weekStart(day) : CalendarDay.from(day.getYear(), day.getMonth(), 1);
    }

    private CalendarDay pageEnd() {
        Calendar calendar = current.getCalendar();
        if (mode == CalendarMode.WEEKS) {
            calendar.add(Calendar.DATE, 6);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return CalendarDay.from(calendar);
    }

    private void showPage(CalendarDay start) {
        if (!start.equals(current)) {
            turnTo(start);
        }
    }

    /** Shows the page that starts on start and tells the month listener. */
    private void turnTo(CalendarDay start) {
        current = start;
        rebuild();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, current);
        }
    }

    private void goToPrevious() {
        Calendar calendar = current.getCalendar();
        calendar.add(mode == CalendarMode.WEEKS ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, -1);
        showPage(pageStart(CalendarDay.from(calendar)));
    }

    private void goToNext() {
        Calendar calendar = current.getCalendar();
        calendar.add(mode == CalendarMode.WEEKS ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, 1);
        showPage(pageStart(CalendarDay.from(calendar)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            swiped = false;
        }
        swipeDetector.onTouchEvent(ev);
        if (swiped && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // A fling pages; it is no tap on the tile it ends on.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            boolean handled = super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---- tiles

    private void rebuild() {
        title.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(current.getDate()));

        weekDayRow.removeAllViews();
        weekDayRow.setVisibility(showWeekDays ? VISIBLE : GONE);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekDayRow.addView(name, tileParams(LayoutParams.WRAP_CONTENT));
        }

        grid.removeAllViews();
        Calendar day = weekStart(current).getCalendar();
        for (int row = 0; row < mode.visibleWeeksCount; row++) {
            LinearLayout week = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                week.addView(tile(CalendarDay.from(day)), tileParams(tileHeight > 0 ? tileHeight : defaultTileSize));
                day.add(Calendar.DATE, 1);
            }
            grid.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private LayoutParams tileParams(int height) {
        return tileWidth > 0 ? new LayoutParams(tileWidth, height) : new LayoutParams(0, height, 1);
    }

    private TextView tile(final CalendarDay day) {
        TextView tile = new TextView(getContext());
        tile.setGravity(Gravity.CENTER);
        boolean otherMonth = mode == CalendarMode.MONTHS && day.getMonth() != current.getMonth();
        if (otherMonth && (showOtherDates & SHOW_OTHER_MONTHS) == 0) {
            return tile;
        }
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(String.valueOf(day.getDay()));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tile.setText(text);
        if (otherMonth) {
            tile.setAlpha(0.4f);
        }
        if (day.equals(selected)) {
            tile.setBackground(facade.selectionDrawable != null ? facade.selectionDrawable : selectionCircle());
        }
        if (!otherMonth || allowClickDaysOutsideCurrentMonth) {
            tile.setOnClickListener(v -> onDayClicked(day));
        }
        return tile;
    }

    private Drawable selectionCircle() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(selectionColor);
        return circle;
    }

    private void onDayClicked(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        selected = day;
        if (!day.isInRange(current, pageEnd())) {
            showPage(pageStart(day));
        }
        rebuild();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    // ---- settings

    public void setCurrentDate(Date date) {
        setCurrentDate(CalendarDay.from(date));
    }

    public void setCurrentDate(CalendarDay day) {
        if (day != null) {
            showPage(pageStart(day));
        }
    }

    public CalendarDay getCurrentDate() {
        return current;
    }

    public void setSelectedDate(Date date) {
        setSelectedDate(CalendarDay.from(date));
    }

    public void setSelectedDate(CalendarDay day) {
        selected = day;
        rebuild();
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE && selected != null) {
            selected = null;
            rebuild();
        }
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
        rebuild();
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAllowClickDaysOutsideCurrentMonth(boolean enabled) {
        allowClickDaysOutsideCurrentMonth = enabled;
        rebuild();
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        rebuild();
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
        rebuild();
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
        rebuild();
    }

    public int getTileWidth() {
        return tileWidth > 0 ? tileWidth : defaultTileSize;
    }

    public int getTileHeight() {
        return tileHeight > 0 ? tileHeight : defaultTileSize;
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        rebuild();
    }

    public void invalidateDecorators() {
        rebuild();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }
}
