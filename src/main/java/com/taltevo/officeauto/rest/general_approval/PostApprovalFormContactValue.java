/*
 * Holds a contact value for an approval form: address ids and address texts as two separate lists,
 * a contact name and number, and an enterprise id and name.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PostApprovalFormContactValue {
    /**
     * Kept apart from addresses, and nothing here keeps the two lists the same length or in the
     * same order.
     */
    private List<Long> addressIds;
    private List<String> addresses;
    private String contactName;
    /**
     * Held as a String rather than a number, so leading zeros and separators are kept.
     */
    private String contactNumber;
    /**
     * Has a setter but no getter, so inside this class only toString reads it.
     */
    private Long enterpriseId;
    private String enterpriseName;

    public List<Long> getAddressIds() {
        return addressIds;
    }

    public void setAddressIds(List<Long> addressIds) {
        this.addressIds = addressIds;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
