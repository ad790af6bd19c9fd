/*
 * Describes one app entry: item and module ids, name, icon, router, width and an access control
 * Byte. Category lists, default lists and launch pad app lists all use it.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class AppDTO {
    private Byte accessControlType;
    private String iconUrl;
    private Long itemId;
    private Long moduleId;
    private String name;
    private String router;
    /**
     * itemWidth is a nullable Integer, so unboxing it into an int when it was never supplied
     * throws NullPointerException.
     */
    private Integer itemWidth;

    public Byte getAccessControlType() {
        return accessControlType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getItemId() {
        return itemId;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getName() {
        return name;
    }

    public String getRouter() {
        return router;
    }

    public Integer getItemWidth() {
        return itemWidth;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
