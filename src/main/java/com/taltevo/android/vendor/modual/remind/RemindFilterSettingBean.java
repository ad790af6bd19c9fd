/*
 * Holds the remind list's filter state: three offered lists (tags, source types and creator types)
 * and, for each, the selected keys (tag ids, source-type strings and creator bytes). Each kind has
 * the same operations: a membership test that allows null, an add that skips duplicates, a remove,
 * a select-all and a clear. Selected lists start empty and are recreated on add if a setter left
 * them null. Select-all and clear replace the list object rather than changing it, so a list
 * handed out earlier by a getter no longer tracks the bean.
 */
package com.taltevo.android.vendor.modual.remind;

import com.taltevo.rest.remind.dto.RemindSourceDTO;
import com.taltevo.rest.remind.dto.RemindTagsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The remind list's filter: the tags, source types and creator types on offer, and the ones
 * selected of each. Kept by RemindFilterCache under the filter-setting request's api key.
 */
public class RemindFilterSettingBean {

    /**
     * Offered lists are read by select-all, which skips null entries.
     */
    private List<RemindTagsDTO> tagsList = new ArrayList<>();
    /**
     * Selected keys are compared with equals, so a Long id matches by value, not by identity.
     */
    private List<Long> selectedTagsList = new ArrayList<>();
    private List<RemindSourceDTO> sourceTypeList = new ArrayList<>();
    private List<String> selectedSourceTypeList = new ArrayList<>();
    private List<Byte> creatorTypeList = new ArrayList<>();
    private List<Byte> selectedCreatorTypeList = new ArrayList<>();

    public List<RemindTagsDTO> getTagsList() {
        return tagsList;
    }

    public void setTagsList(List<RemindTagsDTO> tagsList) {
        this.tagsList = tagsList;
    }

    public List<Long> getSelectedTagsList() {
        return selectedTagsList;
    }

    public void setSelectedTagsList(List<Long> selectedTagsList) {
        this.selectedTagsList = selectedTagsList;
    }

    public List<RemindSourceDTO> getSourceTypeList() {
        return sourceTypeList;
    }

    public void setSourceTypeList(List<RemindSourceDTO> sourceTypeList) {
        this.sourceTypeList = sourceTypeList;
    }

    public List<String> getSelectedSourceTypeList() {
        return selectedSourceTypeList;
    }

    public void setSelectedSourceTypeList(List<String> selectedSourceTypeList) {
        this.selectedSourceTypeList = selectedSourceTypeList;
    }

    public List<Byte> getCreatorTypeList() {
        return creatorTypeList;
    }

    public void setCreatorTypeList(List<Byte> creatorTypeList) {
        this.creatorTypeList = creatorTypeList;
    }

    public List<Byte> getSelectedCreatorTypeList() {
        return selectedCreatorTypeList;
    }

    public void setSelectedCreatorTypeList(List<Byte> selectedCreatorTypeList) {
        this.selectedCreatorTypeList = selectedCreatorTypeList;
    }

    /**
     * Returns false rather than throwing when the selected list is null.
     */
    public boolean isContainsTag(Long tagId) {
        return selectedTagsList != null && selectedTagsList.contains(tagId);
    }

    public void addTag(Long tagId) {
        if (selectedTagsList == null) {
            selectedTagsList = new ArrayList<>();
        }
        // Keeps each id at most once, so adding a tag that is already selected leaves the list
        // unchanged.
        if (!selectedTagsList.contains(tagId)) {
            selectedTagsList.add(tagId);
        }
    }

    public void removeTag(Long tagId) {
        if (selectedTagsList != null) {
            // The argument is a Long, so this calls List.remove(Object), not the int index
            // overload, and drops only the first matching id.
            selectedTagsList.remove(tagId);
        }
    }

    public void addAllTags() {
        // A new list, so the result holds exactly the offered ids in offered order; for example,
        // offered tags 3 and 7 give the selection [3, 7] whatever was selected before.
        selectedTagsList = new ArrayList<>();
        if (tagsList != null) {
            for (RemindTagsDTO tag : tagsList) {
                if (tag != null) {
                    selectedTagsList.add(tag.getId());
                }
            }
        }
    }

    public void removeAllTags() {
        selectedTagsList = new ArrayList<>();
    }

    public boolean isContainsSourceType(String sourceType) {
        return selectedSourceTypeList != null && selectedSourceTypeList.contains(sourceType);
    }

    public void addSourceType(String sourceType) {
        if (selectedSourceTypeList == null) {
            selectedSourceTypeList = new ArrayList<>();
        }
        if (!selectedSourceTypeList.contains(sourceType)) {
            selectedSourceTypeList.add(sourceType);
        }
    }

    public void removeSourceType(String sourceType) {
        if (selectedSourceTypeList != null) {
            selectedSourceTypeList.remove(sourceType);
        }
    }

    public void addAllSourceType() {
        selectedSourceTypeList = new ArrayList<>();
        if (sourceTypeList != null) {
            for (RemindSourceDTO source : sourceTypeList) {
                if (source != null) {
                    selectedSourceTypeList.add(source.getSourceType());
                }
            }
        }
    }

    public void removeAllSourceType() {
        selectedSourceTypeList = new ArrayList<>();
    }

    public boolean isContainsCreator(Byte creatorType) {
        return selectedCreatorTypeList != null && selectedCreatorTypeList.contains(creatorType);
    }

    public void addCreator(Byte creatorType) {
        if (selectedCreatorTypeList == null) {
            selectedCreatorTypeList = new ArrayList<>();
        }
        if (!selectedCreatorTypeList.contains(creatorType)) {
            selectedCreatorTypeList.add(creatorType);
        }
    }

    public void removeCreator(Byte creatorType) {
        // The Byte argument goes to remove(Object), not the index overload, so it removes the
        // value itself.
        if (selectedCreatorTypeList != null) {
            selectedCreatorTypeList.remove(creatorType);
        }
    }

    public void addAllCreator() {
        // Copies the offered creator types without the null filter the tag and source versions
        // apply; later changes to the selection leave the offered list untouched.
        selectedCreatorTypeList = creatorTypeList == null ? new ArrayList<>() : new ArrayList<>(creatorTypeList);
    }

    public void removeAllCreator() {
        selectedCreatorTypeList = new ArrayList<>();
    }
}
