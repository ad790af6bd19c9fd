/*
 * Read-only page data for a template: generalformv2 form fields, a name, receiver details and a
 * report id. Without setters or a constructor, only reflection can fill them; otherwise each
 * getter returns null.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class GetUserReportTemplatePageInfoResponse {
    /**
     * The getter returns the stored list itself, so changes made by a caller reach this response.
     */
    private List<GeneralFormFieldDTO> formField;
    private String name;
    /**
     * Same WorkReportReceiverDTO type (detail id, name, avatar) that WorkReportValDTO uses for its
     * receiver lists.
     */
    private List<WorkReportReceiverDTO> receiverUserInfo;
    private Long reportId;

    public List<GeneralFormFieldDTO> getFormField() {
        return formField;
    }

    public String getName() {
        return name;
    }

    public List<WorkReportReceiverDTO> getReceiverUserInfo() {
        return receiverUserInfo;
    }

    public Long getReportId() {
        return reportId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
