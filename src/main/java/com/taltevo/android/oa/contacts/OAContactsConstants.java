package com.taltevo.android.oa.contacts;

/**
 * Values the contacts screens send to the organization service.
 */
public class OAContactsConstants {

    // fetchMemberFlag: have the member tree carry the members' OrganizationMemberDTOs
    public static final Byte GET_ORAGANIZATION_MEMEBER_DTO = 1;
}
