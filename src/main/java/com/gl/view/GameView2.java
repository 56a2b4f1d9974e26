package com.gl.view;

import com.gl.render.SpriteRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 一个画面(锁屏、密码、图案、快捷应用)的基类，由GameRenderer在GL线程中驱动
 */
public abstract class GameView2
{
	public GameView2()
	{
	}

	/**
	 * 画面第一次被渲染前调用
	 */
	public void onInit()
	{
	}

	/**
	 * 每帧绘制前调用
	 */
	public void onUpdate()
	{
	}

	/**
	 * Called on the GL thread each frame after onUpdate, with the renderer's translation reset.
	 */
	public abstract void onDrawFrame(GL10 gl, SpriteRenderer renderer);

	/**
	 * GameRenderer ignores the returned value.
	 */
	public boolean onTouchEvent(TouchEvent event)
	{
		return false;
	}

	public void onShow()
	{
	}

	public void onHide()
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onRelease()
	{
	}
}
