/*
 * One region with an id, a name, a pinyin name and a pinyin prefix. Id and name can be set, while
 * the two pinyin fields are getter-only. It is the element type of the region list responses.
 */
package com.taltevo.rest.region;

import com.taltevo.util.StringHelper;

public class RegionDTO {
    private Long id;
    private String name;
    private String pinyinName;
    private String pinyinPrefix;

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

    public String getPinyinName() {
        return pinyinName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    public String getPinyinPrefix() {
        return pinyinPrefix;
    }
}
