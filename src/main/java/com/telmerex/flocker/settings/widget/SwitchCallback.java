/*
 * Declares no methods. MyImageSwitcher keeps one as its callback field.
 */
package com.telmerex.flocker.settings.widget;

public interface SwitchCallback {
	
}
