/*
 * Returns a list of ApprovalCategoryDTO together with a URL, both read-only. Without setters or a
 * constructor, only reflection can fill them; otherwise both getters return null.
 */
package com.taltevo.officeauto.rest.techpark.punch.admin;

import com.taltevo.officeauto.rest.approval.ApprovalCategoryDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListApprovalCategoriesResponse {
    /**
     * getCategoryList returns this stored reference, so a caller that changes the list changes
     * this response.
     */
    private List<ApprovalCategoryDTO> categoryList;
    private String url;

    public List<ApprovalCategoryDTO> getCategoryList() {
        return categoryList;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
