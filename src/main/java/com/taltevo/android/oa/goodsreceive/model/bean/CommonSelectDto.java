/*
 * Mutable bean for one picker row, with no constructor. Every field starts at null, 0 or false
 * until a setter runs. Nothing here ties type to which of the three DTOs is set, so callers decide
 * which getter is meaningful for a row.
 */
package com.taltevo.android.oa.goodsreceive.model.bean;

import com.taltevo.rest.warehouse.ListCategoriesByWarehouseDTO;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityDTO;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryDTO;

/**
 * One row of the goods picker: a warehouse, a category or a material (type says which step of
 * the picker it belongs to), with the name and description it shows and the DTO it came from.
 */
public class CommonSelectDto {
    /**
     * Boxed, so it is null until set, and == between two ids compares objects rather than values.
     */
    private Long id;
    private String name;
    private String des;
    /**
     * A primitive, so a row that was never given a step reads as 0.
     */
    private int type;
    /**
     * Only stored here; it is flipped by whoever drives the picker.
     */
    private boolean selected;
    /**
     * At most one of these is expected to matter per row, but any combination can be set.
     */
    private ListWarehousesByCommunityDTO warehousesDTO;
    private ListCategoriesByWarehouseDTO categoryDTO;
    private SearchMaterialsByCategoryDTO materialDTO;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ListWarehousesByCommunityDTO getWarehousesDTO() {
        return warehousesDTO;
    }

    public void setWarehousesDTO(ListWarehousesByCommunityDTO warehousesDTO) {
        this.warehousesDTO = warehousesDTO;
    }

    public ListCategoriesByWarehouseDTO getCategoryDTO() {
        return categoryDTO;
    }

    public void setCategoryDTO(ListCategoriesByWarehouseDTO categoryDTO) {
        this.categoryDTO = categoryDTO;
    }

    public SearchMaterialsByCategoryDTO getMaterialDTO() {
        return materialDTO;
    }

    public void setMaterialDTO(SearchMaterialsByCategoryDTO materialDTO) {
        this.materialDTO = materialDTO;
    }
}
