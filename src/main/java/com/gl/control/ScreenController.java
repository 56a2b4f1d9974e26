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
	public static void restart()
	{
		if(AppConfig.IntentSender!=null&&!AppConfig.IntentSender.isResetPending())
		{
		  if(AppConfig.IntentSender!=null)
		  {
			  AppConfig.IntentSender.resetLockScreen();
			  AppConfig.IntentSender.refreshLockView();
		  }
		  SpriteCache.clearAll();
		  AppConfig.IntentSender.showDefaultLock();
		  dispatchViewChanged(AppConfig.IntentSender);
		}else
		{
			ResourcePool.recycleAll();
			SpriteCache.clearAll();
			LockViewController controller = new LockViewController();
			AppConfig.IntentSender = controller;
			controller.showDefaultLock();
			dispatchViewChanged(controller);
		}
	}

}
