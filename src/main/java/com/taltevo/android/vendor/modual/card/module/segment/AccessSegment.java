/*
 * Produces the access-control bytes for a smart card from the handler's JSON data. getSegment
 * parses the data into a DoorAccessQRKeyDTO and picks a QrCodeUtil builder by QR driver and door
 * type, or uses the decoded key directly. It can then prefix a two-byte header. It returns null
 * when there is no handler or no bytes were produced.
 */
package com.taltevo.android.vendor.modual.card.module.segment;

import com.taltevo.android.support.qrcode.Base64;
import com.taltevo.android.vendor.modual.card.module.QrCodeUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.aclink.DoorAccessDriverType;
import com.taltevo.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.rest.user.SmartCardHandler;

import org.apache.commons.lang.time.DateUtils;

public class AccessSegment extends BaseBusinessSegment {

    public AccessSegment(SmartCardHandler handler, boolean withHeader) {
        super(handler, withHeader);
    }

    @Override
    public byte[] getSegment() {
        if (handler != null) {
            // Default validity is 10 minutes (600,000 ms), used whenever the DTO carries no QR
            // image timeout.
            long timeoutMillis = DateUtils.MILLIS_PER_MINUTE * 10;
            String data = handler.getData();
            handler.getTitle();
            DoorAccessQRKeyDTO doorAccessQRKey = GsonHelper.fromJson(data, DoorAccessQRKeyDTO.class);
            String qrDriver = doorAccessQRKey.getQrDriver();
            byte[] bytes = null;
            String qrCodeKey = doorAccessQRKey.getQrCodeKey();
            // Driver ZUOLIN: door types WIFI, NOWIFI and ZL group, or no type, get the raw
            // timestamped frame. V3, union and WeiGen types get the decoded key unchanged. Any
            // other type leaves bytes null.
            if(qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN.getCode())){
                if (doorAccessQRKey.getDoorType() == null || doorAccessQRKey.getDoorType() == DoorAccessType.ZLACLINK_WIFI.getCode() || doorAccessQRKey.getDoorType() == DoorAccessType.ZLACLINK_NOWIFI.getCode() || doorAccessQRKey.getDoorType() == DoorAccessType.ACLINK_ZL_GROUP.getCode()) {
                    bytes = QrCodeUtil.createZlQrCodeWithoutBase64(qrCodeKey);
                } else{
                    if (doorAccessQRKey.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode() || doorAccessQRKey.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode() || doorAccessQRKey.getDoorType() == DoorAccessType.WEIGEN.getCode()) {
                        qrCodeKey = doorAccessQRKey.getQrCodeKey();
                        if (qrCodeKey != null) {
                            bytes = Base64.decode(qrCodeKey, 2);
                        }
                    }
                }
            }else if (qrDriver.equalsIgnoreCase(DoorAccessDriverType.ZUOLIN_V2.getCode())) {
                if (doorAccessQRKey.getDoorType() == null || doorAccessQRKey.getDoorType() == DoorAccessType.ZLACLINK_WIFI.getCode() || doorAccessQRKey.getDoorType() == DoorAccessType.ZLACLINK_NOWIFI.getCode() || doorAccessQRKey.getDoorType() == DoorAccessType.ACLINK_ZL_GROUP.getCode()) {
                    String qrString = QrCodeUtil.createZlQrCodeForFlapDoor(doorAccessQRKey.getQrCodeKey(), System.currentTimeMillis(), doorAccessQRKey.getQrImageTimeout() != null ? doorAccessQRKey.getQrImageTimeout() : timeoutMillis);
                    if (qrString != null) {
                        bytes = Base64.decode(qrString, 2);
                    }
                } else {
                    if (doorAccessQRKey.getDoorType() == DoorAccessType.ZUOLIN_V3.getCode() || doorAccessQRKey.getDoorType() == DoorAccessType.ZLACLINK_UNION.getCode()) {
                        String qrString = QrCodeUtil.createZlQrCodeForFlapDoorNew(doorAccessQRKey.getQrCodeKey(), System.currentTimeMillis(), doorAccessQRKey.getQrImageTimeout() != null ? doorAccessQRKey.getQrImageTimeout() : timeoutMillis);
                        if (qrString != null) {
                            bytes = Base64.decode(qrString, 2);
                        }
                    } else if (doorAccessQRKey.getDoorType() == DoorAccessType.WEIGEN.getCode() || doorAccessQRKey.getDoorType() == DoorAccessType.WEIGEN_UNION.getCode()) {
                        // The end time is the DTO expiry if present, otherwise now plus the DTO
                        // timeout or the 10-minute default. The start is the DTO current time or
                        // now; both are in milliseconds.
                        long expireTimeMs;
                        if(doorAccessQRKey.getExpireTimeMs()!=null){
                            expireTimeMs = doorAccessQRKey.getExpireTimeMs();
                        }else if(doorAccessQRKey.getQrImageTimeout()==null){
                            expireTimeMs = System.currentTimeMillis() + timeoutMillis;
                        }else{
                            expireTimeMs = System.currentTimeMillis() + doorAccessQRKey.getQrImageTimeout();
                        }
                        String qrString = QrCodeUtil.createWeiGenV2QrCode(doorAccessQRKey.getQrCodeKey(), doorAccessQRKey.getCurrentTime()==null ? System.currentTimeMillis():doorAccessQRKey.getCurrentTime(),expireTimeMs);
                        if (qrString != null) {
                            bytes = Base64.decode(qrString, 2);
                        }
                    }
                }
            }else if (qrCodeKey != null) {
                bytes = Base64.decode(qrCodeKey, 2);
            }
            if (bytes != null) {
                // Status 10 returns the bytes with no header. Otherwise the header is 0x2 plus a
                // one-byte length that keeps only the low 8 bits, so a 300-byte payload records
                // 44.
                if (withHeader) {
                    if (doorAccessQRKey.getStatus() != null && doorAccessQRKey.getStatus() == (byte) 10) {
                        return bytes;
                    }
                    byte[] with_header_bytes = new byte[bytes.length + 2];
                    with_header_bytes[0] = 0x2;
                    with_header_bytes[1] = (byte) bytes.length;
                    System.arraycopy(bytes, 0, with_header_bytes, 2, bytes.length);
                    return with_header_bytes;
                }
                return bytes;
            }
        }
        return null;
    }

}
