/*
 * One bulletin card with a title and a router string, both with getters only.
 * ListBulletinsCardsResponse returns a list of these.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class BulletinsCard {
    private String router;
    private String title;

    public String getRouter() {
        return router;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
