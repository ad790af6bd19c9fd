/*
 * A command with no fields; toString still delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.news;

import com.taltevo.util.StringHelper;

public class GetNewsContentCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
