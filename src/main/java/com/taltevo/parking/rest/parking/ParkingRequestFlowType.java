/*
 * Integer codes 0 to 3 for request flow modes, looked up by fromCode.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingRequestFlowType {
    FORBIDDEN(0),
    INTELLIGENT(1),
    QUEQUE(2),
    SEMI_AUTOMATIC(3);

    private Integer code;

    ParkingRequestFlowType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Integer.equals compares values, so fromCode(2) gives QUEQUE, while null or 4 gives null.
     */
    public static ParkingRequestFlowType fromCode(Integer code) {
        for (ParkingRequestFlowType e : ParkingRequestFlowType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
