package com.telmerex.flocker.settings.function.json;

/**
 * 说明：动作8（带用户参数打开网址）的参数 <br>
 */
public class ParamUrlData {
	/**
	 * Both fields stay null until set, so readers must allow for null.
	 */
	public String paramUrl;
	public String paramName;
}
