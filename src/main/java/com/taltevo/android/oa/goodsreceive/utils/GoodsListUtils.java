/*
 * Converts a mixed list of warehouse, category or material records into CommonSelectDto items, so
 * one selection list can show any of the three levels. Each item carries an id, a display name,
 * the caller's type tag and the source record. Each input element yields exactly one output item,
 * in the same order. An element of any other type still yields an item, but it holds only the type
 * tag. A null or empty input gives an empty list, never null.
 */
package com.taltevo.android.oa.goodsreceive.utils;

import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.oa.goodsreceive.model.bean.CommonSelectDto;
import com.taltevo.rest.warehouse.ListCategoriesByWarehouseDTO;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityDTO;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class GoodsListUtils {


    /**
     * 获取统一数据结构列表
     */
    public static List<CommonSelectDto> getCommonSelectListByWarehouses(List<?> warehouses, int type) {
        List<CommonSelectDto> commonSelectList = new ArrayList<>();
        // CollectionUtils.isNotEmpty covers both null and empty input, so neither case reaches the
        // loop.
        if (CollectionUtils.isNotEmpty(warehouses)) {
            for (Object warehouse : warehouses) {
                CommonSelectDto bean = new CommonSelectDto();
                bean.setType(type);
                // A null element fails every instanceof check and so falls through to the bare
                // item.
                if (warehouse instanceof ListWarehousesByCommunityDTO) {
                    ListWarehousesByCommunityDTO dto = (ListWarehousesByCommunityDTO) warehouse;
                    bean.setId(dto.getWarehouseId());
                    bean.setName(dto.getWarehouseName());
                    bean.setWarehousesDTO(dto);
                } else if (warehouse instanceof ListCategoriesByWarehouseDTO) {
                    ListCategoriesByWarehouseDTO dto = (ListCategoriesByWarehouseDTO) warehouse;
                    bean.setId(dto.getCategoryId());
                    bean.setName(dto.getCategoryName());
                    bean.setCategoryDTO(dto);
                } else if (warehouse instanceof SearchMaterialsByCategoryDTO) {
                    SearchMaterialsByCategoryDTO dto = (SearchMaterialsByCategoryDTO) warehouse;
                    bean.setId(dto.getMaterialId());
                    bean.setName(dto.getMaterialName());
                    // Missing values are replaced before formatting. For example, a null stock and
                    // an empty typeNo are formatted as 0 and "-" through
                    // good_repertory_and_model_format.
                    Long stockLong = dto.getStock();
                    String typeNo = dto.getTypeNo();
                    if (stockLong == null) {
                        stockLong = 0L;
                    }
                    if (TextUtils.isEmpty(typeNo)) {
                        typeNo = "-";
                    }
                    bean.setDes(ModuleApplication.getContext().getString(R.string.good_repertory_and_model_format, stockLong, typeNo));
                    bean.setMaterialDTO(dto);
                }
                // The item is added even when no branch matched, so the output size always equals
                // the input size.
                commonSelectList.add(bean);
            }
        }
        return commonSelectList;
    }


}
