/*
 * Static pool with two separate stores: a list of items reported to a PoolListener, and a
 * name-keyed table of reference-counted objects. putItem takes one reference when storing an
 * object. getItem looks up by key and drops the same name from the list. recycleAll releases every
 * table entry down to zero before clearing the table, and the releasing flag blocks new table
 * entries while it runs.
 */
package com.gl.pool;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public final class ResourcePool
{
	private static PoolListener listener = null;
	private static Releasable callback = null;
	private static boolean initialized = false;
	private static List<PooledObject> items = new ArrayList<PooledObject>();
	private static Hashtable<String, PooledObject> namedItems = new Hashtable<String, PooledObject>();
	private static boolean releasing = false;
	
	public static void reset(){
		callback = null;
	}
	
	public static void setListener(PoolListener listener)
	{
	  ResourcePool.listener = listener; 	
	}

	public static void addItem(PooledObject object)
	{
	  try
	  {
		  items.add(object);
		  if(listener!=null)
		    listener.onPoolChanged(items);
	  }catch(Exception e)
	  {
		  e.printStackTrace();
	  }
	}
	
	public static void removeByName(String name)
	{
		// Removes only the first list item whose name equals the given name.
		if(items==null||items.size()<=0) return ;
		try
		{
		   synchronized(items)
		   {
			  int size = items.size();
			  int i=0;
			  while(i<size)
			  {
				  if(items.get(i).getName().equals(name))
				  {
					  items.remove(i);
					  break;
				  }
				  ++i;
			  }
		   }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final static void putItem(String key, PooledObject object)
	{
		// The object gains one reference per successful call; nothing is stored while recycleAll
		// runs or when the key or object is null.
		if ( key != null && object != null && namedItems != null&&!releasing)
		{
			try
			{
				object.acquire();
				namedItems.put(key, object);
			} catch (Exception e)
			{
			
			}
		}
	}
	
	public final static void flush()
	{
	    try{
	    // Notifies only when the list is non-empty and a listener is set.
	    if(items.size()>0&&listener!=null)
	      listener.onPoolChanged(items);
	    }catch(Exception e)
	    {}
	}
	
	public final static void removeItem(PooledObject object)
	{
		try
		{
		  namedItems.remove(object.getName());
		}catch(Exception e)
		{}
	}

	public final static boolean containsKey(String key)
	{
		return null != namedItems ? namedItems.containsKey(key) : false;
	}

	public final static PooledObject getItem(String key)
	{
		PooledObject object = null;
		if (containsKey(key))
		{
			// As a side effect, a list item with the same name is dropped, while the table entry
			// stays in place.
			removeByName(key);
			object = namedItems.get(key);
		}
		return object;
	}
	
	public final static void recycleAll()
	{
	  if(namedItems!=null)
	  {
		 releasing=true;
	     try
	     {
	       for(Enumeration<PooledObject> en = namedItems.elements();en.hasMoreElements();)
	       {
	    	 PooledObject object = en.nextElement();
	    	 if(!object.isRecycled())
	    	 {
	    	   final int refs = object.getRefCount();
	    	   // Releases as many times as the count: with 3 references, the third release marks
	    	   // the object recycled and runs onRecycle.
	    	   if(refs>0)
	    	   {
	    		   for(int i=0;i<refs;i++)
	    		   {
	    			   object.release();
	    		   }
	    	   }
	    	 }
	    	 object = null;
	       }
	   }catch(Exception e){e.printStackTrace();}
	   // The flag is cleared before the table is emptied, even if the loop threw.
	   releasing=false;
	   try{
	     namedItems.clear();
	   }catch(Exception e){}
	  }
	}
	
	public final static void removeKey(String key)
	{
		try
		{
		  // getItem returns non-null only for a present key, so only existing entries are removed;
		  // it also drops the matching list item.
		  if(getItem(key)!=null)
		   namedItems.remove(key);
		}catch(Exception e)
		{}
	}

	
}
