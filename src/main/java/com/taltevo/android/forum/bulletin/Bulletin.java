package com.taltevo.android.forum.bulletin;

import com.taltevo.rest.announcement.AnnouncementDTO;

/**
 * A bulletin (announcement) as the bulletin lists keep it.
 */
public class Bulletin {

    private final AnnouncementDTO announcement;

    private Bulletin(AnnouncementDTO announcement) {
        this.announcement = announcement;
    }

    /**
     * null for a null announcement.
     */
    public static Bulletin wrap(AnnouncementDTO announcement) {
        return announcement == null ? null : new Bulletin(announcement);
    }

    public AnnouncementDTO getAnnouncementDTO() {
        return announcement;
    }
}
