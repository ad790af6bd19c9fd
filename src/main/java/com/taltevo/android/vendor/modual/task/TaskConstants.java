/*
 * Holds the task module's shared lookup logic: it turns integer filter codes into millisecond
 * ranges, builds the localized filter, order and status lists for each task tab, maps deadline
 * groups to icons and titles, and keeps a process-wide comment cache keyed by task id. The time
 * filters come in pairs that share integer codes: getDeadlineTitleList goes with getDeadlineTime,
 * and getOperationTimeTitleList goes with getOperationTime. A code picked from a title list is
 * passed back to the matching time method. TaskTab chooses, per relation type and location, which
 * of these lists apply. All strings are read through ModuleApplication's context, so that context
 * must be available before any of these methods or enums are used.
 */
package com.taltevo.android.vendor.modual.task;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.vendor.modual.task.model.TaskCommentModel;
import com.taltevo.android.vendor.modual.task.model.TaskTimeFilter;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.generaltask.GeneralTaskAppDTO;
import com.taltevo.rest.generaltask.GeneralTaskDeadlineType;
import com.taltevo.rest.generaltask.GeneralTaskOrderType;
import com.taltevo.rest.generaltask.GeneralTaskRelationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class TaskConstants {

    public static final long DEFAULT_MODULE_ID = 13000L;
    public static final String DEFAULT_MODULE_TYPE = "any-module";
    /**
     * Origin app id given to the synthetic "all" entry that wrapTaskAppDTOs inserts at the head of
     * the app list, marking it apart from the entries that came in.
     */
    public static final long ORIGIN_APP_ID_ALL = -9999L;

    /**
     * Static cache shared by the whole process, reached only through the add, get and remove
     * methods below. An entry stays until removeTaskCommentCache is called for its id, and adding
     * again for the same id replaces the earlier model.
     */
    private static final Map<Long, TaskCommentModel> commentCache = new HashMap<>();

    public static void addTaskCommentCache(Long taskId, TaskCommentModel taskCommentModel) {
        commentCache.put(taskId, taskCommentModel);
    }

    /**
     * Converts a deadline filter code from getDeadlineTitleList into a two-element [start, end]
     * list of epoch milliseconds, with both ends inclusive at day boundaries in the default time
     * zone. Code 0 returns null, and any code outside 0 to 7 falls through the switch and returns
     * an empty list. Example: with now on day D at 15:00, code 4 gives D 00:00:00.000 to D+6
     * 23:59:59.999, seven calendar days counting today.
     */
    public static List<Long> getDeadlineTime(int type) {
        long start = 0L;
        long end = 0L;
        List<Long> time = new ArrayList<>();
        Date now = new Date();
        switch (type) {
            case 0:
                return null;
            // Overdue has no lower bound, so start stays 0 and the range ends at the last
            // millisecond of yesterday; a deadline earlier today falls under code 2, not this one.
            case 1:
                end = getEndTime(getSomeDay(now, -1));
                time.add(start);
                time.add(end);
                break;
            case 2:
                start = getStartTime(now);
                end = getEndTime(now);
                time.add(start);
                time.add(end);
                break;
            // Both ends are taken from D+1, so only tomorrow's day is covered.
            case 3:
                end = getEndTime(getSomeDay(now, 1));
                start = getStartTime(getSomeDay(now, 1));
                time.add(start);
                time.add(end);
                break;
            // Offsets 6, 14 and 29 in this case and the next two make the spans 7, 15 and 30
            // calendar days including today.
            case 4:
                end = getEndTime(getSomeDay(now, 6));
                start = getStartTime(now);
                time.add(start);
                time.add(end);
                break;
            case 5:
                end = getEndTime(getSomeDay(now, 14));
                start = getStartTime(now);
                time.add(start);
                time.add(end);
                break;
            case 6:
                end = getEndTime(getSomeDay(now, 29));
                start = getStartTime(now);
                time.add(start);
                time.add(end);
                break;
            // Starts at D+30 00:00:00.000, one millisecond after code 6 ends at D+29 23:59:59.999,
            // so codes 6 and 7 meet with no gap or overlap; Long.MAX_VALUE leaves the end open.
            case 7:
                start = getStartTime(getSomeDay(now, 30));
                end = Long.MAX_VALUE;
                time.add(start);
                time.add(end);
        }
        return time;
    }

    /**
     * Builds the deadline filter entries in code order 0 to 7; each TaskTimeFilter's integer is
     * the code getDeadlineTime accepts, so numbering here and there must stay in step. A new list
     * is built on each call.
     */
    public static List<TaskTimeFilter> getDeadlineTitleList() {
        List<TaskTimeFilter> list = new ArrayList<>();
        list.add(new TaskTimeFilter(0,
                ModuleApplication.getContext().getString(R.string.task_all)));
        list.add(new TaskTimeFilter(1,
                ModuleApplication.getContext().getString(R.string.task_overdue)));
        list.add(new TaskTimeFilter(2,
                ModuleApplication.getContext().getString(R.string.task_toady)));
        list.add(new TaskTimeFilter(3,
                ModuleApplication.getContext().getString(R.string.task_tomorrow)));
        list.add(new TaskTimeFilter(4,
                ModuleApplication.getContext().getString(R.string.task_next_7_days)));
        list.add(new TaskTimeFilter(5,
                ModuleApplication.getContext().getString(R.string.task_next_15_days)));
        list.add(new TaskTimeFilter(6,
                ModuleApplication.getContext().getString(R.string.task_next_30_day)));
        list.add(new TaskTimeFilter(7,
                ModuleApplication.getContext().getString(R.string.task_30_days_later)));
        return list;
    }

    /**
     * Returns the last millisecond, 23:59:59.999, of the given date's day. Calendar.getInstance
     * with a locale still uses the default time zone; the locale only picks calendar conventions.
     */
    public static long getEndTime(Date date) {
        Calendar endOfDay = Calendar.getInstance(Locale.CHINA);
        endOfDay.setTime(date);
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);
        return endOfDay.getTimeInMillis();
    }

    /**
     * Converts an operation-time filter code from getOperationTimeTitleList into a [start, end]
     * millisecond list looking back from now. Code 0 returns null, and codes outside 0 to 6 return
     * an empty list. Ranges that reach today end at the current instant, not at end of day.
     * Example: at D 15:00, code 3 gives D-6 00:00:00.000 to D 15:00.
     */
    public static List<Long> getOperationTime(int type) {
        long start = 0L;
        long end = 0L;
        List<Long> time = new ArrayList<>();
        Date now = new Date();
        switch (type) {
            case 0:
                return null;
            case 1:
                start = getStartTime(now);
                end = now.getTime();
                time.add(start);
                time.add(end);
                break;
            case 2:
                // Both ends come from the same shifted date, covering all of D-1.
                Date yesterday = getSomeDay(now, -1);
                end = getEndTime(yesterday);
                start = getStartTime(yesterday);
                time.add(start);
                time.add(end);
                break;
            case 3:
                // Offsets -6, -14 and -29 in this case and the next two make the ranges 7, 15 and
                // 30 calendar days including today.
                start = getStartTime(getSomeDay(now, -6));
                end = now.getTime();
                time.add(start);
                time.add(end);
                break;
            case 4:
                start = getStartTime(getSomeDay(now, -14));
                end = now.getTime();
                time.add(start);
                time.add(end);
                break;
            case 5:
                start = getStartTime(getSomeDay(now, -29));
                end = now.getTime();
                time.add(start);
                time.add(end);
                break;
            case 6:
                // Runs from the epoch to D-30 23:59:59.999, one millisecond before code 5 starts
                // at D-29 00:00, so the two ranges do not overlap.
                end = getEndTime(getSomeDay(now, -30));
                Date date = new Date(0L);
                start = date.getTime();
                time.add(start);
                time.add(end);
        }
        return time;
    }

    /**
     * Operation-time entries whose integers match getOperationTime's codes. Today is code 1 here
     * but code 2 in the deadline list, so codes cannot be swapped between the two families.
     */
    public static List<TaskTimeFilter> getOperationTimeTitleList() {
        List<TaskTimeFilter> list = new ArrayList<>();
        list.add(new TaskTimeFilter(0,
                ModuleApplication.getContext().getString(R.string.task_all)));
        list.add(new TaskTimeFilter(1,
                ModuleApplication.getContext().getString(R.string.task_toady)));
        list.add(new TaskTimeFilter(2,
                ModuleApplication.getContext().getString(R.string.task_yesterday)));
        list.add(new TaskTimeFilter(3,
                ModuleApplication.getContext().getString(R.string.task_last_7_days)));
        list.add(new TaskTimeFilter(4,
                ModuleApplication.getContext().getString(R.string.task_last_15_days)));
        list.add(new TaskTimeFilter(5,
                ModuleApplication.getContext().getString(R.string.task_last_30_days)));
        list.add(new TaskTimeFilter(6,
                ModuleApplication.getContext().getString(R.string.task_30_days_ago)));
        return list;
    }

    /**
     * Shifts the date by amount calendar days and keeps the time of day; a negative amount goes
     * back. Calendar.add rolls over months and years, so 31 January plus 1 gives 1 February.
     */
    public static Date getSomeDay(Date date, int amount) {
        Calendar endOfDay = Calendar.getInstance(Locale.CHINA);
        endOfDay.setTime(date);
        endOfDay.add(Calendar.DATE, amount);
        return endOfDay.getTime();
    }

    /**
     * Returns the first millisecond, 00:00:00.000, of the given date's day in the default time
     * zone.
     */
    public static long getStartTime(Date date) {
        Calendar startOfDay = Calendar.getInstance(Locale.CHINA);
        startOfDay.setTime(date);
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        startOfDay.set(Calendar.MILLISECOND, 0);
        return startOfDay.getTimeInMillis();
    }

    /**
     * Returns null when nothing was added for the id or it was removed.
     */
    public static TaskCommentModel getTaskCommentCache(Long taskId) {
        return commentCache.get(taskId);
    }

    /**
     * Maps a deadline group to its header icon, and any unlisted value falls back to the overdue
     * icon. The type must be non-null, because a switch on a null enum throws
     * NullPointerException; TaskItemDecoration checks this before calling.
     */
    public static int getTaskDeadlineGroupIcon(GeneralTaskDeadlineType type) {
        switch (type) {
            case OVERDUE:
                return R.drawable.task_management_latest_deadline_overdue_icon;
            case TODAY:
                return R.drawable.task_management_latest_deadline_nowadays_icon;
            case TOMORROW:
                return R.drawable.task_management_latest_deadline_tomorrow_icon;
            case NEXT_WEEK:
                return R.drawable.task_management_latest_deadline_7days_icon;
            case FARTHER:
                return R.drawable.task_management_latest_deadline_farther_icon;
            case INDEFINITE:
                return R.drawable.task_management_latest_deadline_no_deadline_icon;
            default:
                return R.drawable.task_management_latest_deadline_overdue_icon;
        }
    }

    /**
     * Maps a deadline group to its header title, with an empty string for unlisted values.
     * NEXT_WEEK reads a different string resource from the next-7-days filter entry. The same
     * non-null precondition as the icon method applies.
     */
    public static String getTaskDeadlineGroupTitle(GeneralTaskDeadlineType type) {
        switch (type) {
            case OVERDUE:
                return ModuleApplication.getContext().getString(R.string.task_overdue);
            case TODAY:
                return ModuleApplication.getContext().getString(R.string.task_toady);
            case TOMORROW:
                return ModuleApplication.getContext().getString(R.string.task_tomorrow);
            case NEXT_WEEK:
                return ModuleApplication.getContext().getString(R.string.task_next_7_days_1);
            case FARTHER:
                return ModuleApplication.getContext().getString(R.string.task_farther);
            case INDEFINITE:
                return ModuleApplication.getContext().getString(R.string.task_no_date);
            default:
                return "";
        }
    }

    /**
     * Removing an id that has no entry does nothing.
     */
    public static void removeTaskCommentCache(Long taskId) {
        commentCache.remove(taskId);
    }

    /**
     * Puts a synthetic "all" entry at index 0 of the caller's list and returns that same list, so
     * the input is changed in place. A null or empty list returns null rather than a list holding
     * only the "all" entry. The list must support add, and calling this twice on one list inserts
     * two "all" entries.
     */
    public static List<GeneralTaskAppDTO> wrapTaskAppDTOs(List<GeneralTaskAppDTO> taskAppDTOS) {
        if (CollectionUtils.isEmpty(taskAppDTOS))
            return null;
        GeneralTaskAppDTO taskAppDTO = new GeneralTaskAppDTO();
        taskAppDTO.setName(ModuleApplication.getContext().getString(R.string.task_all));
        taskAppDTO.setOriginAppId(ORIGIN_APP_ID_ALL);
        taskAppDTOS.add(0, taskAppDTO);
        return taskAppDTOS;
    }

    /**
     * Follows the same pattern for service type names: the localized "all" label goes to index 0
     * of the caller's list, and null or empty input returns null.
     */
    public static List<String> wrapServiceTypes(List<String> serviceTypes) {
        if (CollectionUtils.isEmpty(serviceTypes))
            return null;

        serviceTypes.add(0, ModuleApplication.getContext()
                .getString(R.string.task_all));
        return serviceTypes;
    }

    /**
     * Sort orders offered on a tab, each pairing a GeneralTaskOrderType code with a label. Labels
     * are read once, when the enum class initializes, so the application context must already be
     * set at first use.
     */
    public enum TaskOrderFilter {
        RECEIVE_TIME(GeneralTaskOrderType.RECEIVE_TIME.getCode(),
                ModuleApplication.getContext().getString(R.string.task_orderby_receive)),
        DEADLINE(GeneralTaskOrderType.DEADLINE.getCode(),
                ModuleApplication.getContext().getString(R.string.task_orderby_deadline)),
        COMPLETE_TIME(GeneralTaskOrderType.COMPLETE_TIME.getCode(),
                ModuleApplication.getContext().getString(R.string.task_orderby_operation)),
        CREATE_TIME(GeneralTaskOrderType.CREATE_TIME.getCode(),
                ModuleApplication.getContext().getString(R.string.task_orderby_create)),
        RECENT_UPDATE(GeneralTaskOrderType.RECENT_UPDATE.getCode(),
                ModuleApplication.getContext().getString(R.string.task_orderby_update));

        Byte code;
        String name;

        TaskOrderFilter(Byte code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * Linear search over the constants; null or an unknown code returns null.
         */
        public static TaskOrderFilter fromCode(Byte code) {
            if (code != null) {
                for (TaskOrderFilter inst : values()) {
                    if (inst.getCode().equals(code)) {
                        return inst;
                    }
                }
            }
            return null;
        }

        public Byte getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Status filter entries. ALL carries a null code and the rest carry FlowCaseStatus codes, and
     * labels are fixed at enum initialization as in TaskOrderFilter.
     */
    public enum TaskStatus {
        ALL(null, ModuleApplication.getContext().getString(R.string.all)),
        PROCESS(FlowCaseStatus.PROCESS.getCode(), ModuleApplication.getContext()
                .getString(R.string.task_ongoing)),
        SUSPEND(FlowCaseStatus.SUSPEND.getCode(), ModuleApplication.getContext()
                .getString(R.string.task_stop)),
        FINISHED(FlowCaseStatus.FINISHED.getCode(), ModuleApplication.getContext()
                .getString(R.string.task_be_done)),
        ABSORTED(FlowCaseStatus.ABSORTED.getCode(), ModuleApplication.getContext()
                .getString(R.string.task_be_canceled));

        Byte code;
        String name;

        TaskStatus(Byte code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * Null or an unmatched code returns PROCESS, so this never yields ALL; for example,
         * fromCode(null) gives PROCESS.
         */
        public static TaskStatus fromCode(Byte code) {
            if (code != null) {
                for (TaskStatus inst : values()) {
                    // ALL has no code, so compare from the non-null side
                    if (code.equals(inst.getCode())) {
                        return inst;
                    }
                }
            }
            return PROCESS;
        }

        public Byte getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Task list tabs keyed by GeneralTaskRelationType codes. Each per-tab method converts the code
     * back to that type and switches on it, and several return something else when the location is
     * PERSONAL_CENTER.
     */
    public enum TaskTab {
        TODO(GeneralTaskRelationType.TODO_LIST.getCode()),
        DONE(GeneralTaskRelationType.DONE_LIST.getCode()),
        APPLY(GeneralTaskRelationType.APPLY.getCode()),
        COPY(GeneralTaskRelationType.CARBON_COPY.getCode());

        Byte code;

        TaskTab(Byte code) {
            this.code = code;
        }

        public static TaskTab fromCode(Byte code) {
            if (code != null) {
                for (TaskTab instance : values()) {
                    if (instance.getType().equals(code)) {
                        return instance;
                    }
                }
            }
            return TODO;
        }

        /**
         * To-do, copy and apply tabs get the deadline filters, except apply in the personal
         * center. Every other case returns null rather than an empty list.
         */
        public List<TaskTimeFilter> getDeadlineTitleList(FlowCaseLocationType locationType) {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            switch (type) {
                case TODO_LIST:
                    return TaskConstants.getDeadlineTitleList();
                case DONE_LIST:
                    return null;
                case APPLY:
                    if (locationType == FlowCaseLocationType.PERSONAL_CENTER)
                        return null;
                    return TaskConstants.getDeadlineTitleList();
                case CARBON_COPY:
                    return TaskConstants.getDeadlineTitleList();
                default:
                    return null;
            }
        }

        /**
         * Empty-state text for the tab; apply shows a separate message in the personal center.
         */
        public String getEmpty(FlowCaseLocationType locationType) {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            switch (type) {
                case TODO_LIST:
                    return ModuleApplication.getContext().getString(R.string.task_no_todo);
                case DONE_LIST:
                    return ModuleApplication.getContext().getString(R.string.task_no_done);
                case APPLY:
                    if (locationType == FlowCaseLocationType.PERSONAL_CENTER)
                        return ModuleApplication.getContext().getString(R.string.task_no_service_apply);
                    return ModuleApplication.getContext().getString(R.string.task_no_create);
                case CARBON_COPY:
                    return ModuleApplication.getContext().getString(R.string.task_no_receive);
                default:
                    return "";
            }
        }

        /**
         * Tab title, with the same personal-center split for apply as getEmpty.
         */
        public String getName(FlowCaseLocationType locationType) {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            switch (type) {
                case TODO_LIST:
                    return ModuleApplication.getContext().getString(R.string.task_todo);
                case DONE_LIST:
                    return ModuleApplication.getContext().getString(R.string.task_done);
                case APPLY:
                    if (locationType == FlowCaseLocationType.PERSONAL_CENTER)
                        return ModuleApplication.getContext().getString(R.string.task_manage_service_apply);
                    return ModuleApplication.getContext().getString(R.string.task_create_by_me);
                case CARBON_COPY:
                    return ModuleApplication.getContext().getString(R.string.task_copy_to_me);
                default:
                    return "";
            }
        }

        /**
         * Only the done tab gets operation-time filters; every other tab returns null.
         */
        public List<TaskTimeFilter> getOperationTimeTitleList(FlowCaseLocationType locationType) {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            switch (type) {
                case TODO_LIST:
                    return null;
                case DONE_LIST:
                    return TaskConstants.getOperationTimeTitleList();
                default:
                    return null;
            }
        }

        /**
         * Always returns a new list, and the entries come in the order added below. A relation
         * type the switch does not list gives an empty list, not null.
         */
        public List<TaskOrderFilter> getOrderFilters(FlowCaseLocationType locationType) {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            List<TaskOrderFilter> taskOrderFilters = new ArrayList<>();
            switch (type) {
                case TODO_LIST:
                    taskOrderFilters.add(TaskOrderFilter.RECEIVE_TIME);
                    taskOrderFilters.add(TaskOrderFilter.DEADLINE);
                    break;
                case DONE_LIST:
                    taskOrderFilters.add(TaskOrderFilter.COMPLETE_TIME);
                    break;
                case APPLY:
                    taskOrderFilters.add(TaskOrderFilter.CREATE_TIME);
                    taskOrderFilters.add(TaskOrderFilter.RECENT_UPDATE);
                    break;
                case CARBON_COPY:
                    taskOrderFilters.add(TaskOrderFilter.RECEIVE_TIME);
                    taskOrderFilters.add(TaskOrderFilter.CREATE_TIME);
                    break;
            }
            return taskOrderFilters;
        }

        /**
         * Apply and copy tabs get a fresh, modifiable list of every TaskStatus with ALL first, so
         * a caller can change it without touching the enum. Other tabs get null.
         */
        public List<TaskStatus> getTaskStatuses(FlowCaseLocationType locationType) {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            switch (type) {
                case TODO_LIST:
                    return null;
                case DONE_LIST:
                    return null;
                case APPLY:
                    return new ArrayList<>(Arrays.asList(TaskStatus.values()));
                case CARBON_COPY:
                    return new ArrayList<>(Arrays.asList(TaskStatus.values()));
                default:
                    return null;
            }
        }

        public Byte getType() {
            return code;
        }

        /**
         * Unlike getName, this label does not depend on location.
         */
        public String getWorkbenchTabName() {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            switch (type) {
                case TODO_LIST:
                    return ModuleApplication.getContext().getString(R.string.task_my_todo);
                case DONE_LIST:
                    return ModuleApplication.getContext().getString(R.string.task_my_done);
                case APPLY:
                    return ModuleApplication.getContext().getString(R.string.task_create_by_me);
                case CARBON_COPY:
                    return ModuleApplication.getContext().getString(R.string.task_copy_to_me);
                default:
                    return "";
            }
        }

        /**
         * True for every tab except done and any relation type the switch does not list.
         */
        public boolean isHasCreateTimeFilter(FlowCaseLocationType locationType) {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            switch (type) {
                case TODO_LIST:
                    return true;
                case DONE_LIST:
                    return false;
                case APPLY:
                    return true;
                case CARBON_COPY:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Returns true only for to-do and for apply outside the personal center; copy falls to the
         * default and returns false.
         */
        public boolean isShowFab(FlowCaseLocationType locationType) {
            GeneralTaskRelationType type = GeneralTaskRelationType.fromCode(code);
            switch (type) {
                case TODO_LIST:
                    return true;
                case DONE_LIST:
                    return false;
                case APPLY:
                    return locationType != FlowCaseLocationType.PERSONAL_CENTER;
                default:
                    return false;
            }
        }
    }
}
