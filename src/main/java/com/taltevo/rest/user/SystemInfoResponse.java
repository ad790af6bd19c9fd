/*
 * Describes system settings sent back in a response: server addresses, access points, index
 * layouts, protocol versions, several byte flags and an expiry timestamp. Every field is read-only
 * except paymentPlatform, which also has a setter and so is the one value callers can change after
 * the object is filled. toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.launchpadbase.IndexDTO;
import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class SystemInfoResponse {
    /**
     * Entries are typed as Object, so callers must cast or convert them themselves.
     */
    private List<Object> accessPoints;
    private Byte authPopupConfig;
    private Byte autoSearchNearestCommunityFlag;
    private ContentCacheConfigDTO contentCacheConfig;
    private String contentServer;
    /**
     * customIndexDtos and indexDtos are separate lists; no method here merges them or falls back
     * from one to the other.
     */
    private List<IndexDTO> customIndexDtos;
    /**
     * java.sql.Timestamp, which keeps nanosecond precision on top of java.util.Date.
     */
    private Timestamp expireDate;
    private List<IndexDTO> indexDtos;
    /**
     * The byte flags are boxed and may be null; no method here maps them to named values.
     */
    private Byte indexFlag;
    private Byte licenseNoticeStatus;
    private Long paymentPlatform;
    private Integer privacyProtocolVersion;
    private String scanForLogonServer;
    private String securityPayServer;
    private Integer serviceProtocolVersion;
    private String uploadUrlInBrowser;

    public List<Object> getAccessPoints() {
        return accessPoints;
    }

    public Byte getAuthPopupConfig() {
        return authPopupConfig;
    }

    public Byte getAutoSearchNearestCommunityFlag() {
        return autoSearchNearestCommunityFlag;
    }

    public ContentCacheConfigDTO getContentCacheConfig() {
        return contentCacheConfig;
    }

    public String getContentServer() {
        return contentServer;
    }

    public List<IndexDTO> getCustomIndexDtos() {
        return customIndexDtos;
    }

    public Timestamp getExpireDate() {
        return expireDate;
    }

    public List<IndexDTO> getIndexDtos() {
        return indexDtos;
    }

    public Byte getIndexFlag() {
        return indexFlag;
    }

    public Byte getLicenseNoticeStatus() {
        return licenseNoticeStatus;
    }

    public Long getPaymentPlatform() {
        return paymentPlatform;
    }

    /**
     * The only setter in the class; it replaces the stored value outright, null included.
     */
    public void setPaymentPlatform(Long paymentPlatform) {
        this.paymentPlatform = paymentPlatform;
    }

    public Integer getPrivacyProtocolVersion() {
        return privacyProtocolVersion;
    }

    public String getScanForLogonServer() {
        return scanForLogonServer;
    }

    public String getSecurityPayServer() {
        return securityPayServer;
    }

    public Integer getServiceProtocolVersion() {
        return serviceProtocolVersion;
    }

    public String getUploadUrlInBrowser() {
        return uploadUrlInBrowser;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
