/*
 * Wraps a list of GeneralFormFileValueDTO entries under files, exposed by a getter with no setter
 * here.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormFileValue {
    private List<GeneralFormFileValueDTO> files;

    public List<GeneralFormFileValueDTO> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
