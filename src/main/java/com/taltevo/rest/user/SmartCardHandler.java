package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardHandler {
    private String data;
    private String title;

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
