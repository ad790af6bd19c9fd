/*
 * Pairs a SceneDTO with a checked flag, a mutable holder for a selectable row; isCheck and
 * setCheck read and write the flag.
 */
package com.taltevo.android.sdk.widget.dialog.model;

import com.taltevo.rest.ui.user.SceneDTO;

public class SceneCheck {
	private SceneDTO sceneDTO;
	private boolean checked;

	public boolean isCheck() {
		return checked;
	}

	public void setCheck(boolean checked) {
		this.checked = checked;
	}

	public SceneDTO getSceneDTO() {
		return sceneDTO;
	}

	public void setSceneDTO(SceneDTO sceneDTO) {
		this.sceneDTO = sceneDTO;
	}

}
