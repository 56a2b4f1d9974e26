/*
 * Names two horizontal directions, left and right.
 */
package com.telmerex.flocker.settings.widget;

enum Direction { 
	LEFT, RIGHT
	}
