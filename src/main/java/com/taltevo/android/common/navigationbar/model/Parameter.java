/*
 * Holds BaseToolbar settings as plain fields with getters and setters and no logic of its own.
 * type, title, subtitle and dropDownBox start at 0, null, null and false. backArrowType and
 * backgroundColor are boxed Integers, so they start as null and can be left null.
 */
package com.taltevo.android.common.navigationbar.model;

/**
 * The settings of a BaseToolbar in one object (BaseToolbar.setParameter).
 */
public class Parameter {

    /** 0: dark content on a light bar; 1: white content on a coloured or transparent bar. */
    private int type;
    /**
     * Both title and subtitle may be null, because nothing here checks them.
     */
    private String title;
    private String subtitle;
    private boolean dropDownBox;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isDropDownBox() {
        return dropDownBox;
    }

    public void setDropDownBox(boolean dropDownBox) {
        this.dropDownBox = dropDownBox;
    }

    /**
     * A reader of this value must check it for null before unboxing it to an int, or the unboxing
     * throws a NullPointerException.
     */
    private Integer backArrowType;
    private Integer backgroundColor;

    public Integer getBackArrowType() {
        return backArrowType;
    }

    public void setBackArrowType(Integer backArrowType) {
        this.backArrowType = backArrowType;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
