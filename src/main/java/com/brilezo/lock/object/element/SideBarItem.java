/*
 * Wraps one Element in the bubble dock side bar and runs its fly-in animation, its description
 * bubble and its touch handling. slideIn places the content off the left or right edge and starts
 * a delayed move. draw then advances it a frame at a time through stepAnimation and steps a small
 * state machine. handleTouch selects the item on press, starts a fading shake when the finger
 * leaves, and on release inside closes the host and sends the content a bundle. Layout values such
 * as rightEdge, itemX, margin and the description sizes come from the shared BubbleDockLayer.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.os.Bundle;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.Logger;

import javax.microedition.khronos.opengles.GL10;

/**
 * 侧边栏包含的元素类
 */
@SuppressLint("WrongCall")
final class SideBarItem {

	SideBarItem(BubbleDockLayer layer, byte unused) {
		this(layer);
	}

	/** 侧边栏关联的元素 */
	Element content;
	/** 左右偏，false表示左边偏，true表示右边偏 */
	private boolean onRight;

	/** 所属的侧边栏 */
	final BubbleDockLayer host;

	/** 开始后的延时（毫秒），在此之前不绘制也不响应触摸 */
	private int index;
	/**
	 * Origin pushed to content by applyPosition. posY is the item's bottom edge; its top is posY
	 * minus getHeight().
	 */
	float posX;
	float posY;
	private long startTime;

	/** 移动的目标X坐标 */
	private float targetX;

	/**
	 * 元素状态：<br>
	 * 1.wait_view正在飞入界面<br>
	 * 2.view_description显示描述状态<br>
	 * 3.loosing离开元素区域<br>
	 * 4.opened已打开<br>
	 * 5.wait_restore等待还原<br>
	 * 6.selected 选中状态，不再绘制<br>
	 * 7.normal正常状态<br>
	 */
	private byte state; // 侧边栏元素当前状态

	/**
	 * 剩余的移动帧数
	 */
	private byte frames;

	/**
	 * Touch area recomputed on each handleTouch call.
	 */
	private RectF bounds;

	private TextLabel label;

	/**
	 * description闪烁过程中的反复次数计数器。从0开始向上增加
	 */
	private byte flashCount;

	/**
	 * description绘制时的透明度（0为完全透明，1为完全不透明）
	 */
	private float alpha;

	/**
	 * Set by select. It is used up when the next wait_view animation runs out of frames, adding a
	 * three-frame shift of host.margin.
	 */
	private boolean pending;

	/** 选中状态，不再绘制 */
	public final static byte selected = 6;
	/** 等待进入界面 */
	final static byte wait_view = 1;
	/** 显示描述 */
	final static byte view_description = 2;
	/** 离开元素区域 */
	final static byte loosing = 3;
	/** 已打开 */
	final static byte opened = 4;
	/** 等待还原 */
	final static byte wait_restore = 5;
	/** 正常状态 */
	final static byte normal = 7;
	/**
	 * True while the description fades and shakes out after the finger leaves the item.
	 */
	private boolean blinking;

	private SideBarItem(BubbleDockLayer layer) {
		host = layer;
		bounds = new RectF();
		blinking = false;
		this.label = new TextLabel();
	}

	/** 令文字内容失效 */
	final void clearLabel() {
		label.setText(null, null);
	}

	public final void draw(GL10 gl, SpriteRenderer renderer) {
		try {
			// Nothing is drawn after selection, before the start delay passes, or while the host
			// is collapsed, unless the item is opened or waiting to restore.
			if ((state != SideBarItem.selected)
					&& (System.currentTimeMillis() - this.startTime > this.index)
					&& (host.expanded
							|| (state == SideBarItem.opened) || (state == wait_restore))) {

				if (content != null) {
					this.content.onGlDraw(gl, renderer);
				}

				switch (state) {
				case wait_view:
					if (!stepAnimation()) {
						if (this.pending) {
							this.pending = false;
							if (this.onRight) {
								targetX += host.margin;
							} else {
								targetX -= host.margin;
							}
							frames = 3;
							stepAnimation();
							break;
						}
						// When the fly-in has no frames left, the item settles to normal.
						state = normal;
					}
					break;
				case loosing:
					state = normal;
					break;
				case wait_restore:
					// wait_restore gets one last drawn frame before turning into selected.
					state = SideBarItem.selected;
					break;
				}
				if ((this.blinking) || (state == SideBarItem.view_description)) {
					float bgWidth = host.descBgWidth;
					float bgHeight = host.descBgHeight;

					// 描述背景有宽度时才绘制
					if (bgWidth > 1.0f) {
						float shakeOffset = 0;
						// 如果是闪烁状态……
						if (this.blinking) {
							// 降低不透明度
							this.flashCount++;
							// Alpha goes 1, 1/2, 1/3, 1/4, 1/5 over five frames. On the sixth
							// frame the label is cleared and drawing stops.
							this.alpha = (1.0F / this.flashCount);
							// 在闪烁5次之后恢复正常状态
							if (this.flashCount > 5) {
								// 让文字失效
								this.label.setText(null, null);
								// 停止闪烁
								this.blinking = false;
								return;
							}
							// 不断左右偏移一些距离
							int i = this.onRight ? -3 : 3;
							// The shake grows each frame. For example, on the right side with a
							// factor of 1.5 and flashCount 2, the offset is -3 * 1.5 * 2 = -9.
							shakeOffset = i * host.getScaleFactor() * this.flashCount;
						} else {
							// 不断增加不透明度直至1为止
							if (alpha < 1f) {
								// Fading in from the 0 set in select reaches full opacity after
								// about five frames.
								alpha = (alpha + 0.2F);
							}
						}
						// 1.先计算出当前高度下背景图的顶部位置
						float bgTop = posY - getHeight() - host.descBgRadius;
						// 2.如果在右侧
						if (this.onRight) {//
							//文字出现在左则
							// 1.计算出左侧限制
							float x = host.viewRect.left - bgWidth
									- host.itemGap + shakeOffset;
							// 2.贴左侧背景图
							renderer.drawImage(gl, host.edgeTexture, x, bgTop, bgWidth,
									bgHeight, alpha);
							// 3.调整高度低于边线
							bgTop -= host.descLineGap;
							// 4.绘制图标和文字
							float x_index = x + host.descPadLeft;
							FlashSprite icon = this.content.getSprite();
							if (icon != null) {
								float iconX = x_index + icon.getWidth() / 2.0F;
								float iconY = bgTop + bgHeight
										- (bgHeight - getHeight()) / 2.0F;
								icon.drawAt(gl, renderer, iconX, iconY);
								x_index = iconX + icon.getWidth() / 2.0F
										+ host.descPadRight;
							}
							float labelY = bgTop + (bgHeight - this.label.getHeight())
									/ 2.0F;
							label.draw(gl, renderer, x_index, labelY, 0,
									this.alpha);
						} else {

							// For an item on the left, the bubble sits right of rightEdge. The
							// icon is placed at its right end and the text ends just left of the
							// icon.
							float bgLeft = host.rightEdge + host.itemGap + shakeOffset;
							renderer.drawImage(gl, host.edgeLeftTexture, bgLeft,
									bgTop, bgWidth, bgHeight, this.alpha);

							bgTop -= host.descLineGap;

							FlashSprite icon = this.content
									.getSprite();
							float bgRight = bgLeft + bgWidth;
							float textRight = bgRight - host.descPadLeft;
							if (icon != null) {
								float iconX = textRight - icon.getWidth()
										/ 2.0F;
								float iconY = bgTop + bgHeight
										- (bgHeight - getHeight()) / 2.0F;
								icon.drawAt(gl, renderer, iconX, iconY);
								textRight = iconX - icon.getWidth() / 2.0F
										- host.descPadRight;
							}
							label.draw(gl, renderer,
									textRight - label.getWidth(),
									bgTop + (bgHeight - label.getHeight()) / 2.0F,
									0, this.alpha);
						}
					}
				}

			}
		} catch (Exception e) {
			Logger.logError("侧边栏子元件onDraw()异常");
			Logger.logException(e);
		}
	}

	/**
	 * 准备飞入动画，开始索引从零开始，用来决定动画延时。
	 * 
	 * @param rightSide
	 *            是否向右偏
	 * @param startDelay
	 *            开始索引
	 */
	final void slideIn(boolean rightSide, int startDelay) {
		this.onRight = rightSide;
		if (!this.onRight) {
			// Left items start one content width off the left edge, and right items start at the
			// screen width. Either way they move toward the host's item column shifted by margin.
			this.posX = -(this.content == null ? 0.0F : this.content.getWidth());
			targetX = host.rightEdge - host.itemX + host.margin;
		} else {
			this.posX = AppConfig.screenWidth;
			targetX = this.posX - host.rightEdge + host.itemX - host.margin;
		}
		this.posX = posX;
		applyPosition();

		// Five frames of movement, begun only once startDelay milliseconds have passed since
		// startTime.
		this.frames = 0x5;
		this.state = wait_view;
		this.index = startDelay;
		this.startTime = System.currentTimeMillis();
		this.state = wait_view;
	}

	/**
	 * 将当前坐标应用到关联的元素上。
	 */
	private void applyPosition() {
		if (this.content != null) {
			 boolean onRight = this.onRight;
			this.content.setOriginX(posX);
			this.content.setOriginY(posY);
			this.content.onRelease();
		}
	}

	public final boolean handleTouch(TouchEvent event) {
		boolean bKeep = false;
		// Touches are ignored while selected, while flying in, while the host animates or slides,
		// and before the start delay.
		if ((state != SideBarItem.selected)
				&& (state != wait_view)
				&& (!this.host.animating)
				&& (!this.host.sliding)
				&& (System.currentTimeMillis() - this.startTime > this.index)) {
			if (this.onRight) {
				// The hit strip spans rightEdge pixels at the item's screen edge and the item's
				// height above posY.
				this.bounds.left = (AppConfig.screenWidth - this.host.rightEdge);
			} else {
				this.bounds.left = 0.0f;
			}

			this.bounds.right = (this.bounds.left + this.host.rightEdge);
			this.bounds.top = (this.posY - getHeight());
			this.bounds.bottom = (this.bounds.top + getHeight());
			if ((!this.host.scrolling) && (event.isDown())) {
				/** 按下 */
				float downX = event.getDownPoint().x;
				// Touch Y is shifted by the status bar in top-down layouts, so it matches drawing
				// coordinates.
				float downY = event.getDownPoint().y - (this.host.isTopDown() ? AppConfig.statusBarHeight : 0.0f);
				if (this.bounds.contains(downX, downY)) {
					// State 2 is view_description. Pressing or moving over an item already showing
					// its description does not restart the fade-in.
					if (state != 2) {
						select();
					}
					bKeep = true;
				}
			} else if (event.isMoved()) {

				float touchX = event.getPoint().x;
				float touchY = event.getPoint().y - (this.host.isTopDown() ? AppConfig.statusBarHeight : 0.0f);
				if (!this.bounds.contains(touchX, touchY)) {
					// Leaving the item while its description shows starts the blink, which fades
					// and shakes the bubble out.
					if (state == 2) {
						this.blinking = true;
						this.alpha = 1.0F;
						flashCount = 0;
						this.state = loosing;
					}
				} else {
					if (state != 2) {
						select();
					}
					bKeep = true;
				}
			} else if (event.isUp()) {
				float touchX = event.getPoint().x;
				float touchY = event.getPoint().y - (this.host.isTopDown() ? AppConfig.statusBarHeight : 0.0f);
				// Clearing startTime makes the delay check pass from now on.
				this.startTime = 0L;
				if (this.bounds.contains(touchX, touchY)) {
					// 收起侧边栏
					host.slideClose(false);
					this.state = opened;
					// The item goes straight to selected, so it is no longer drawn while the host
					// closes.
					this.state = selected;
					Bundle bundle = new Bundle();
					bundle.putBoolean("edge", true);
					bundle.putBoolean("right", this.onRight);
					this.content.dispatchBundle(bundle);
					// DecorationElement content receives the bundle but is not sent
					// notifyTouchType.
					if (!(this.content instanceof DecorationElement)) {
						this.content.notifyTouchType();
					}
					bKeep = true;
				} else if (host.scrolling) {
					// Releasing outside while the host scrolls hands the item to draw, which hides
					// it after one frame.
					this.state = wait_restore;
				}
			}
		}
		return bKeep;
	}

	/**
	 * 选中元素，显示描述文字。
	 */
	private void select() {
		if (host.itemDescription != null) {
			// The description is looked up by the content's touch type. If the host has no
			// descriptions, the old label text stays.
			String str = host.itemDescription.get((int) content
					.getTouchType());
			label.setText(str, host.titlePaint);
		}
		alpha = 0.0F;
		this.blinking = false;
		this.state = view_description;
		this.pending = true;
	}

	/**
	 * 移动一帧。返回本帧是否还有剩余的移动帧。
	 */
	private boolean stepAnimation() {
		boolean res = true;
		// 还需要移动才启动
		if (this.frames > 0) {
			float step;
			if (this.onRight) {
				// Each step is the remaining distance divided by the remaining frames, so the
				// motion is linear. For example, 100 pixels over 5 frames moves 20 pixels per
				// call. posX is clamped so it never passes the item column.
				step = (targetX - posX)
						/ this.frames;
				posX = posX + step;

				float limit = AppConfig.screenWidth - host.rightEdge
						+ host.itemX;
				if (posX < limit) {
					posX = limit;
				}
			} else {
				step = (targetX - posX)
						/ this.frames;
				posX = posX + step;
				float limit = host.rightEdge - host.itemX;
				if (posX > limit) {
					posX = limit;
				}
			}
			applyPosition();

			// 如果已经到达目的，已经没有变化了。
			if (step == 0.0F) {
				frames = 0;
			} else {
				this.frames--;
			}

		} else {
			// False means no frame was left to run. It tells draw that the move is over.
			res = false;
		}
		return res;
	}

	final void release() {
		if (this.content != null) {
			// The content is reset and dropped, and the label is freed. The item should not be
			// drawn or touched after this call.
			content.reset();
			this.content = null;
		}
		if (this.label != null) {
			this.label.release();
		}
		this.label = null;
		this.bounds = null;
	}

	final float getHeight() {
		float res;
		if (this.content == null) {
			res = 0.0F;
		} else {
			res = this.content.getHeight();
		}
		return res;
	}

	final void hide() {
		// Selected items are skipped by both draw and handleTouch.
		this.state = SideBarItem.selected;
	}
}
