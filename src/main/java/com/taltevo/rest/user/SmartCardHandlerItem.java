/*
 * Read-only entry for a smart-card item that holds both an id and a separate itemId, along with a
 * title, a default value and a router URL, none of which can be set through this class.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardHandlerItem {
    private String defaultValue;
    private Long id;
    private Long itemId;
    private String routerUrl;
    private String title;

    public String getDefaultValue() {
        return defaultValue;
    }

    public Long getId() {
        return id;
    }

    public Long getItemId() {
        return itemId;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
