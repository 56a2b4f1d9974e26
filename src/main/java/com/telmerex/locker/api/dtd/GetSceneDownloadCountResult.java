/*
 * Carries a list of SceneDownloadInfo entries on top of BaseResult; the setter keeps the caller's
 * list itself.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetSceneDownloadCountResult  extends BaseResult {
	private List<SceneDownloadInfo> sceneList;
	
	public List<SceneDownloadInfo> getSceneList() {
        return sceneList;
    }
	
	public void setSceneList(List<SceneDownloadInfo> sceneList) {
        this.sceneList = sceneList;
    }
}
