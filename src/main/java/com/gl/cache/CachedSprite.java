/*
 * Adds a status flag to FlashSprite that is set only when a jump to a numbered frame succeeds, and
 * a readiness check built on that flag.
 */
package com.gl.cache;

import android.content.Context;

public final class CachedSprite extends FlashSprite
{

	public CachedSprite()
	{

	}

	public CachedSprite(Context context,String root,String name)
	{
		super(context,root,name,9508);
		
	}

	protected int flag = -1;

	public final boolean tagFrame( int frame, int status)
	{
		final boolean b = super.gotoNamedFrame(String.valueOf(frame));
		if (b)
		{
			this.flag = status;
		}
		return b;
	}


	public final boolean loadImages()
	{
		// True only when the sprite is loaded, on its last sub-frame, and flag is 0; the initial
		// -1 keeps it false until tagFrame succeeds with status 0.
		return isLoaded()&&getSubFrame() == getSubFrameCount()-1&&flag==0;
	}

}
