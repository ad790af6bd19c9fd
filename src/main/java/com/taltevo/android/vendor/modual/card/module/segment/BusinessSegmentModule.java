/*
 * Maps a one-byte business code to the class that builds its segment: 0 default, 1 PaySegment, 2
 * AccessSegment. fromCode returns the first matching constant, or DEFAULT for a null or unmatched
 * code, so callers always get a class.
 */
package com.taltevo.android.vendor.modual.card.module.segment;

public enum BusinessSegmentModule {

    DEFAULT((byte) 0, DefaultSegment.class),
    PAY((byte) 1, PaySegment.class),
    ACCESS((byte) 2, AccessSegment.class);

    private byte type;
    private Class<? extends BaseBusinessSegment> clazz;

    BusinessSegmentModule(Byte type, Class<? extends BaseBusinessSegment> clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    public static BusinessSegmentModule fromCode(Byte type) {
        if (type == null) {
            return DEFAULT;
        }

        for (BusinessSegmentModule module : BusinessSegmentModule.values()) {
            if (module.getType() == type) {
                return module;
            }
        }
        return DEFAULT;
    }

    public Class<? extends BaseBusinessSegment> getClazz() {
        return clazz;
    }

    public byte getType() {
        return type;
    }
}
