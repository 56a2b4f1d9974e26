package com.telmerex.flocker.settings.adapter;

/**
 * 说明：index select接口 <br>
 */
public interface IndexSelectListener {
	/**
	 * Called with the index of the chosen item.
	 */
	void onIndexSelected(final int index);
}
