/*
 * Kinds of failure reported to ErrorListener when loading something.
 */
package com.brilezo.lock.scene;

public enum LoadError {
	filenotfound, sdcardisnotready, unkownerror
}
