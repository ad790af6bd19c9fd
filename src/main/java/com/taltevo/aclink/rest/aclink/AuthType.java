package com.taltevo.aclink.rest.aclink;

public enum AuthType {
    TEMPORARY;
}
