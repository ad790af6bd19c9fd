package com.taltevo.rest.remind.constants;

public enum RemindCreatorType {
    MYSELF, SHARES, TRUSTEE;
}
