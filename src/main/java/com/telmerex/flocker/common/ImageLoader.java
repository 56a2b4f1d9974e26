package com.telmerex.flocker.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews off the main thread: from a local file, or from a url (downloaded to the given
 * path first), decoded at most at the loader's size and kept in the BitmapCache. Shows the loading image meanwhile;
 * work waits while paused (a fling) and is skipped once the screen is going away.
 */
public class ImageLoader {
    /**
     * Three threads shared by all loaders; further loads queue without limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Context context;
    private final int width;
    private final int height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object pauseLock = new Object();
    private BitmapCache cache;
    private int loadingImage;
    private boolean pauseWork;
    private boolean exitTasksEarly;

    public ImageLoader(Context context, int width, int height) {
        // The application context is kept so a loader doesn't hold an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.width = width;
        this.height = height;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setImageCache(BitmapCache cache) {
        this.cache = cache;
    }

    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            // Only unpausing wakes waiting tasks; pausing just makes later ones wait.
            if (!pause) {
                pauseLock.notifyAll();
            }
        }
    }

    public void setExitTasksEarly(boolean exit) {
        exitTasksEarly = exit;
        // Also unpauses, so tasks blocked in the wait wake up and return.
        setPauseWork(false);
    }

    /** A local picture (file:// uri). */
    public void loadImage(Uri uri, ImageView view) {
        if (uri == null) {
            return;
        }
        load(uri.toString(), null, uri.getPath(), view);
    }

    /** A picture kept at path, downloaded from url when it isn't there yet. */
    public void loadImage(String url, ImageView view, String path) {
        // The key is the local path when one is given, else the url.
        load(TextUtils.isEmpty(path) ? url : path, url, path, view);
    }

    private void load(final String key, final String url, final String path, final ImageView view) {
        if (view == null || key == null) {
            return;
        }
        BitmapDrawable cached = cache == null ? null : cache.getDrawable(key);
        // The tag records the request the view wants now; a reused view given another key makes
        // older tasks drop their result.
        view.setTag(key);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        if (loadingImage != 0) {
            // Shown only on a cache miss; resource 0 means no placeholder.
            view.setImageResource(loadingImage);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    // exitTasksEarly ends the wait; an interrupt drops the task.
                    while (pauseWork && !exitTasksEarly) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                // Checked again after waiting, as the view may have been reused for another key
                // meanwhile.
                if (exitTasksEarly || !key.equals(view.getTag())) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    File file = TextUtils.isEmpty(path) ? null : new File(path);
                    // Downloads only when the file is missing; with no path the target is a cache
                    // file named by the url's hashCode.
                    if ((file == null || !file.exists()) && !TextUtils.isEmpty(url)) {
                        file = download(url, file);
                    }
                    if (file != null && file.exists()) {
                        bitmap = decode(file.getPath());
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                // On any failure the placeholder stays in place.
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view no longer wants it, so a later request hits the cache.
                final BitmapDrawable drawable = cache != null
                        ? cache.putBitmap(key, bitmap, context.getResources())
                        : new BitmapDrawable(context.getResources(), bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since the view may have moved on while
                        // the result was posted.
                        if (!exitTasksEarly && key.equals(view.getTag())) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
    }

    private File download(String url, File target) throws Exception {
        if (target == null) {
            target = BitmapCache.getCacheFile(context, String.valueOf(url.hashCode()));
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Written to a .tmp file and renamed when complete, so a partial download is never read as
        // the picture.
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            // Any answer but 200 returns null and no file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } finally {
            conn.disconnect();
        }
        // A failed rename gives null and the picture is skipped.
        return tmp.renameTo(target) ? target : null;
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Without a positive size the picture is decoded at full resolution.
        if (width > 0 && height > 0) {
            // Doubles while the halved picture still covers the loader size on both sides:
            // 4000x3000 for 1000x750 stops at sample 4, as 8 would give 500x375.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
