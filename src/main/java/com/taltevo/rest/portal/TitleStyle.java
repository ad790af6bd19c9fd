package com.taltevo.rest.portal;

import com.taltevo.util.StringHelper;

public class TitleStyle {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
