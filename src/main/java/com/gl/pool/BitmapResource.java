/*
 * Pooled wrapper around a bitmap whose recycling also frees the bitmap and drops its pool entry.
 */
package com.gl.pool;

import android.graphics.Bitmap;
import android.graphics.NinePatch;

public final class BitmapResource extends PooledObject
{
  private Bitmap bitmap=null;
  private NinePatch ninePatch=null;
  
  public BitmapResource(String name)
  {
    super(name);
  }
  
  public BitmapResource(String name,Bitmap bitmap)
  {
	this(name);
	setBitmap(bitmap);
  }
  
  public final void setBitmap(Bitmap bitmap)
  {
	 this.bitmap = bitmap;
	 // An already recycled bitmap is stored as null and leaves the reference count untouched.
	 if(bitmap!=null&&bitmap.isRecycled())
	   this.bitmap = null;//已被回收
	 if(this.bitmap!=null)
	 {
	   // A usable bitmap restarts counting: reset clears the recycled flag and sets the count to
	   // zero, then acquire makes the count 1.
	   reset();
	   acquire();
	 }
  }
  
  @Override
  public final boolean isRecycled()
  {
	 // Also true when the bitmap was recycled directly, outside the pool.
	 return super.isRecycled()||(bitmap!=null&&bitmap.isRecycled());
  }
  
  @Override
  public final void onRecycle()
  {
	  if(bitmap!=null&&!bitmap.isRecycled())
	    bitmap.recycle();
	  bitmap=null;
	  ninePatch=null;
	  // Removes the pool entry stored under this object's name.
	  ResourcePool.removeKey(getName());
  }

  public final Bitmap getBitmap()
  {
		return bitmap;
	}
  
  public final int getWidth()
  {
	  return bitmap==null?0:bitmap.getWidth();
  }
  
  public final int getHeight()
  {
	  return bitmap==null?0:bitmap.getHeight();
  }
  
  
}
