/*
 * Static hub for the tick listener, the frame interval and lock-screen restart. setup stores the
 * controller instance and listener, and both dispatchTick and restart forward to that listener
 * when one is set. restart either resets the current lock view controller or builds a fresh one
 * after recycling pooled resources. Both paths clear the sprite cache before announcing the view.
 */
package com.gl.control;

import com.gl.cache.SpriteCache;
import com.gl.pool.ResourcePool;
import com.gl.view.GameView2;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.scene.LockViewController;

public final class ScreenController
{
	private static ScreenController instance = null;
	private static GameTickListener listener = null;
	/**
	 * Default interval of 40 ms between frames, about 25 frames per second.
	 */
	private static long refreshTime = 40L;
	public static ScreenController getInstance()
	{
		return instance;
	}
	
	public static void dispatchTick(long now)
	{
		if(listener!=null)
			listener.onTick(now);
	}

	public static void setup(ScreenController instance,GameTickListener listener)
	{
		ScreenController.instance = instance;
		ScreenController.listener = listener;
	}
	
	private static void dispatchViewChanged(GameView2 view)
	{
		if(listener!=null)
			listener.onViewChanged(view);
	}

	/**
	 * 恢复至锁屏初始化状态
	 */
	public static synchronized void restart()
	{
		// The existing controller is reused only when it exists and has no reset pending;
		// otherwise a new one replaces it.
		if(AppConfig.intentSender!=null&&!AppConfig.intentSender.isResetPending())
		{
		  if(AppConfig.intentSender!=null)
		  {
			  AppConfig.intentSender.resetLockScreen();
			  AppConfig.intentSender.refreshLockView();
		  }
		  SpriteCache.clearAll();
		  AppConfig.intentSender.showDefaultLock();
		  dispatchViewChanged(AppConfig.intentSender);
		}else
		{
			// Pooled bitmaps and cached sprites are freed before the new controller shows its
			// default lock.
			ResourcePool.recycleAll();
			SpriteCache.clearAll();
			LockViewController controller = new LockViewController();
			AppConfig.intentSender = controller;
			controller.showDefaultLock();
			dispatchViewChanged(controller);
		}
	}

	/**
	 * 两帧之间的间隔(毫秒)
	 */
	public static void setRefreshTime(long time)
	{
		refreshTime = time;
	}

	public static long getRefreshTime()
	{
		return refreshTime;
	}

}
