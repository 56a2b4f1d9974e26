/*
 * Holds one item's animation, texture, flag and position state for a NotificationStack, and tests
 * touches against the item's box.
 */
package com.brilezo.lock.object.widget;

final class MessageItem
{
	float animOffset;
	float width;
	float height;
	boolean hit;
	com.gl.render.TextTexture normalTexture;
	com.gl.render.TextTexture pressedTexture;
	com.gl.render.TextTexture selectedTexture;
	com.gl.texture.TextureSprite icon;
	com.brilezo.lock.model.image.ImageSpec imageSpec;
	boolean pressed;
	float offsetX;
	float offsetY;
	byte alpha;
	byte startAlpha;
	float animTarget;
	boolean animating;
	byte state;
	boolean visible;
	boolean touched;
	float speed;
	final NotificationStack owner;

	MessageItem(NotificationStack owner)
	{
		this.owner = owner;
		this.state = 1;
		this.touched = false;
	}

	/**
	 * Adds the still pending offset, animOffset times the alpha steps left, to value and spreads
	 * the sum over owner.animSteps: value 4, animOffset 2, alpha 3 and animSteps 5 give (4+6)/5 =
	 * 2 per step.
	 */
	final void updateOffset(float value)
	{
		float currentAnimOffset = value;
		if (alpha > 0)
		{
			currentAnimOffset += animOffset * alpha;
		}
		alpha = owner.animSteps;
		animOffset = currentAnimOffset / alpha;
	}

	/**
	 * The box lies offsetX/offsetY from the owner's corner, below its header and footer heights,
	 * and is itemWidth by itemHeight; edges count as hits, and the result is also kept in touched.
	 */
	final boolean hitTest(float arg0, float arg1)
	{
		float left = offsetX + owner.getLeft();
		float top = offsetY + owner.getTop() + owner.headerHeight + owner.footerHeight;
		float bottom = top + owner.itemHeight;
		float right = left + owner.itemWidth;
		touched = arg0 >= left && arg0 <=right && arg1 >=top&& arg1 <=bottom;
		return touched;
	}

}
