package com.telmerex.flocker.settings.widget;

/**
 * PatternLockView2 passes the visited cell indices joined together, e.g. "048".
 */
public interface PatternListener {
	void onPatternCleared();

	// called on finishing the pattern
	// this method is called even if the pattern isn't
	// a valid pattern like when the pattern has less
	// than three points
	void onPatternComplete(final String pattern);
}
