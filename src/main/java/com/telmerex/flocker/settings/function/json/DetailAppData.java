package com.telmerex.flocker.settings.function.json;

/**
 * 说明：动作6（应用详情）的参数 <br>
 */
public class DetailAppData {
	/**
	 * Public field, read directly; 0 when never set.
	 */
	public int appId;
}
