/*
 * Exposes a single Byte flag through a getter, and the boxed type lets it stay null when unset.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;

public class GeneralFormContactDTO {
    private Byte unAuthFlag;

    public Byte getUnAuthFlag() {
        return unAuthFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
