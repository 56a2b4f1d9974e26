/*
 * Stand-in for the Flurry Analytics SDK (obfuscated class com.flurry.android.s), which can't be had here.
 * Written from the app's calls only: b() before a session, a(Context, key) starts it, a(Context) ends it,
 * a(event) and a(event, params) log events. The events of the session are kept in memory and written to logcat.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class s {
    private static final String TAG = "Flurry";
    private static final int MAX_EVENTS = 1000;
    private static final List<String> events = new ArrayList<String>();
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();
    private static String apiKey;
    private static long sessionStart;

    private s() {
    }

    /** Clears what a previous session left. */
    public static synchronized void b() {
        events.clear();
        counts.clear();
    }

    /** Starts a session with the app's key. */
    public static synchronized void a(Context context, String key) {
        apiKey = key;
        sessionStart = System.currentTimeMillis();
        Log.i(TAG, "session start " + key);
    }

    /** Ends the session. */
    public static synchronized void a(Context context) {
        if (sessionStart != 0) {
            Log.i(TAG, "session end " + apiKey + " after " + (System.currentTimeMillis() - sessionStart) + " ms, "
                    + events.size() + " events " + counts);
        }
        sessionStart = 0;
    }

    /** Logs an event. */
    public static void a(String event) {
        a(event, null);
    }

    /** Logs an event with its parameters. */
    public static synchronized void a(String event, Map<String, ?> params) {
        String line = params == null ? event : event + " " + params;
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(line);
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
        Log.i(TAG, line);
    }
}
