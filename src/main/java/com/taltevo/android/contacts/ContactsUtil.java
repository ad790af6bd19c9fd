/*
 * Builds a department column for a SectionSelectView and tests department paths. The column is an
 * anonymous SectionList whose row text is each item's organization name, with colours read from
 * resources. The path tests split the path into id strings. They compare those strings with the
 * decimal text of the Long, so "023" never matches 23. A null path, an empty path or "/" counts as
 * having no ids.
 */
package com.taltevo.android.contacts;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.SectionList;
import com.taltevo.rest.organization.OrganizationTreeDTO;

/**
 * Helpers of the contacts screens: the department columns, and department paths ("/1/23/45",
 * ids from the top department down).
 */
public class ContactsUtil {

    /**
     * A column of departments, each row showing the department's name.
     */
    public static SectionList<OrganizationTreeDTO> createSectionListRank1(Context context) {
        SectionList<OrganizationTreeDTO> sectionList = new SectionList<OrganizationTreeDTO>() {
            @Override
            public String getTag(int position) {
                // getItem reads dtoList directly, so a position out of range throws. A null
                // element gives an empty row text.
                OrganizationTreeDTO dto = getItem(position);
                return dto == null ? "" : dto.getOrganizationName();
            }
        };
        sectionList.listBackgroundColor = ContextCompat.getColor(context, R.color.sdk_color_001);
        sectionList.defaultItemColor = Color.TRANSPARENT;
        sectionList.defaultTextColor = ContextCompat.getColor(context, R.color.sdk_color_008);
        // This row colour is a fixed hex literal, while the other colours come from resources.
        sectionList.selectedItemColor = Color.parseColor("#efeff4");
        sectionList.selectedTextColor = ContextCompat.getColor(context, R.color.sdk_color_008);
        sectionList.selectedDotColor = ContextCompat.getColor(context, R.color.sdk_color_114);
        return sectionList;
    }

    /**
     * The path ends in this department.
     */
    public static boolean isEndDepartmentId(String path, Long departmentId) {
        String[] ids = splitPath(path);
        // For "/1/23/45", id 45 gives true and id 23 gives false. A null id or a path with no ids
        // gives false.
        return departmentId != null && ids.length > 0 && ids[ids.length - 1].equals(departmentId.toString());
    }

    /**
     * The department is on the path (at its end or above).
     */
    public static boolean isContainsDepartmentId(String path, Long departmentId) {
        if (departmentId == null) {
            return false;
        }
        for (String id : splitPath(path)) {
            // For "/1/23/45", each of 1, 23 and 45 gives true, and any other id gives false.
            if (id.equals(departmentId.toString())) {
                return true;
            }
        }
        return false;
    }

    private static String[] splitPath(String path) {
        if (path == null) {
            return new String[0];
        }
        // The leading slash is dropped so that split does not return an empty first element. For
        // example, "/1/23" becomes ["1","23"]. String.split also drops trailing empty strings, so
        // "1/23/" gives the same result.
        String trimmed = path.startsWith("/") ? path.substring(1) : path;
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }
}
