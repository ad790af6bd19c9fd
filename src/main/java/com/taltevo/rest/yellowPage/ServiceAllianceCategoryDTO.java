/*
 * Read-only category record holding id, name, parent link, two logo URLs and a display mode,
 * rendered as JSON by toString.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class ServiceAllianceCategoryDTO {
    /**
     * A Byte code that ServiceAllianceCategoryDisplayMode.fromCode maps, for example 2 to IMAGE;
     * any value outside 1 to 3 maps to null.
     */
    private Byte displayMode;
    private Long id;
    private String logoUrl;
    private String name;
    private Long parentId;
    private String selectedLogoUrl;

    public Byte getDisplayMode() {
        return displayMode;
    }

    public Long getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getSelectedLogoUrl() {
        return selectedLogoUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
