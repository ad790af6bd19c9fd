/*
 * Holds door statistics: six Long counters split between users and visitors, a list of hourly
 * counts and a list of log entries. It is a plain mutable bean with getters, setters and a JSON
 * toString through StringHelper; nothing is computed here.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.discover.ItemType;
import com.taltevo.util.StringHelper;

import java.util.List;

public class DoorStatsByNsIdResponse{

    /**
     * Counters are boxed Longs, so any the server omits stay null rather than becoming zero. Check
     * for null before doing arithmetic or unboxing.
     */
    private Long totalUsers;

    private Long userOpenYesterday;

    private Long userOpenMonthly;

    private Long totalVisitors;

    private Long visitorOpenYesterday;

    private Long visitorOpenMonthly;

    // 按小时统计的开门次数
    @ItemType(DoorStatByHoursDTO.class)
    private List<DoorStatByHoursDTO> openTimesByHours;

    /**
     * The annotation names the list's element class, which the generic type does not carry at
     * runtime because of erasure. Keep it matching the field type if either one changes.
     */
    @ItemType(AclinkLogDTO.class)
    private List<AclinkLogDTO> logs;

    /**
     * Leaves all six counters and both lists null; nothing here sets the lists to empty, so
     * callers iterating them must check for null first.
     */
    public DoorStatsByNsIdResponse() {
        super();
    }

    public List<AclinkLogDTO> getLogs() {
        return logs;
    }

    public List<DoorStatByHoursDTO> getOpenTimesByHours() {
        return openTimesByHours;
    }

    public Long getTotalUsers() {
        return totalUsers;
    }

    public Long getTotalVisitors() {
        return totalVisitors;
    }

    public Long getUserOpenMonthly() {
        return userOpenMonthly;
    }

    public Long getUserOpenYesterday() {
        return userOpenYesterday;
    }

    public Long getVisitorOpenMonthly() {
        return visitorOpenMonthly;
    }

    public Long getVisitorOpenYesterday() {
        return visitorOpenYesterday;
    }

    public void setLogs(List<AclinkLogDTO> logs) {
        this.logs = logs;
    }

    public void setOpenTimesByHours(List<DoorStatByHoursDTO> openTimesByHours) {
        this.openTimesByHours = openTimesByHours;
    }

    public void setTotalUsers(Long totalUsers) {
        this.totalUsers = totalUsers;
    }

    public void setTotalVisitors(Long totalVisitors) {
        this.totalVisitors = totalVisitors;
    }

    public void setUserOpenMonthly(Long userOpenMonthly) {
        this.userOpenMonthly = userOpenMonthly;
    }

    public void setUserOpenYesterday(Long userOpenYesterday) {
        this.userOpenYesterday = userOpenYesterday;
    }

    public void setVisitorOpenMonthly(Long visitorOpenMonthly) {
        this.visitorOpenMonthly = visitorOpenMonthly;
    }

    public void setVisitorOpenYesterday(Long visitorOpenYesterday) {
        this.visitorOpenYesterday = visitorOpenYesterday;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

}
