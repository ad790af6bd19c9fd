/*
 * Mutable holder for one warning entry, with public fields for a type, a display text and an
 * AclinkExceptionDTO. The GROUP (0) and CHILD (1) constants are the type values declared alongside
 * it.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor;

import com.taltevo.aclink.rest.aclink.AclinkExceptionDTO;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 用于预警
 */
public final class WarningItem {

    public static final Companion Companion = new Companion(null);

    public static final int GROUP = 0;
    public static final int CHILD = 1;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public int type;
    public String text;
    public AclinkExceptionDTO dto;
}
