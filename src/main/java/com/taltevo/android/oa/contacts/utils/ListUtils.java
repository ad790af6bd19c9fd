/*
 * Converts selections between the item types each contact picker screen uses, and holds static
 * lists through which one screen hands a picker's result to another. Methods that turn selected
 * entries into picker items take a selectStatus, where a negative value keeps each entry's own
 * status; methods going the other way copy each item's status across, so a round trip keeps it.
 * Every list-returning method gives a new empty list for a null input. Items with no counterpart
 * in the target type are skipped, and the lookups return -1 when nothing matches.
 */
package com.taltevo.android.oa.contacts.utils;

import com.taltevo.android.oa.contacts.bean.OAContactsDepartmentSelectItem;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectLabel;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.rest.neworganization.LabelDTO;
import com.taltevo.rest.neworganization.LabelGroupDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The selections the contact pickers hand to each other, and the conversions between the item
 * types of the pickers (department, label and member items of the lists, the search and the
 * selected bar). Departments match by id, members by detail id, labels by id.
 */
public class ListUtils {

    /**
     * What the last picker returned; the screens that opened it read it back.
     */
    public static List<OAContactsSelected> selectedStaticList;
    /**
     * Like selectedStaticList, these hold one picker's list between screens; being static they are
     * shared by every screen, and nothing in this class clears them.
     */
    public static List<OAContactsMultipleItem> contactsMultipleStaticList;
    public static List<OAContactsSearchItem> contactsSearchStaticList;
    public static List<OAContactsDepartmentSelectItem> contactsDepartmentStaticList;
    public static List<OAContactsSelectLabel> contactsLabelStaticList;

    // ---- selected -> picker items

    public static List<OAContactsMultipleItem> getOAContactsOAContactsMultipleItem(List<OAContactsSelected> list) {
        // -1 is the negative value the overload reads as keeping each entry's own status.
        return getOAContactsOAContactsMultipleItem(list, -1);
    }

    /**
     * @param selectStatus the status each item gets; -1 keeps the selected entry's own
     */
    public static List<OAContactsMultipleItem> getOAContactsOAContactsMultipleItem(List<OAContactsSelected> list, int selectStatus) {
        // One item is built per entry, in the order of list, so indexes in the result line up with
        // list.
        List<OAContactsMultipleItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (OAContactsSelected selected : list) {
            OAContactsMultipleItem item = new OAContactsMultipleItem();
            // Any type other than department or label, whatever its value, ends up as a contact
            // item holding the entry's detail DTO.
            if (selected.getType() == OAContactsSelected.ITEM_TYPE_DEPARTMENT) {
                item.setType(OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT);
                item.setOrganizationDTO(selected.getOrganizationDTO());
            } else if (selected.getType() == OAContactsSelected.ITEM_TYPE_LABEL) {
                item.setType(OAContactsMultipleItem.ITEM_TYPE_TAG);
                // A label entry without a label object still yields a tag item, with a null
                // LabelDTO.
                item.setLabelDTO(selected.getLabel() == null ? null : selected.getLabel().getLabelDTO());
            } else {
                item.setType(OAContactsMultipleItem.ITEM_TYPE_CONTACT);
                item.setContactDTO(selected.getDetailDTO());
            }
            // Any negative selectStatus keeps the entry's status; with 2, every item gets 2
            // whatever its entry held.
            item.setSelectStatus(selectStatus < 0 ? selected.getSelectStatus() : selectStatus);
            items.add(item);
        }
        return items;
    }

    public static List<OAContactsDepartmentSelectItem> getOAContactsDepartmentSelectItem(List<OAContactsSelected> list) {
        // Passes -1 so each department keeps its own selected status.
        return getOAContactsDepartmentSelectItem(list, -1);
    }

    /**
     * The departments among the selected entries.
     *
     * @param selectStatus the status each item gets; -1 keeps the selected entry's own
     */
    public static List<OAContactsDepartmentSelectItem> getOAContactsDepartmentSelectItem(List<OAContactsSelected> list, int selectStatus) {
        List<OAContactsDepartmentSelectItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (OAContactsSelected selected : list) {
            // Only department entries pass, so the result is shorter than list whenever members or
            // labels are in it.
            if (selected.getType() == OAContactsSelected.ITEM_TYPE_DEPARTMENT) {
                // The new department item wraps the same OrganizationDTO the entry holds.
                OAContactsDepartmentSelectItem item = new OAContactsDepartmentSelectItem(selected.getOrganizationDTO());
                item.setSelectedStatus(selectStatus < 0 ? selected.getSelectStatus() : selectStatus);
                items.add(item);
            }
        }
        return items;
    }

    public static List<OAContactsSelectLabel> getOAContactsSelectLabelList(List<OAContactsSelected> list) {
        // Passes -1 so each label keeps its entry's status.
        return getOAContactsSelectLabelList(list, -1);
    }

    /**
     * The labels among the selected entries.
     *
     * @param selectStatus the status each label gets; -1 keeps the selected entry's own
     */
    public static List<OAContactsSelectLabel> getOAContactsSelectLabelList(List<OAContactsSelected> list, int selectStatus) {
        List<OAContactsSelectLabel> labels = new ArrayList<>();
        if (list == null) {
            return labels;
        }
        for (OAContactsSelected selected : list) {
            // Label entries whose label object is null are dropped.
            if (selected.getType() == OAContactsSelected.ITEM_TYPE_LABEL && selected.getLabel() != null) {
                // No new row is built: the object getLabel returns is the one added here, and its
                // status is overwritten.
                OAContactsSelectLabel label = selected.getLabel();
                label.setSelectStatus(selectStatus < 0 ? selected.getSelectStatus() : selectStatus);
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * The selected entries of that type (OAContactsSelected.ITEM_TYPE_*).
     */
    public static List<OAContactsSelected> getItemTypeList(int type, List<OAContactsSelected> list) {
        // Keeps the entries themselves rather than copies, so changing one changes it in list too.
        List<OAContactsSelected> result = new ArrayList<>();
        if (list != null) {
            for (OAContactsSelected selected : list) {
                if (selected.getType() == type) {
                    result.add(selected);
                }
            }
        }
        return result;
    }

    // ---- picker items -> selected

    public static List<OAContactsSelected> getSelectedListByOAContactsMultipleItem(List<OAContactsMultipleItem> items) {
        // Each kept item gives a new selected entry; the items themselves are not changed.
        List<OAContactsSelected> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        for (OAContactsMultipleItem item : items) {
            OAContactsSelected selected;
            // Items of any type other than department, contact and tag are dropped by the continue
            // below.
            if (item.getType() == OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT) {
                selected = new OAContactsSelected(item.getOrganizationDTO());
            } else if (item.getType() == OAContactsMultipleItem.ITEM_TYPE_CONTACT) {
                selected = new OAContactsSelected(item.getContactDTO());
            } else if (item.getType() == OAContactsMultipleItem.ITEM_TYPE_TAG) {
                // A tag item is wrapped in a new label row built from its LabelDTO; the status
                // then lands on the selected entry, not on that row.
                selected = new OAContactsSelected(new OAContactsSelectLabel(item.getLabelDTO()));
            } else {
                continue;
            }
            // Copying the status is what lets getOAContactsOAContactsMultipleItem with -1 restore
            // it later.
            selected.setSelectStatus(item.getSelectStatus());
            list.add(selected);
        }
        return list;
    }

    /**
     * Each department item gives one selected entry, in order, carrying its selected status.
     */
    public static List<OAContactsSelected> getSelectedListByDepartment(List<OAContactsDepartmentSelectItem> items) {
        List<OAContactsSelected> list = new ArrayList<>();
        if (items != null) {
            for (OAContactsDepartmentSelectItem item : items) {
                OAContactsSelected selected = new OAContactsSelected(item.getOrganizationDTO());
                selected.setSelectStatus(item.getSelectedStatus());
                list.add(selected);
            }
        }
        return list;
    }

    public static List<OAContactsSelected> getSelectedListByLabel(List<OAContactsSelectLabel> labels) {
        List<OAContactsSelected> list = new ArrayList<>();
        if (labels != null) {
            for (OAContactsSelectLabel label : labels) {
                OAContactsSelected selected = new OAContactsSelected(label);
                // The status is read from the label row, the reverse of
                // getOAContactsSelectLabelList writing it there.
                selected.setSelectStatus(label.getSelectStatus());
                list.add(selected);
            }
        }
        return list;
    }

    // ---- list items <-> search items

    /**
     * The departments and members among items as search items of that select type.
     */
    public static List<OAContactsSearchItem> getSearchListByOAContactsMultipleItem(List<OAContactsMultipleItem> items, int selectType) {
        List<OAContactsSearchItem> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        for (OAContactsMultipleItem item : items) {
            OAContactsSearchItem searchItem;
            // Only departments and members become search items; tag items fall through to the
            // continue.
            if (item.getType() == OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT) {
                searchItem = new OAContactsSearchItem(item.getOrganizationDTO());
            } else if (item.getType() == OAContactsMultipleItem.ITEM_TYPE_CONTACT) {
                searchItem = new OAContactsSearchItem(item.getContactDTO());
            } else {
                continue;
            }
            // Every search item gets the caller's selectType, whatever kind it is.
            searchItem.setSelectType(selectType);
            searchItem.setSelectStatus(item.getSelectStatus());
            list.add(searchItem);
        }
        return list;
    }

    public static List<OAContactsSearchItem> getSearchListByDepartmentSelectItem(List<OAContactsDepartmentSelectItem> items, int selectType) {
        List<OAContactsSearchItem> list = new ArrayList<>();
        if (items != null) {
            for (OAContactsDepartmentSelectItem item : items) {
                // Each department item becomes a department search item with its status, so no
                // entry is dropped.
                OAContactsSearchItem searchItem = new OAContactsSearchItem(item.getOrganizationDTO());
                searchItem.setSelectType(selectType);
                searchItem.setSelectStatus(item.getSelectedStatus());
                list.add(searchItem);
            }
        }
        return list;
    }

    /**
     * The reverse of getSearchListByOAContactsMultipleItem for departments and members; the search
     * item's selectType is not carried into the list item.
     */
    public static List<OAContactsMultipleItem> getMultipleItemSelectItemBySearchList(List<OAContactsSearchItem> items) {
        List<OAContactsMultipleItem> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        for (OAContactsSearchItem searchItem : items) {
            OAContactsMultipleItem item = new OAContactsMultipleItem();
            // The kind follows which DTO is non-null, department checked first; a search item
            // holding neither is dropped.
            if (searchItem.getOrganizationDTO() != null) {
                item.setType(OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT);
                item.setOrganizationDTO(searchItem.getOrganizationDTO());
            } else if (searchItem.getContactDTO() != null) {
                item.setType(OAContactsMultipleItem.ITEM_TYPE_CONTACT);
                item.setContactDTO(searchItem.getContactDTO());
            } else {
                continue;
            }
            item.setSelectStatus(searchItem.getSelectStatus());
            list.add(item);
        }
        return list;
    }

    /**
     * The departments among the search items.
     */
    public static List<OAContactsDepartmentSelectItem> getDepartmentSelectItemBySearchList(List<OAContactsSearchItem> items) {
        List<OAContactsDepartmentSelectItem> list = new ArrayList<>();
        if (items != null) {
            for (OAContactsSearchItem searchItem : items) {
                // Search items with no department DTO are left out.
                if (searchItem.getOrganizationDTO() != null) {
                    OAContactsDepartmentSelectItem item = new OAContactsDepartmentSelectItem(searchItem.getOrganizationDTO());
                    item.setSelectedStatus(searchItem.getSelectStatus());
                    list.add(item);
                }
            }
        }
        return list;
    }

    // ---- server lists -> list items

    public static List<OAContactsMultipleItem> getMultipleItemListByLabel(List<LabelDTO> labels) {
        // These three builders set only the type and the DTO on each new item, so select status
        // and divider keep the item's defaults.
        List<OAContactsMultipleItem> list = new ArrayList<>();
        if (labels != null) {
            for (LabelDTO label : labels) {
                OAContactsMultipleItem item = new OAContactsMultipleItem();
                item.setType(OAContactsMultipleItem.ITEM_TYPE_TAG);
                item.setLabelDTO(label);
                list.add(item);
            }
        }
        return list;
    }

    public static List<OAContactsMultipleItem> getMultipleItemListByOrganization(List<OrganizationDTO> organizations) {
        List<OAContactsMultipleItem> list = new ArrayList<>();
        if (organizations != null) {
            for (OrganizationDTO organization : organizations) {
                OAContactsMultipleItem item = new OAContactsMultipleItem();
                item.setType(OAContactsMultipleItem.ITEM_TYPE_DEPARTMENT);
                item.setOrganizationDTO(organization);
                list.add(item);
            }
        }
        return list;
    }

    public static List<OAContactsMultipleItem> getMultipleItemListByContact(List<OrganizationMemberDetailDTO> contacts) {
        List<OAContactsMultipleItem> list = new ArrayList<>();
        if (contacts != null) {
            for (OrganizationMemberDetailDTO contact : contacts) {
                OAContactsMultipleItem item = new OAContactsMultipleItem();
                item.setType(OAContactsMultipleItem.ITEM_TYPE_CONTACT);
                item.setContactDTO(contact);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The members as list items, the last one without its divider.
     */
    public static List<OAContactsMultipleItem> getMultipleItemListByContact1(List<OrganizationMemberDetailDTO> contacts) {
        List<OAContactsMultipleItem> list = getMultipleItemListByContact(contacts);
        if (!list.isEmpty()) {
            // E.g. three members give three items and only the third has hideDivide set; a null or
            // empty input gives an empty list and nothing is set.
            list.get(list.size() - 1).setHideDivide(true);
        }
        return list;
    }

    /**
     * Departments come out in input order; no status is set on the new items.
     */
    public static List<OAContactsDepartmentSelectItem> getOAContactsDepartmentSelectItems(List<OrganizationDTO> organizations) {
        List<OAContactsDepartmentSelectItem> list = new ArrayList<>();
        if (organizations != null) {
            for (OrganizationDTO organization : organizations) {
                list.add(new OAContactsDepartmentSelectItem(organization));
            }
        }
        return list;
    }

    /**
     * The group's labels as label rows.
     */
    public static List<OAContactsSelectLabel> getOAContactsSelectLabel(LabelGroupDTO group) {
        List<OAContactsSelectLabel> list = new ArrayList<>();
        // A null group and a group without labels both give an empty list.
        if (group != null && group.getLabels() != null) {
            for (LabelDTO label : group.getLabels()) {
                list.add(new OAContactsSelectLabel(label));
            }
        }
        return list;
    }

    /**
     * The groups as (collapsed) group rows.
     */
    public static List<OAContactsSelectLabel> getOAContactsSelectLabel(List<LabelGroupDTO> groups) {
        // Only the groups themselves become rows; their labels are not expanded here, which
        // getOAContactsSelectLabel(LabelGroupDTO) does for one group.
        List<OAContactsSelectLabel> list = new ArrayList<>();
        if (groups != null) {
            for (LabelGroupDTO group : groups) {
                list.add(new OAContactsSelectLabel(group));
            }
        }
        return list;
    }

    /**
     * Adds the tree's departments (the root first) to organizations and their members to contacts.
     */
    public static void getOrganizationDTO(OrganizationDTO tree, List<OrganizationDTO> organizations, List<OrganizationMemberDetailDTO> contacts) {
        // Both lists are only appended to, never cleared, and must be non-null; a null tree adds
        // nothing.
        if (tree == null) {
            return;
        }
        // Pre-order, depth first: for root R with children A (which holds A1) and B, organizations
        // gets R, A, A1, B, and members are appended in that same order.
        organizations.add(tree);
        if (tree.getMemberList() != null) {
            contacts.addAll(tree.getMemberList());
        }
        if (tree.getChildrens() != null) {
            // Recursion goes as deep as the department tree.
            for (OrganizationDTO child : tree.getChildrens()) {
                getOrganizationDTO(child, organizations, contacts);
            }
        }
    }

    // ---- lookups (-1 when absent)

    public static int indexOf(OrganizationMemberDetailDTO contact, List<OAContactsMultipleItem> items) {
        // The null checks sit in the loop condition, so a null contact or list returns -1 without
        // looking at any item.
        for (int i = 0; contact != null && items != null && i < items.size(); i++) {
            OrganizationMemberDetailDTO other = items.get(i).getContactDTO();
            // Members match on equal detail ids; an item with a null detail id never matches, and
            // neither does a contact whose detail id is null.
            if (other != null && other.getDetailId() != null && other.getDetailId().equals(contact.getDetailId())) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(OrganizationDTO organization, List<OAContactsSearchItem> items) {
        for (int i = 0; organization != null && items != null && i < items.size(); i++) {
            OrganizationDTO other = items.get(i).getOrganizationDTO();
            // Departments match on equal ids via equals, so a null id on either side never
            // matches.
            if (other != null && other.getId() != null && other.getId().equals(organization.getId())) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(OAContactsSelectLabel label, List<OAContactsSelectLabel> labels) {
        // Unlike the others this uses List.indexOf, so whether two rows match is up to
        // OAContactsSelectLabel.equals.
        return labels == null ? -1 : labels.indexOf(label);
    }

    /**
     * The same detail-id match as indexOf over list items, applied to search items.
     */
    public static int indexOfSearchItem(OrganizationMemberDetailDTO contact, List<OAContactsSearchItem> items) {
        for (int i = 0; contact != null && items != null && i < items.size(); i++) {
            OrganizationMemberDetailDTO other = items.get(i).getContactDTO();
            if (other != null && other.getDetailId() != null && other.getDetailId().equals(contact.getDetailId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same detail-id rule as indexOf, but over a plain member list.
     */
    public static int indexOf1(OrganizationMemberDetailDTO contact, List<OrganizationMemberDetailDTO> contacts) {
        for (int i = 0; contact != null && contacts != null && i < contacts.size(); i++) {
            OrganizationMemberDetailDTO other = contacts.get(i);
            // Null entries in contacts are stepped over rather than failing.
            if (other != null && other.getDetailId() != null && other.getDetailId().equals(contact.getDetailId())) {
                return i;
            }
        }
        return -1;
    }
}
