/*
 * Getter-only record of one relocation request: its id and request number, the requesting
 * enterprise's id, name and address, the requestor's name and contact phone, a remark, creation
 * and relocation times as java.sql.Timestamp, QR code and share URLs, and its list of items. No
 * method in the class sets a field, so the values stay as the object was built.
 */
package com.taltevo.rest.relocation;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class RelocationRequestDTO {
    private String contactPhone;
    private Timestamp createTime;
    private Long id;
    private List<RelocationRequestItemDTO> items;
    private String qrCodeUrl;
    private Timestamp relocationDate;
    private String remark;
    private String requestNo;
    private String requestorEnterpriseAddress;
    private Long requestorEnterpriseId;
    private String requestorEnterpriseName;
    private String requestorName;
    private String shareUrl;

    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * Timestamp is mutable, and this getter returns the stored instance, so changing it alters
     * this record; the same holds for getRelocationDate.
     */
    public Timestamp getCreateTime() {
        return createTime;
    }

    public Long getId() {
        return id;
    }

    public List<RelocationRequestItemDTO> getItems() {
        return items;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public Timestamp getRelocationDate() {
        return relocationDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public String getRequestorEnterpriseAddress() {
        return requestorEnterpriseAddress;
    }

    public Long getRequestorEnterpriseId() {
        return requestorEnterpriseId;
    }

    public String getRequestorEnterpriseName() {
        return requestorEnterpriseName;
    }

    public String getRequestorName() {
        return requestorName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
