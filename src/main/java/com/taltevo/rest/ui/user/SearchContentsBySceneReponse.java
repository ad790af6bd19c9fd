/*
 * Read-only result of a scene search in a single-list shape, with content briefs, launch pad items
 * and shops side by side, plus a Long nextPageAnchor of the same type as the command's pageAnchor;
 * UserSearchContentsBySceneRestResponse wraps it.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.business.ShopDTO;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchContentsBySceneReponse {
    private List<ContentBriefDTO> dtos;
    private List<LaunchPadItemDTO> launchPadItemDtos;
    private Long nextPageAnchor;
    private List<ShopDTO> shopDTOs;

    public List<ContentBriefDTO> getDtos() {
        return dtos;
    }

    public List<LaunchPadItemDTO> getLaunchPadItemDtos() {
        return launchPadItemDtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<ShopDTO> getShopDTOs() {
        return shopDTOs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
