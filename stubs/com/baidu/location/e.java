/*
 * Stand-in for the Baidu location SDK's location client (obfuscated name "e"), which can't be had here.
 * Own code, written from its one caller (com.telmerex.flocker.common.LocationHelper): it reports the
 * location that Android's LocationManager holds (the newest last-known fix of its providers) and, when the
 * option asks for the address, the city name that android.location.Geocoder gives for it.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class e {
    private final Context context;
    private final Handler handler;
    private final List<c> listeners = new ArrayList<c>();
    private k option = new k();
    private boolean started;

    public e(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /** Registers a listener. */
    public void b(c listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Sets the options. */
    public void a(k option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Whether the client is started. */
    public boolean d() {
        return started;
    }

    /** Starts the client. */
    public void e() {
        started = true;
    }

    /** Stops the client. */
    public void f() {
        started = false;
    }

    /** Asks for a fix with its place (city) name. 0: asked; 1: not started; 2: no listener. */
    public int b() {
        return request(true);
    }

    /** Asks for a fix; the city name comes with it when the option's address type is "all". */
    public int c() {
        return request("all".equals(option.addrType));
    }

    private int request(final boolean withAddress) {
        if (!started) {
            return 1;
        }
        if (listeners.isEmpty()) {
            return 2;
        }
        handler.post(new Runnable() {
            public void run() {
                Location location = lastKnownLocation();
                String city = location != null && withAddress ? cityOf(location) : null;
                for (c listener : new ArrayList<c>(listeners)) {
                    listener.a(location, city);
                }
            }
        });
        return 0;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(false)) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) {
                continue;
            }
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // no location permission for this provider
            }
        }
        return best;
    }

    private String cityOf(Location location) {
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address address = list.get(0);
                return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            }
        } catch (Exception e) {
            // no geocoder on this device
        }
        return null;
    }
}
