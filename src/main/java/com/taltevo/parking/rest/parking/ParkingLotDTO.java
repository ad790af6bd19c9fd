/*
 * Read-only description of a parking lot, returned in lists by
 * ParkingListMonthCardParkingLotsRestResponse and nested in ParkingOwnerCardDTO. It exposes only
 * getters and a toString that passes the whole object to StringHelper.toJsonString, so each field
 * stays null unless filled from outside. Most on/off settings are Byte flags, while flowMode and
 * isUsing are Integers.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.util.ArrayList;
import java.util.List;

public class ParkingLotDTO {
    /**
     * The flags are boxed Bytes, so any of them may be null; unboxing a null one to byte throws
     * NullPointerException, so check before comparing with a primitive.
     */
    private Byte businessLicenseFlag;
    private Byte changePlateFlag;
    private String city;
    private Byte currentInfoType;
    /**
     * Typed as the concrete ArrayList rather than List, unlike funcSequence, so its getter exposes
     * that class.
     */
    private ArrayList<String> data;
    private Byte employeeRequestFlag;
    /**
     * Held as Integer, the type ParkingRequestFlowType.fromCode takes; that lookup returns null
     * for a null or unknown value such as 4.
     */
    private Integer flowMode;
    /**
     * Byte entries, the code type of ParkingFunctionEnum; ParkingFunctionEnum.fromCode returns
     * null for any entry it does not match.
     */
    private List<Byte> funcSequence;
    private Long id;
    private Byte identityCardFlag;
    private Byte invoiceTypeFlag;
    private String invoiceUrl;
    private Integer isUsing;
    private Byte monthCardFlag;
    private Byte monthCardMaxRequestFlag;
    private Byte monthRechargeFlag;
    private String name;
    private String noticeContact;
    private Long ownerId;
    private String province;
    private String summary;
    private Byte tempFeeDiscountFlag;
    private Byte tempfeeFlag;
    private String vipParkingUrl;

    public Byte getBusinessLicenseFlag() {
        return businessLicenseFlag;
    }

    public Byte getChangePlateFlag() {
        return changePlateFlag;
    }

    public String getCity() {
        return city;
    }

    public Byte getCurrentInfoType() {
        return currentInfoType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * object.
     */
    public ArrayList<String> getData() {
        return data;
    }

    public Byte getEmployeeRequestFlag() {
        return employeeRequestFlag;
    }

    public Integer getFlowMode() {
        return flowMode;
    }

    public List<Byte> getFuncSequence() {
        return funcSequence;
    }

    public Long getId() {
        return id;
    }

    public Byte getIdentityCardFlag() {
        return identityCardFlag;
    }

    public Byte getInvoiceTypeFlag() {
        return invoiceTypeFlag;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public Integer getIsUsing() {
        return isUsing;
    }

    public Byte getMonthCardFlag() {
        return monthCardFlag;
    }

    public Byte getMonthCardMaxRequestFlag() {
        return monthCardMaxRequestFlag;
    }

    public Byte getMonthRechargeFlag() {
        return monthRechargeFlag;
    }

    public String getName() {
        return name;
    }

    public String getNoticeContact() {
        return noticeContact;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getProvince() {
        return province;
    }

    public String getSummary() {
        return summary;
    }

    public Byte getTempFeeDiscountFlag() {
        return tempFeeDiscountFlag;
    }

    public Byte getTempfeeFlag() {
        return tempfeeFlag;
    }

    public String getVipParkingUrl() {
        return vipParkingUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
