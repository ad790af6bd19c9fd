package com.taltevo.rest.category;

import com.taltevo.util.StringHelper;

public class CategoryConstants {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
