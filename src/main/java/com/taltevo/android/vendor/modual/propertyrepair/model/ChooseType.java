package com.taltevo.android.vendor.modual.propertyrepair.model;

/**
 * A choice in a GroupAdapter list: its id, the text shown and whether it is the chosen one.
 */
public class ChooseType {
    private long id;
    private String type;
    private boolean choosen;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChoosen() {
        return choosen;
    }

    public void setChoosen(boolean choosen) {
        this.choosen = choosen;
    }
}
