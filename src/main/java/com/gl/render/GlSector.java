/*
 * Draws a filled circular sector with OpenGL ES 1.x. A static table holds cosine and negated sine
 * values for 1° steps. build() turns that table into a vertex array made of a center point
 * followed by rim points of radius r. draw() copies the array into a direct buffer and renders it
 * as a triangle fan in one color at a translated position. Only the three-argument constructor
 * runs build(), so draw has nothing to render otherwise.
 */
package com.gl.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.gl.bitmap.GlVertexUtils;

/** 扇形填充 */
public final class GlSector
{
	private final float scale = 1.0f;

	/**
	 * Holds 361 (cos, -sin) pairs. Because rad is incremented before use, pair k is for (k+1)
	 * degrees.
	 */
	private static float[] trigTable = new float[361 << 1];
	static
	{
	    float rad = 0;
	    float step = (float) (Math.PI / 180);
	    for (short i = 0; i < 361 << 1; i += 2)
	    {
	        rad += step;
	        trigTable[i] = (float) Math.cos(rad);
	        trigTable[i + 1] = -(float) Math.sin(rad);
	    }
	}

	private float originX;
	private float originY;
	private float angleLimit;
	private FloatBuffer vertexBuffer;
	private float[] vertices = new float[(361 << 1)];
	private float[] color = new float[4];

	public GlSector()
	{

	}

	public GlSector(float r, float ox, float oy)
	{
		build(r, ox, oy);
	}

	/** <br>功能描述: 建立扇形	<br> */
	private void build(float r, float ox, float oy)
	{
		float start = -90;
		float limit = 180;

		final float detail = 1 * scale;
		// 起点顶点 与 绘制中点
		vertices[0] = 0.0f;
		vertices[1] = 0.0f;

		// Rim points begin at table step 90, and a step past 360 wraps: for example, 361 gives
		// (361+360)%360 = 1, which is index 2.
		int angle = (int) (Math.abs(start) / detail);

		for (short i = 2; i < (361 << 1); i += 2)
		{
			// trigTable中每两个值是一对保存cos和sin函数值，因此需要*2
			int index = (angle >= 0 && angle <= 0x168 ? angle : (angle + 0x168) % 0x168) << 1;

			vertices[i] = trigTable[index] * r;
			// y轴翻转
			vertices[i + 1] = -trigTable[index + 1] * r;

			angle++;
		}
		this.angleLimit = limit;

		// 绘制坐标
		this.originX = ox;
		this.originY = oy;
		GlVertexUtils.toGlCoords(vertices);

		// a GL float buffer.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		// Native byte order lets GL read the floats directly from the buffer.
		vbb.order(ByteOrder.nativeOrder());

		this.vertexBuffer = vbb.asFloatBuffer();
		this.vertexBuffer.put(vertices);
		((Buffer) this.vertexBuffer).position(0);
	}

	public final void release()
	{
		color = null;
		((Buffer) vertexBuffer).clear();
		vertices = null;
	}

	public final void draw(GL10 gl, SpriteRenderer sr, float x, float y, int fillColor, float angle)
	{
		// a sector made without a radius has nothing built to draw
		if (vertexBuffer == null)
			return;
		GlVertexUtils.colorToFloats(color, fillColor);
		final float[] color = this.color;
		final float detail = 1;
		// Angles beyond ±360 are reduced with %, then the sign is dropped, so 400 gives 40 and -90
		// gives 90.
		angle = (int) (Math.abs(Math.abs(angle) > 0x168 ? angle % 0x168 : angle) / detail);
		int count = (int) angle;
		// 顶点数 = 角度 + 中心点
		count += 1;

		vertexBuffer.put(vertices, 0, count);
		((Buffer) vertexBuffer).position(0);

		FloatBuffer vertices = this.vertexBuffer;
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnable(GL10.GL_POINT_SMOOTH);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glEnable(GL10.GL_MULTISAMPLE);

		// 以原点为CENTER
		gl.glLoadIdentity();
		// y is negated in both branches, so a larger screen y moves the shape down in GL space.
		if (sr.translated)
			gl.glTranslatef(x + sr.translateX, sr.translateY - y, 0);
		else
			gl.glTranslatef(x, -y, 0.0f);
		gl.glColor4f(color[0], color[1], color[2], color[3]);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, count);

		// These states are switched off so they do not carry over into later draws.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glDisable(GL10.GL_POINT_SMOOTH);
		gl.glDisable(GL10.GL_LINE_SMOOTH);
		gl.glDisable(GL10.GL_MULTISAMPLE);
	}

}
