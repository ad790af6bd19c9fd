package com.taltevo.android.modual.standardlaunchpad.events;

/**
 * Tells the widgets of the launchpad layoutId to take the appearance style.
 */
public class UpdateLaunchPadAppearanceStyleEvent {
    public Long layoutId;
    public int appearanceStyle;

    public UpdateLaunchPadAppearanceStyleEvent(Long layoutId, int appearanceStyle) {
        this.layoutId = layoutId;
        this.appearanceStyle = appearanceStyle;
    }
}
