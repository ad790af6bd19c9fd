/*
 * Holds tag search parameters, which are set through setters. Only keyword and pageAnchor can be
 * read back. toString passes the whole object to StringHelper.toJsonString, so every field appears
 * there.
 */
package com.taltevo.rest.hotTag;

import com.taltevo.util.StringHelper;

public class SearchTagCommand {
    private Long categoryId;
    private String keyword;
    private Byte moduleType;
    /**
     * namespaceId is a Long here, while TagDTO stores namespaceId as an Integer, so values move
     * between the two only after conversion.
     */
    private Long namespaceId;
    /**
     * pageAnchor has the same Long type as SearchTagResponse.nextPageAnchor. An unset anchor stays
     * null, not zero.
     */
    private Long pageAnchor;
    private Integer pageSize;
    private String serviceType;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
