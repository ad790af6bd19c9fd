/*
 * Puts two independent commands into one request: an approval post from general_approval and a
 * form-values post from generalformv2. Each is set separately, and either stays null if its setter
 * is skipped. toString serializes both nested objects through StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.officeauto.rest.general_approval.PostGeneralFormValCommand;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesCommand;
import com.taltevo.util.StringHelper;

public class PostEnterpriseApprovalFormValuesCommand {
    private PostGeneralFormValCommand postApprovalCommand;
    /**
     * Same PostGeneralFormValuesCommand type that CreateOrUpdateUserReportTemplateCommand holds as
     * postFormValue.
     */
    private PostGeneralFormValuesCommand postFormValueCommand;

    public void setPostApprovalCommand(PostGeneralFormValCommand postApprovalCommand) {
        this.postApprovalCommand = postApprovalCommand;
    }

    public void setPostFormValueCommand(PostGeneralFormValuesCommand postFormValueCommand) {
        this.postFormValueCommand = postFormValueCommand;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
