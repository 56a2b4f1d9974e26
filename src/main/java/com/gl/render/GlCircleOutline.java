/*
 * Fills a circle with OpenGL ES 1.x. build scales a shared per-degree cosine/sine table into 360
 * perimeter points and copies them into a native-order direct float buffer. draw translates to the
 * requested position and renders that buffer as a triangle fan. Nothing is drawn until build has
 * run, either directly or through the radius constructor.
 */
package com.gl.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.gl.bitmap.GlVertexUtils;

/**
 * 圆形填充
 */
public final class GlCircleOutline
{
	/**
	 * Holds one pair of values per degree: entry k holds cos and -sin of (k+1) degrees, because
	 * the angle is advanced before each lookup. For example, indices 0 and 1 hold cos 1° and -sin
	 * 1°.
	 */
	private static float[] trigTable = new float[360 << 1];
	static
	{
		float rad = 0;
		float step = (float) (Math.PI / 180);
		for (short i = 0; i < 360 << 1; i += 2)
		{
			rad += step;
			trigTable[i] = (float) Math.cos(rad);
			trigTable[i + 1] = -(float) Math.sin(rad);
		}
	}

	private boolean ready;
	private float radius;
	private float originX;
	private float originY;
	private FloatBuffer vertexBuffer;
	private float[] vertices = new float[(360 << 1)];
	private float[] color = new float[4];

	public GlCircleOutline()
	{
		ready = false;
	}

	public GlCircleOutline(float r)
	{
		build(r, 100, 100);
		GlVertexUtils.colorToFloats(color, -1);
	}

	public final void release()
	{
		this.color = null;
		((Buffer) this.vertexBuffer).clear();
		this.vertices = null;
	}

	/** 建立圆形顶点	<br> */
	public final void build(float r, float ox, float oy)
	{
		this.ready = false;
		this.radius = r;
		// The y value negates the stored -sin, so each point is (r·cos, r·sin) for degrees 1 to
		// 360.
		for (short i = 0; i < (360 << 1); i += 2)
		{
			vertices[i] = trigTable[i] * r;
			vertices[i + 1] = -trigTable[i + 1] * r;
		}

		this.originX = ox;
		this.originY = oy;
		GlVertexUtils.toGlCoords(vertices);

		// a GL float buffer.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		// Native byte order lets GL read the floats from the direct buffer correctly; a new buffer
		// is allocated on every build.
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asFloatBuffer();
		this.vertexBuffer.put(vertices);
		((Buffer) this.vertexBuffer).position(0);

		this.ready = true;
	}

	/**
	 * The arguments arrive alpha first but are stored in r, g, b, a order, the order glColor4f
	 * takes them.
	 */
	public final void setColor(float a, float r, float g, float b)
	{
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	public final void draw(GL10 gl, SpriteRenderer sr, float x, float y)
	{
		final float[] color = this.color;
		if (!ready)
			return;

		final FloatBuffer vertices = this.vertexBuffer;
		gl.glEnable(GL10.GL_POINT_SMOOTH);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);

		// 以原点为CENTER
		gl.glLoadIdentity();
		// The matrix is reset first so the translation is absolute rather than cumulative. The y
		// value is negated, and the renderer's offset is added only when it reports one.
		if (sr.translated)
			gl.glTranslatef(x + sr.translateX, sr.translateY - y, 0.0f);
		else
			gl.glTranslatef(x, -y, 0.0f);

		gl.glColor4f(color[0], color[1], color[2], color[3]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		// Draws all 360 perimeter points as one fan anchored on the first point, which fills the
		// circle's polygon.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 360);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_POINT_SMOOTH);
		gl.glDisable(GL10.GL_LINE_SMOOTH);
	}

}
