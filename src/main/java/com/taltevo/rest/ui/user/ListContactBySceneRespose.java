/*
 * Result body for listing the contacts in a scene: a single list of SceneContactDTO entries,
 * exposed read-only.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListContactBySceneRespose {
    private List<SceneContactDTO> contacts;

    public List<SceneContactDTO> getContacts() {
        return contacts;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
