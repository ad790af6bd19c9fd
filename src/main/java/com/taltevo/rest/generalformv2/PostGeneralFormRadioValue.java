package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class PostGeneralFormRadioValue {
    private String customData;
    private int[] regions;
    private String text;
    private PostGeneralFormValueUser user;
    private String value;

    public String getCustomData() {
        return customData;
    }

    public int[] getRegions() {
        return regions;
    }

    public void setRegions(int[] regions) {
        this.regions = regions;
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
