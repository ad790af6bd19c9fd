/*
 * Adapts one building statistics record to the selector's ISelectAble contract. Its id and label
 * are the record's building id and name, and getArg returns the item itself so the record stays
 * reachable.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import com.taltevo.android.vendor.module.aclink.widget.selector.ISelectAble;
import com.taltevo.rest.community.BuildingStatisticsForAppDTO;

class BuildingSelectItem implements ISelectAble {
    final BuildingStatisticsForAppDTO buildingDto;

    BuildingSelectItem(BuildingStatisticsForAppDTO dto) {
        this.buildingDto = dto;
    }

    @Override
    public long getId() {
        return buildingDto.getBuildingId();
    }

    @Override
    public String getName() {
        return buildingDto.getBuildingName();
    }

    @Override
    public Object getArg() {
        return this;
    }
}
