package com.gl.view;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.gl.bitmap.GlVertexUtils;
import com.gl.control.ScreenController;
import com.gl.pool.PoolListener;
import com.gl.pool.PooledObject;
import com.gl.pool.ResourcePool;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL渲染器：每帧把排队的触摸交给当前画面，绘制它，然后通过ScreenController.dispatchTick驱动下一帧。
 * 它也是ResourcePool的监听者，在GL线程中删除已回收贴图的纹理。
 */
public final class GameRenderer extends PooledObject implements GLSurfaceView.Renderer, PoolListener
{
	private final int width;
	private final int height;
	private SpriteRenderer spriteRenderer;
	private GameView view;
	private GameView2 current;
	private GameView2 pending;
	private boolean viewChanged;
	private boolean started;
	private boolean poolChanged;
	private List<PooledObject> poolItems;
	private final List<TouchEvent> touches = new ArrayList<TouchEvent>();

	public GameRenderer(int width, int height)
	{
		super("GameRenderer");
		this.width = width;
		this.height = height;
		acquire();
	}

	public final void initialize()
	{
		spriteRenderer = new SpriteRenderer();
		synchronized (touches)
		{
			touches.clear();
		}
	}

	public final void start()
	{
		started = true;
	}

	public final void attachView(GameView view)
	{
		this.view = view;
		view.setGameRenderer(this);
		ResourcePool.setListener(this);
	}

	public final void updateView(GameView2 view)
	{
		setListener(view);
	}

	public final void setListener(GameView2 view)
	{
		synchronized (touches)
		{
			// The switch takes effect only at the next onDrawFrame on the GL thread; touches
			// queued for the old view are dropped here.
			pending = view;
			viewChanged = true;
			touches.clear();
		}
	}

	public final GameView2 getSceneManager()
	{
		// While a switch is pending this returns the incoming view, so callers see the newest one
		// before the GL thread installs it.
		return viewChanged ? pending : current;
	}

	final void postTouchEvent(TouchEvent event)
	{
		synchronized (touches)
		{
			touches.add(event);
		}
	}

	final void releaseView()
	{
		GameView2 v = getSceneManager();
		if (v != null)
			v.onRelease();
		// The view is released before it is cleared; the null view is installed at the next frame.
		setListener(null);
	}

	@Override
	public final void onPoolChanged(List<PooledObject> items)
	{
		// Only recorded here; textures are deleted on the GL thread by freeRecycled at the next
		// frame.
		poolItems = items;
		poolChanged = true;
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// A new surface comes with a new GL context, so the sprite renderer is rebuilt with it.
		spriteRenderer = new SpriteRenderer();
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		// Premultiplied-alpha blending: the source colour is added unscaled.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int w, int h)
	{
		gl.glViewport(0, 0, w, h);
		// 物理像素与逻辑尺寸，SpriteRenderer.setClipRect据此换算
		GlVertexUtils.clipLeft = (short) w;
		GlVertexUtils.clipTop = (short) h;
		// GameView scales touches by clipRight / clipLeft: a 1080-pixel-wide surface with width
		// 720 gives 0.667.
		GlVertexUtils.clipRight = (short) width;
		GlVertexUtils.clipBottom = (short) height;
		// 逻辑坐标原点在左上角，GL坐标原点在屏幕中心
		GlVertexUtils.offsetX = (short) (width / 2);
		GlVertexUtils.offsetY = (short) (height / 2);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// With width 720 and height 1280 this maps x from -360 to 360 and y from -640 to 640.
		gl.glOrthof(-GlVertexUtils.offsetX, width - GlVertexUtils.offsetX,
				GlVertexUtils.offsetY - height, GlVertexUtils.offsetY, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public final void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		if (spriteRenderer == null)
			spriteRenderer = new SpriteRenderer();
		TouchEvent[] events;
		synchronized (touches)
		{
			// The swap is done under the lock, so a racing setListener lands either before it or
			// stays pending for the next frame; onInit runs before the view's first update.
			if (viewChanged)
			{
				viewChanged = false;
				current = pending;
				pending = null;
				if (current != null)
					current.onInit();
			}
			// Copied and cleared under the lock, then dispatched outside it so the UI thread isn't
			// held while the view handles touches.
			events = touches.toArray(new TouchEvent[touches.size()]);
			touches.clear();
		}
		if (poolChanged)
			freeRecycled(gl);
		GameView2 screen = current;
		// Cleared even with no view, so the screen goes blank instead of keeping the last frame.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (screen != null)
		{
			for (TouchEvent event : events)
				screen.onTouchEvent(event);
			screen.onUpdate();
			spriteRenderer.resetTranslation();
			screen.onDrawFrame(gl, spriteRenderer);
		}
		// Before start() no next frame is scheduled from here.
		if (started)
			ScreenController.dispatchTick(now);
	}

	private void freeRecycled(GL10 gl)
	{
		// Cleared before the scan; a pool change arriving during it sets the flag again for the
		// next frame.
		poolChanged = false;
		List<PooledObject> items = poolItems;
		if (items == null)
			return;
		synchronized (items)
		{
			// Walks backwards so remove(i) doesn't shift entries not yet visited; sprites still
			// referenced stay for a later pass.
			for (int i = items.size() - 1; i >= 0; i--)
			{
				PooledObject item = items.get(i);
				if (item instanceof TextureSprite && item.getRefCount() == 0)
				{
					((TextureSprite) item).deleteTexture(gl);
					items.remove(i);
				}
			}
		}
	}

	@Override
	public final void onRecycle()
	{
		setListener(null);
		view = null;
	}
}
