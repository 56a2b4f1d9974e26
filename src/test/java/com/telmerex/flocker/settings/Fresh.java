package com.telmerex.flocker.settings;

import com.telmerex.flocker.common.PrefsUtil;

import java.lang.reflect.Field;

/** Robolectric keeps static fields between tests: each test reads the prefs of its own app's provider. */
final class Fresh {
    private Fresh() {
    }

    static void prefs() throws ReflectiveOperationException {
        Field instance = PrefsUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private static instance makes the next PrefsUtil use build a new one.
        instance.set(null, null);
    }
}
