/*
 * Returns stock rows as a List of WarehouseStockDTO, with no next-page anchor. With no setter or
 * constructor, getStockDTOs returns null on a new instance.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchWarehouseStocksResponse {
    private List<WarehouseStockDTO> stockDTOs;

    public List<WarehouseStockDTO> getStockDTOs() {
        return stockDTOs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
