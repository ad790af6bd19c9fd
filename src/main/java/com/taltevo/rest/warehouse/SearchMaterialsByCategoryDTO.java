package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class SearchMaterialsByCategoryDTO {
    private Long materialId;
    private String materialName;
    private Long stock;
    private String typeNo;

    public Long getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public Long getStock() {
        return stock;
    }

    public String getTypeNo() {
        return typeNo;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
