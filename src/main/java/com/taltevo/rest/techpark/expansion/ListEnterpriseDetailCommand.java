/*
 * Query for enterprise details. It carries an all-records byte flag, a building id and name, a
 * community id, a single id, a namespace and a page anchor. Every field is write-only through
 * setters, and toString gives the JSON form.
 */
package com.taltevo.rest.techpark.expansion;

import com.taltevo.util.StringHelper;

public class ListEnterpriseDetailCommand {
    private Byte allFlag;
    private Long buildingId;
    private String buildingName;
    private Long communityId;
    private Long id;
    /**
     * A Long here, while ServiceAgreementCommand, GetShortcutN3DTouchesCommand and
     * ListActivityCategoryCommand use Integer for their namespace id.
     */
    private Long namespaceId;
    /**
     * Write-only here, while ListNewsBySceneCommand exposes its pageAnchor through a getter.
     */
    private Long pageAnchor;

    public void setAllFlag(Byte allFlag) {
        this.allFlag = allFlag;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
