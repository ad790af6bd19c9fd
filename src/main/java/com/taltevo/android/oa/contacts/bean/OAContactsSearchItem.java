/*
 * Row model for a contacts search result list, holding a section title, a department or a member.
 * Each constructor fixes itemType to match the payload it receives. equals compares departments by
 * organization id and members by detail id. It picks the branch from the other row's itemType and
 * falls back to identity for title rows, missing payloads or non-search-item arguments. selectType
 * starts at 2 and selectStatus at 0, and both are only stored.
 */
package com.taltevo.android.oa.contacts.bean;

import androidx.annotation.Nullable;

import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.organization.OrganizationDTO;

public class OAContactsSearchItem {

    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_DEPARTMENT = 2;
    public static final int ITEM_TYPE_CONTACT = 3;

    /**
     * selectType defaults to 2 rather than 0; nothing in this class gives either value a meaning.
     */
    private int selectType = 2;


    private String name;
    private OrganizationDTO organizationDTO;
    private OrganizationMemberDetailDTO contactDTO;

    private boolean hideDivide;

    //选中的状态
    private int selectStatus;
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Declared after its accessors, but every constructor assigns it, so a new row always holds
     * one of the three ITEM_TYPE_* values until setItemType changes it.
     */
    private int itemType;

    /**
     * Title rows store only name; both DTO fields stay null.
     */
    public OAContactsSearchItem(String name) {
        this.name = name;
        this.itemType = ITEM_TYPE_TITLE;
    }
    public OAContactsSearchItem(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
        this.itemType = ITEM_TYPE_DEPARTMENT;
    }
    public OAContactsSearchItem(OrganizationMemberDetailDTO contactDTO) {
        this.contactDTO = contactDTO;
        this.itemType = ITEM_TYPE_CONTACT;
    }


    @Override
    public boolean equals(@Nullable Object obj) {

        if (obj instanceof OAContactsSearchItem) {
            OAContactsSearchItem searchItem = (OAContactsSearchItem) obj;
            int itemType = searchItem.getItemType();
            OrganizationDTO oldOrg = searchItem.getOrganizationDTO();
            OrganizationMemberDetailDTO oldContact = searchItem.getContactDTO();
            // The branch follows the other row's itemType, not this one's. E.g. if this is a
            // department row and obj is a contact row, the contact branch runs. It finds
            // this.contactDTO null, so the result comes from identity.
            if (itemType == ITEM_TYPE_DEPARTMENT){
                if (this.organizationDTO != null && oldOrg != null) {
                    // A null id on the other organization returns false here rather than falling
                    // through to identity.
                    return oldOrg.getId() != null && oldOrg.getId().equals(this.organizationDTO.getId());
                }
            }else if (itemType  == ITEM_TYPE_CONTACT){
                if (this.contactDTO != null && oldContact != null) {
                    // Members follow the same rule: the other member's detail id must be non-null
                    // and equal to this member's.
                    return oldContact.getDetailId() != null && oldContact.getDetailId().equals(this.contactDTO.getDetailId());
                }
            }
        }

        return super.equals(obj);
    }

    public boolean isHideDivide() {
        return hideDivide;
    }

    public void setHideDivide(boolean hideDivide) {
        this.hideDivide = hideDivide;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OrganizationDTO getOrganizationDTO() {
        return organizationDTO;
    }

    public void setOrganizationDTO(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
    }

    public OrganizationMemberDetailDTO getContactDTO() {
        return contactDTO;
    }

    public void setContactDTO(OrganizationMemberDetailDTO contactDTO) {
        this.contactDTO = contactDTO;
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
