/*
 * Category with an id, a name and a defaultOrder. id and name have setters while defaultOrder is
 * read-only, so code building a category can set only the first two.
 */
package com.taltevo.rest.category;

import com.taltevo.util.StringHelper;

public class CategoryDTO {
    private Integer defaultOrder;
    private Long id;
    private String name;

    public Integer getDefaultOrder() {
        return defaultOrder;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
