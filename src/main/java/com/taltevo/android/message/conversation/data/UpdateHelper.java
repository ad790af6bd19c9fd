package com.taltevo.android.message.conversation.data;

import java.util.Objects;

/**
 * Takes the new value of each field and remembers whether any of them differed from the old one.
 */
public class UpdateHelper {

    private boolean updated;

    public int update(int original, int update) {
        if (original != update) {
            updated = true;
        }
        return update;
    }

    public long update(long original, long update) {
        if (original != update) {
            updated = true;
        }
        return update;
    }

    public boolean update(boolean original, boolean update) {
        if (original != update) {
            updated = true;
        }
        return update;
    }

    public <T> T update(T original, T update) {
        if (!Objects.equals(original, update)) {
            updated = true;
        }
        return update;
    }

    public boolean isUpdated() {
        return updated;
    }
}
