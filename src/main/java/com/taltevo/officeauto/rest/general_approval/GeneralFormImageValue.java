/*
 * Holds image values as a list of url strings, exposed through a getter with no setter.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormImageValue {
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
