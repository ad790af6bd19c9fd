/*
 * Read-only list of PersonalCenterContentCategoryDTO entries, each a category name with its
 * router, serialized by toString through StringHelper.toJsonString.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListPersonalCenterContentCategoryResponse {
    private List<PersonalCenterContentCategoryDTO> centerContentCategoryDTOS;

    public List<PersonalCenterContentCategoryDTO> getCenterContentCategoryDTOS() {
        return centerContentCategoryDTOS;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
