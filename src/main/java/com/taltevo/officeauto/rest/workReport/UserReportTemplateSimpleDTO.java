/*
 * Read-only summary row for a user template: template id and name, report id and name, receiver
 * names, report time text and a changed indicator. With no setters, only reflection can fill the
 * fields; otherwise each getter returns null.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class UserReportTemplateSimpleDTO {
    /**
     * Integer, not boolean, so it can be null or any number. This class gives particular values no
     * meaning.
     */
    private Integer changed;
    private Long id;
    private String name;
    private String receiverNames;
    private Long reportId;
    private String reportName;
    private String reportTimeText;

    public Integer getChanged() {
        return changed;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReceiverNames() {
        return receiverNames;
    }

    public Long getReportId() {
        return reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public String getReportTimeText() {
        return reportTimeText;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
