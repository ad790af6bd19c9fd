/*
 * Recursive region node with an id, a name and two lists of child RegionTreeDTO nodes, children
 * and list. Only id has a setter, and RegionTreeRestResponse returns a single node of this type.
 */
package com.taltevo.rest.region;

import com.taltevo.util.StringHelper;
import java.util.List;

public class RegionTreeDTO {
    private List<RegionTreeDTO> children;
    private Long id;
    private List<RegionTreeDTO> list;
    private String name;

    public List<RegionTreeDTO> getChildren() {
        return children;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<RegionTreeDTO> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
