package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class GetPreviewInfoByPostIdCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
