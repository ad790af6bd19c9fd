/*
 * The command declares no fields, so toString always renders it as {}.
 */
package com.taltevo.rest.yellowPage.faq;

import com.taltevo.util.StringHelper;

public class GetLatestServiceStateCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
