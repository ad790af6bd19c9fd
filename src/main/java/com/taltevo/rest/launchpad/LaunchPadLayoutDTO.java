/*
 * Describes one layout. The layout body arrives as a raw String in layoutJson, alongside id, name,
 * background colour and a Byte type.
 */
package com.taltevo.rest.launchpad;

import com.taltevo.util.StringHelper;

public class LaunchPadLayoutDTO {
    private String bgColor;
    private Long id;
    private String layoutJson;
    private String name;
    /**
     * type is the same Byte type that LayoutType.fromCode accepts. There, codes outside 0 to 6, or
     * null, give null.
     */
    private Byte type;

    public String getBgColor() {
        return bgColor;
    }

    public Long getId() {
        return id;
    }

    public String getLayoutJson() {
        return layoutJson;
    }

    public String getName() {
        return name;
    }

    public Byte getType() {
        return type;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
