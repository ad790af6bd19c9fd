/*
 * Wraps a list of PostGeneralFormFileValueItem files; it has a setter as well as a getter, so
 * callers can build one and fill it.
 */
package com.taltevo.rest.contract.contractFlow;

import com.taltevo.rest.generalformv2.PostGeneralFormFileValueItem;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ContractAttachmentsDTO {
    private List<PostGeneralFormFileValueItem> files;

    public List<PostGeneralFormFileValueItem> getFiles() {
        return files;
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show in this object.
     */
    public void setFiles(List<PostGeneralFormFileValueItem> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
