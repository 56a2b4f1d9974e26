/*
 * Caches loaded sprites in a static map keyed by root followed by name. A hit on a loaded entry
 * returns a new sprite filled by copyStateFrom, and a hit on an unloaded entry destroys and
 * reloads it. A miss loads a new sprite, and only sprites that finish loading are stored. clearAll
 * destroys every cached sprite and empties the map.
 */
package com.gl.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public final class SpriteCache
{
	private static HashMap<String, FlashSprite> cacheMap = new HashMap<String, FlashSprite>();

	public static void clearAll()
	{
		if (cacheMap.size() > 0)
		{
			synchronized (cacheMap)
			{
				try
				{
					for (FlashSprite sprite : cacheMap.values())
					{
						if(sprite!=null)
							sprite.destroy();
					}
				}
				catch (Exception e)
				{
					// A failing destroy stops the loop, but the map is still cleared.
					e.printStackTrace();
				}
				cacheMap.clear();
			}
		}
	}

	private static void removeFromCache(FlashSprite sprite)
	{
		if(sprite!=null)
		{
			// The key must be built the same way as in obtain; the sprite is destroyed even if no
			// entry matches.
			final String key = sprite.fileRoot+sprite.name;
			sprite.destroy();
			synchronized(cacheMap)
			{
				if(cacheMap.containsKey(key))
				{
				  cacheMap.remove(key);
				}
			}
		}
	}

	public static FlashSprite obtain(Context context,String root, String name,int size)
	{
		FlashSprite sprite = null;
		// An empty or null root or name returns null without touching the cache.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(root))
			return sprite;
		if (null != cacheMap)
		{
			final String key = root + name;
			if (cacheMap.size() > 0 && cacheMap.containsKey(key))
			{
				FlashSprite s = cacheMap.get(key);
				if (s.isLoaded())//加载完成
				{
					// The stored sprite stays in the map as the source, and callers get a separate
					// instance.
					sprite = new FlashSprite();
					sprite.copyStateFrom(s);
				} else
				{
					removeFromCache(s);
					// Unlike the miss branch, a reload that fails to load is still returned,
					// though not cached.
					sprite = new FlashSprite(context,root,name,size);
					if(sprite.isLoaded())
					{
					   cacheMap.put(key, sprite);
					}
				}
			} else
			{
				sprite = new FlashSprite(context,root,name,size);
				if(sprite.isLoaded())
				  cacheMap.put(key, sprite);
				else
				  sprite = null;
			}
		}
		return sprite;
	}
	
	public static CachedSprite obtainSprite(Context context,String root, String name)
	{
		CachedSprite sprite = null;
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(root))
			return sprite;
		if (null != cacheMap)
		{
			final String key = root + name;
			if (cacheMap.size() > 0 && cacheMap.containsKey(key))
			{
				FlashSprite cached = cacheMap.get(key);
				if (cached.isLoaded())//加载完成
				{
					sprite = new CachedSprite();
					sprite.copyStateFrom(cached);
				} else
				{
					removeFromCache(cached);
					// Here a failed reload returns null, as does a failed first load.
					CachedSprite loaded = new CachedSprite(context,root,name);
					if(loaded.isLoaded())
					{
					   cacheMap.put(key, loaded);
					   sprite = loaded;
					}
				}
			} else
			{
				CachedSprite loaded = new CachedSprite(context,root,name);
				if(loaded.isLoaded())
				{
				  // The first caller receives the cached instance itself, while later hits get new
				  // instances filled from it.
				  cacheMap.put(key, loaded);
				  sprite = loaded;
				}
			}
		}
		return sprite;
	}

}
