package com.telmerex.flocker.settings.function.json;

/**
 * 说明：动作1（场景详情）的参数 <br>
 */
public class DetailSceneData {
	/**
	 * Public field, read directly; 0 when never set.
	 */
	public int sceneCode;
}
