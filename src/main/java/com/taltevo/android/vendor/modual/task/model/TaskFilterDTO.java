/*
 * Holds the task list filter state: option lists sit beside the current choice for each, plus an
 * optional creation-time range. The creation-time setters snap their inputs to whole days, so the
 * range runs from the first millisecond of the start day to the last millisecond of the end day.
 * copy moves every field from one instance to another through the setters. Lists and DTOs are
 * shared rather than duplicated, so a change to a list in one filter shows in the other. A null
 * argument on either side makes copy do nothing.
 */
package com.taltevo.android.vendor.modual.task.model;

import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.rest.generaltask.GeneralTaskAppDTO;
import com.taltevo.rest.generaltask.GeneralTaskServiceTypeDTO;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TaskFilterDTO {

    private List<TaskConstants.TaskOrderFilter> orderFilters;
    /**
     * Position in orderFilters of the chosen ordering; the deadline, operation-time and
     * task-status selections below pair an index with their list the same way.
     */
    private int selectedOrderFilterIndex;
    private List<GeneralTaskAppDTO> generalTaskAppDTOS;
    /**
     * Kept as the app object itself rather than as an index.
     */
    private GeneralTaskAppDTO selectedOriginApp;
    private List<GeneralTaskServiceTypeDTO> allServiceTypes;
    /**
     * Service type names offered for choice, kept apart from the full DTO list in allServiceTypes.
     */
    private List<String> serviceTypes;
    private String selectedServiceType;
    private List<TaskTimeFilter> deadlineTitleList;
    private int selectedDeadlineTimeFilterIndex;
    private List<TaskTimeFilter> operationTimeTitleList;
    private int selectedOperationTimeFilterIndex;
    private List<TaskConstants.TaskStatus> taskStatuses;
    private int selectedTaskStatusIndex;
    /**
     * Null means no bound. Otherwise this holds a start-of-day value and createTimeEnd holds an
     * end-of-day value, because the setters normalize them.
     */
    private Long createTimeStart;
    private Long createTimeEnd;


    /**
     * Sets each time field to its largest value, giving 23:59:59.999 of the same day in the
     * device's default time zone; the locale only picks calendar conventions. Example: 10:15 on
     * some day becomes 23:59:59.999 of that day.
     */
    private long endOfDay(long timeInMillis) {
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMaximum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis();
    }

    /**
     * Sets each time field to its smallest value, giving 00:00:00.000 of the same day in the
     * default time zone.
     */
    private long startOfDay(long timeInMillis) {
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
        return calendar.getTimeInMillis();
    }

    /**
     * Field order does not matter because each setter touches only its own field. The times pass
     * through setCreateTimeStart and setCreateTimeEnd again, which is harmless: snapping an
     * already snapped value leaves it unchanged.
     */
    public static void copy(TaskFilterDTO originFilterDTO, TaskFilterDTO newFilterDTO) {
        if (originFilterDTO == null || newFilterDTO == null) {
            return;
        }
        newFilterDTO.setOrderFilters(originFilterDTO.getOrderFilters());
        newFilterDTO.setSelectedOrderFilterIndex(originFilterDTO.getSelectedOrderFilterIndex());
        newFilterDTO.setGeneralTaskAppDTOS(originFilterDTO.getGeneralTaskAppDTOS());
        newFilterDTO.setSelectedOriginApp(originFilterDTO.getSelectedOriginApp());
        newFilterDTO.setAllServiceTypes(originFilterDTO.getAllServiceTypes());
        newFilterDTO.setServiceTypes(originFilterDTO.getServiceTypes());
        newFilterDTO.setSelectedServiceType(originFilterDTO.getSelectedServiceType());
        newFilterDTO.setDeadlineTitleList(originFilterDTO.getDeadlineTitleList());
        newFilterDTO.setSelectedDeadlineTimeFilterIndex(originFilterDTO.getSelectedDeadlineTimeFilterIndex());
        newFilterDTO.setOperationTimeTitleList(originFilterDTO.getOperationTimeTitleList());
        newFilterDTO.setSelectedOperationTimeFilterIndex(originFilterDTO.getSelectedOperationTimeFilterIndex());
        newFilterDTO.setTaskStatuses(originFilterDTO.getTaskStatuses());
        newFilterDTO.setSelectedTaskStatusIndex(originFilterDTO.getSelectedTaskStatusIndex());
        newFilterDTO.setCreateTimeStart(originFilterDTO.getCreateTimeStart());
        newFilterDTO.setCreateTimeEnd(originFilterDTO.getCreateTimeEnd());
    }

    public List<GeneralTaskServiceTypeDTO> getAllServiceTypes() {
        return allServiceTypes;
    }

    public Long getCreateTimeEnd() {
        return createTimeEnd;
    }

    public Long getCreateTimeStart() {
        return createTimeStart;
    }

    public List<TaskTimeFilter> getDeadlineTitleList() {
        return deadlineTitleList;
    }

    public List<GeneralTaskAppDTO> getGeneralTaskAppDTOS() {
        return generalTaskAppDTOS;
    }

    public List<TaskTimeFilter> getOperationTimeTitleList() {
        return operationTimeTitleList;
    }

    public List<TaskConstants.TaskOrderFilter> getOrderFilters() {
        return orderFilters;
    }

    public int getSelectedDeadlineTimeFilterIndex() {
        return selectedDeadlineTimeFilterIndex;
    }

    public int getSelectedOperationTimeFilterIndex() {
        return selectedOperationTimeFilterIndex;
    }

    public int getSelectedOrderFilterIndex() {
        return selectedOrderFilterIndex;
    }

    public GeneralTaskAppDTO getSelectedOriginApp() {
        return selectedOriginApp;
    }

    public String getSelectedServiceType() {
        return selectedServiceType;
    }

    public int getSelectedTaskStatusIndex() {
        return selectedTaskStatusIndex;
    }

    public List<String> getServiceTypes() {
        return serviceTypes;
    }

    public List<TaskConstants.TaskStatus> getTaskStatuses() {
        return taskStatuses;
    }

    public void setAllServiceTypes(List<GeneralTaskServiceTypeDTO> allServiceTypes) {
        this.allServiceTypes = allServiceTypes;
    }

    public void setCreateTimeEnd(Long createTimeEnd) {
        // Null clears the bound; any other value is moved up to the last millisecond of its day,
        // so noon on a day becomes 23:59:59.999 of that day.
        this.createTimeEnd = createTimeEnd == null ? null : endOfDay(createTimeEnd);
    }

    public void setCreateTimeStart(Long createTimeStart) {
        // Null clears the bound; any other value is moved down to midnight of its day. A range
        // whose start and end fall on the same day therefore covers that whole day.
        this.createTimeStart = createTimeStart == null ? null : startOfDay(createTimeStart);
    }

    public void setDeadlineTitleList(List<TaskTimeFilter> deadlineTitleList) {
        this.deadlineTitleList = deadlineTitleList;
    }

    public void setGeneralTaskAppDTOS(List<GeneralTaskAppDTO> generalTaskAppDTOS) {
        this.generalTaskAppDTOS = generalTaskAppDTOS;
    }

    public void setOperationTimeTitleList(List<TaskTimeFilter> operationTimeTitleList) {
        this.operationTimeTitleList = operationTimeTitleList;
    }

    public void setOrderFilters(List<TaskConstants.TaskOrderFilter> orderFilters) {
        this.orderFilters = orderFilters;
    }

    public void setSelectedDeadlineTimeFilterIndex(int selectedDeadlineTimeFilterIndex) {
        this.selectedDeadlineTimeFilterIndex = selectedDeadlineTimeFilterIndex;
    }

    public void setSelectedOperationTimeFilterIndex(int selectedOperationTimeFilterIndex) {
        this.selectedOperationTimeFilterIndex = selectedOperationTimeFilterIndex;
    }

    public void setSelectedOrderFilterIndex(int selectedOrderFilterIndex) {
        this.selectedOrderFilterIndex = selectedOrderFilterIndex;
    }

    public void setSelectedOriginApp(GeneralTaskAppDTO selectedOriginApp) {
        this.selectedOriginApp = selectedOriginApp;
    }

    public void setSelectedServiceType(String selectedServiceType) {
        this.selectedServiceType = selectedServiceType;
    }

    public void setSelectedTaskStatusIndex(int selectedTaskStatusIndex) {
        this.selectedTaskStatusIndex = selectedTaskStatusIndex;
    }

    public void setServiceTypes(List<String> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    public void setTaskStatuses(List<TaskConstants.TaskStatus> taskStatuses) {
        this.taskStatuses = taskStatuses;
    }
}
