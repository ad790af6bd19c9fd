/*
 * Maps the single GENERAL_FORM_V2 constant to its string code, and back again.
 */
package com.taltevo.rest.generalformv2;

public enum GeneralFormModuleVersion {
    GENERAL_FORM_V2("general_form_v2");

    private String code;

    GeneralFormModuleVersion(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Only the exact string "general_form_v2" matches. Anything else, null included, returns null.
     */
    public static GeneralFormModuleVersion fromCode(String code) {
        for (GeneralFormModuleVersion e : GeneralFormModuleVersion.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
