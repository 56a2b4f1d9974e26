/*
 * GL scene showing a four-digit keypad over a blurred snapshot of the screen. The constructor lays
 * out four indicator dots, ten digit keys and cancel and delete labels from density-scaled
 * constants. After activate, the next onDrawFrame reads the frame, submits a GaussCallback and
 * later draws its texture under a dimming overlay that spares the button circles. onTouchEvent
 * presses keys, appends digits to inputText and lights one dot per digit; releasing on a key with
 * four digits entered passes the string to PatternListener.onPatternComplete. Button animation
 * values live in the AnimatedButton fields and are advanced in onDrawFrame, not onUpdate.
 */
package com.brilezo.lock.scene;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;

import com.gl.bitmap.BitmapLoader;
import com.gl.bitmap.GlVertexUtils;
import com.gl.render.GlCircleOutline;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.GameView2;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.widget.PatternListener;

import javax.microedition.khronos.opengles.GL10;

public final class PasswordScene extends GameView2 {
	private TextLabel promptText;
	private TextLabel cancelText;
	private TextLabel deleteText;
	private PatternListener listener;
	private RectF cancelBounds = null;
	private RectF deleteBounds = null;
	TextureSprite blurredTexture;
	private NinePatchSprite overlayTexture;
	private TextureSprite circleTexture;
	private TextureSprite circlePressedTexture;
	private NinePatchSprite effectTexture;
	private GlCircleOutline actionRenderer;
	private GlCircleOutline actionPressedRenderer;
	private GlCircleOutline digitRenderer;
	private GlCircleOutline digitPressedRenderer;
	/**
	 * Indicator dots; the dot for the n-th entered digit is at index n-1.
	 */
	private ActionButton[] actionButtons = new ActionButton[4];
	private DigitButton[] digitButtons = new DigitButton[10];
	private float keyWidth;
	private float keyHeight;
	private boolean ready;
	private boolean needsBlur = true;
	/**
	 * Digits entered so far, 0 to 4; reset sets it to -1, which the touch and delete code treat
	 * like 0.
	 */
	private int inputLength;
	private String inputText;
	/**
	 * Label the current gesture started on: 11 cancel, 12 delete, -1 none.
	 */
	private int pressedTarget = -1;
	private float cancelScale = 1f;
	private boolean cancelGrowing;
	private boolean cancelShrinking;
	private float cancelScaleStep;
	private float deleteScale = 1f;
	private boolean deleteGrowing;
	private boolean deleteShrinking;
	private float scaleStepY;
	Runner blurTask;
	private float promptY;
	private float promptX;
	/**
	 * Alpha of the black overlay, raised by 0.05 a frame up to 0.5 after each activate, so it
	 * takes 10 frames.
	 */
	private float fadeProgress;
	private boolean effectReverse;
	private float effectAlpha;
	private boolean effectActive;
	/**
	 * Frames left for the flashing overlay started by reset.
	 */
	private byte effectFrames;
	private Context context;

	public PasswordScene(Context context) {
		this.context = context;
		Paint label_paint = new Paint();
		label_paint.setColor(0xffffffff);
		label_paint.setTextSize(29 * AppConfig.density);
		// Size of each digit image, drawn centered on its key.
		keyWidth = (24 * AppConfig.density);
		keyHeight = (31 * AppConfig.density);

		promptText = new TextLabel();
		String prompt = AppUtils.getStringSafe(context, R.string.pwd_inputpwd);
		promptText.setText(prompt, label_paint);
		promptY = (90 * AppConfig.scale);
		promptX = (AppConfig.screenWidth >> 1);

		cancelText = new TextLabel();
		cancelText.setText(
				AppUtils.getStringSafe(context, R.string.scene_action_cancel),
				label_paint);

		deleteText = new TextLabel();
		deleteText.setText(
				AppUtils.getStringSafe(context, R.string.scene_action_delete),
				label_paint);

		int actionButtonOuterRadius = (int) (10 * AppConfig.density);
		int actionButtonInnerRadius = (int) (8 * AppConfig.density);
		float space = 48 * AppConfig.density;
		// Centers the row of four dots: with density 2 and width 1080, space is 96 and radius 20,
		// so x starts at (1080-288-40)/2+20 = 396 and the dots sit at 396, 492, 588 and 684,
		// around 540.
		float x = ((AppConfig.screenWidth - space * 3 - actionButtonOuterRadius * 2)
				/ 2 + actionButtonOuterRadius);
		float y = 150 * AppConfig.scale;
		actionPressedRenderer = new GlCircleOutline(actionButtonOuterRadius);
		actionRenderer = new GlCircleOutline(actionButtonInnerRadius);
		for (byte i = 0; i < actionButtons.length; i++) {
			actionButtons[i] = new ActionButton(this);
			actionButtons[i].centerX = x;
			actionButtons[i].centerY = y;
			actionButtons[i].radius = actionButtonOuterRadius;
			actionButtons[i].radiusY = actionButtonInnerRadius;
			x += space;
		}

		// Offset that aligns the design layout to the bottom of the screen; the y values below are
		// design pixels scaled by density and added to it.
		float baseY = (AppConfig.screenHeight + AppConfig.statusBarHeight - AppConfig.designHeight
				* AppConfig.density);
		int digitButtonOuterRadius = (int) (53 * AppConfig.density);
		int digitButtonInnerRadius = (int) (50 * AppConfig.density);
		space = 135 * AppConfig.density;
		y = 295 * AppConfig.density + baseY;
		digitPressedRenderer = new GlCircleOutline(digitButtonOuterRadius);
		digitRenderer = new GlCircleOutline(digitButtonInnerRadius);
		String pathPrefix = "ui_mdpi/";
		// Screens wider than 480 pixels load the hdpi images.
		if (AppConfig.screenWidth > 480) {
			pathPrefix = "ui_hdpi/";
		}
		circleTexture = BitmapLoader.getTexture(pathPrefix + "ui_pws_circle.png");
		circlePressedTexture = BitmapLoader.getTexture(pathPrefix
				+ "ui_pws_circle_s.png");
		// Indices 0 to 8 fill three rows of three with digits 1 to 9; index 9 is the 0 key in a
		// fourth row.
		for (byte i = 0; i < digitButtons.length; i++) {
			digitButtons[i] = new DigitButton(this);
			if (i < 9) {
				digitButtons[i].digit = i + 1;
				if (i % 3 == 0) {
					// Left column x at the start of each row: with density 2 and width 1080, space
					// 270 and radius 106 give (1080-540-212)/2+106 = 270, so the columns are 270,
					// 540 and 810.
					x = (AppConfig.screenWidth - space * 2 - digitButtonOuterRadius * 2)
							/ 2 + digitButtonOuterRadius;
					if (i > 2) {
						y += space;
					}
				} else {
					x += space;
				}
			} else {
				digitButtons[i].digit = 0;
				y += space;
				// The 0 key goes under the middle column, one space right of the left column.
				x = (AppConfig.screenWidth - space * 2 - digitButtonOuterRadius
						* 2)
						/ 2
						+ digitButtonOuterRadius + space;
			}
			digitButtons[i].centerX = x;
			digitButtons[i].centerY = y;
			digitButtons[i].radius = digitButtonOuterRadius;
			digitButtons[i].radiusY = digitButtonInnerRadius;
			// Image file named by the digit, such as ui_hdpi/0.png.
			digitButtons[i].texture = BitmapLoader.getTexture(pathPrefix
					+ digitButtons[i].digit + ".png");
		}

		x = 34 * AppConfig.density;
		y = 730 * AppConfig.density + baseY;
		float dx = 20 * AppConfig.density;
		float dy = 10 * AppConfig.density;
		// Touch area is the label's box padded by 20 dp on each side and 10 dp above and below.
		cancelBounds = new RectF(x - dx, y - dy, x + cancelText.getWidth() + dx,
				y + cancelText.getHeight() + dy);
		x = 386 * AppConfig.density;
		deleteBounds = new RectF(x - dx, y - dy, x + deleteText.getWidth() + dx,
				y + deleteText.getHeight() + dy);
	}

	/**
	 * Drops the last digit and releases the dot at the new length, which is the one lit for that
	 * digit: with 123 entered, inputLength goes from 3 to 2, the text becomes 12 and
	 * actionButtons[2] animates off. Nothing happens when the length is 0 or -1.
	 */
	private void deleteLastDigit() {
		if (inputLength > 0) {
			inputLength--;
			if (inputLength > 0) {
				this.inputText = inputText.substring(0, inputLength);
			} else {
				this.inputText = "";
			}
			actionButtons[inputLength].release();
		}
	}

	@Override
	public void onUpdate() {
	}

	public void setListener(PatternListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDrawFrame(GL10 gl, SpriteRenderer sr) {
		if (ready) {
			// Runs once per activate; the pixel read uses GlVertexUtils.clipLeft and clipTop as
			// width and height, and until the task finishes only the overlay shows.
			if (needsBlur) {
				needsBlur = false;
				fadeProgress = 0;
				int[] data = ScreenCapture.readPixels(
						GlVertexUtils.clipLeft, GlVertexUtils.clipTop, gl);
				short width = GlVertexUtils.clipLeft;
				short height = GlVertexUtils.clipTop;
				// With no pixels or no task pool the blur is skipped, and since needsBlur is
				// already false it is not retried until the next activate.
				if (data != null && AppConfig.taskPool != null) {
					blurTask = AppConfig.taskPool.submit(null, "numbergauss",
							new GaussCallback(this, data, width, height));
				}
			}
			if (blurredTexture != null) {
				// GaussCallback only sets the bitmap; the texture is uploaded here, where the gl
				// context is available.
				if (!blurredTexture.hasTexture()) {
					blurredTexture.uploadTextureNoMipmap(gl);
				}
				sr.drawImage(gl, blurredTexture, 0, 0, AppConfig.screenWidth,
						(AppConfig.screenHeight + AppConfig.statusBarHeight));
			}
			if (fadeProgress < 0.5f) {
				fadeProgress += 0.05f;
				if (fadeProgress > 0.5f) {
					fadeProgress = 0.5f;
				}
			}
			// mark the button circles in the stencil so the dimming leaves them out
			SpriteRenderer.enableStencilWrite(gl);
			try {
				for (byte i = 0; i < 4; i++) {
					if (actionPressedRenderer != null && actionButtons != null
							&& actionButtons[i] != null) {
						actionPressedRenderer.draw(gl, sr,
								actionButtons[i].centerX,
								actionButtons[i].centerY);
					}
				}
				for (byte i = 0; i < 10; i++) {
					if (digitPressedRenderer != null && digitButtons != null
							&& digitButtons[i] != null) {
						digitPressedRenderer.draw(gl, sr,
								digitButtons[i].centerX,
								digitButtons[i].centerY);
					}
				}
			} catch (Exception e) {
			}
			// Dims only pixels outside the circles marked above, to fadeProgress alpha.
			SpriteRenderer.applyStencilNotEqual(gl);
			sr.setBlackAlpha(fadeProgress);
			sr.drawCurrentColorRect(gl, 0, AppConfig.screenWidth, 0,
					AppConfig.screenHeight + AppConfig.statusBarHeight);
			SpriteRenderer.disableStencilTest(gl);
		}
		// Per button: idle (not down and not scaling down) draws the resting image and ring;
		// scalingUp grows scale and colorValue toward their targets each frame; scalingDown moves
		// them back toward 0.
		try {
			for (byte i = 0; i < 4; i++) {
				if (actionButtons != null && actionButtons[i] != null) {
					ActionButton button = actionButtons[i];
					try {
						if (!button.down && !button.scalingDown) {
							// owner3 is this scene, so these are the scene's own textures and
							// renderers.
							if (button.owner3.circlePressedTexture != null) {
								sr.drawImage(gl, button.owner3.circlePressedTexture,
										button.centerX - button.radius,
										button.centerY - button.radius,
										button.radius + button.radius,
										button.radius + button.radius);
							}
							button.owner3.actionRenderer.setColor(0.5f, 0f, 0f, 0f);
							button.owner3.actionRenderer.draw(gl, sr,
									button.centerX, button.centerY);
						} else if (button.scalingUp) {
							button.owner3.actionPressedRenderer.setColor(button.scale,
									button.colorValue, button.colorValue,
									button.colorValue);
							button.owner3.actionPressedRenderer.draw(gl, sr,
									button.centerX, button.centerY);
							if (button.scale < button.scaleTarget) {
								button.scale += button.scaleStep;
								if (button.scale > button.scaleTarget) {
									button.scaleStep = button.scaleTarget;
								}
							}
							if (button.colorValue < button.colorTarget) {
								button.colorValue += button.colorStep;
								if (button.colorValue > button.colorTarget) {
									button.colorValue = button.colorTarget;
								}
							}
						} else if (button.scalingDown) {
							button.owner3.actionPressedRenderer.setColor(button.scale,
									button.colorValue, button.colorValue,
									button.colorValue);
							button.owner3.actionPressedRenderer.draw(gl, sr,
									button.centerX, button.centerY);
							if (button.scale > button.scaleTarget) {
								button.scale -= button.scaleStep;
								if (button.scale < button.scaleTarget) {
									button.scaleStep = button.scaleTarget;
								}
							}
							if (button.colorValue > button.colorTarget) {
								button.colorValue -= button.colorStep;
								if (button.colorValue < button.colorTarget) {
									button.colorValue = button.colorTarget;
								}
							}
							// scalingDown is recomputed each frame and stays true only while
							// colorValue equals colorTarget and scaleStep equals scaleTarget;
							// otherwise the animation ends and both values are zeroed. A dot
							// released at scale 0.5 and colorValue 0.45 has 0.4275 after one
							// frame, so it returns to idle then.
							button.scalingDown = button.colorValue == button.colorTarget
									&& button.scaleStep == button.scaleTarget;
							if (!button.scalingDown) {
								button.scale = 0f;
								button.colorValue = 0f;
							}
						}
					} catch (Exception e) {
					}
				}
			}
			for (byte i = 0; i < 10; i++) {
				if (digitButtons != null && digitButtons[i] != null) {
					DigitButton button = digitButtons[i];
					try {
						// Same state machine as the indicator dots, using the digit renderers and
						// the scene's circle texture.
						if (!button.down && !button.scalingDown) {
							if (button.owner2.circleTexture != null) {
								sr.drawImage(gl, button.owner2.circleTexture,
										button.centerX - button.radius,
										button.centerY - button.radius,
										button.radius + button.radius,
										button.radius + button.radius);
							}
							button.owner2.digitRenderer.setColor(0.5f, 0f, 0f, 0f);
							button.owner2.digitRenderer.draw(gl, sr,
									button.centerX, button.centerY);
						} else if (button.scalingUp) {
							button.owner2.digitPressedRenderer.setColor(button.scale,
									button.colorValue, button.colorValue,
									button.colorValue);
							button.owner2.digitPressedRenderer.draw(gl, sr,
									button.centerX, button.centerY);
							if (button.scale < button.scaleTarget) {
								button.scale += button.scaleStep;
								if (button.scale > button.scaleTarget) {
									button.scaleStep = button.scaleTarget;
								}
							}
							if (button.colorValue < button.colorTarget) {
								button.colorValue += button.colorStep;
								if (button.colorValue > button.colorTarget) {
									button.colorValue = button.colorTarget;
								}
							}
						} else if (button.scalingDown) {
							button.owner2.digitPressedRenderer.setColor(button.scale,
									button.colorValue, button.colorValue,
									button.colorValue);
							button.owner2.digitPressedRenderer.draw(gl, sr,
									button.centerX, button.centerY);
							if (button.scale > button.scaleTarget) {
								button.scale -= button.scaleStep;
								if (button.scale < button.scaleTarget) {
									button.scaleStep = button.scaleTarget;
								}
							}
							if (button.colorValue > button.colorTarget) {
								button.colorValue -= button.colorStep;
								if (button.colorValue < button.colorTarget) {
									button.colorValue = button.colorTarget;
								}
							}
							button.scalingDown = button.colorValue == button.colorTarget
									&& button.scaleStep == button.scaleTarget;
							if (!button.scalingDown) {
								button.scale = 0f;
								button.colorValue = 0f;
							}
						}
						// The digit image is drawn in every state, centered on the key and sized
						// keyWidth by keyHeight.
						if (button.texture != null) {
							sr.drawImage(gl, button.texture,
									button.centerX - button.owner2.keyWidth / 2,
									button.centerY - button.owner2.keyHeight / 2,
									button.owner2.keyWidth, button.owner2.keyHeight);
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
		if (promptText != null) {
			promptText.draw(gl, sr, promptX, promptY, 3);
		}
		if (cancelText != null && cancelBounds != null) {
			// Pressing a label shrinks it by 0.1 a frame, down to 0.1; on release growCancelButton
			// makes the step +0.1 until the scale reaches 1.
			if (cancelGrowing || cancelShrinking) {
				cancelScale += cancelScaleStep;
				if (cancelGrowing) {
					if (cancelScale >= 1f) {
						cancelGrowing = false;
						cancelScale = 1f;
					}
				} else if (cancelShrinking) {
					if (cancelScale < 0.1f) {
						cancelScale = 0.1f;
					}
				}
			}
			cancelText.draw(gl, sr, cancelBounds.centerX(),
					cancelBounds.centerY(), 3, cancelScale);
		}
		if (deleteText != null && deleteBounds != null) {
			if (deleteGrowing || deleteShrinking) {
				// Same shrink and regrow animation as the cancel label, driven by scaleStepY.
				deleteScale += scaleStepY;
				if (deleteGrowing) {
					if (deleteScale >= 1f) {
						deleteGrowing = false;
						deleteScale = 1f;
					}
				} else if (deleteShrinking) {
					if (deleteScale < 0.1f) {
						deleteScale = 0.1f;
					}
				}
			}
			deleteText.draw(gl, sr, deleteBounds.centerX(),
					deleteBounds.centerY(), 3, deleteScale);
		}
		// Alpha bounces between about 1 and 0 in 0.1 steps, changing direction at each end, until
		// effectFrames reaches 0, which is 30 frames after reset.
		if (effectActive) {
			sr.drawSprite(gl, effectTexture, 0, 0, AppConfig.screenWidth,
					(AppConfig.screenHeight + AppConfig.statusBarHeight), effectAlpha);
			if (effectReverse) {
				effectAlpha = effectAlpha + 0.1f;
				if (effectAlpha >= 1f) {
					effectReverse = false;
				}
			} else {
				effectAlpha = effectAlpha - 0.1f;
				if (effectAlpha <= 0f) {
					effectReverse = true;
				}
			}
			effectFrames = (byte) (effectFrames - 1);
			effectActive = effectFrames > 0;
		}
	}

	private void growCancelButton() {
		cancelGrowing = true;
		cancelScaleStep = 0.1f;
		cancelShrinking = false;
	}

	private void growDeleteButton() {
		deleteGrowing = true;
		scaleStepY = 0.1f;
		deleteShrinking = false;
	}

	/**
	 * Digit keys see the event first; a key that is down or changes state marks it handled, and
	 * only events no key handled reach the cancel and delete labels. Returns whether anything
	 * consumed the event.
	 */
	@Override
	public boolean onTouchEvent(TouchEvent e) {
		boolean result = false;
		for (byte i = 0; i < 10; i++) {
			if (digitButtons != null && digitButtons[i] != null) {
				DigitButton button = digitButtons[i];
				boolean handled;
				if (e.isDown()) {
					if (button.hitTest(e.getDownPoint().x, e.getDownPoint().y)) {
						button.press();
						PasswordScene scene = button.owner2;
						int digit = button.digit;
						// A length of 0 or the -1 left by reset starts a new entry; at 4 digits a
						// press still animates the key but adds no digit.
						if (scene.inputLength <= 0) {
							scene.inputLength = 1;
							scene.inputText = String.valueOf(digit);
							scene.actionButtons[0].press();
						} else if (scene.inputLength < 4) {
							scene.inputText = scene.inputText + String.valueOf(digit);
							// The dot index is the old length, so the first digit lights
							// actionButtons[0] and the fourth lights actionButtons[3].
							scene.actionButtons[scene.inputLength].press();
							scene.inputLength++;
						}
					} else if (button.down) {
						button.release();
					}
					handled = button.down;
				} else if (button.down && e.isMoved()) {
					// Sliding off a pressed key releases it and removes the last digit through
					// deleteLastDigit.
					if (!button.hitTest(e.getPoint().x, e.getPoint().y)) {
						button.release();
						button.owner2.deleteLastDigit();
					}
					handled = true;
				} else if (button.down && e.isUp()) {
					float x = e.getPoint().x;
					float y = e.getPoint().y;
					button.release();
					if (!button.hitTest(x, y)) {
						button.owner2.deleteLastDigit();
					} else {
						PasswordScene scene = button.owner2;
						// Completion fires only on a release that lands on the key while four
						// digits are entered.
						if (scene.inputLength == 4 && scene.listener != null) {
							scene.listener.onPatternComplete(scene.inputText);
						}
					}
					handled = true;
				} else {
					handled = button.down;
				}
				if (handled) {
					result = true;
				}
			}
		}
		if (!result) {
			if (e.isDown()) {
				pressedTarget = -1;
				float x = e.getDownPoint().x;
				float y = e.getDownPoint().y;
				// Pressing a label starts its shrink and records it, so the matching release can
				// run its action.
				if (cancelBounds.contains(x, y)) {
					cancelGrowing = false;
					cancelScaleStep = -0.1f;
					cancelShrinking = true;
					pressedTarget = 11;// cancel
				} else if (deleteBounds.contains(x, y)) {
					deleteGrowing = false;
					scaleStepY = -0.1f;
					deleteShrinking = true;
					pressedTarget = 12;// delete
				}
			} else if (e.isUp()) {
				// A canceled up event skips the action but still regrows the labels and clears the
				// target.
				if (!e.isCanceled()) {
					float x = e.getPoint().x;
					float y = e.getPoint().y;
					if (pressedTarget == 11) {
						if (cancelBounds.contains(x, y) && listener != null) {
							listener.onPatternCleared();
						}
					} else if (pressedTarget == 12) {
						if (deleteBounds.contains(x, y)) {
							deleteLastDigit();
						}
					}
				}
				if (cancelShrinking) {
					growCancelButton();
				}
				if (deleteShrinking) {
					growDeleteButton();
				}
				pressedTarget = -1;
			}
		} else {
			// When a key consumed the event, a label pressed earlier is regrown and forgotten
			// without running its action.
			if (cancelShrinking) {
				growCancelButton();
			}
			if (deleteShrinking) {
				growDeleteButton();
			}
			pressedTarget = -1;
		}
		return result;
	}

	/**
	 * Frees the text labels, textures and renderers, drops the button arrays and removes a blur
	 * task not yet run from the pool. Exceptions are swallowed; afterwards the arrays are null,
	 * which the draw loops check before use.
	 */
	@Override
	public void onRelease() {
		try {
			listener = null;
			if (promptText != null) {
				promptText.release();
				promptText = null;
			}
			if (cancelText != null) {
				cancelText.release();
				cancelText = null;
			}
			if (deleteText != null) {
				deleteText.release();
				deleteText = null;
			}
			if (blurredTexture != null) {
				blurredTexture.release();
				blurredTexture = null;
			}
			if (overlayTexture != null) {
				overlayTexture.release();
				overlayTexture = null;
			}
			if (effectTexture != null) {
				effectTexture.release();
				effectTexture = null;
			}
			if (circleTexture != null) {
				circleTexture.release();
				circleTexture = null;
			}
			if (digitPressedRenderer != null) {
				digitPressedRenderer.release();
			}
			digitPressedRenderer = null;
			if (digitRenderer != null) {
				digitRenderer.release();
			}
			digitRenderer = null;
			if (actionRenderer != null) {
				actionRenderer.release();
			}
			actionRenderer = null;
			if (actionPressedRenderer != null) {
				actionPressedRenderer.release();
			}
			actionPressedRenderer = null;
			cancelBounds = null;
			deleteBounds = null;
			actionButtons = null;
			if (digitButtons != null) {
				for (int i = 0; i < digitButtons.length; i++) {
					if (digitButtons[i] != null) {
						DigitButton button = digitButtons[i];
						if (button.texture != null) {
							button.texture.release();
							button.texture = null;
						}
					}
				}
				digitButtons = null;
			}
			if (blurredTexture != null) {
				blurredTexture.release();
				blurredTexture = null;
			}
			if (blurTask != null) {
				if (AppConfig.taskPool != null) {
					AppConfig.taskPool.removeRunner(blurTask);
				}
				blurTask = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {

	}

	/**
	 * Clears the entry, releases every dot and starts a 30-frame flashing overlay, loading its
	 * texture on first use only.
	 */
	public void reset() {
		inputLength = -1;
		inputText = "";
		if (actionButtons != null)
			for (byte i = 0; i < actionButtons.length; i++) {
				actionButtons[i].release();
			}
		effectActive = true;
		effectReverse = false;
		effectFrames = 30;
		effectAlpha = 1f;
		if (effectTexture == null) {
			effectTexture = BitmapLoader.loadResourceTexture(
					"ui_pwd_effect.9.png", R.drawable.ui_pwd_effect);
		}
	}

	/**
	 * Makes the scene drawable and asks the next frame for a fresh capture and blur; the old
	 * blurred texture is dropped so it is not drawn in the meantime.
	 */
	public void activate() {
		ready = true;
		needsBlur = true;
		fadeProgress = 0;
		if (blurredTexture != null) {
			blurredTexture.release();
			blurredTexture = null;
		}
	}

}
