/*
 * Plain holder of a version, timestamp, size and Marker reference.
 */
package com.brilezo.lock.cache;

public final class CacheSlot {
    int version;
    long timestamp;
    Marker data;
    int size;
}
