/*
 * Serializable name and type of a device expected in a scan; setters chain by returning this, and
 * BleClientImpl caches lists of these.
 */
package com.dalrevia.jiarbleaar.bean;

import java.io.Serializable;

public class ScannedDevice implements Serializable {
    private int type;
    private String name;

    public ScannedDevice setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ScannedDevice setName(String name) {
        this.name = name;
        return this;
    }
}
