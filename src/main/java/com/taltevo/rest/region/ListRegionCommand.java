package com.taltevo.rest.region;

import com.taltevo.util.StringHelper;

public class ListRegionCommand {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
