/*
 * Converts work report receivers into contact-picker entries, so that a report's receivers can be
 * shown as a list that is already selected.
 */
package com.taltevo.android.oa.workreport.utils;

import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.officeauto.rest.workReport.WorkReportReceiverDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class WorkReportUtils {

    /**
     * The receivers of a report as picked contacts (select status 1), for the receiver list.
     */
    public static List<OAContactsSelected> getSelectedStaticListByContacts(List<WorkReportReceiverDTO> receivers) {
        // A null or empty receiver list gives a new empty list, never null.
        List<OAContactsSelected> lists = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(receivers)) {
            for (WorkReportReceiverDTO information : receivers) {
                // Each receiver gets one new member, in the receivers' order. Only its detail id,
                // name and avatar are copied; the member's other fields stay at their defaults.
                OrganizationMemberDetailDTO contactDTO = new OrganizationMemberDetailDTO();
                contactDTO.setDetailId(information.getDetailId());
                contactDTO.setContactName(information.getName());
                contactDTO.setAvatar(information.getContactAvatar());
                OAContactsSelected selected = new OAContactsSelected(contactDTO);
                selected.setSelectStatus(1);
                lists.add(selected);
            }
        }
        return lists;
    }
}
