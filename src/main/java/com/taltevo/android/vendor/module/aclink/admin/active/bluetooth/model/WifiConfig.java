/*
 * Holder for a Wi-Fi SSID and password, set in the constructor and changeable through setters;
 * AclinkConfigCache stores and restores it as JSON.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model;

public class WifiConfig {

  private String wifiSsid;
  private String wifiPwd;

  public WifiConfig(String wifiSsid, String wifiPwd) {
    this.wifiSsid = wifiSsid;
    this.wifiPwd = wifiPwd;
  }

  public final String getWifiPwd() {
    return this.wifiPwd;
  }

  public final String getWifiSsid() {
    return this.wifiSsid;
  }

  public final void setWifiPwd(String wifiPwd) {
    this.wifiPwd = wifiPwd;
  }

  public final void setWifiSsid(String wifiSsid) {
    this.wifiSsid = wifiSsid;
  }
}
