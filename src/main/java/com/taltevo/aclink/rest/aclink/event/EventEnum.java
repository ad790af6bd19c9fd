/*
 * Holds dotted base codes for events and derives variant keys from them: dft appends a default
 * segment, and suffix appends one dot-separated segment per non-null argument.
 */
package com.taltevo.aclink.rest.aclink.event;

public enum EventEnum {
    ACLINK_QRCODE_VISITOR("aclink.qrcode_visitor"),
    ACLINK_DOOR_INVALID("aclink.door.invalid"),
    ACLINK_LOG_STAT("aclink.log.stat");
    private String code;

    EventEnum(
        String code
    ) {
        this.code = code;
    }

    public static EventEnum fromCode(
        String code
    ) {
        for (EventEnum ee : EventEnum.values()) {
            if (ee.code.equals(code)) {
                return ee;
            }
        }
        // Any unknown or null code gives null.
        return null;
    }

    public String dft(
    ) {
        return this.code + ".default";
    }

    public String getCode(
    ) {
        return code;
    }

    public String suffix(
        final Object ... suffixes
    ) {
        // A null array falls back to dft, while an empty array returns the bare code, so
        // ACLINK_LOG_STAT.suffix() gives aclink.log.stat.
        if (suffixes == null) {
            return this.dft();
        }
        StringBuilder builder = new StringBuilder(code);
        // For ACLINK_DOOR_INVALID.suffix("a", null, 3) the null is skipped, giving
        // aclink.door.invalid.a.3.
        for (Object suffix : suffixes) {
            if (suffix == null) {
                continue;
            }
            builder.append(".");
            builder.append(suffix.toString());
        }
        return builder.toString();
    }
}
