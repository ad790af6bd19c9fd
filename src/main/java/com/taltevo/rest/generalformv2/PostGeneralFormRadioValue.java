/*
 * Holds a single-choice field's answer: the selected string, a display text and a value, custom
 * data, an array of region codes and a PostGeneralFormValueUser.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class PostGeneralFormRadioValue {
    private String customData;
    /**
     * A primitive int array, so its entries cannot be null, although the array reference itself
     * can be.
     */
    private int[] regions;
    private String selected;
    private String text;
    private PostGeneralFormValueUser user;
    private String value;

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    /**
     * Returns the stored array itself, not a copy, so writes through the returned array change
     * this object.
     */
    public int[] getRegions() {
        return regions;
    }

    public void setRegions(int[] regions) {
        this.regions = regions;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PostGeneralFormValueUser getUser() {
        return user;
    }

    public void setUser(PostGeneralFormValueUser user) {
        this.user = user;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
