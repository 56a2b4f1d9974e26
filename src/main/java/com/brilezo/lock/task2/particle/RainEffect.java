package com.brilezo.lock.task2.particle;

import com.gl.texture.TextureSprite;

/** Rain: drops fall straight, slanted by the drift angle in degrees. */
public final class RainEffect extends WeatherEffect {

	public RainEffect(TextureSprite image) {
		super(image);
	}

	@Override
	protected float stepX(int i) {
		return (float) (vy[i] * Math.tan(Math.toRadians(drift)));
	}
}
