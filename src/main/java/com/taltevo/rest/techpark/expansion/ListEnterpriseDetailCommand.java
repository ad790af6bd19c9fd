package com.taltevo.rest.techpark.expansion;

import com.taltevo.util.StringHelper;

public class ListEnterpriseDetailCommand {
    private Byte allFlag;
    private Long buildingId;
    private String buildingName;

    public void setAllFlag(Byte allFlag) {
        this.allFlag = allFlag;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
