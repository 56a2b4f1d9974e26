/*
 * Carries a single SceneData on top of BaseResult; scene is null until set.
 */
package com.telmerex.locker.api.dtd;

public class GetSceneInfoResult extends BaseResult 
{
	private SceneData scene;

	public SceneData getScene() {
		return scene;
	}

	public void setScene(SceneData scene) {
		this.scene = scene;
	}

}
