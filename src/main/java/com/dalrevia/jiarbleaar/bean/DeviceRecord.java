/*
 * Serializable description of a known device: its name, a key and the set of Bluetooth addresses
 * it may answer on. Setters return this for chaining; BleManager matches records by name and opens
 * every address.
 */
package com.dalrevia.jiarbleaar.bean;

import java.io.Serializable;
import java.util.HashSet;

public class DeviceRecord implements Serializable {
    private HashSet<String> addresses;
    private String name;
    private String key;

    public DeviceRecord setAddresses(HashSet<String> addresses) {
        this.addresses = addresses;
        return this;
    }

    public HashSet<String> getAddresses() {
        return addresses;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public DeviceRecord setKey(String key) {
        this.key = key;
        return this;
    }

    public DeviceRecord setName(String name) {
        this.name = name;
        return this;
    }
}
