package com.taltevo.aclink.rest.aclink;

public enum PhotoErrorType {
    SUCCESS, PHOTO, DOOR;
}
