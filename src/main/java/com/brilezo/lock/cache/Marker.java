/*
 * Declares an empty interface that has no methods.
 */
package com.brilezo.lock.cache;

public interface Marker {
}
