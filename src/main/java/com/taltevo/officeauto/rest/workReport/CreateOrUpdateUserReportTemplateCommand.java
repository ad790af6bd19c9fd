/*
 * Write-only request for saving a user report template. It carries the template id and name,
 * namespace and organization ids, the report id, receiver detail ids and a generalformv2
 * form-values command. None of the fields has a getter; toString passes them all to
 * StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.rest.generalformv2.PostGeneralFormValuesCommand;
import com.taltevo.util.StringHelper;
import java.util.List;

public class CreateOrUpdateUserReportTemplateCommand {
    /**
     * Nullable Long; this class makes no choice between create and update based on it.
     */
    private Long id;
    private String name;
    /**
     * Integer, while the other ids in this class are Long.
     */
    private Integer namespaceId;
    private Long organizationId;
    /**
     * Same PostGeneralFormValuesCommand type that PostEnterpriseApprovalFormValuesCommand carries.
     */
    private PostGeneralFormValuesCommand postFormValue;
    /**
     * The setter stores the caller's list reference without copying it. Later changes to that list
     * therefore show up in this command.
     */
    private List<Long> receiverDetailIds;
    private Long reportId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setPostFormValue(PostGeneralFormValuesCommand postFormValue) {
        this.postFormValue = postFormValue;
    }

    public void setReceiverDetailIds(List<Long> receiverDetailIds) {
        this.receiverDetailIds = receiverDetailIds;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
