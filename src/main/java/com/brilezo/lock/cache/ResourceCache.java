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
    int i = this.scriptAddresses.size();
    StringBuffer localStringBuffer1 = new StringBuffer();
    for (int j = 1; j <= i; j++)
    {
      String[] arrayOfString1 = this.scriptAddresses.get(String.valueOf(j));
      if ((arrayOfString1 == null) || (arrayOfString1.length != 2))
      {
        localStringBuffer1.delete(0, localStringBuffer1.length());
        break;
      }
      localStringBuffer1.append(arrayOfString1[0]).append("#").append(arrayOfString1[1]).append(j == i ? "" : ",");
    }
    setProperty("scriptAddress", localStringBuffer1.toString());
    StringBuffer localStringBuffer2 = new StringBuffer();
    int k = this.spriteAddresses.size();
    for (int m = 1; m <= k; m++)
    {
      String[] arrayOfString2 = this.spriteAddresses.get(String.valueOf(m));
      if ((arrayOfString2 == null) || (arrayOfString2.length != 2))
      {
        localStringBuffer2.delete(0, localStringBuffer2.length());
        break;
      }
      localStringBuffer2.append(arrayOfString2[0]).append("#").append(arrayOfString2[1]).append(m == k ? "" : ",");
    }
    setProperty("spriteAddress", localStringBuffer2.toString());
    StringBuffer localStringBuffer3 = new StringBuffer();
    int i1 = this.imageAddresses.size();
    for (int n = 1; n <= i1; n++)
    {
      String[] arrayOfString3 = this.imageAddresses.get(String.valueOf(n));
      if ((arrayOfString3 == null) || (arrayOfString3.length != 2))
      {
        localStringBuffer3.delete(0, localStringBuffer3.length());
        break;
      }
      localStringBuffer3.append(arrayOfString3[0]).append("#").append(arrayOfString3[1]).append(n == i1 ? "" : ",");
    }
    setProperty("imageAddress", localStringBuffer3.toString());
    StringBuffer localStringBuffer4 = new StringBuffer();
    int i2 = this.mediaAddresses.size();
    for (int i3 = 1; i3 <= i2; i3++)
    {
      String[] arrayOfString4 = this.mediaAddresses.get(String.valueOf(i3));
      if ((arrayOfString4 == null) || (arrayOfString4.length != 2))
      {
        localStringBuffer4.delete(0, localStringBuffer4.length());
        break;
      }
      localStringBuffer4.append(arrayOfString4[0]).append("#").append(arrayOfString4[1]).append(i3 == i2 ? "" : ",");
    }
    setProperty("mediaAddress", localStringBuffer4.toString());
    super.save();
  }
}
