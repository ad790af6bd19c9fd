package com.taltevo.android.modual.region.adapter;

import com.taltevo.rest.region.RegionDTO;

/**
 * A row of the sectioned region list: type 0 is a region, type 1 a section title (desc).
 */
public class RegionItem {

    public final int type;
    public final String desc;
    public final RegionDTO region;

    public int sectionPosition;
    public int listPosition;

    public RegionItem(int type, String desc, RegionDTO region) {
        this.type = type;
        this.desc = desc;
        this.region = region;
    }
}
