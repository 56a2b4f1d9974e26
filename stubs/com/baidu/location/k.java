/*
 * Stand-in for the Baidu location SDK's client option (obfuscated name "k"), which can't be had here.
 * Own code, written from its one caller (com.telmerex.flocker.common.LocationHelper).
 */
package com.baidu.location;

/** Options of a location client: use GPS, the coordinate type and the address type ("all" = with the city name). */
public class k {
    boolean openGps;
    String coordType = "gcj02";
    String addrType = "";

    public k() {
    }

    /** Lets the client use the GPS provider as well as the network one. */
    public void a() {
        openGps = true;
    }

    public void a(String coordType) {
        this.coordType = coordType;
    }

    public void b(String addrType) {
        this.addrType = addrType == null ? "" : addrType;
    }
}
