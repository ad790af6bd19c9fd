/*
 * Blacklist form of the person-list add command, whose toString renders the object as JSON.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import app.json.GsonUtils;

public class AddPersonToBlackListCommand extends AddPersonToPersonListCommand {
    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
