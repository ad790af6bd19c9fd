/*
 * Carries a list of AclinkVipDTO entries with a Long nextPageAnchor, through plain getters and
 * setters. toString renders the whole object as JSON through StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.discover.ItemType;
import com.taltevo.util.StringHelper;

import java.util.List;

public class ListAclinkVipResponse
{
    private Long                    nextPageAnchor;

    @ItemType(AclinkVipDTO.class)
    private List<AclinkVipDTO>      vips;

    public Long getNextPageAnchor()
    {
        return nextPageAnchor;
    }

    public List<AclinkVipDTO> getVips()
    {
        return vips;
    }

    public void setNextPageAnchor(Long nextPageAnchor)
    {
        this.nextPageAnchor = nextPageAnchor;
    }

    public void setVips(List<AclinkVipDTO> vips)
    {
        this.vips = vips;
    }

    @Override
    public String toString()
    {
        return StringHelper.toJsonString(this);
    }

}
