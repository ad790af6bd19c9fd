/*
 * Mutable holder for an owner id, a byte owner type and a scene name. The name starts as an empty
 * string and the numbers at zero until the setters change them.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model;

public final class SceneModel {

  private long ownerId;
  private byte ownerType;
  private String sceneName = "";

  public final long getOwnerId() {
    return this.ownerId;
  }

  public final byte getOwnerType() {
    return this.ownerType;
  }

  public final String getSceneName() {
    return this.sceneName;
  }

  public final void setOwnerId(long ownerId) {
    this.ownerId = ownerId;
  }

  public final void setOwnerType(byte ownerType) {
    this.ownerType = ownerType;
  }

  public final void setSceneName(String sceneName) {
    this.sceneName = sceneName;
  }
}
