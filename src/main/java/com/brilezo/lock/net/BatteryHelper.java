package com.brilezo.lock.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.LogoStore;
import com.brilezo.lock.util.Logger;
import com.telmerex.locker.api.dtd.LauncherImageData;
import com.telmerex.locker.api.dtd.LauncherImageResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The splash logo of LogoScreenActivity: asks the server for the newest launcher image, downloads it into the logo
 * folder and records its name and end time in LogoStore; getBitmap reads a downloaded logo back.
 */
public final class BatteryHelper implements ResultCallback, Runnable {
    /**
     * Downloaded logos are kept here under the server's image name.
     */
    static final String LOGO_DIR = com.telmerex.flocker.common.AppConfig.storageRoot + "/DockLock_Full/Logo/";

    private static BatteryHelper instance;

    public static synchronized BatteryHelper getInstance() {
        if (instance == null) {
            instance = new BatteryHelper();
        }
        return instance;
    }

    public final void update() {
        // Each call starts a new thread; network and file work stay off the caller's thread.
        new Thread(this).start();
    }

    @Override
    public final void run() {
        LogoStore store = new LogoStore(AppConfig.context);
        String name = store.getName();
        store.release();
        // "0" is sent when no logo has been recorded yet.
        LockerApi.getNewLauncher(this, LauncherImageResult.class, TextUtils.isEmpty(name) ? "0" : name,
                AppConfig.screenWidth);
    }

    public final Bitmap getBitmap(String name) {
        File file = new File(LOGO_DIR, name);
        // Null when that logo was never downloaded.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    @Override
    public final void onSuccess(Object result) {
        try {
            LauncherImageData data = ((LauncherImageResult) result).getLauncherImage();
            if (data == null || TextUtils.isEmpty(data.getName()) || TextUtils.isEmpty(data.getImageUrl())) {
                return;
            }
            File file = new File(LOGO_DIR, data.getName());
            // A file already present is not fetched again; only its name and end time are
            // recorded.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                // Writing to ".part" and renaming means a broken download never sits under the
                // final name, where exists() would take it as complete.
                File part = new File(LOGO_DIR, data.getName() + ".part");
                HttpURLConnection conn = (HttpURLConnection) new URL(data.getImageUrl()).openConnection();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
                conn.disconnect();
                // If the rename fails, the store keeps the previous logo.
                if (!part.renameTo(file)) {
                    return;
                }
            }
            LogoStore store = new LogoStore(AppConfig.context);
            store.setName(data.getName());
            // A missing end time is stored as 0.
            store.setTime(data.getEndTime() == null ? 0L : data.getEndTime());
            store.release();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        Logger.logException(e);
    }

    @Override
    public final void onBusinessError(Object error) {
    }
}
