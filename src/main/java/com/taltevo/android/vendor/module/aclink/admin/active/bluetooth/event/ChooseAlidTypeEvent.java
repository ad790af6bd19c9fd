/*
 * Immutable event carrying one byte id, set at construction and exposed through getId.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event;

public final class ChooseAlidTypeEvent {

  private final byte id;

  public ChooseAlidTypeEvent(byte id) {
    this.id = id;
  }

  public final byte getId() {
    return this.id;
  }
}
