package com.telmerex.flocker.settings.widget;

/**
 * 说明：横幅被点击时回调当前横幅的序号 <br>
 */
public interface BannerChangeListener {
	/**
	 * Called on each tap with the number of the banner shown.
	 */
	void onItemClick(int which);
}
