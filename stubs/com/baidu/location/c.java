/*
 * Stand-in for the Baidu location SDK's location listener (obfuscated name "c"), which can't be had here.
 * Own code, written from its one caller (com.telmerex.flocker.common.LocationHelper).
 */
package com.baidu.location;

import android.location.Location;

/** Told each location fix that a client (e) gets, with the city name when the option asks for the address. */
public interface c {
    void a(Location location, String city);
}
