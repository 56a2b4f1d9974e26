/*
 * Kinds of resource file, one constant per kind.
 */
package com.brilezo.lock.scene;

public enum ResourceType {
	scriptefile, spritefile, imagefile, musicfile
}
