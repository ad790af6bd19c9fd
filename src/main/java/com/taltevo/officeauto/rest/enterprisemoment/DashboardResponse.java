/*
 * Read-only dashboard summary: a list of avatar urls, a badge type, a content string and a count.
 * badgeType and countNum have the same Integer types as the ModuleBadge fields and as the
 * BadgeType codes.
 */
package com.taltevo.officeauto.rest.enterprisemoment;

import com.taltevo.util.StringHelper;
import java.util.List;

public class DashboardResponse {
    private List<String> avatarUrls;
    private Integer badgeType;
    private String content;
    private Integer countNum;

    public List<String> getAvatarUrls() {
        return avatarUrls;
    }

    public Integer getBadgeType() {
        return badgeType;
    }

    public String getContent() {
        return content;
    }

    public Integer getCountNum() {
        return countNum;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
