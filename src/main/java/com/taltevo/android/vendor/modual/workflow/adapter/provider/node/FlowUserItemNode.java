/*
 * Represents one selectable entry in the flow participant picker: a person, department, position,
 * manager or variable, possibly nested under a parent entry. Fluent setters return the node so
 * callers can chain construction. getItemType picks the adapter view type, hasNextLevel and
 * isNextLevelItem tell whether an entry can be drilled into or came from a drill-down, and equals
 * and hashCode identify an entry by its types, parent and id.
 */
package com.taltevo.android.vendor.modual.workflow.adapter.provider.node;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.taltevo.rest.flow.FlowEntityType;
import com.taltevo.rest.flow.FlowUserSelectionType;

import java.util.List;
import java.util.Objects;

public class FlowUserItemNode
        extends BaseNode
        implements MultiItemEntity {

    private FlowUserSelectionType selectionType;
    private FlowEntityType entityType;
    private String avatarUrl;
    private String belongType;
    private Long id;
    private String title;
    private FlowUserItemNode parent;

    public FlowUserItemNode() {
        super();
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Leaf node for the tree adapter: it exposes no children even when hasNextLevel is true,
        // since nesting is expressed through parent instead.
        return null;
    }

    /**
     * Maps the entity and selection type to an adapter item type.
     */
    @Override
    public int getItemType() {
        // A concrete user always gets view type 2 whatever selectionType holds, so a user found
        // under a department renders like a PERSON entry.
        if (entityType == FlowEntityType.FLOW_USER) {
            return 2;
        }

        if (selectionType != null) {
            switch (selectionType) {
                case DEPARTMENT:
                case MANAGER:
                    // DEPARTMENT and MANAGER share view type 1.
                    return 1;
                case POSITION:
                    return 3;
                case PERSON:
                    return 2;
                case VARIABLE:
                    return 4;
            }
        }

        // Reached when selectionType is null or a value not listed above.
        return -1;
    }

    public FlowUserSelectionType getSelectionType() {
        return selectionType;
    }

    public FlowUserItemNode setSelectionType(FlowUserSelectionType selectionType) {
        this.selectionType = selectionType;
        return this;
    }

    public FlowEntityType getEntityType() {
        return entityType;
    }

    public FlowUserItemNode setEntityType(FlowEntityType entityType) {
        this.entityType = entityType;
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public FlowUserItemNode setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getBelongType() {
        return belongType;
    }

    public FlowUserItemNode setBelongType(String belongType) {
        this.belongType = belongType;
        return this;
    }

    public Long getId() {
        return id;
    }

    public FlowUserItemNode setId(Long id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public FlowUserItemNode setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean hasNextLevel() {
        if (entityType == FlowEntityType.FLOW_USER) {
            return false;
        }

        FlowUserSelectionType selectionType = this.selectionType;
        // Any selection type other than PERSON or VARIABLE, including null, counts as expandable;
        // for example a DEPARTMENT or POSITION entry returns true.
        if (selectionType != FlowUserSelectionType.PERSON && selectionType != FlowUserSelectionType.VARIABLE) {
            return true;
        }

        return false;
    }

    public boolean isNextLevelItem() {
        // Only users reached through a group carry a parent, so a FLOW_USER with a null parent is
        // a top-level pick and returns false.
        if (entityType == FlowEntityType.FLOW_USER) {
            if (parent != null) {
                return true;
            }
        }

        return false;
    }

    public FlowUserItemNode getParent() {
        return parent;
    }

    public FlowUserItemNode setParent(FlowUserItemNode parent) {
        this.parent = parent;
        return this;
    }

    public boolean isPerson() {
        // Either marker suffices; a VARIABLE entry whose entity type is not FLOW_USER returns
        // false.
        if (getEntityType() == FlowEntityType.FLOW_USER) {
            return true;
        }

        if (getSelectionType() == FlowUserSelectionType.PERSON) {
            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FlowUserItemNode))
            return false;
        FlowUserItemNode flowUserNode = (FlowUserItemNode) o;
        // Title, avatar URL and belongType are ignored, so the same user id under two different
        // parents counts as two entries, while copies differing only in title compare equal; the
        // parent comparison recurses up the parent chain.
        return selectionType == flowUserNode.selectionType &&
                entityType == flowUserNode.entityType &&
                Objects.equals(parent, flowUserNode.parent) &&
                Objects.equals(id, flowUserNode.id);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals so equal nodes hash alike in sets and maps.
        return Objects.hash(selectionType, entityType, parent, id);
    }
}
