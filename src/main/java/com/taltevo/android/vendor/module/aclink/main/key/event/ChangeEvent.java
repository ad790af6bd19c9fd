package com.taltevo.android.vendor.module.aclink.main.key.event;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;

/**
 * Posted when a key moves between the pinned and the common list of the top-key screen: the key,
 * the row it was tapped in, and whether it moves to the pinned list.
 */
public class ChangeEvent {

    public final DoorAuthLiteDTO data;

    public final int position;

    public final boolean isTop;

    public ChangeEvent(DoorAuthLiteDTO data, int position, boolean isTop) {
        this.data = data;
        this.position = position;
        this.isTop = isTop;
    }
}
