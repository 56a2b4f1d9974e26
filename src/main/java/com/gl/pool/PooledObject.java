/*
 * Reference-counted base for pooled resources that calls onRecycle once when the count falls to
 * zero.
 */
package com.gl.pool;

import android.util.Log;

public abstract class PooledObject
{
	private int refCount = 0;
	private boolean recycled = false;
	private String name = null;
	
	public PooledObject(String name)
	{
    this.name = name;
	}
	
	public final String getName()
	{
		return name;
	}
	
	protected final void setRefCount(int refCount)
	{
	  this.refCount = refCount;
	}
	
	protected final void setName(String name)
	{
		this.name = name;
	}
	
	protected final void setRecycled(boolean status)
	{
		this.recycled = status;
	}
	
	public boolean isRecycled()
	{
	  return recycled;
	}

	protected final void reset()
	{
		this.recycled = false;
		this.refCount = 0;
	}
	
	public final int getRefCount()
	{
	  return refCount;
	}
	
	/**
	 * Example: after two acquires, the first release leaves 1, and the second marks the object
	 * recycled and runs onRecycle; releasing at 0 does nothing.
	 */
	public final PooledObject release()
	{
		if(refCount>0)
		{
		  --refCount;
		  if(refCount==0)
		  {
			  recycled=true;
			  onRecycle();
			  Log.d("pool","对象:"+this.name+"　被释放!");
		  }
		}
		return this;
	}
	
	public final PooledObject acquire()
	{
		// Once recycled, the object no longer counts acquires until reset clears the flag.
		if(!recycled)
		{
		  ++refCount;
		}
		return this;
	}
	
	public abstract void onRecycle();

}
