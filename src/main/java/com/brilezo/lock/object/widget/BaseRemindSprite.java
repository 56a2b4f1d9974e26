/*
 * Draws a centered popup panel on a nine-patch background that grows in and shrinks out over a few
 * steps. show sets the resting size and position and starts the opening animation; each onInit
 * call then advances the current state, and onGlDraw reads the drawX, drawY, drawWidth and
 * drawHeight values that onInit leaves behind. In the idle state the background is drawn at the
 * element bounds, subclasses paint through drawContent and react through onIdle. The back key is
 * swallowed while active and, when released in the idle state, starts the closing animation, which
 * ends in deactivate.
 */
package com.brilezo.lock.object.widget;

import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.texture.NinePatchSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.thehungergames2.R;

import javax.microedition.khronos.opengles.GL10;

public class BaseRemindSprite extends Element {

	private float projecToCameraX = 0.0f;
	private float projecToCameraY = 0.0f;

	/**
	 * Margin the background extends past the content on every side; it also counts toward the
	 * minimum size the animating background must reach before it is drawn.
	 */
	protected float bgPadding = 7.0f;
	/**
	 * Animated bounds, always centered on the full screen, without the topOffset that show applies
	 * to the resting position.
	 */
	private float drawX;
	private float drawY;
	private float drawWidth;
	private float drawHeight;
	/**
	 * Steps left in the current animation; it is decremented before each check, so a value of 5
	 * gives five drawn steps plus one finishing call.
	 */
	private byte animFrames;
	private float animScale;
	/**
	 * Per-step increments, recomputed after every step so the remaining steps split the rest of
	 * the distance to the target evenly.
	 */
	private float animScaleStep;
	private float animAlpha;
	private float animAlphaStep;
	private static final int STATE_SHOWING = 1;
	private static final int STATE_HIDING = 2;
	private static final int STATE_IDLE = 3;
	protected boolean active;
	/**
	 * Zero until show first runs, which onGlDraw treats as nothing to draw.
	 */
	protected byte animState;
	protected NinePatchSprite bgImage;

	public BaseRemindSprite(int sprite_id) {
		super(sprite_id);
	}

	// Starts the closing animation from the fully shown state.
	private void resetState() {
		animState = STATE_HIDING;
		animFrames = 5;
		animScale = 1.0f;
		animAlpha = 1.0f;
		drawWidth = getWidth();
		drawHeight = getHeight();
		drawX = (AppConfig.screenWidth - drawWidth) / 2.0f;
		drawY = (AppConfig.screenHeight - drawHeight) / 2.0f;
	}

	@Override
	public final void onInit() {
		if (!active) {
		} else {
			switch (animState) {
			// Starting with zero steps, show's values trace as: frames 4 draws at scale 0.5 and
			// sets a step of (1-0.5)/4 = 0.125, then the scale reaches 0.625, 0.75 and 0.875, and
			// alpha climbs by 0.25 per step; the call that takes frames to -1 snaps to full size
			// and goes idle.
			case STATE_SHOWING:
				if (--animFrames >= 0) {
					drawWidth = (getWidth() * animScale);
					drawHeight = (getHeight() * animScale);
					drawX = (AppConfig.screenWidth - drawWidth) / 2.0f;
					drawY = (AppConfig.screenHeight - drawHeight) / 2.0f;
					if (animFrames > 0) {
						animScale += animScaleStep;
						animScaleStep = ((1.0f - animScale) / animFrames);
						animAlpha += animAlphaStep;
						animAlphaStep = ((1.0f - animAlpha) / animFrames);
					}
				} else {
					animScale = 1.0f;
					animAlpha = 1.0f;
					drawWidth = getWidth();
					drawHeight = getHeight();
					drawX = (AppConfig.screenWidth - drawWidth) / 2.0f;
					drawY = (AppConfig.screenHeight - drawHeight) / 2.0f;
					animState = STATE_IDLE;
				}
				break;
			// Mirrors the opening: the scale converges on 0.5 and alpha on 0, and once the frames
			// run out deactivate hides the panel while animState stays STATE_HIDING.
			case STATE_HIDING:
				if (--animFrames >= 0) {
					drawWidth = (getWidth() * animScale);
					drawHeight = (getHeight() * animScale);
					drawX = (AppConfig.screenWidth - drawWidth) / 2.0f;
					drawY = (AppConfig.screenHeight - drawHeight) / 2.0f;
					if (animFrames > 0) {
						animScale -= animScaleStep;
						animScaleStep = ((animScale - 0.5f) / animFrames);
						animAlpha -= animAlphaStep;
						animAlphaStep = (animAlpha / animFrames);
					}
				} else {
					deactivate();
				}
				break;
			case STATE_IDLE:
				onIdle();
				return;
			default:
				break;
			}
		}

	}

	@Override
	public void onGlPrepare(GL10 gl)
	{
		bgImage = BitmapLoader.loadResourceTexture("ui_bg_v3_1.9.png",
				R.drawable.ui_bg_v3_1);
		if (gl != null)
			bgImage.uploadTexture(gl);
	}

	@Override
	public void onGlDraw(GL10 gl, SpriteRenderer renderer)
	{
		try {
			if ((!active) || (animState == 0))
				return;
			switch (animState) {
			case 1:
			case 2:
				// During the animation the background appears only once the animated size is at
				// least the nine-patch's own size plus padding on both sides, so small early steps
				// draw nothing.
				if ((drawWidth >= bgImage.getWidth() + bgPadding * 2.0F)
						&& (drawHeight >= bgImage.getHeight() + bgPadding * 2.0F)) {
					renderer.drawImage(gl, bgImage, drawX
							- bgPadding, drawY - bgPadding, drawWidth + bgPadding
							* 2.0F, drawHeight + bgPadding * 2.0F, animAlpha);
				}
				break;
			case 3:
			case 4:
				renderer.drawImage(gl, bgImage, getLeft() - bgPadding,
						getTop() - bgPadding, getWidth() + bgPadding * 2.0F,
						bgPadding * 2.0F + getHeight());
				drawContent(gl, renderer);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key code 4 is the back key; it is consumed while the panel is active so the parent never
		// sees it, and closing happens on key up instead.
		if ((event.getKeyCode() == 4) && (active)) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public final void show(float width, float height) {
		projecToCameraX = width;
		projecToCameraY = height;
		setHeight(projecToCameraY);
		setWidth(projecToCameraX);
		setLeft((AppConfig.screenWidth - getWidth()) / 2.0F);
		// Vertical centering uses screen height plus topOffset, so the resting panel sits
		// topOffset/2 lower than the animated frames.
		setTop((AppConfig.screenHeight + AppConfig.topOffset - getHeight()) / 2.0F);
		active = true;
		animState = STATE_SHOWING;
		// The opening starts at half size and fully transparent; onInit grows it toward scale 1
		// and alpha 1.
		animFrames = 5;
		animScale = 0.5f;
		animAlpha = 0.0f;
	}

	@Override
	public void onGlSurfaceChanged(GL10 gl)
	{
		super.onGlSurfaceChanged(gl);
		if (bgImage != null) {
			SceneLoader.uploadTexture(gl, bgImage);
		}
	}

	public void drawContent(GL10 gl, SpriteRenderer renderer) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Only a fully shown panel starts closing on back; a back release during an animation
		// falls through to the parent.
		if ((event.getKeyCode() == 4) && (active)
				&& (animState == 3)) {
			resetState();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	public void onRelease() {
	}

	public void onIdle() {
	}

	@Override
	public void onDetach()
	{
		active = true;
	}

	@Override
	public void onAttached()
	{
		deactivate();
	}

	public void deactivate() {
		active = false;
	}

	protected final boolean isShown() {
		return (active) && (animState == STATE_IDLE);
	}

	public final void resetIfShown()
	{
		if ((active) && (animState == STATE_IDLE))
			resetState();
	}

	@Override
	public void reset()
	{
		super.reset();
		if (bgImage != null) {
			// The texture is released and cleared so the next onGlPrepare loads it again.
			bgImage.release();
			bgImage = null;
		}
	}
}
