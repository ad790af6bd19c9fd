/*
 * Lombok-generated bean that holds whether shake mode is on and the Bluetooth MAC address used
 * when shaking, with the defaults false and empty.
 */
package com.taltevo.android.vendor.module.aclink.main.shake.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public final class ShakeConfig {
    private boolean shake = false;//是否开启
    private String macAddress = "";//摇一摇时蓝牙物理地址
}
