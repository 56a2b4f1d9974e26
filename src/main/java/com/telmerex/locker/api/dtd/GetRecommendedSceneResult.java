/*
 * Carries a list of Long scene values on top of BaseResult; the list is stored as given and is
 * null until set.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetRecommendedSceneResult  extends BaseResult  {

	private List<Long> scenes;
	
	public void setScenes(List<Long> scenes) {
        this.scenes = scenes;
    }
	public List<Long> getScenes() {
        return scenes;
    }
}
