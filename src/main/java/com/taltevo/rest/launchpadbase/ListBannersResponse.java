/*
 * Holds a list of BannerDTO items plus a moreRouter string, and is wrapped by
 * ListBannersRestResponse. Either getter returns null when its field was never filled.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListBannersResponse {
    private List<BannerDTO> dtos;
    private String moreRouter;

    public List<BannerDTO> getDtos() {
        return dtos;
    }

    public String getMoreRouter() {
        return moreRouter;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
