package com.telmerex.flocker.lockscreen;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

final class MultiWindowObserver extends ContentObserver {

    private final Context context;

    public MultiWindowObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    public final void registerObservers() {
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(Settings.System.getUriFor("multi_window_enabled"), false, this);
        resolver.registerContentObserver(Settings.System.getUriFor("multi_window_flashbar_shown"), false, this);
        resolver.registerContentObserver(Settings.System.getUriFor("multi_window_expanded"), false, this);
    }

    public final void unregisterObservers() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public final void onChange(boolean selfChange, Uri uri) {
        try {
            if (Settings.System.getInt(context.getContentResolver(), uri.getLastPathSegment()) == 1) {
                CoreService.restoreMultiWindow = true;
                Settings.System.putInt(CoreService.instance.getContentResolver(),
                        "multi_window_enabled", 0);
            }
        } catch (Exception exception) {
        }
    }

}
