/*
 * Keeps one shared, reference-counted cache for each property file under external storage, keyed
 * by its path relative to the storage root. On construction it reads four comma-separated address
 * lists (script, sprite, image and media) into maps keyed "1", "2" and so on. saveAddresses writes
 * those maps back in numeric key order and then saves the file. loadIfExists raises the count and
 * clear lowers it, dropping the instance once the count reaches zero; releaseAll tears down every
 * registered instance at once.
 */
package com.brilezo.lock.cache;

import android.os.Environment;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

public final class ResourceCache extends PropertyFile
{
  /**
   * Registry keyed by storage-relative path; only releaseAll synchronizes on it, while
   * loadIfExists and clear use it without a lock.
   */
  public static HashMap<String, ResourceCache> instances = new HashMap();
  /**
   * Keys are 1-based positions as strings; each value holds the "#"-separated parts of one entry.
   */
  public HashMap<String, String[]> scriptAddresses = new HashMap();
  public HashMap<String, String[]> spriteAddresses = new HashMap();
  public HashMap<String, String[]> imageAddresses = new HashMap();
  public HashMap<String, String[]> mediaAddresses = new HashMap();
  /**
   * Number of loadIfExists calls not yet balanced by a clear call.
   */
  private int refCount = 0;

  private ResourceCache(String relativePath)
  {
    // relativePath is appended directly to the storage root, so it must carry its own leading
    // separator.
    super(Environment.getExternalStorageDirectory() + relativePath);
    loadAddresses();
  }

  public static ResourceCache loadIfExists(String relativePath)
  {
    // Stripping the storage root lets absolute and relative forms share one key: root + "/a.prop"
    // and "/a.prop" both become "/a.prop".
    if (relativePath.startsWith("" + Environment.getExternalStorageDirectory()))
      relativePath = relativePath.substring(("" + Environment.getExternalStorageDirectory()).length());
    ResourceCache cache = instances.get(relativePath);
    if (cache == null)
    {
      cache = new ResourceCache(relativePath);
      instances.put(relativePath, cache);
    }
    // The call that creates the instance counts too, so every call must be paired with one clear.
    cache.refCount = (1 + cache.refCount);
    return cache;
  }

  public static void releaseAll()
  {
    synchronized (instances)
    {
      // An exception ends the loop silently, leaving later instances and the registry as they
      // were.
      try
      {
        for (ResourceCache cache : instances.values())
        {
          // The maps are emptied and set to null, so a torn-down instance must not be used again;
          // saveAddresses reads their sizes directly.
          cache.release();
          if (cache.scriptAddresses != null)
            cache.scriptAddresses.clear();
          cache.scriptAddresses = null;
          if (cache.spriteAddresses != null)
            cache.spriteAddresses.clear();
          cache.spriteAddresses = null;
          if (cache.imageAddresses != null)
            cache.imageAddresses.clear();
          cache.imageAddresses = null;
          if (cache.mediaAddresses != null)
            cache.mediaAddresses.clear();
          cache.mediaAddresses = null;
        }
        instances.clear();
      }
      catch (Exception e)
      {
      }
    }
  }

  // Each property holds comma-separated "a#b" entries, stored under their 1-based position.
  private void loadAddresses()
  {
    System.currentTimeMillis();
    // A missing or empty property leaves that map unchanged. For example, "x#y,z#w" gives
    // "1"→[x,y] and "2"→[z,w].
    String scriptList = getProperty("scriptAddress", "");
    if (!TextUtils.isEmpty(scriptList))
    {
      String[] entries = scriptList.split(",");
      if ((entries != null) && (entries.length > 0))
      {
        // The maps can only be null here after releaseAll.
        if (this.scriptAddresses == null)
          this.scriptAddresses = new HashMap();
        // Each key comes from the entry's own index, so the reverse walk yields the same map as a
        // forward walk.
        for (int i = entries.length - 1; i >= 0; i--)
          this.scriptAddresses.put("" + (i + 1), entries[i].split("#"));
      }
    }
    String spriteList = getProperty("spriteAddress", "");
    if (!TextUtils.isEmpty(spriteList))
    {
      String[] entries = spriteList.split(",");
      if ((entries != null) && (entries.length > 0))
      {
        if (this.spriteAddresses == null)
          this.spriteAddresses = new HashMap();
        for (int i = entries.length - 1; i >= 0; i--)
          this.spriteAddresses.put("" + (i + 1), entries[i].split("#"));
      }
    }
    String imageList = getProperty("imageAddress", "");
    if (!TextUtils.isEmpty(imageList))
    {
      String[] entries = imageList.split(",");
      if ((entries != null) && (entries.length > 0))
      {
        if (this.imageAddresses == null)
          this.imageAddresses = new HashMap();
        for (int i = entries.length - 1; i >= 0; i--)
          this.imageAddresses.put("" + (i + 1), entries[i].split("#"));
      }
    }
    String mediaList = getProperty("mediaAddress", "");
    if (!TextUtils.isEmpty(mediaList))
    {
      String[] entries = mediaList.split(",");
      if ((entries != null) && (entries.length > 0))
      {
        if (this.mediaAddresses == null)
          this.mediaAddresses = new HashMap();
        for (int i = entries.length - 1; i >= 0; i--)
          this.mediaAddresses.put("" + (i + 1), entries[i].split("#"));
      }
    }
  }

  @Override
  public final void clear()
  {
    // The count is decremented before the comparison, so only the last balancing clear removes the
    // instance and clears the base file state.
    if (--this.refCount <= 0)
    {
      // The key is rebuilt the same way as in loadIfExists so that removal finds the registered
      // entry.
      String str = this.path;
      if (str.startsWith("" + Environment.getExternalStorageDirectory()))
        str = str.substring(("" + Environment.getExternalStorageDirectory()).length());
      instances.remove(str);
      super.clear();
    }
  }

  public final void saveAddresses()
    throws IOException
  {
    System.currentTimeMillis();
    // The loop looks up keys "1" through size. A gap, or an entry without exactly two parts,
    // empties the whole list. For example, keys "1" and "3" give size 2, "2" is missing, and "" is
    // stored.
    int scriptCount = this.scriptAddresses.size();
    StringBuffer scriptList = new StringBuffer();
    for (int n = 1; n <= scriptCount; n++)
    {
      String[] entry = this.scriptAddresses.get(String.valueOf(n));
      if ((entry == null) || (entry.length != 2))
      {
        scriptList.delete(0, scriptList.length());
        break;
      }
      // A comma follows every entry except the last, which mirrors the split in loadAddresses.
      scriptList.append(entry[0]).append("#").append(entry[1]).append(n == scriptCount ? "" : ",");
    }
    setProperty("scriptAddress", scriptList.toString());
    StringBuffer spriteList = new StringBuffer();
    int spriteCount = this.spriteAddresses.size();
    for (int n = 1; n <= spriteCount; n++)
    {
      String[] entry = this.spriteAddresses.get(String.valueOf(n));
      if ((entry == null) || (entry.length != 2))
      {
        spriteList.delete(0, spriteList.length());
        break;
      }
      spriteList.append(entry[0]).append("#").append(entry[1]).append(n == spriteCount ? "" : ",");
    }
    setProperty("spriteAddress", spriteList.toString());
    StringBuffer imageList = new StringBuffer();
    int imageCount = this.imageAddresses.size();
    for (int n = 1; n <= imageCount; n++)
    {
      String[] entry = this.imageAddresses.get(String.valueOf(n));
      if ((entry == null) || (entry.length != 2))
      {
        imageList.delete(0, imageList.length());
        break;
      }
      imageList.append(entry[0]).append("#").append(entry[1]).append(n == imageCount ? "" : ",");
    }
    setProperty("imageAddress", imageList.toString());
    StringBuffer mediaList = new StringBuffer();
    int mediaCount = this.mediaAddresses.size();
    for (int n = 1; n <= mediaCount; n++)
    {
      String[] entry = this.mediaAddresses.get(String.valueOf(n));
      if ((entry == null) || (entry.length != 2))
      {
        mediaList.delete(0, mediaList.length());
        break;
      }
      mediaList.append(entry[0]).append("#").append(entry[1]).append(n == mediaCount ? "" : ",");
    }
    setProperty("mediaAddress", mediaList.toString());
    // All four properties are set first, so a single save writes them together.
    super.save();
  }
}
