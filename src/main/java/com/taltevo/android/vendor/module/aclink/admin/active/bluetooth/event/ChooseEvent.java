/*
 * Immutable event wrapping one ChooseModel, passed in at construction and returned unchanged by
 * getChooseModel; nothing checks it for null.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event;

import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ChooseModel;

public final class ChooseEvent {

  private final ChooseModel chooseModel;

  public ChooseEvent(ChooseModel chooseModel) {
    this.chooseModel = chooseModel;
  }

  public final ChooseModel getChooseModel() {
    return this.chooseModel;
  }
}
