/*
 * Returns a list of SceneData with a total page count on top of BaseResult.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetSceneListResult  extends BaseResult {
	/**
	 * A primitive long, so it reads 0 when unset.
	 */
	private long totalPage;
	
	private List<SceneData> sceneList;

	public void setSceneList(List<SceneData> sceneList) {
		this.sceneList = sceneList;
	}

	public List<SceneData> getSceneList() {
		return sceneList;
	}
	
	public long getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}
	

	
}
