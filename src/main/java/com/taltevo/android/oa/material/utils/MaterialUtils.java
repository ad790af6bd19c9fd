/*
 * Builds display rows for material pickers and a list of warehouse names.
 * getCommonSelectListByWarehouses turns warehouse, category or material records into MaterialDTO
 * rows that carry an id, a name, the caller's type and the source record. For materials it also
 * formats a description from the stock and type number. getWarehouseNames makes a parallel list of
 * names.
 */
package com.taltevo.android.oa.material.utils;

import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.oa.material.model.bean.MaterialDTO;
import com.taltevo.rest.warehouse.ListCategoriesByWarehouseDTO;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityDTO;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryDTO;
import com.taltevo.rest.warehouse.WarehouseDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MaterialUtils {

    /**
     * Makes exactly one row per input element, in order. An element of any other type still yields
     * a row that has only the type set, so positions always match the input. A null or empty list
     * gives an empty list, never null.
     */
    public static List<MaterialDTO> getCommonSelectListByWarehouses(List<?> list, int type) {
        List<MaterialDTO> items = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (Object obj : list) {
                MaterialDTO materialDTO = new MaterialDTO();
                materialDTO.setType(type);
                if (obj instanceof ListWarehousesByCommunityDTO) {
                    ListWarehousesByCommunityDTO temp = (ListWarehousesByCommunityDTO) obj;
                    materialDTO.setId(temp.getWarehouseId());
                    materialDTO.setName(temp.getWarehouseName());
                    materialDTO.setWarehousesDTO(temp);
                } else if (obj instanceof ListCategoriesByWarehouseDTO) {
                    ListCategoriesByWarehouseDTO temp = (ListCategoriesByWarehouseDTO) obj;
                    materialDTO.setId(temp.getCategoryId());
                    materialDTO.setName(temp.getCategoryName());
                    materialDTO.setCategoryDTO(temp);
                } else if (obj instanceof SearchMaterialsByCategoryDTO) {
                    SearchMaterialsByCategoryDTO temp = (SearchMaterialsByCategoryDTO) obj;
                    materialDTO.setId(temp.getMaterialId());
                    materialDTO.setName(temp.getMaterialName());
                    /**
                     *@param des　默认显示库存、型号
                     */
                    Long stock = temp.getStock();
                    String typeNo = temp.getTypeNo();
                    // Missing values are shown as placeholders rather than left out: a null stock
                    // prints as 0 and an empty type number prints as "-".
                    if (stock == null) {
                        stock = 0L;
                    }
                    if (TextUtils.isEmpty(typeNo)) {
                        typeNo = "-";
                    }
                    // Reads the string resource through the application context, so this method
                    // can be called without an Activity.
                    materialDTO.setDes(ModuleApplication.getContext().getString(R.string.good_repertory_and_model_format, stock, typeNo));
                    materialDTO.setMaterialDTO(temp);
                }
                items.add(materialDTO);
            }
        }
        return items;
    }

    /**
     * Output index i always matches input index i, because a null name becomes "" instead of
     * skipping the entry.
     */
    public static List<String> getWarehouseNames(List<WarehouseDTO> list) {
        List<String> strings = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (WarehouseDTO warehouseDTO : list) {
                strings.add(warehouseDTO.getName() == null ? "" : warehouseDTO.getName());
            }
        }
        return strings;
    }

}
