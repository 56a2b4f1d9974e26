/*
 * Records uncaught exceptions for the whole process: the constructor installs this object as the
 * default handler and keeps the previous one. On a crash it gathers package and Build details,
 * writes them together with the stack trace to a file on external storage, and sends the same text
 * to LockTracker. It then either passes the exception on to the previous handler or ends the
 * process itself.
 */
package com.brilezo.lock.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.brilezo.lock.statistics.LockTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 应该本地保存一份crash log
 */
public final class CrashHandler implements UncaughtExceptionHandler {
    /**
     * Null when no handler was installed before; in that case this class ends the process itself.
     */
    private UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Kept for the life of the process; collectDeviceInfo only adds or overwrites entries.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Produces the time part of the file name with hyphens, so the name contains no colons.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Each new instance chains to the handler installed before it, so constructing two instances
     * makes a crash be logged twice.
     */
    public CrashHandler(Context ctx) {
        this.context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // A null throwable skips logging but still reaches the previous handler or the kill path.
        if (throwable != null) {
            collectDeviceInfo(context);
            saveCrashLog(throwable);
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // With no previous handler the process is ended here after a three-second pause, with
            // exit status 1.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Builds one text made of [key]:value lines, a blank line, then the throwable's trace followed
     * by the trace of each cause in its chain.
     */
    private void saveCrashLog(Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append("[" + entry.getKey() + "]:" + entry.getValue() + "\n");
        }
        sb.append("\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The suffix is the millisecond part of the clock, for example a timestamp ending in
            // 042 gives -42, so two crashes in the same second usually get different names.
            String fileName = "crash-" + time + "-" + timestamp % 1000 + ".txt";
            // Nothing is written when external storage is not mounted; any write error is
            // swallowed so that reporting still runs.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory() + "/DockLock_Full/Log/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception e) {
        }

        // Reported even when the file could not be written; a failure here is also swallowed.
        try {
            LockTracker.getInstance().reportError(sb.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Fills deviceInfo with the app's version name and code, several fixed identifier values and
     * the SDK level, then with every field declared on Build, read by reflection.
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is recorded as the text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("VersionName", versionName);
                deviceInfo.put("VersionCode", versionCode);
                deviceInfo.put("SP_ID", "25800");
                deviceInfo.put("pkName", ctx.getPackageName());
                deviceInfo.put("ProductCode", "328");
                deviceInfo.put("KernelCode", "6");
                deviceInfo.put("VendorCode", "00");
                deviceInfo.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "collectDeviceInfo error", e);
        }
        // Runs even when the package lookup failed, so Build details are always attempted.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // get(null) reads a static field without needing an instance.
                deviceInfo.put(field.getName(), String.valueOf(field.get(null)));
                Log.d("CrashHandler", field.getName() + " : " + field.get(null));
            } catch (SecurityException e) {
                Log.e("CrashHandler", "collectDeviceInfo error", e);
            } catch (IllegalArgumentException e) {
                Log.e("CrashHandler", "collectDeviceInfo error", e);
            } catch (IllegalAccessException e) {
                Log.e("CrashHandler", "collectDeviceInfo error", e);
            }
        }
    }
}
