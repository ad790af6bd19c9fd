/*
 * Row model for a label picker listing label groups and labels. The constructor used decides
 * whether the row is a group or a label, and which DTO it holds. Each row keeps an expand flag, a
 * selection status, a select type and a divider flag. equals matches only rows of the same type
 * whose matching DTOs share an id. Every other case returns false, with no fallback to identity.
 */
package com.taltevo.android.oa.contacts.bean;

import androidx.annotation.Nullable;

import com.taltevo.rest.neworganization.LabelDTO;
import com.taltevo.rest.neworganization.LabelGroupDTO;

public class OAContactsSelectLabel {

    /**
     * The group constructor sets ITEM_TYPE_GRAOUP and the label constructor sets ITEM_TYPE_LABEL;
     * setType can change either afterwards.
     */
    public static final int ITEM_TYPE_GRAOUP = 1;
    public static final int ITEM_TYPE_LABEL = 2;

    private int type;

    /**
     * 描述：是否正在展开
     */
    private boolean expand;

    private int selectStatus;

    private LabelGroupDTO groupDTO;
    private LabelDTO labelDTO;

    private boolean hideDivide;
    /**
     * selectType starts at 0 and is only stored and returned here.
     */
    private int selectType;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public OAContactsSelectLabel(LabelGroupDTO groupDTO) {
        this.groupDTO = groupDTO;
        this.type = ITEM_TYPE_GRAOUP;
    }

    public OAContactsSelectLabel(LabelDTO labelDTO) {
        this.labelDTO = labelDTO;
        this.type = ITEM_TYPE_LABEL;
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        if (obj instanceof OAContactsSelectLabel) {
            OAContactsSelectLabel selectLabel = (OAContactsSelectLabel) obj;
            int type1 = selectLabel.getType();
            LabelGroupDTO groupDTO1 = selectLabel.getGroupDTO();
            LabelDTO labelDTO1 = selectLabel.getLabelDTO();
            // Types must match first, so a group and a label never compare equal even if their ids
            // coincide.
            if (this.type == type1) {
                if (this.type == ITEM_TYPE_GRAOUP) {
                    if (this.groupDTO != null && groupDTO1 != null) {
                        // This row's id is dereferenced directly, so it must be non-null whenever
                        // both DTOs are present. E.g. group ids 7 and 7 match; 7 and 8 do not.
                        if (this.groupDTO.getId().equals(groupDTO1.getId())) {
                            return true;
                        }
                    }
                } else if (this.type == ITEM_TYPE_LABEL) {
                    if (this.labelDTO != null && labelDTO1 != null) {
                        if (this.labelDTO.getId().equals(labelDTO1.getId())) {
                            return true;
                        }
                    }
                }
            }

        }

        // Reached when obj is not a select label, the types differ, either DTO is missing or the
        // ids differ.
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LabelGroupDTO getGroupDTO() {
        return groupDTO;
    }

    public void setGroupDTO(LabelGroupDTO groupDTO) {
        this.groupDTO = groupDTO;
    }

    public LabelDTO getLabelDTO() {
        return labelDTO;
    }

    public void setLabelDTO(LabelDTO labelDTO) {
        this.labelDTO = labelDTO;
    }

    public boolean isHideDivide() {
        return hideDivide;
    }

    public void setHideDivide(boolean hideDivide) {
        this.hideDivide = hideDivide;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

}
