/*
 * Read-only description of one user key: authorization type and info pairs, owner and door names,
 * the doors it covers, opening credentials (Bluetooth secret, code, code info, QR info), count and
 * duration limits and a set of capability flags. Every field has only a getter and none is
 * assigned in this class; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetUserKeyInfoResponse {
    /**
     * Name and value pairs, each a KeyAuthInfoDTO.
     */
    private List<KeyAuthInfoDTO> authInfo;
    /**
     * Byte code; DoorAuthType maps 0, 1 and 2 to FOREVER, TEMPERATE and LINGLING_VISITOR, though
     * nothing here ties the two together.
     */
    private Byte authType;
    private String blueToothSecret;
    private String code;
    private DoorAccessCodeDTO codeInfo;
    /**
     * Custom field titles as AclinkFormTitlesDTO entries.
     */
    private List<AclinkFormTitlesDTO> customFields;
    private String doorName;
    private List<DoorAccessDTO> doors;
    /**
     * Extra actions attached to the key, as AclinkKeyExtraActionsDTO entries.
     */
    private List<AclinkKeyExtraActionsDTO> extraActions;
    /**
     * Byte that FaceSyncStatus.Companion.fromCode can map, e.g. 3 to AUDITING; unknown codes map
     * to null.
     */
    private Byte faceSyncStatus;
    private Long id;
    private String imgUrl;
    private Byte isAuthByCount;
    /**
     * The isSupport flags are Byte objects, so each can be null as well as a numeric value.
     */
    private Byte isSupport;
    private Byte isSupportBt;
    private Byte isSupportCard;
    private Byte isSupportCodeOpen;
    private Byte isSupportFaceOpen;
    private Byte isSupportQR;
    private Byte isSupportRemote;
    private Byte isSupportTempAuth;
    /**
     * Boxed Integer limits and counts; null, the default when unset, differs from zero.
     */
    private Integer maxCount;
    private Integer maxDuration;
    private String msg;
    private Integer openRemainCount;
    private String ownerName;
    private DoorAccessQRKeyDTO qrInfo;

    public List<KeyAuthInfoDTO> getAuthInfo() {
        return authInfo;
    }

    public Byte getAuthType() {
        return authType;
    }

    public String getBlueToothSecret() {
        return blueToothSecret;
    }

    public String getCode() {
        return code;
    }

    public DoorAccessCodeDTO getCodeInfo() {
        return codeInfo;
    }

    public List<AclinkFormTitlesDTO> getCustomFields() {
        return customFields;
    }

    public String getDoorName() {
        return doorName;
    }

    public List<DoorAccessDTO> getDoors() {
        return doors;
    }

    public List<AclinkKeyExtraActionsDTO> getExtraActions() {
        return extraActions;
    }

    public Byte getFaceSyncStatus() {
        return faceSyncStatus;
    }

    public Long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Byte getIsAuthByCount() {
        return isAuthByCount;
    }

    public Byte getIsSupport() {
        return isSupport;
    }

    public Byte getIsSupportBt() {
        return isSupportBt;
    }

    public Byte getIsSupportCard() {
        return isSupportCard;
    }

    public Byte getIsSupportCodeOpen() {
        return isSupportCodeOpen;
    }

    public Byte getIsSupportFaceOpen() {
        return isSupportFaceOpen;
    }

    public Byte getIsSupportQR() {
        return isSupportQR;
    }

    public Byte getIsSupportRemote() {
        return isSupportRemote;
    }

    public Byte getIsSupportTempAuth() {
        return isSupportTempAuth;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public Integer getMaxDuration() {
        return maxDuration;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getOpenRemainCount() {
        return openRemainCount;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public DoorAccessQRKeyDTO getQrInfo() {
        return qrInfo;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
