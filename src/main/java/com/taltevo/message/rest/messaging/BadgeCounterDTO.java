/*
 * Carries a list of per-module badges. The list is read through a getter, and toString delegates
 * to StringHelper.toJsonString.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;
import java.util.List;

public class BadgeCounterDTO {
    private List<ModuleBadge> badgeList;

    public List<ModuleBadge> getBadgeList() {
        return badgeList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
