package com.brilezo.lock.task2.particle;

import com.gl.texture.TextureSprite;

/** Snow: flakes fall slowly and sway sideways by up to the drift in pixels. */
public final class SnowEffect extends WeatherEffect {

	public SnowEffect(TextureSprite image) {
		super(image);
	}

	@Override
	protected float stepX(int i) {
		return (float) Math.sin((py[i] - areaY) / 40.0F + i) * drift / 4.0F;
	}
}
