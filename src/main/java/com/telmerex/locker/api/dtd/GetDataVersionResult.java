/*
 * Pairs a scene version number with a list of SceneData on top of BaseResult.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetDataVersionResult extends BaseResult {
	/**
	 * A primitive long, so an unset version reads 0.
	 */
	private long sceneVersion;
	private List<SceneData> sceneList;

	public List<SceneData> getSceneList() {
		return sceneList;
	}

	public long getSceneVersion() {
		return sceneVersion;
	}

	public void setSceneList(List<SceneData> sceneList) {
		this.sceneList = sceneList;
	}

	public void setSceneVersion(long sceneVersion) {
		this.sceneVersion = sceneVersion;
	}
}
