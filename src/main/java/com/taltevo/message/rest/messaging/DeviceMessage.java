/*
 * Read-only holder for an alert, a title and a map of string extras. With no setters or
 * constructor arguments, the fields stay null unless set reflectively; toString delegates to
 * StringHelper.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;
import java.util.Map;

public class DeviceMessage {
    private String alert;
    private Map<String,String> extra;
    private String title;

    public String getAlert() {
        return alert;
    }

    public Map<String,String> getExtra() {
        return extra;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
