/*
 * Immutable event that carries a single success flag, fixed at construction.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event;

public final class ActiveResultEvent {

  private final boolean success;

  public ActiveResultEvent(boolean success) {
    this.success = success;
  }

  public final boolean isSuccess() {
    return success;
  }
}
