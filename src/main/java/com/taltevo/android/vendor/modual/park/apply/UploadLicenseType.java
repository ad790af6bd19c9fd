/*
 * Maps each kind of document a parking applicant can upload to a short string code, a display
 * name, up to two hint texts and the request content type sent to the server. Callers turn a
 * stored code back into a constant with fromCode, then read its name, hints or content type. Every
 * string is read from the application context once, when the enum class is first initialised, so
 * that context must be ready before any constant is touched, and later changes to the resources
 * are not picked up.
 */
package com.taltevo.android.vendor.modual.park.apply;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.Utils;
import com.taltevo.parking.rest.parking.ParkingRequestContentType;

public enum UploadLicenseType {
    /**
     * Arguments are, in order, code, display name, first hint, second hint and content type;
     * BUSINESS and CAR_PIC pass an empty second hint because they have only one hint.
     */
    BUSINESS("business", ModuleApplication.getContext().getString(R.string.activity_verify_info_text_0), ModuleApplication.getContext().getString(R.string.park_upload_business_license_tip), "", ParkingRequestContentType.BUSINESS_LICENSE),     //营业执照
    IDENTITY("identity", ModuleApplication.getContext().getString(R.string.activity_verify_info_text_1), ModuleApplication.getContext().getString(R.string.park_upload_id_number_tip_1), ModuleApplication.getContext().getString(R.string.park_upload_id_number_tip_2), ParkingRequestContentType.ID_CARD), //身份证
    DRIVING("driving", ModuleApplication.getContext().getString(R.string.activity_verify_info_text_2), ModuleApplication.getContext().getString(R.string.park_upload_driving_tip_1), ModuleApplication.getContext().getString(R.string.park_upload_driving_tip_2), ParkingRequestContentType.TRAVEL_LICENSE),   //行驶证
    DRIVER("driver", ModuleApplication.getContext().getString(R.string.activity_verify_info_text_3), ModuleApplication.getContext().getString(R.string.park_upload_driving_license_home_tip), ModuleApplication.getContext().getString(R.string.park_upload_driving_license_vice_tip), ParkingRequestContentType.DRIVING_LICENSE),     //驾驶证
    CAR_PIC("carPic", ModuleApplication.getContext().getString(R.string.activity_verify_info_text_4), ModuleApplication.getContext().getString(R.string.park_upload_car_pic_tip_1), "", ParkingRequestContentType.CAR_PIC);

    private String code;
    private String displayName;
    private String tip1;
    private String tip2;
    private ParkingRequestContentType contentType;

    UploadLicenseType(String code, String displayName, String tip1, String tip2, ParkingRequestContentType type) {
        this.code = code;
        this.displayName = displayName;
        this.tip1 = tip1;
        this.tip2 = tip2;
        this.contentType = type;
    }

    /**
     * Returns the constant whose code matches exactly, or null when Utils.isNullString reports the
     * code empty or no constant matches.
     */
    public static UploadLicenseType fromCode(String code) {
        if (!Utils.isNullString(code)) {
            for (UploadLicenseType v : values()) {
                // The comparison is case-sensitive: "carPic" gives CAR_PIC while "carpic" gives
                // null.
                if (code.equals(v.code)) {
                    return v;
                }
            }
        }
        return null;
    }

    public ParkingRequestContentType getContentType() {
        return contentType;
    }

    public String getName() {
        return displayName;
    }

    public String getTip1() {
        return tip1;
    }

    /**
     * Empty rather than null for BUSINESS and CAR_PIC, so callers can check length to decide
     * whether a second hint exists.
     */
    public String getTip2() {
        return tip2;
    }
}
