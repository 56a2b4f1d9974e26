package com.brilezo.lock.model.image;

/**
 * Where an image is drawn: left, top, width and height in screen pixels.
 */
public final class ImageSpec {
	/**
	 * No range is checked; a zero or negative size is kept as given.
	 */
	public float x;
	public float y;
	public float width;
	public float height;

	public ImageSpec(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
