/*
 * Carries a catalog id, a content id and keyword text for a content listing request. The class
 * offers setters only, so inside it only toString reads these fields.
 */
package com.taltevo.officeauto.rest.filemanagement;

import com.taltevo.util.StringHelper;

public class ListFileContentCommand {
    private Long catalogId;
    private Long contentId;
    private String keywords;

    public void setCatalogId(Long catalogId) {
        this.catalogId = catalogId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
