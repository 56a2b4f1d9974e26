/*
 * Shows a value either as digit pictures or as one picture picked from a group by index, with a
 * short crossfade whenever the value changes. srcNames and textures share indices: slot n holds
 * the picture for digit or entry n, loaded lazily. setValue records the old value, restarts the
 * fade and lists old digits the new value no longer uses. drawAt then fades the old value out and
 * the new one in, frame by frame, and for picture groups frees the old picture once it has faded.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.PointF;

import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;
import com.brilezo.lock.render.SceneLoader;

import javax.microedition.khronos.opengles.GL10;

final class NumberElement extends Element {
	TextureSprite[] textures;
	/**
	 * 0 animates value changes; any other value draws the current value at full opacity without
	 * fading.
	 */
	byte state;
	/**
	 * When true, values below 10 take the two-digit path, so 7 is drawn as a 0 picture followed by
	 * a 7 picture.
	 */
	boolean padded;
	/**
	 * -1 means no value yet; drawAt then skips that value.
	 */
	int value;
	int prevValue;
	/**
	 * Digits of the previous value that the current value does not use, as characters, or null.
	 */
	char[] eraseChars;
	/**
	 * Decimal digits of value, set only when value is 100 or more.
	 */
	char[] digitChars;
	float newAlpha;
	float oldAlpha;
	final TimeDateWidget widget3;

	NumberElement(TimeDateWidget target) {
		super(target);
		widget3 = target;
		state = 0;
		padded = true;
		value = -1;
		prevValue = -1;
		newAlpha = 1.0F;
		oldAlpha = 0.0F;
	}

	/**
	 * Draws number with the given alpha: one glyph, two glyphs for values below 100, or one glyph
	 * per character of digitChars for larger values. Any missing or recycled texture is reloaded
	 * from srcNames and uploaded first.
	 */
	private void drawNumber(GL10 gl, SpriteRenderer renderer,
			int number, float alpha) {
		int count;
		int index;
		char[] digits;

		if (textures != null) {
			if ((number < 10) && (!padded)) {
				if (number < textures.length) {
					if ((textures[number] == null)
							|| (textures[number].isRecycled())) {
						textures[number] = widget3
								.loadImage(srcNames[number]);
					}
					if (!textures[number].hasTexture()) {
						textures[number].uploadTexture(gl);
					}
					// Glyphs keep their aspect ratio at the element's height, so a 30x60 picture
					// drawn 40 high is 20 wide.
					float w = textures[number].getWidth() * height
							/ textures[number].getHeight();
					renderer.drawTextureAligned(gl,
							textures[number].getTextureId(), widget3.getLeft()
									+ x, widget3.getTop() + y, w, height,
							anchor, alpha);
				}
			} else if (number < 100) {
				// For 42, count is 4 (tens picture) and index is 2 (ones picture).
				count = number / 10;
				index = number % 10;
				float gap = number < 10 ? 0.0F : space;
				if ((count < textures.length) && (index < textures.length)) {
					if ((textures[count] == null)
							|| (textures[count].isRecycled())) {
						textures[count] = widget3.loadImage(srcNames[count]);
					}
					if ((textures[index] == null)
							|| (textures[index].isRecycled())) {
						textures[index] = widget3.loadImage(srcNames[index]);
					}
					if (!textures[count].hasTexture()) {
						textures[count].uploadTexture(gl);
					}
					if (!textures[index].hasTexture()) {
						textures[index].uploadTexture(gl);
					}
					float tensWidth = textures[count].getWidth() * height
							/ textures[count].getHeight();
					float onesWidth = textures[index].getWidth() * height
							/ textures[index].getHeight();
					// The anchor is applied once to the combined width of both glyphs, and each
					// glyph is then placed with anchor 0 from that point.
					PointF origin = TimeDateWidget.computeAnchoredPoint(x,
							y, anchor, gap + (onesWidth + tensWidth), height);
					renderer.drawTextureAligned(gl,
							textures[count].getTextureId(), widget3.getLeft()
									+ origin.x, widget3.getTop() + origin.y, tensWidth, height, 0, alpha);
					// The ones glyph starts after the tens glyph plus space.
					renderer.drawTextureAligned(gl,
							textures[index].getTextureId(), widget3.getLeft()
									+ origin.x + tensWidth + space, widget3.getTop() + origin.y, onesWidth,
							height, 0, alpha);
				}
			} else {
				// Reads digitChars, not number, so it relies on setValue having filled it for this
				// value.
				digits = digitChars;
				float digitsWidth = 0.0F;
				float gaps = space * (digits.length - 1);
				for (int j = 0; j < digits.length; j = (byte) (j + 1)) {
					int digit = digits[j] - '0';
					if ((textures[digit] == null)
							|| (textures[digit].isRecycled())) {
						textures[digit] = widget3
								.loadImage(srcNames[digit]);
					}
					if (!textures[digit].hasTexture()) {
						textures[digit].uploadTexture(gl);
					}
					// Widths go into the widget's shared digitWidths buffer so the second loop can
					// place each digit without recomputing it.
					widget3.digitWidths[j] = (textures[digit].getWidth()
							* height / textures[digit].getHeight());
					digitsWidth += widget3.digitWidths[j];
				}
				// A four-digit year has three gaps, so the anchored width is the four glyph widths
				// plus 3 * space.
				PointF origin = TimeDateWidget.computeAnchoredPoint(x, y,
						anchor, digitsWidth + gaps, height);
				float left = widget3.getLeft() + origin.x;
				for (byte b = 0; b < digits.length; b++) {
					int digit = digits[b] - '0';
					renderer.drawTextureAligned(gl,
							textures[digit].getTextureId(), left, widget3.getTop() + origin.y,
							widget3.digitWidths[b], height, 0, alpha);
					left += widget3.digitWidths[b] + space;
				}
			}
		}
	}

	/**
	 * Draws the single picture at slot index, loading and uploading it if needed, sized by its
	 * aspect ratio to the element height.
	 */
	private void drawSingle(GL10 gl, SpriteRenderer renderer, int index,
			float alpha) {
		if ((textures != null) && (index < textures.length)) {
			if (textures[index] == null || textures[index].isRecycled()) {
				textures[index] = widget3.loadImage(srcNames[index]);
			}
			if (!textures[index].hasTexture()) {
				textures[index].uploadTexture(gl);
			}
			float width = textures[index].getWidth() * height
					/ textures[index].getHeight();
			renderer.drawTextureAligned(gl, textures[index].getTextureId(),
					widget3.getLeft() + x, widget3.getTop() + y, width, height,
					anchor, alpha);
		}
	}

	@Override
	final void release() {
		if (textures != null) {
			for (int i = 0; i < textures.length; i++) {
				TextureSprite sprite = textures[i];
				if (sprite != null) {
					sprite.release();
				}
			}
			textures = null;
		}
	}

	/**
	 * Must run after load, because the erase logic reads textures.length.
	 */
	public final void setValue(int newValue) {
		this.prevValue = this.value;
		this.value = newValue;
		this.digitChars = null;
		// Clears digitChars first, so values below 100 never keep stale digits.
		if (this.value >= 100) {
			this.digitChars = String.valueOf(this.value).toCharArray();
		}
		// Starts a new crossfade: the old value fully visible, the new value invisible.
		this.oldAlpha = 1.0F;
		this.newAlpha = 0.0F;
		// Picture groups free the old picture in drawAt instead, so they need no erase list.
		if (this.srcType == 2) {
			this.eraseChars = null;
		} else if (this.prevValue > 0) {
			// Collect the digits of the old value that the new value no longer shows.
			this.eraseChars = null;
			if ((this.prevValue < 10) && (!this.padded)) {
				if (this.prevValue < this.textures.length) {
					this.eraseChars = String.valueOf(this.prevValue)
							.toCharArray();
				}
			} else {
				if (this.prevValue < 100) {
					int oldTens = this.prevValue / 10;
					int oldOnes = this.prevValue % 10;
					int newTens = this.value / 10;
					int newOnes = this.value % 10;
					String str = "";
					// For 12 to 13, old tens 1 still appears in the new value but old ones 2 does
					// not, so eraseChars becomes "2"; 59 to 00 gives "59".
					if ((oldTens != newTens) && (oldTens != newOnes)) {
						str = str + String.valueOf(oldTens);
					}
					if ((oldOnes != newTens) && (oldOnes != newOnes)) {
						str = str + String.valueOf(oldOnes);
					}
					if (str.length() > 0)
						this.eraseChars = str.toCharArray();
				} else {
					// For 2024 to 2025, only the old digit 4 is missing from the new digits, so
					// eraseChars becomes "4".
					char[] oldDigits = String.valueOf(this.prevValue)
							.toCharArray();
					char[] newDigits = String.valueOf(this.value)
							.toCharArray();
					String str = "";
					for (int i = 0; i < oldDigits.length; i = (byte) (i + 1)) {
						int found = 0;
						for (int j = 0; j < newDigits.length; j = (byte) (j + 1)) {
							if (newDigits[j] == oldDigits[i]) {
								found = 1;
								break;
							}
						}
						if (found == 0) {
							str = str + (oldDigits[i] - '0');
						}
					}
					if (str.length() > 0)
						this.eraseChars = str.toCharArray();
				}
			}
		}
	}

	@Override
	final void load(TimeDateWeekEleBean bean) {
		super.load(bean);
		// One texture slot per picture name, left empty until first drawn.
		if (srcNames != null)
			this.textures = new TextureSprite[srcNames.length];
	}

	@Override
	final void draw(GL10 gl) {
		if (textures != null) {
			// Only slots already loaded are handed to SceneLoader; empty slots load on their next
			// draw.
			for (int i = 0; i < textures.length; i++)
				if (textures[i] != null) {
					SceneLoader.uploadTexture(gl, textures[i]);
				}
		}
	}

	@Override
	final void drawAt(GL10 gl, SpriteRenderer renderer) {
		if (srcType == 1) {
			if (this.state == 0) {
				// Old value fades by 0.1 alpha per frame and is clamped to 0 to absorb float
				// drift.
				if ((this.prevValue >= 0) && (this.oldAlpha > 0.0F)) {
					drawNumber(gl, renderer, this.prevValue, this.oldAlpha);
					this.oldAlpha -= 0.1F;
					if (this.oldAlpha < 0.0001F) {
						this.oldAlpha = 0.0F;
					}
				}
				// The new value starts once the old one is below 0.3, so the two overlap for a few
				// frames; a first value with no predecessor shows at once.
				if ((this.value >= 0)
						&& ((this.prevValue < 0) || (this.oldAlpha < 0.3F))) {
					drawNumber(gl, renderer, this.value, this.newAlpha);
					if (this.newAlpha < 1.0F) {
						this.newAlpha += 0.1F;
					}
				}
				if ((this.eraseChars != null) && (this.oldAlpha < 0.0F)
						&& (this.eraseChars != null)) {
					for (int i = 0; i < this.eraseChars.length; i = (byte) (i + 1)) {
						int j = this.eraseChars[i] - '0';
						if ((j >= this.textures.length)
								|| (this.textures[j] == null))
							continue;
						this.textures[j].release();
						if (this.textures[j].getRefCount() != 0)
							continue;
						this.textures[j] = null;
					}
					this.eraseChars = null;
				}
			} else {
				drawNumber(gl, renderer, this.value, 1.0F);
			}
		} else if ((this.srcType == 2)
				&& ((this.type != 10)
						|| (this.widget3.use12HourFormat))) {
			if (this.state == 0) {
				if ((this.prevValue >= 0) && (this.oldAlpha > 0.0F)) {
					drawSingle(gl, renderer, this.prevValue, this.oldAlpha);
					this.oldAlpha -= 0.1F;
					if (this.oldAlpha < 0.0001F) {
						this.oldAlpha = 0.0F;
						// The faded-out picture is released, and its slot is cleared only when the
						// reference count reaches zero.
						if (this.textures[this.prevValue] != null) {
							this.textures[this.prevValue].release();
							if (this.textures[this.prevValue].getRefCount() == 0) {
								this.textures[this.prevValue] = null;
							}
						}
					}
				}
				if ((this.value >= 0)
						&& ((this.prevValue < 0) || (this.oldAlpha < 0.3F))) {
					drawSingle(gl, renderer, this.value, this.newAlpha);
					if (this.newAlpha < 1.0F)
						this.newAlpha += 0.1F;
				}
			} else {
				drawSingle(gl, renderer, this.value, 1.0F);
			}
		}
	}
}
