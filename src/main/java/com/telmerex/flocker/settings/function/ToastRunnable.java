/*
 * Runnable that DialogUtils.showToast posts to the main looper; it wraps a prepared view in a
 * short, vertically centered Toast.
 */
package com.telmerex.flocker.settings.function;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brilezo.lock.config.AppConfig;

final class ToastRunnable implements Runnable {
    final Context context;
    final View view;

    ToastRunnable(Context context2, View layout) {
        context = context2;
        view = layout;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void run() {
        Toast toast = new Toast(context);
        // The y offset moves it a quarter screen height below center, e.g. 480 px on a 1920 px
        // screen.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, AppConfig.screenHeight / 4);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
