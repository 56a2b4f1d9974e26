package com.gl.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.gl.bitmap.GlVertexUtils;
import com.gl.control.ScreenController;

/**
 * 锁屏的GL视图(布局brilezo_lock中的R.id.gv)：把触摸转为TouchEvent交给GameRenderer，
 * 并按ScreenController的刷新间隔安排下一帧
 */
public class GameView extends GLSurfaceView
{
	private GameRenderer renderer;
	private GameViewListener gameListener;
	private TouchEvent lastTouch;
	private boolean running;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable renderTask = new Runnable()
	{
		@Override
		public void run()
		{
			// A render posted before pause or destroy is dropped.
			if (running)
				requestRender();
		}
	};

	public GameView(Context context)
	{
		super(context);
	}

	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setRenderer(Renderer renderer)
	{
		super.setRenderer(renderer);
		if (renderer instanceof GameRenderer)
			this.renderer = (GameRenderer) renderer;
	}

	final void setGameRenderer(GameRenderer renderer)
	{
		this.renderer = renderer;
	}

	public void init()
	{
		setFocusable(true);
		setFocusableInTouchMode(true);
		lastTouch = null;
		running = false;
	}

	public void setGameListener(GameViewListener listener)
	{
		this.gameListener = listener;
	}

	public void start()
	{
		running = true;
		if (renderer != null)
			renderer.start();
		requestRender();
	}

	/**
	 * 每帧的tick之后调用：距本帧开始满一个刷新间隔时再绘制下一帧
	 */
	public void scheduleRender(long frameTime)
	{
		if (!running)
			return;
		// The refresh interval minus the time already spent since the frame began: interval 33 ms
		// and 10 ms spent gives 23 ms; an overrun frame renders at once.
		long delay = ScreenController.getRefreshTime() - (SystemClock.uptimeMillis() - frameTime);
		// Only one render stays pending; a newer schedule replaces the older.
		handler.removeCallbacks(renderTask);
		handler.postDelayed(renderTask, delay > 0 ? delay : 0);
	}

	public void pause()
	{
		running = false;
		handler.removeCallbacks(renderTask);
		onPause();
	}

	public void resume()
	{
		onResume();
		running = true;
		requestRender();
	}

	public void destroy()
	{
		running = false;
		handler.removeCallbacks(renderTask);
		gameListener = null;
		renderer = null;
		lastTouch = null;
	}

	public void release()
	{
		// The current screen is released before the renderer reference is dropped.
		if (renderer != null)
			renderer.releaseView();
		destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		GameRenderer r = renderer;
		if (r == null)
			return super.onTouchEvent(event);
		float scaleX = 1.0f, scaleY = 1.0f;
		// Until onSurfaceChanged has set the sizes, touches pass through unscaled.
		if (GlVertexUtils.clipLeft > 0 && GlVertexUtils.clipTop > 0)
		{
			scaleX = (float) GlVertexUtils.clipRight / GlVertexUtils.clipLeft;
			scaleY = (float) GlVertexUtils.clipBottom / GlVertexUtils.clipTop;
		}
		// The slop is in view pixels and is scaled into logical units like the coordinates.
		float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * scaleX;
		// A DOWN starts a new gesture, so it never chains to an earlier event.
		TouchEvent touch = new TouchEvent(event.getActionMasked() == MotionEvent.ACTION_DOWN ? null : lastTouch,
				event, slop, scaleX, scaleY);
		// The chain ends after UP or CANCEL so the next gesture starts fresh.
		lastTouch = touch.isUp() ? null : touch;
		r.postTouchEvent(touch);
		if (gameListener != null)
			gameListener.onRenderRequest();
		else
			requestRender();
		return true;
	}
}
