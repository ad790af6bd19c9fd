/*
 * Holds one row of a department picker: an organization, a row type and a selection status. Two
 * rows are equal when both carry an organization and the ids match with a non-null id. hashCode
 * uses that id, so equal rows agree in hash-based collections. When either organization is
 * missing, identity decides.
 */
package com.taltevo.android.oa.contacts.bean;

import androidx.annotation.Nullable;

import com.taltevo.rest.organization.OrganizationDTO;

public class OAContactsDepartmentSelectItem {

    public static final int ITEM_TYPE_MY_DEPARTMENT = 1;
    public static final int ITEM_TYPE_ORGANIZATION = 2;

    private OrganizationDTO organizationDTO;
    private int type;
    private int selectedStatus;

    /**
     * Rows built here start as ITEM_TYPE_ORGANIZATION; setType is the only way to mark one as
     * ITEM_TYPE_MY_DEPARTMENT.
     */
    public OAContactsDepartmentSelectItem(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
        this.type = ITEM_TYPE_ORGANIZATION;
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        if (obj instanceof OAContactsDepartmentSelectItem) {
            OAContactsDepartmentSelectItem oldItem = (OAContactsDepartmentSelectItem) obj;
            OrganizationDTO oldOrg = oldItem.getOrganizationDTO();
            // Once both organizations are present, the id alone decides, and a null id on the
            // other row yields false instead of reaching identity equality.
            if (oldOrg != null && this.organizationDTO != null) {
                Long id = oldOrg.getId();
                Long id1 = this.organizationDTO.getId();
                return id != null && id.equals(id1);
            }
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Mirrors equals, so rows with equal ids hash alike; e.g. two rows wrapping id 42 both
        // return Long.valueOf(42).hashCode(), which is 42.
        if (this.organizationDTO != null && this.organizationDTO.getId() != null) {
            return this.organizationDTO.getId().hashCode();
        }
        return super.hashCode();
    }

    public OrganizationDTO getOrganizationDTO() {
        return organizationDTO;
    }

    public int getType() {
        return type;
    }

    public void setOrganizationDTO(OrganizationDTO organizationDTO) {
        this.organizationDTO = organizationDTO;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }
}
