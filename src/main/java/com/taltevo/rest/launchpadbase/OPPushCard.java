package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;
import java.util.List;

public class OPPushCard {
    private List<Object> properties;

    public List<Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
