/*
 * Maps a one-byte business code to the BaseBusinessHandler subclass for that business: 0 default,
 * 1 pay, 2 access. fromCode compares each constant's code in declaration order. It returns DEFAULT
 * for a null or unknown code, so it never returns null.
 */
package com.taltevo.android.vendor.modual.card.module.handler;

public enum BusinessHandlerModule {

    DEFAULT((byte) 0, DefaultHandler.class),
    PAY((byte) 1, PayBusinessHandler.class),
    ACCESS((byte) 2, AccessBusinessHandler.class);

    private byte type;
    private Class<? extends BaseBusinessHandler> clazz;

    BusinessHandlerModule(Byte type, Class<? extends BaseBusinessHandler> clazz) {
        this.type = type;
        this.clazz = clazz;
    }

    public static BusinessHandlerModule fromCode(Byte type) {
        if (type == null) {
            return DEFAULT;
        }

        for (BusinessHandlerModule module : BusinessHandlerModule.values()) {
            if (module.getType() == type) {
                return module;
            }
        }
        return DEFAULT;
    }

    public Class<? extends BaseBusinessHandler> getClazz() {
        return clazz;
    }

    public byte getType() {
        return type;
    }
}
