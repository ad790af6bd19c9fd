/*
 * Read-only category entry with an id, a name, an allFlag byte, and two icon URLs, a plain one and
 * a selected one.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ActivityCategoryDTO {
    /**
     * A boxed Byte, so it may be null; test it with equals rather than by unboxing.
     */
    private Byte allFlag;
    private String iconUrl;
    private Long id;
    private String name;
    private String selectedIconUrl;

    public Byte getAllFlag() {
        return allFlag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
