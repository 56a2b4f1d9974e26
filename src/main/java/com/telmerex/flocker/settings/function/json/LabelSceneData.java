package com.telmerex.flocker.settings.function.json;

/**
 * 说明：动作2（标签场景列表）的参数 <br>
 */
public class LabelSceneData {
	/**
	 * The code is 0 and the name null until they are set.
	 */
	public int labelCode;
	public String labelName;
}
