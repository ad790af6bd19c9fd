package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class ForumServiceType {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
