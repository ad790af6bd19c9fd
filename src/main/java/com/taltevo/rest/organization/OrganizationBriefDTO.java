/*
 * Read-only summary of an organization: name, description, account phone, a single address string
 * plus a list of AddressDTO, attachments and a coordinate pair. Every field has only a getter, and
 * toString hands the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.address.AddressDTO;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.util.StringHelper;
import java.util.List;

public class OrganizationBriefDTO {
    private String accountPhone;
    private String address;
    private List<AddressDTO> addresses;
    private List<AttachmentDescriptor> attachments;
    private String description;
    /**
     * Latitude and longitude are kept as strings, so any numeric use needs parsing by the caller,
     * and either may be null when never filled.
     */
    private String latitude;
    private String longitude;
    private String name;

    public String getAccountPhone() {
        return accountPhone;
    }

    public String getAddress() {
        return address;
    }

    public List<AddressDTO> getAddresses() {
        return addresses;
    }

    public List<AttachmentDescriptor> getAttachments() {
        return attachments;
    }

    public String getDescription() {
        return description;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
