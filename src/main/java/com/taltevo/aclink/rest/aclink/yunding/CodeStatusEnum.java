package com.taltevo.aclink.rest.aclink.yunding;

public enum CodeStatusEnum {
    VALID, SYNCING;
}
