package com.telmerex.flocker.settings.widget;

/**
 * 说明：锁屏上输入解锁密码（数字或图形）的回调 <br>
 */
public interface CodeInputListener {
	/**
	 * The code arrives as text, whether it was entered as a number or a pattern.
	 */
	void onCodeEntered(String code);

	void onCancel();
}
