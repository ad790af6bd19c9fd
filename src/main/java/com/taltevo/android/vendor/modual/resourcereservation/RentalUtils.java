package com.taltevo.android.vendor.modual.resourcereservation;

import android.content.Context;

import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.OrganizationMemberStatus;

import java.util.List;

public class RentalUtils {

    /**
     * Whether the user is an active member of the current organization.
     */
    public static boolean isAuth(Context context) {
        Byte status = OrganizationHelper.getMemberStatus();
        return status != null && status.equals(OrganizationMemberStatus.ACTIVE.getCode());
    }

    /**
     * The id of the organization selected last (the current one), 0 when none.
     */
    public static Long getSelectedId() {
        return OrganizationHelper.getOrganizationId();
    }

    /**
     * The organization of the list with that id, or null.
     */
    public static OrganizationDTO getOrganizationById(Long id, List<OrganizationDTO> organizations) {
        if (id == null || organizations == null) {
            return null;
        }
        for (OrganizationDTO dto : organizations) {
            if (id.equals(dto.getId())) {
                return dto;
            }
        }
        return null;
    }
}
