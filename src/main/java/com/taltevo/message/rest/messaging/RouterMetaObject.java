/*
 * Read-only router and url strings, filled only reflectively since no setters exist. toString
 * delegates to StringHelper.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class RouterMetaObject {
    private String router;
    private String url;

    public String getRouter() {
        return router;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
