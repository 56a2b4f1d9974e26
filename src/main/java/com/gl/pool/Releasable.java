/*
 * Empty marker type; ResourcePool keeps one as a callback that reset clears.
 */
package com.gl.pool;

public interface Releasable {
	
}
