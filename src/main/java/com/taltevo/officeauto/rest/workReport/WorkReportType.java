/*
 * Maps byte report-period codes to constants: 0 is DAY, 1 is WEEK and 2 is MONTH.
 */
package com.taltevo.officeauto.rest.workReport;

public enum WorkReportType {
    DAY((byte) 0),
    WEEK((byte) 1),
    MONTH((byte) 2);

    private Byte code;

    WorkReportType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * For example, fromCode((byte) 2) returns MONTH. Both (byte) 3 and null fall through the loop
     * and return null.
     */
    public static WorkReportType fromCode(Byte code) {
        for (WorkReportType e : WorkReportType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
