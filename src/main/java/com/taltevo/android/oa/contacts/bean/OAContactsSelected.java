/*
 * One entry in a collection of chosen items, wrapping a department, a label picker row or a
 * member. The constructor fixes type to match the payload. equals requires equal types first. It
 * then compares department ids, delegates label entries to OAContactsSelectLabel.equals, or
 * compares member detail ids, and returns false in every other case. Each entry also stores an
 * unDelete flag, a createTimes value and a selectStatus that starts at 3.
 */
package com.taltevo.android.oa.contacts.bean;

import androidx.annotation.Nullable;

import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.organization.OrganizationDTO;

public class OAContactsSelected {
    public static final int ITEM_TYPE_DEPARTMENT = 1;
    public static final int ITEM_TYPE_LABEL = 2;
    public static final int ITEM_TYPE_CONTACT = 3;

    /**
     * type decides which of the three payload fields equals reads; for entries built by a
     * constructor the other two stay null.
     */
    private int type;

    // 选中的状态
    private int selectStatus = 3;

    private boolean unDelete;

    /**
     * createTimes is 0 until setCreateTimes is called, and no method of this class reads it.
     */
    private long createTimes;

    private OrganizationDTO organizationDTO;
    private OAContactsSelectLabel label;
    private OrganizationMemberDetailDTO detailDTO;


    public OAContactsSelected(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
        this.type = ITEM_TYPE_DEPARTMENT;
    }

    public OAContactsSelected(OrganizationMemberDetailDTO detailDTO) {
        this.detailDTO = detailDTO;
        this.type = ITEM_TYPE_CONTACT;
    }

    public OAContactsSelected(OAContactsSelectLabel label) {
        this.label = label;
        this.type = ITEM_TYPE_LABEL;
    }
    @Override
    public boolean equals(@Nullable Object obj) {

        if (obj instanceof OAContactsSelected) {
            OAContactsSelected oaContactsSelected = (OAContactsSelected) obj;
            int type1 = oaContactsSelected.getType();
            OrganizationMemberDetailDTO detailDTO = oaContactsSelected.getDetailDTO();
            OAContactsSelectLabel label = oaContactsSelected.getLabel();
            OrganizationDTO organizationDTO = oaContactsSelected.getOrganizationDTO();
            // Entries of different kinds never match, even when a department id and a member
            // detail id hold equal values.
            if (type1 == type) {
                if (type == ITEM_TYPE_DEPARTMENT) {
                    if (this.organizationDTO != null && organizationDTO != null) {
                        // The other entry's organization id is dereferenced, so it must be
                        // non-null whenever both organizations are present.
                        if (organizationDTO.getId().equals(this.organizationDTO.getId())) {
                            return true;
                        }
                    }
                }else if (type == ITEM_TYPE_LABEL){
                    // Only this entry's label is null-checked. A null label on the other side
                    // still gives false, because OAContactsSelectLabel.equals returns false for
                    // any argument that is not a select label, null included.
                    if (this.label != null) {
                        if (this.label.equals(label)) {
                            return true;
                        }
                    }
                }else if (type == ITEM_TYPE_CONTACT){
                    if (this.detailDTO != null && detailDTO != null) {
                        // This entry's detail id is dereferenced, so it must be non-null. Matching
                        // ids make two member entries equal even when their DTO objects differ.
                        if (this.detailDTO.getDetailId().equals(detailDTO.getDetailId())) {
                            return true;
                        }
                    }
                }
            }

        }

        // Also reached when obj is the same kind of entry but either payload is missing.
        return false;
    }

    public boolean isUnDelete() {
        return unDelete;
    }

    public void setUnDelete(boolean unDelete) {
        this.unDelete = unDelete;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OrganizationMemberDetailDTO getDetailDTO() {
        return detailDTO;
    }

    public void setDetailDTO(OrganizationMemberDetailDTO detailDTO) {
        this.detailDTO = detailDTO;
    }

    public OAContactsSelectLabel getLabel() {
        return label;
    }

    public void setLabel(OAContactsSelectLabel label) {
        this.label = label;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public OrganizationDTO getOrganizationDTO() {
        return organizationDTO;
    }

    public void setOrganizationDTO(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
    }

    public long getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(long createTimes) {
        this.createTimes = createTimes;
    }
}
