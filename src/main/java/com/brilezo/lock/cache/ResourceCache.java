package com.brilezo.lock.cache;

import android.os.Environment;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

public final class ResourceCache extends PropertyFile
{
  public static HashMap<String, ResourceCache> instances = new HashMap();
  public HashMap<String, String[]> scriptAddresses = new HashMap();
  public HashMap<String, String[]> spriteAddresses = new HashMap();
  public HashMap<String, String[]> imageAddresses = new HashMap();
  public HashMap<String, String[]> mediaAddresses = new HashMap();
  private int refCount = 0;

  private ResourceCache(String paramString)
  {
    super(Environment.getExternalStorageDirectory() + paramString);
    loadAddresses();
  }

  public static ResourceCache loadIfExists(String paramString)
  {
    if (paramString.startsWith("" + Environment.getExternalStorageDirectory()))
      paramString = paramString.substring(("" + Environment.getExternalStorageDirectory()).length());
    ResourceCache localResourceCache = instances.get(paramString);
    if (localResourceCache == null)
    {
      localResourceCache = new ResourceCache(paramString);
      instances.put(paramString, localResourceCache);
    }
    localResourceCache.refCount = (1 + localResourceCache.refCount);
    return localResourceCache;
  }

  public static void releaseAll()
  {
    synchronized (instances)
    {
      try
      {
        for (ResourceCache localResourceCache : instances.values())
        {
          localResourceCache.release();
          if (localResourceCache.scriptAddresses != null)
            localResourceCache.scriptAddresses.clear();
          localResourceCache.scriptAddresses = null;
          if (localResourceCache.spriteAddresses != null)
            localResourceCache.spriteAddresses.clear();
          localResourceCache.spriteAddresses = null;
          if (localResourceCache.imageAddresses != null)
            localResourceCache.imageAddresses.clear();
          localResourceCache.imageAddresses = null;
          if (localResourceCache.mediaAddresses != null)
            localResourceCache.mediaAddresses.clear();
          localResourceCache.mediaAddresses = null;
        }
        instances.clear();
      }
      catch (Exception localException)
      {
      }
    }
  }

  // Each property holds comma-separated "a#b" entries, stored under their 1-based position.
  private void loadAddresses()
  {
    System.currentTimeMillis();
    String str1 = getProperty("scriptAddress", "");
    if (!TextUtils.isEmpty(str1))
    {
      String[] arrayOfString = str1.split(",");
      if ((arrayOfString != null) && (arrayOfString.length > 0))
      {
        if (this.scriptAddresses == null)
          this.scriptAddresses = new HashMap();
        for (int i = arrayOfString.length - 1; i >= 0; i--)
          this.scriptAddresses.put("" + (i + 1), arrayOfString[i].split("#"));
      }
    }
    String str2 = getProperty("spriteAddress", "");
    if (!TextUtils.isEmpty(str2))
    {
      String[] arrayOfString = str2.split(",");
      if ((arrayOfString != null) && (arrayOfString.length > 0))
      {
        if (this.spriteAddresses == null)
          this.spriteAddresses = new HashMap();
        for (int i = arrayOfString.length - 1; i >= 0; i--)
          this.spriteAddresses.put("" + (i + 1), arrayOfString[i].split("#"));
      }
    }
    String str3 = getProperty("imageAddress", "");
    if (!TextUtils.isEmpty(str3))
    {
      String[] arrayOfString = str3.split(",");
      if ((arrayOfString != null) && (arrayOfString.length > 0))
      {
        if (this.imageAddresses == null)
          this.imageAddresses = new HashMap();
        for (int i = arrayOfString.length - 1; i >= 0; i--)
          this.imageAddresses.put("" + (i + 1), arrayOfString[i].split("#"));
      }
    }
    String str4 = getProperty("mediaAddress", "");
    if (!TextUtils.isEmpty(str4))
    {
      String[] arrayOfString = str4.split(",");
      if ((arrayOfString != null) && (arrayOfString.length > 0))
      {
        if (this.mediaAddresses == null)
          this.mediaAddresses = new HashMap();
        for (int i = arrayOfString.length - 1; i >= 0; i--)
          this.mediaAddresses.put("" + (i + 1), arrayOfString[i].split("#"));
      }
    }
  }

  @Override
  public final void clear()
  {
    if (--this.refCount <= 0)
    {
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
    super.save();
  }
}
