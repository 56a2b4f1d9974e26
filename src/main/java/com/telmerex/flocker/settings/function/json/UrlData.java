package com.telmerex.flocker.settings.function.json;

/**
 * 说明：动作7（打开网址）的参数 <br>
 */
public class UrlData {
	/**
	 * Null until set; readers must allow for a missing url.
	 */
	public String url;
}
