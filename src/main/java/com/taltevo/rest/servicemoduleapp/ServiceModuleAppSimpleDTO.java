/*
 * Holds one service-module app record as a mutable bean of boxed fields with paired getters and
 * setters. Every field starts as null, and no setter checks, converts or copies its argument.
 * Nothing is computed between setting and reading a value. toString hands the whole object to
 * StringHelper.toJsonString, so the text it returns comes from that helper and not from code here.
 */
package com.taltevo.rest.servicemoduleapp;

import com.taltevo.discover.ItemType;
import com.taltevo.util.StringHelper;

public class ServiceModuleAppSimpleDTO {

    private Long id;
    private String appNo;
    private String iconUrl;

    /**
     * iconUri is a separate field from iconUrl, so setting one never fills or changes the other.
     */
    private String iconUri;
    private String appName;
    private Long moduleId;
    private Long originId;
    /**
     * The four Byte fields are boxed and may be null; unboxing a null into a primitive byte throws
     * NullPointerException, so callers should check before comparing them as numbers.
     */
    private Byte appType;
    private Byte sourceType;
    private Byte installFlag;
    private Byte hasLicenseFlag;
    private Byte appSetting;

    /**
     * instanceConfig is kept as a raw String and is never parsed or validated in this class.
     */
    private String instanceConfig;

    @ItemType(CustomAppScopeDTO.class)
    private CustomAppScopeDTO customAppScopeDTO;

    public String getAppName() {
        return appName;
    }

    public String getAppNo() {
        return appNo;
    }

    public Byte getAppSetting() {
        return appSetting;
    }

    public Byte getAppType() {
        return appType;
    }

    public CustomAppScopeDTO getCustomAppScopeDTO() {
        return customAppScopeDTO;
    }

    public Byte getHasLicenseFlag() {
        return hasLicenseFlag;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getId() {
        return id;
    }

    public Byte getInstallFlag() {
        return installFlag;
    }

    public String getInstanceConfig() {
        return instanceConfig;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public Long getOriginId() {
        return originId;
    }

    public Byte getSourceType() {
        return sourceType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppNo(String appNo) {
        this.appNo = appNo;
    }

    public void setAppSetting(Byte appSetting) {
        this.appSetting = appSetting;
    }

    public void setAppType(Byte appType) {
        this.appType = appType;
    }

    public void setCustomAppScopeDTO(CustomAppScopeDTO customAppScopeDTO) {
        this.customAppScopeDTO = customAppScopeDTO;
    }

    public void setHasLicenseFlag(Byte hasLicenseFlag) {
        this.hasLicenseFlag = hasLicenseFlag;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInstallFlag(Byte installFlag) {
        this.installFlag = installFlag;
    }

    public void setInstanceConfig(String instanceConfig) {
        this.instanceConfig = instanceConfig;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setOriginId(Long originId) {
        this.originId = originId;
    }

    public void setSourceType(Byte sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        // This builds a new string on every call, so printing or logging the object has the cost
        // of a full conversion.
        return StringHelper.toJsonString(this);
    }
}
