package com.taltevo.android.sdk.widget.weekview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>Used to hold data about individual events to be shown in the {@link WeekView}.</p>
 */
public class WeekViewEvent {

    private long id;
    private Calendar startTime;
    private Calendar endTime;
    private String name;
    private String location;
    private String router;
    private boolean enabled;
    private int headerColor;
    private int footerColor;

    /**
     * Both times stay null here. Set them before calling splitWeekViewEvents, which reads them.
     */
    public WeekViewEvent() {

    }

    /**
     * Initializes a new event with a specific name and start/end time.
     * @param id The id of this event.
     * @param name Name of the event.
     * @param startYear Year when the event starts.
     * @param startMonth Month when the event starts.
     * @param startDay Day when the event starts.
     * @param startHour Hour (in 24-hour format) when the event starts.
     * @param startMinute Minute when the event starts.
     * @param endYear Year when the event ends.
     * @param endMonth Month when the event ends.
     * @param endDay Day when the event ends.
     * @param endHour Hour (in 24-hour format) when the event ends.
     * @param endMinute Minute when the event ends.
     */
    public WeekViewEvent(long id, String name, int startYear, int startMonth, int startDay, int startHour, int startMinute, int endYear, int endMonth, int endDay, int endHour, int endMinute) {
        this.id = id;

        // getInstance starts at the current moment, so seconds and milliseconds keep the values
        // from now rather than zero.
        this.startTime = Calendar.getInstance();
        this.startTime.set(Calendar.YEAR, startYear);
        // Parameters take months 1-12, while Calendar months are zero-based.
        this.startTime.set(Calendar.MONTH, startMonth - 1);
        this.startTime.set(Calendar.DAY_OF_MONTH, startDay);
        this.startTime.set(Calendar.HOUR_OF_DAY, startHour);
        this.startTime.set(Calendar.MINUTE, startMinute);

        this.endTime = Calendar.getInstance();
        this.endTime.set(Calendar.YEAR, endYear);
        this.endTime.set(Calendar.MONTH, endMonth - 1);
        this.endTime.set(Calendar.DAY_OF_MONTH, endDay);
        this.endTime.set(Calendar.HOUR_OF_DAY, endHour);
        this.endTime.set(Calendar.MINUTE, endMinute);

        this.name = name;
    }

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this(id, name, null, startTime, endTime);
    }

    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime) {
        // Defaults are enabled, not all-day, and no router.
        this(id, name, location, startTime, endTime, false, true, null);
    }

    /**
     * allDay is accepted but not stored. The Calendars are kept by reference, so later changes to
     * them move this event. Header and footer colors start at 0.
     */
    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime,
                         boolean allDay, boolean enabled, String router) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
        this.router = router;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setAllDay(boolean allDay) {
    }

    /**
     * Always false, because this class does not keep an all-day state.
     */
    public boolean isAllDay() {
        return false;
    }

    public int getFooterColor() {
        return footerColor;
    }

    public void setFooterColor(int footerColor) {
        this.footerColor = footerColor;
    }

    /**
     * Equality and hash use only the id. Every segment from splitWeekViewEvents therefore equals
     * the source event and each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || WeekViewEvent.class != o.getClass()) {
            return false;
        }
        WeekViewEvent that = (WeekViewEvent) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * <p>Get the event id.</p>
     * @return The event id.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    /**
     * <p>Get the name of the event.</p>
     * @return The name of the event.
     */
    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * <p>Set the name of the event.</p>
     * @param name The name of the event.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    /**
     * 把事件分段，跨天的事件，天与天之前没有连线
     */
    public List<WeekViewEvent> splitWeekViewEvents() {

        // Segments are: start time to 23:59 of the first day, then one 00:00-23:59 segment per day
        // in between, then 00:00 of the last day to the end time. All carry the id, name, flags,
        // router and colors. End must be after start, otherwise the day loop never reaches the end
        // day.
        List<WeekViewEvent> events = new ArrayList<>();

        Calendar endTime = (Calendar) getEndTime().clone();
        // Subtracting 1 ms keeps an event that ends exactly at midnight as a single day. 10:00 to
        // next-day 00:00 tests as 23:59:59.999 of the first day.
        endTime.add(Calendar.MILLISECOND, -1);
        // 跨天
        if (!WeekViewUtil.isSameDay(getStartTime(), endTime)) {

            // 开始时间 - 23:59
            Calendar startEndTime = (Calendar) getStartTime().clone();
            // The seconds and milliseconds of the start are kept in this end bound.
            startEndTime.set(Calendar.HOUR_OF_DAY, 23);
            startEndTime.set(Calendar.MINUTE, 59);

            // Shares the start Calendar with this event rather than a copy.
            WeekViewEvent startWeekViewEvent =
                    new WeekViewEvent(
                            getId(),
                            getName(),
                            getLocation(),
                            getStartTime(),
                            startEndTime,
                            isAllDay(),
                            isEnabled(),
                            getRouter());
            startWeekViewEvent.setHeaderColor(getHeaderColor());
            startWeekViewEvent.setFooterColor(getFooterColor());
            events.add(startWeekViewEvent);

            // 中间天数, 当天00:00 到 当天 23:59
            Calendar middle = (Calendar) getStartTime().clone();
            middle.add(Calendar.DATE, 1);
            while (!WeekViewUtil.isSameDay(middle, endTime)) {
                Calendar startMiddle = (Calendar) middle.clone();
                startMiddle.set(Calendar.HOUR_OF_DAY, 0);
                startMiddle.set(Calendar.MINUTE, 0);

                Calendar endMiddle = (Calendar) startMiddle.clone();
                endMiddle.set(Calendar.HOUR_OF_DAY, 23);
                endMiddle.set(Calendar.MINUTE, 59);

                // Middle segments get no location; only the first and last carry it.
                WeekViewEvent middleWeekViewEvent =
                        new WeekViewEvent(
                                getId(),
                                getName(),
                                null,
                                startMiddle,
                                endMiddle,
                                isAllDay(),
                                isEnabled(),
                                getRouter());
                middleWeekViewEvent.setHeaderColor(getHeaderColor());
                middleWeekViewEvent.setFooterColor(getFooterColor());

                events.add(middleWeekViewEvent);

                middle.add(Calendar.DATE, 1);
            }

            // 结束时间 - 00:00
            Calendar endStartTime = (Calendar) endTime.clone();
            endStartTime.set(Calendar.HOUR_OF_DAY, 0);
            endStartTime.set(Calendar.MINUTE, 0);
            endStartTime.set(Calendar.SECOND, 0);
            endStartTime.set(Calendar.MILLISECOND, 0);

            WeekViewEvent endWeekViewEvent =
                    new WeekViewEvent(
                            getId(),
                            getName(),
                            getLocation(),
                            endStartTime,
                            getEndTime(),
                            isAllDay(),
                            isEnabled(),
                            getRouter());
            endWeekViewEvent.setHeaderColor(getHeaderColor());
            endWeekViewEvent.setFooterColor(getFooterColor());
            events.add(endWeekViewEvent);
        } else {
            // A single-day event is returned as this same object, not a copy.
            events.add(this);
        }

        return events;
    }

}
