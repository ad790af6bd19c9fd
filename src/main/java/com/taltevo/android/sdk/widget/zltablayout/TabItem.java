/*
 * Holds one tab's data: an id, a display name, a position, an extras object, and icon URLs for the
 * tab's normal and selected states. The setters for id, name and position return the same instance
 * so calls can be chained, and the other setters return nothing.
 */
package com.taltevo.android.sdk.widget.zltablayout;

public class TabItem {

    private int id;
    private String name;

    private int position;
    private Object extras;

    /**
     * ZLTabLayout passes these URLs to the tab view only for STYLE_TEXT_ICON and STYLE_TEXT_IMAGE;
     * other styles read only the name.
     */
    private String normalIconUrl;
    private String selectedIconUrl;


    public Object getExtras() {
        return extras;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNormalIconUrl() {
        return normalIconUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public TabItem setId(int id) {
        this.id = id;
        return this;
    }

    public TabItem setName(String name) {
        this.name = name;
        return this;
    }

    public void setNormalIconUrl(String normalIconUrl) {
        this.normalIconUrl = normalIconUrl;
    }

    public TabItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }
}
