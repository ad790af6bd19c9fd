/*
 * Holds a list of work report values together with an int type and a page offset in one mutable
 * object. The constructor sets all three fields, and each field has a plain getter and setter.
 */
package com.taltevo.android.oa.workreport.event;

import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;

import java.util.List;

public class WorkReportListDataEvent {

    private List<WorkReportValDTO> list ;

    private int type ;

    /**
     * Boxed Integer, so it may be null; unbox it only after a null check.
     */
    private Integer pageOffset;

    public WorkReportListDataEvent(List<WorkReportValDTO> list, int type,Integer pageOffset) {
        this.list = list;
        this.type = type;
        this.pageOffset=pageOffset;
    }

    public List<WorkReportValDTO> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public Integer getmPageOffset() {
        return pageOffset;
    }

    public void setList(List<WorkReportValDTO> list) {
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmPageOffset(Integer pageOffset) {
        this.pageOffset = pageOffset;
    }
}
