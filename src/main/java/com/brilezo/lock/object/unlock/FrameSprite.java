/*
 * Drives a drag-to-unlock element: the main sprite's sub-frames follow the finger along a straight
 * path from the drag start to the drag end, and fixed layers and looping sprites are drawn around
 * it. An int state selects the behaviour. State 0 loops the idle clip. State 1 steps toward a
 * target sub-frame that handleTouch derives from the finger's distance along the path. State 2
 * plays the end clip, and 20003 plays a special clip before state 2. handleTouch moves between
 * states and reports progress to the FrameLinkListener, while the RefreshListener hears onUpdate
 * when animating starts and refresh when it ends. The immediate flag makes transitions use
 * applyState instead of setState.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.Rect;

import com.gl.render.SpriteRenderer;
import com.gl.cache.FlashSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.FrameLinkBean;
import com.brilezo.lock.object.listener.FrameLinkListener;
import com.brilezo.lock.object.listener.RefreshListener;
import com.brilezo.lock.render.SceneLoader;
import com.telmerex.flocker.common.PrefsUtil;

import java.math.BigDecimal;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class FrameSprite {
	private float angle;
	protected FlashSprite bottomSprite;
	protected TextureSprite backLayer;
	private float boundBottom;
	private float boundLeft;
	private float boundRight;
	private float boundTop;
	private float clipBottom;
	private float clipLeft;
	private float clipRight;
	private float clipTop;
	/**
	 * Frame id shown by applyState(1), the immediate-mode reaction to a touch-down.
	 */
	private int dragFrame;
	private float scaleX;
	private float scaleY;
	private float offsetY;
	private float offsetX;
	private float pivotY;
	private float pivotX;
	/**
	 * Clip id that setState(2) plays on release, starting from a sub-frame mirrored from
	 * lastFrame.
	 */
	private int endFrame;
	/**
	 * Clip id whose sub-frames are scrubbed during a drag entered through setState(1).
	 */
	private int moveFrame;
	private int idleFrame;
	private int linkId;
	private float speed;
	private FrameLinkBean frameLink;
	private ActionLinkBean[] actionLinks;
	/**
	 * Set only by setImmediate and never cleared; routes handleTouch through applyState.
	 */
	private boolean immediate;
	/**
	 * When true, every hit test subtracts AppConfig.topOffset from the touch y before checking
	 * hitArea or dragArea.
	 */
	private boolean reversed;
	/**
	 * frameLeft/frameTop place the front layer and frameRight/frameBottom place the back layer in
	 * draw.
	 */
	private float frameLeft;
	private float frameTop;
	private float frameRight;
	private float frameBottom;
	private RefreshListener frameListener;
	private FrameLinkListener actionListener;
	private SoundPlayer soundPlayer;
	private float dragStartX;
	private float dragStartY;
	private float dragEndX;
	private float dragEndY;
	/**
	 * Drag distance in pixels per entry of frameLink.getSpFrame(); handleTouch divides by it, so
	 * zero or unset makes every index overflow to the last entry.
	 */
	private float frameStep;
	private Rect hitArea;
	private Rect dragArea;
	/**
	 * Holds 0 (idle), 1 (dragging), 2 (releasing) or 20003 (special clip); other values make
	 * update and advanceFrame do nothing.
	 */
	private int state;
	/**
	 * Sub-frame reached during the drag; setState(2) mirrors it to choose where the end clip
	 * starts.
	 */
	private int lastFrame;
	/**
	 * Sub-frame that state 1 moves toward, one step per tick.
	 */
	private int targetFrame;
	/**
	 * True from the first move into dragArea, which calls onUpdate, until setState(2) or
	 * applyState(0) calls refresh or stopAnimating clears it.
	 */
	private boolean animating;
	/**
	 * Index into frameLink.getSpFrame(); -1 means the finger has not yet covered one frameStep.
	 */
	private int frameIndex;
	/**
	 * -1 means there is no special clip, so setState(20003) goes straight to state 2.
	 */
	private int specialFrame;
	/**
	 * Previous touch point; the diagonal branch overwrites it on each move so the direction test
	 * compares consecutive positions.
	 */
	float touchStartX;
	float touchStartY;
	protected FlashSprite mainSprite;
	protected TextureSprite frontLayer;
	protected FlashSprite topSprite;
	private float originX;
	private float originY;
	public FrameSprite(float originX, float originY,
			RefreshListener refreshListener, FrameLinkListener frameLinkListener) {
		touchStartX = 0.0F;
		touchStartY = 0.0F;
		this.originX = originX;
		this.originY = originY;
		frameListener = refreshListener;
		actionListener = frameLinkListener;
		setState(0);
	}

	// setScale's result is not used, so no rounding takes place
	private static float roundToFourDigits(double value) {
		BigDecimal decimal = new BigDecimal(value);
		decimal.setScale(4, 1);
		return decimal.floatValue();
	}

	/**
	 * Transition used in immediate mode. State 0 shows the idle clip and ends animating with a
	 * refresh. State 1 shows dragFrame without resetting targetFrame. State 2 only notifies
	 * onFrameSelected and resets the indices, leaving the current clip in place.
	 */
	private void applyState(int state) {
		this.state = state;
		switch (this.state) {
		default:
			return;

		case 0:
			if (mainSprite != null) {
				mainSprite.gotoFrameById(idleFrame);
				if (animating) {
					animating = false;
					if (frameListener != null) {
						frameListener.refresh();
					}
				}
			}
			return;

		case 1:
			if (mainSprite != null) {
				mainSprite.gotoFrameById(dragFrame);
			}
			return;

		case 2:
			if (mainSprite != null && actionListener != null && frameLink != null) {
				actionListener.onFrameSelected(frameLink);
			}
			frameIndex = 0;
			targetFrame = 0;
			return;
		}
	}

	private void notifyFrameListener() {
		if (actionListener != null && frameLink != null) {
			actionListener.onFrameSelected(frameLink);
		}
	}

	/**
	 * Per-tick step. In state 1 it moves one sub-frame per call, so the sprite catches up
	 * gradually: sub-frame 2 with target 5 becomes 3, 4 and then 5 over three calls. The 20003
	 * case breaks out to the shared code below, which plays the special clip to its last sub-frame
	 * and then enters state 2.
	 */
	public final void update() {
		switch (state) {
		default:
			return;

		case 0:
			if (mainSprite != null) {
				mainSprite.advance();
			}
			return;

		case 1:
			if (mainSprite != null) {
				if (mainSprite.getSubFrame() > targetFrame) {
					mainSprite.playAt(mainSprite.getSubFrame() - 1);
				} else if (mainSprite.getSubFrame() < targetFrame) {
					mainSprite.playAt(mainSprite.getSubFrame() + 1);
				}
				lastFrame = mainSprite.getSubFrame();
			}
			return;

		case 2:
			if (mainSprite != null) {
				if (mainSprite.isLastSubFrame()) {
					setState(0);
				} else {
					mainSprite.advance();
				}
			}
			return;

		case 20003:
			break;
		}
		if (mainSprite != null) {
			if (mainSprite.isLastSubFrame()) {
				setState(2);
			} else {
				mainSprite.advance();
			}
		}
	}

	public final void setSpeed(float value) {
		speed = value;
	}

	/**
	 * Non-immediate transition. It sets the state and switches the main sprite to the clip for
	 * that state, resetting drag progress when entering state 1.
	 */
	public final void setState(int state) {
		this.state = state;
		switch (this.state) {
		default:
			return;

		case 0:
			if (mainSprite != null) {
				mainSprite.gotoFrameById(idleFrame);
			}
			return;

		case 1:
			if (mainSprite != null) {
				mainSprite.gotoFrameById(moveFrame);
				lastFrame = 0;
				targetFrame = 0;
			}
			return;

		case 2:
			if (mainSprite != null) {
				mainSprite.gotoFrameById(endFrame);
				// play back from the mirrored position of the last dragged frame
				int distance = mainSprite.getSubFrameCount() - 1 - lastFrame;
				// Clamps into 0..count-1: with 10 sub-frames, lastFrame 3 gives 6, lastFrame 0
				// gives 9, and lastFrame 12 gives -3, which becomes 0.
				if (distance < 0) {
					distance = 0;
				} else if (distance >= mainSprite.getSubFrameCount()) {
					distance = mainSprite.getSubFrameCount() - 1;
				}
				mainSprite.playAt(distance);
			}
			// Releasing ends the animating phase, so the refresh listener hears refresh once per
			// drag.
			if (animating) {
				animating = false;
				if (frameListener != null) {
					frameListener.refresh();
				}
			}
			return;

		case 20003:
			if (specialFrame == -1) {
				setState(2);
				return;
			}
			if (mainSprite != null) {
				mainSprite.gotoFrameById(specialFrame);
			}
			return;
		}
	}

	public final void setHitArea(Rect rect) {
		hitArea = rect;
	}

	public final void setSound(SoundPlayer player) {
		soundPlayer = player;
	}

	public final void setFrameLink(FrameLinkBean link) {
		frameLink = link;
	}

	/**
	 * Must run on the GL thread with a live GL10 before draw; null layers and sprites are skipped.
	 */
	public final void loadTextures(GL10 gl) {
		if (backLayer != null) {
			SceneLoader.uploadTexture(gl, backLayer);
		}
		if (frontLayer != null) {
			SceneLoader.uploadTexture(gl, frontLayer);
		}
		if (mainSprite != null) {
			SceneLoader.uploadSprite(gl, mainSprite);
		}
		if (topSprite != null) {
			SceneLoader.uploadSprite(gl, topSprite);
		}
		if (bottomSprite != null) {
			SceneLoader.uploadSprite(gl, bottomSprite);
		}
	}

	/**
	 * Paints back to front: bottom sprite, back layer, main sprite, top sprite, front layer. The
	 * bottom and top sprites advance on every draw, while the main sprite advances only through
	 * update or advanceFrame.
	 */
	public final void draw(GL10 gl, SpriteRenderer renderer) {
		if (bottomSprite != null) {
			bottomSprite.draw(gl, renderer);
			bottomSprite.advance();
		}
		if (backLayer != null) {
			renderer.drawImage2(gl, backLayer, frameRight, frameBottom,
					AppConfig.scale, AppConfig.scale);
		}
		if (mainSprite != null) {
			mainSprite.draw(gl, renderer);
		}
		if (topSprite != null) {
			topSprite.draw(gl, renderer);
			topSprite.advance();
		}
		if (frontLayer != null) {
			renderer.drawImage2(gl, frontLayer, frameLeft, frameTop,
					AppConfig.scale, AppConfig.scale);
		}
	}

	public final void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public final void dispatchActionLinks(ActionLinkBean[] links) {
		if (actionListener != null && links != null) {
			actionListener.onActionsRemoved(links);
		}
	}

	/**
	 * Returns true when the event was consumed inside hitArea. It returns false when the touch is
	 * ignored, leaves the hit area, or is cancelled by a backward diagonal move.
	 */
	final boolean handleTouch(TouchEvent event) {
		boolean handled = true;
		switch (state) {
		default:
			break;
		case 0:
			// A touch-down inside hitArea starts the drag and remembers the down point for the
			// diagonal direction test.
			if (hitArea != null
					&& hitArea.contains((int) event.getDownPoint().x, (int) event.getDownPoint().y
							- (reversed ? AppConfig.topOffset : 0))) {
				touchStartX = event.getDownPoint().x;
				touchStartY = event.getDownPoint().y;
				if (immediate) {
					applyState(1);
				} else {
					setState(1);
				}
				if (soundPlayer != null) {
					// Sound is gated by the user preference, and any exception is only printed, so
					// the touch still counts as handled.
					try {
						if(PrefsUtil.isSoundEnabled()) {
							soundPlayer.play();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return handled;
			}
			break;

		case 1:
			if (hitArea != null) {
				if (hitArea.contains((int) event.getDownPoint().x, (int) event.getDownPoint().y
						- (reversed ? AppConfig.topOffset : 0))) {
					// Lifting the finger inside the hit area while not yet animating ends the drag
					// without completing it.
					if (event.isUp() && !animating) {
						if (immediate) {
							applyState(2);
						} else {
							setState(2);
							notifyFrameListener();
						}
					} else if (event.isMoved() && dragArea != null) {
						if (dragArea.contains(
								(int) event.getPoint().x, (int) event.getPoint().y
										- (reversed ? AppConfig.topOffset : 0))) {
							// Reaching dragArea counts as a full drag: it jumps to the last
							// spFrame entry, so a three-entry array gives index 2.
							frameIndex = -1 + frameLink.getSpFrame().length;
							targetFrame = frameLink.getSpFrame()[frameIndex];
							lastFrame = targetFrame;
							if (!animating && frameListener != null) {
								animating = true;
								frameListener.onUpdate();
							}
							if (immediate) {
								if (actionListener != null) {
									actionListener.onFrameSelectedAt(frameLink, frameIndex);
								}
							} else if (specialFrame == -1) {
								setState(2);
							} else {
								setState(20003);
								if (actionListener != null && actionLinks != null) {
									actionListener.onActionsAdded(actionLinks);
								}
							}
						} else if (dragStartX == dragEndX) {
							float y = event.getPoint().y;
							if (y >= Math.min(dragStartY, dragEndY) && y <= Math.max(dragStartY, dragEndY)) {
								int index = (int) (Math.abs(dragStartY - y) / frameStep - 1.0F);
								frameIndex = index;
								if (frameIndex == -1) {
									targetFrame = 0;
								} else if (frameIndex >= frameLink.getSpFrame().length) {
									frameIndex = -1 + frameLink.getSpFrame().length;
								}
								if (frameIndex != -1) {
									targetFrame = frameLink.getSpFrame()[frameIndex];
								}
								if (actionListener != null) {
									actionListener.onFrameSelectedAt(frameLink, frameIndex);
								}
							}
						} else if (dragStartY == dragEndY) {
							float x = event.getPoint().x;
							if (x >= Math.min(dragStartX, dragEndX) && x <= Math.max(dragStartX, dragEndX)) {
								int index = (int) (Math.abs(dragStartX - x) / frameStep - 1.0F);
								frameIndex = index;
								if (frameIndex == -1) {
									targetFrame = 0;
								} else if (frameIndex >= frameLink.getSpFrame().length) {
									frameIndex = -1 + frameLink.getSpFrame().length;
								}
								if (frameIndex != -1) {
									targetFrame = frameLink.getSpFrame()[frameIndex];
								}
								if (actionListener != null) {
									actionListener.onFrameSelectedAt(frameLink, frameIndex);
								}
							}
						} else {
							// Diagonal path: direction, angle and Euclidean distance decide the
							// frame.
							float x = event.getPoint().x;
							float y = event.getPoint().y;
							// false when the finger clearly moved against the drag direction
							boolean forward;
							// If the path runs with x and y changing in the same sign, a move with
							// opposite signs counts as backward. The other kind of path is the
							// mirror case. Moves under 5 px on both axes are tolerated as forward.
							if ((dragStartX > dragEndX && dragStartY > dragEndY)
									|| (dragStartX < dragEndX && dragStartY < dragEndY)) {
								if ((touchStartX < x && touchStartY > y)
										|| (touchStartX > x && touchStartY < y)) {
									if (Math.abs(touchStartX - x) < 5f
											&& Math.abs(touchStartY - y) < 5f) {
										forward = true;
									} else {
										forward = false;
									}
								} else {
									forward = true;
								}
							} else {
								if ((touchStartX < x && touchStartY < y)
										|| (touchStartX > x && touchStartY > y)) {
									if (Math.abs(touchStartX - x) < 5f
											&& Math.abs(touchStartY - y) < 5f) {
										forward = true;
									} else {
										forward = false;
									}
								} else {
									forward = true;
								}
							}

							boolean offPath = false;

							if (forward) {

								// Angles of the touch and of the path from the drag start, scaled
								// by 180/3.14; a gap over 20 marks the touch as off the path,
								// which ignores the move without cancelling it.
								float touchAngle = roundToFourDigits((double) (float) (Math
										.atan2(y - dragStartY, x - dragStartX) * 180.0 / 3.14));
								float pathAngle = roundToFourDigits((double) (float) (Math
										.atan2(dragEndY - dragStartY, dragEndX
												- dragStartX) * 180.0 / 3.14));
								offPath = 20.0F < Math.abs(touchAngle - pathAngle);
							}

							touchStartX = x;
							touchStartY = y;
							// A backward move cancels the drag: the end clip plays, the link is
							// reported, and the event is not consumed.
							if (!forward) {
								setState(2);
								notifyFrameListener();
								return false;
							}
							if (!offPath) {
								// The distance is truncated, divided by frameStep, truncated again
								// and reduced by 1. Touching (30, 40) from the start gives 50, and
								// with frameStep 20 that is 2.5, then 2, then index 1. Anything
								// under one frameStep gives -1.
								int index = (int) ((int) Math.sqrt((x - dragStartX)
										* (x - dragStartX)
										+ (y - dragStartY)
										* (y - dragStartY)) / frameStep) - 1;
								frameIndex = index;
								if (frameIndex == -1) {
									targetFrame = 0;
								} else if (frameIndex >= frameLink.getSpFrame().length) {
									frameIndex = frameLink.getSpFrame().length - 1;
									targetFrame = frameLink.getSpFrame()[frameIndex];
								}
								if (frameIndex != -1) {
									targetFrame = frameLink.getSpFrame()[frameIndex];
								}
								if (actionListener != null) {
									actionListener.onFrameSelectedAt(frameLink, frameIndex);
								}
							}
						}
					}
					return handled;
				} else if (immediate) {
					applyState(2);
				} else {
					setState(2);
				}
			}
			break;
		}
		return false;
	}

	/**
	 * Frees sprites, textures and the sound, and drops listeners and links, so draw and
	 * loadTextures afterwards skip everything.
	 */
	final void recycle() {
		if (mainSprite != null) {
			mainSprite.destroy();
			mainSprite = null;
		}
		if (soundPlayer != null) {
			soundPlayer.release();
			soundPlayer = null;
		}
		if (bottomSprite != null) {
			bottomSprite.destroy();
			bottomSprite = null;
		}
		if (topSprite != null) {
			topSprite.destroy();
			topSprite = null;
		}
		if (frontLayer != null) {
			frontLayer.release();
			frontLayer = null;
		}
		if (backLayer != null) {
			backLayer.release();
			backLayer = null;
		}
		frameListener = null;
		actionListener = null;
		hitArea = null;
		dragArea = null;
		frameLink = null;
		actionLinks = null;
	}

	public final void setPivotX(float value) {
		pivotX = value;
	}

	public final void setActionLinks(ActionLinkBean[] links) {
		actionLinks = links;
	}

	public final void setDragArea(Rect rect) {
		dragArea = rect;
	}

	public final void setAngle(float value) {
		angle = value;
	}

	public final void setLinkId(int value) {
		linkId = value;
	}

	public final float getSpeed() {
		return speed;
	}

	public final void setScaleX(float value) {
		scaleX = value;
	}

	public final void setIdleFrame(int value) {
		idleFrame = value;
	}

	public final float getAngle() {
		return angle;
	}

	public final void setScaleY(float value) {
		scaleY = value;
	}

	public final void setMoveFrame(int value) {
		moveFrame = value;
	}

	public final float getFrameLeft() {
		return frameLeft;
	}

	public final void setFrameLeft(float value) {
		frameLeft = value;
	}

	public final void setEndFrame(int value) {
		endFrame = value;
	}

	public final float getFrameTop() {
		return frameTop;
	}

	public final void setFrameTop(float value) {
		frameTop = value;
	}

	public final void setSpecialFrame(int value) {
		specialFrame = value;
	}

	public final float getFrameRight() {
		return frameRight;
	}

	public final void setFrameRight(float value) {
		frameRight = value;
	}

	public final void setDragFrame(int value) {
		dragFrame = value;
	}

	public final float getFrameBottom() {
		return frameBottom;
	}

	public final void setFrameBottom(float value) {
		frameBottom = value;
	}

	public final float getBoundLeft() {
		return boundLeft;
	}

	public final void setOriginXPivot(float value) {
		pivotY = value;
	}

	public final float getBoundTop() {
		return boundTop;
	}

	public final void setOffsetX(float value) {
		offsetX = value;
	}

	public final float getBoundRight() {
		return boundRight;
	}

	public final void setOffsetY(float value) {
		offsetY = value;
	}

	public final float getBoundBottom() {
		return boundBottom;
	}

	public final float getClipLeft() {
		return clipLeft;
	}

	public final void setBoundLeft(float value) {
		boundLeft = value;
	}

	public final float getClipTop() {
		return clipTop;
	}

	public final void setBoundTop(float value) {
		boundTop = value;
	}

	public final float getClipRight() {
		return clipRight;
	}

	public final void setBoundRight(float value) {
		boundRight = value;
	}

	public final float getClipBottom() {
		return clipBottom;
	}

	public final void setBoundBottom(float value) {
		boundBottom = value;
	}

	public final FrameLinkBean getFrameLink() {
		return frameLink;
	}

	public final void setClipLeft(float value) {
		clipLeft = value;
	}

	public final SoundPlayer getSound() {
		return soundPlayer;
	}

	public final void setClipTop(float value) {
		clipTop = value;
	}

	/**
	 * Clears the flag without calling refresh, unlike the state 2 transition.
	 */
	public final void stopAnimating() {
		animating = false;
	}

	public final void setClipRight(float value) {
		clipRight = value;
	}

	public final int getEndFrame() {
		return endFrame;
	}

	public final void setClipBottom(float value) {
		clipBottom = value;
	}

	public final int getSpecialFrame() {
		return specialFrame;
	}

	public final void setDragStartX(float value) {
		dragStartX = value;
	}

	public final boolean isImmediate() {
		return immediate;
	}

	public final void setDragStartY(float value) {
		dragStartY = value;
	}

	public final void setImmediate() {
		immediate = true;
	}

	public final void setDragEndX(float value) {
		dragEndX = value;
	}

	/**
	 * Alternative tick. It differs from update in that state 1 does not record lastFrame, state 2
	 * rewinds one sub-frame per call until sub-frame 0 and then applyState(0), and state 20003 is
	 * not handled.
	 */
	public final void advanceFrame() {
		switch (state) {
		default:
			return;

		case 0:
			if (mainSprite != null) {
				mainSprite.advance();
				return;
			}
			break;

		case 1:
			if (mainSprite != null) {
				if (mainSprite.getSubFrame() > targetFrame) {
					mainSprite.playAt(mainSprite.getSubFrame() - 1);
				} else if (mainSprite.getSubFrame() < targetFrame) {
					mainSprite.playAt(mainSprite.getSubFrame() + 1);
				}
				return;
			}
			break;

		case 2:
			if (mainSprite != null) {
				if (mainSprite.getSubFrame() == 0) {
					applyState(0);
				} else {
					mainSprite.playAt(mainSprite.getSubFrame() - 1);
				}
				return;
			}
			break;
		}
	}

	public final void setDragEndY(float value) {
		dragEndY = value;
	}

	public final void setFrameStep(float value) {
		// Stored through roundToFourDigits, so the value keeps full float precision.
		frameStep = roundToFourDigits(value);
	}

}
