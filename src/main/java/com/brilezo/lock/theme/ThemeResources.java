package com.brilezo.lock.theme;

/**
 * One shared public array, so a write by any caller is seen by all.
 */
public final class ThemeResources {
	// Attribute resource ids used by the theme styleable.
	public static final int[] themeAttrIds = { 2130771968, 2130771969 };
}
