/*
 * Pairs a door authorization with the Bluetooth device found for it and an item type, so a list
 * adapter can pick a row layout and sort the doors. compareTo puts TOP items first, then orders by
 * descending auth type, then by stronger signal. equals treats two items as the same door when
 * their devices share an address.
 */
package com.taltevo.android.vendor.module.aclink.main.key.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.ble.data.BleDevice;

public class AclinkModel implements Comparable<AclinkModel>, MultiItemEntity {
    /**
     * Row types returned by getItemType for the multi-type list; only TOP gets special handling in
     * compareTo.
     */
    public static final int NEAR = 2;
    public static final int OTHER = 3;

    public static final int TOP = 1;
    public static final int TOP_NEAR = 4;
    private DoorAuthLiteDTO dto;
    private BleDevice bleDevice;
    private int itemType;
    @Override
    public int compareTo(AclinkModel aclinkModel) {
        // Negative sorts this first: higher auth type first, then stronger signal first.
        if (aclinkModel == null) {
            return 0;
        }
        // A TOP item sorts before any item of another type; two TOP items are equal.
        if (itemType == TOP || aclinkModel.getItemType() == TOP) {
            return itemType == aclinkModel.getItemType() ? 0 : (itemType == TOP ? -1 : 1);
        }
        // If either side lacks an auth or an auth type, the two compare equal. Example: auth types
        // 2 and 1 give -1 for the side with 2; equal types with RSSI -50 and -70 give -1 for the
        // -50 side.
        if (dto == null || dto.getAuthType() == null || aclinkModel.getDto() == null || aclinkModel.getDto().getAuthType() == null) {
            return 0;
        }
        if (dto.getAuthType().equals(aclinkModel.getDto().getAuthType())) {
            if (bleDevice != null && aclinkModel.getBleDevice() != null) {
                if (bleDevice.getRssi() == aclinkModel.getBleDevice().getRssi()) {
                    return 0;
                } else if (bleDevice.getRssi() < aclinkModel.getBleDevice().getRssi()) {
                    return 1;//bleDevice 信号弱排在后面
                } else if (bleDevice.getRssi() > aclinkModel.getBleDevice().getRssi()) {
                    return -1;//bleDevice 信号强排在前面
                }
                return 0;
            } else if (bleDevice == null && aclinkModel.getBleDevice() != null) {
                return 1;
            } else if (bleDevice != null && aclinkModel.getBleDevice() == null) {
                return -1;
            }
            return 0;
        } else if (dto.getAuthType() < aclinkModel.getDto().getAuthType()) {
            return 1;
        } else if (dto.getAuthType() > aclinkModel.getDto().getAuthType()) {
            return -1;
        }
        return 0;

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AclinkModel) {
            AclinkModel aclinkModel = (AclinkModel) obj;
            if (bleDevice == null || aclinkModel.getBleDevice() == null) {
                return aclinkModel == this;
            }
            return bleDevice.getAddress().equals(aclinkModel.getBleDevice().getAddress());
        } else {
            return super.equals(obj);
        }
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public DoorAuthLiteDTO getDto() {
        return dto;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setDto(DoorAuthLiteDTO dto) {
        this.dto = dto;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
