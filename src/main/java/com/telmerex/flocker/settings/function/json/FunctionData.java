package com.telmerex.flocker.settings.function.json;

/**
 * 说明：动作4（菜单功能）的参数 <br>
 */
public class FunctionData {
	/**
	 * Public field, read directly; 0 when never set.
	 */
	public int operation;
}
