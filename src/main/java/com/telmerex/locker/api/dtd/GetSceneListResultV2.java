/*
 * Has the same shape as GetSceneListResult, a total page count and a scene list, but its list
 * holds SceneV2Data instead of SceneData.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetSceneListResultV2 extends BaseResult {
	
	private static final long serialVersionUID = 4322347585883476215L;
	
	/**
	 * A primitive long, so it reads 0 when unset.
	 */
	private long totalPage;
	
	private List<SceneV2Data> sceneList;

	public void setSceneList(List<SceneV2Data> sceneList) {
		this.sceneList = sceneList;
	}

	public List<SceneV2Data> getSceneList() {
		return sceneList;
	}
	
	public long getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}
	
}
