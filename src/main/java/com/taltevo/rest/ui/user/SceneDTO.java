/*
 * Read-only pair of a scene token and its scene type; the type is kept as plain text rather than
 * as a SceneType value.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class SceneDTO {
    private String sceneToken;
    private String sceneType;

    public String getSceneToken() {
        return sceneToken;
    }

    public String getSceneType() {
        return sceneType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
