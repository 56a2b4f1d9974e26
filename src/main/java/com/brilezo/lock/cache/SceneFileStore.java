/*
 * Keeps one shared SceneFileStore per normalized path in a static map and adds scene-specific
 * accessors over the PropertyFile key/value store it extends. Callers get an instance through
 * loadAssets, loadIfExists or readFile. Each of these strips the external-storage root from the
 * path, finds or creates the map entry and raises its reference count. clear gives back one of
 * these acquisitions and drops the entry once the count reaches zero. Map changes lock the map
 * itself, while property reads and writes lock the instance. The "intro" value is stored with CRLF
 * written as the literal text /r/n and decoded on read.
 */
package com.brilezo.lock.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.TextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public final class SceneFileStore extends PropertyFile {
    /**
     * Keyed by the path with the external-storage root removed, so "<root>/a/b" and "/a/b" share
     * one entry; also the lock for every lookup, reload and clear.
     */
    public static HashMap<String, SceneFileStore> instances;
    public byte mode;
	
    static {
           instances = new HashMap<String, SceneFileStore>();
    }
    /**
     * -1 means not parsed yet; getSceneId fills it on first use.
     */
    private int cachedSceneId;
    /**
     * Raised by each acquire call and lowered by clear, always while holding the instances lock.
     */
    private int refCount;
    
    
    /**
     * Prepends the external-storage root, so callers pass the root-relative path.
     */
    private SceneFileStore(final String path) {
           super(Environment.getExternalStorageDirectory() + path);
           this.cachedSceneId = -1;
           this.refCount = 0;
    }
    
    
    /**
     * Passes the path unchanged to the context-based PropertyFile constructor.
     */
    private SceneFileStore(final String path, final Context context) {
           super(path, context);
           this.cachedSceneId = -1;
           this.refCount = 0;
    }
    
    
    /**
     * Reuses a cached entry for the normalized path whatever its loaded state, otherwise builds
     * one with the context constructor; each call counts as one acquisition to be balanced by
     * clear.
     */
    public static SceneFileStore loadAssets(String path, final Context context) {

           synchronized (SceneFileStore.instances) {

                  if (path.startsWith(Environment.getExternalStorageDirectory() + "")) {//去掉Environment.getExternalStorageDirectory()部分
                         path = path.substring((Environment.getExternalStorageDirectory() + "").length());
                  }

                  SceneFileStore file = SceneFileStore.instances.get(path);

                  if (file == null) {
                         file = new SceneFileStore(path, context);
                         SceneFileStore.instances.put(path, file);
                  }

                  ++file.refCount;
                  
                  
                  return file;
           }
    }
    
    
    /**
     * Unlike loadAssets, an entry that is present but not loaded is replaced by a fresh instance,
     * which starts its own count while the old object leaves the map.
     */
    public static SceneFileStore loadIfExists(String path) {

           synchronized (SceneFileStore.instances) {
                  if (path.startsWith(Environment.getExternalStorageDirectory() + "")) {//去掉Environment.getExternalStorageDirectory()部分
                         path = path.substring((Environment.getExternalStorageDirectory() + "").length());
                  }
                  SceneFileStore file = SceneFileStore.instances.get(path);
                  if (file == null || !file.loaded) {
                         file = new SceneFileStore(path);
                         SceneFileStore.instances.put(path, file);
                  }
                  ++file.refCount;
                  return file;
           }
    }
    
    
    /**
     * Lookup only: returns null and creates nothing when the path has no entry, but a hit still
     * counts as an acquisition.
     */
    public static SceneFileStore readFile(String path) {

           synchronized (SceneFileStore.instances) {
                  if (path.startsWith(Environment.getExternalStorageDirectory() + "")) {
                         path = path.substring((Environment.getExternalStorageDirectory() + "").length());
                  }
                  SceneFileStore file = null;
                  if (SceneFileStore.instances.containsKey(path)) {
                         file = SceneFileStore.instances.get(path);
                         ++file.refCount;
                  }
                  return file;
           }
    }
    
    
    /**
     * Calls release on every cached instance whatever its reference count, then empties the map;
     * an exception from any release is swallowed and skips the clear.
     */
    public static void releaseAll() {
           synchronized (SceneFileStore.instances) {
                  try {
                         final Iterator<SceneFileStore> i = SceneFileStore.instances.values().iterator();
                         while (i.hasNext()) {
                                final SceneFileStore sf = i.next();
                                sf.release();
                         }
                         SceneFileStore.instances.clear();
                  }
                  catch (Exception ex) {}
           }
    }
    
    
    @Override
    public final synchronized void setProperty(final String key, String value) {
           // Only "intro" is encoded, and only when its first CRLF is past index 0; every CRLF
           // then becomes the four characters /r/n, e.g. "a\r\nb" is stored as "a/r/nb".
           if (key.equals("intro") && value != null && value.indexOf("\r\n") > 0) {
                  value = value.replace("\r\n", "/r/n");
           }
           super.setProperty(key, value);
    }
    
    
    @Override
    public final boolean reload() {
           // Evicts the entry when the backing file is missing or the PropertyFile reload fails,
           // so later lookups do not return this instance; the reference count is left unchanged.
           synchronized (SceneFileStore.instances) {
                  final File f = new File(this.path);
                  String cachePath = this.path;
                  if (cachePath.startsWith(Environment.getExternalStorageDirectory() + "")) {
                         cachePath = cachePath.substring((Environment.getExternalStorageDirectory() + "").length());
                  }
                  if (!f.exists()) {
                         SceneFileStore.instances.remove(cachePath);
                         return false;
                  }
                  if (!super.reload()) {
                         SceneFileStore.instances.remove(cachePath);
                         return false;
                  }
                  return true;
           }
    }
    
    
    @Override
    public final synchronized String getProperty(final String key, final String defaultValue) {
           String value = super.getProperty(key, defaultValue);
           // Reverses the setProperty encoding, e.g. a stored "a/r/nb" comes back as "a\r\nb";
           // other keys pass through.
           if (!TextUtils.isEmpty(value) && key.equals("intro") && value.indexOf("/r/n") > 0) {
                  value = value.replace("/r/n", "\r\n");
           }
           return value;
    }
    
    
    @Override
    public final synchronized String getProperty(final String key) {
           // An absent key reads as the empty string.
           return this.getProperty(key, "");
    }
    
    
    @Override
    public final void clear() {
           // At a count of zero or below, the entry leaves the map before the underlying
           // PropertyFile is cleared, so a later acquire of the same path cannot return this
           // instance.
           synchronized (SceneFileStore.instances) {
                  --this.refCount;
                  if (this.refCount <= 0) {
                         String cachePath = this.path;
                         if (cachePath.startsWith(Environment.getExternalStorageDirectory() + "")) {
                                cachePath = cachePath.substring((Environment.getExternalStorageDirectory() + "").length());
                         }
                         
                         SceneFileStore.instances.remove(cachePath);
                         super.clear();
                  }
           }
    }
    
    
    public final int getSceneId() {
           // Any negative cached value triggers a new parse, so when parsing yields a negative
           // number it is re-read on the next call.
           if (this.cachedSceneId < 0) {
                  String v = getProperty("sceneId");
                  this.cachedSceneId = TextUtil.parseIntOrNegative(v);
           }
           return this.cachedSceneId;
    }

    
    public final long getSceneAge() {
           // Age in milliseconds since markSceneTime last stored a time; the default "0" is used
           // when sceneGetTime is absent.
           final long getTime = AppUtils.parseLong(this.getProperty("sceneGetTime", "0"));
           return System.currentTimeMillis() - getTime;
    }

    
    public final synchronized void markSceneTime() {
           try {
                  // Stores the epoch time as a decimal string; failures are printed, not thrown.
                  this.setProperty("sceneGetTime", System.currentTimeMillis() + "");
           }
           catch (Exception e) {
                  e.printStackTrace();
           }
    }

    
    public final synchronized String getIconUrl() {
           String url = this.getProperty("iconDownURL");
           // Screens wider than 480 pixels use iconHd, e.g. width 720 picks iconHd and width 480
           // keeps iconDownURL; iconHd is returned even when it is empty.
           if (AppConfig.screenWidth > 480) {
                  url = this.getProperty("iconHd");
           }
           return url;
    }
}
