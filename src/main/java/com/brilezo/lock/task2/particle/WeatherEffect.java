package com.brilezo.lock.task2.particle;

import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Weather particles (rain drops, snow flakes) falling through an area, each drawn with one image.
 * setArea gives the area and the particle count, setParams the fall speed, its random range and the
 * drift (subclasses read it), start() scatters the particles; update() moves them one frame.
 */
public abstract class WeatherEffect {

	protected final Random random = new Random();

	protected TextureSprite image;

	protected float areaX;
	protected float areaY;
	protected int areaWidth;
	protected int areaHeight;

	protected float speed;
	protected float speedRange;
	protected float drift;

	protected float[] px;
	protected float[] py;
	protected float[] vy;

	private boolean running;

	protected WeatherEffect(TextureSprite image) {
		this.image = image;
		if (image != null) {
			image.acquire();
		}
	}

	public final void setArea(float x, float y, int width, int height, int count) {
		areaX = x;
		areaY = y;
		areaWidth = width;
		areaHeight = height;
		px = new float[count];
		py = new float[count];
		vy = new float[count];
	}

	public final void setParams(float speed, float speedRange, float drift) {
		this.speed = speed;
		this.speedRange = speedRange;
		this.drift = drift;
	}

	public final void start() {
		if (px == null) {
			return;
		}
		for (int i = 0; i < px.length; i++) {
			respawn(i);
			py[i] = areaY + random.nextFloat() * areaHeight;
		}
		running = true;
	}

	protected final void respawn(int i) {
		px[i] = areaX + random.nextFloat() * areaWidth;
		py[i] = areaY;
		vy[i] = speed + random.nextFloat() * speedRange;
	}

	/** Horizontal step of particle i in this frame. */
	protected abstract float stepX(int i);

	public final void update() {
		if (!running) {
			return;
		}
		for (int i = 0; i < px.length; i++) {
			px[i] += stepX(i);
			py[i] += vy[i];
			if (py[i] > areaY + areaHeight || px[i] < areaX - areaWidth / 2 || px[i] > areaX + areaWidth * 3 / 2) {
				respawn(i);
			}
		}
	}

	public final void draw(GL10 gl, SpriteRenderer renderer) {
		if (!running || image == null) {
			return;
		}
		float w = image.getWidth();
		float h = image.getHeight();
		for (int i = 0; i < px.length; i++) {
			if (px[i] >= areaX && px[i] <= areaX + areaWidth) {
				renderer.drawImage(gl, image, px[i], py[i], w, h, 1.0F);
			}
		}
	}

	public final void release() {
		running = false;
		if (image != null) {
			image.release();
			image = null;
		}
	}
}
