/*
 * Immutable event carrying a building name, building id and floor number, all set in the
 * constructor; nothing checks the name for null.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event;

public final class ChooseBuildingEvent {

  private final String buildingName;
  private final long buildingId;
  private final long floorNum;

  public ChooseBuildingEvent(String buildingName, long buildingId, long floorNum) {
    this.buildingName = buildingName;
    this.buildingId = buildingId;
    this.floorNum = floorNum;
  }

  public final long getBuildingId() {
    return this.buildingId;
  }

  public final String getBuildingName() {
    return this.buildingName;
  }

  public final long getFloorNum() {
    return floorNum;
  }
}
