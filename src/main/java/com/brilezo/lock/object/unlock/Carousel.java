/*
 * Runs one vertical wheel of icons: order is a rotating list of item indices drawn downward from
 * offset, one row per tabTextHeight. Drags move offset, a quick release starts a fling whose speed
 * decays each frame, and update advances flings and settle glides. rotateOrder moves entries
 * between the ends of order and shifts offset to match, so the wheel looks endless. When motion
 * ends, snapToNearest aligns a row with tabTextY and passes the choice to the owner through
 * onItemSelected.
 */
package com.brilezo.lock.object.unlock;

import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import javax.microedition.khronos.opengles.GL10;

final class Carousel {
	final PasswordLockView owner;
	byte slot;
	float itemX;
	/**
	 * Y of the first entry in order; entry k is drawn at offset + k * tabTextHeight.
	 */
	float offset;
	boolean animating;
	private boolean pressed;
	/**
	 * Item index read from order, not a row position; it is -1 until a row is first selected, so
	 * getSelectedName returns null until then.
	 */
	private byte selectedIndex;
	private float speed;
	private float acceleration;
	/**
	 * 1 for a move toward larger offset, -1 toward smaller, 0 after a reset; rotateOrder and
	 * snapToNearest branch on it.
	 */
	private byte direction;
	private short frames;
	private float pressStartOffset;
	private byte[] order; // 状态顺序
	/**
	 * Scratch array for rotations; it trades places with order after each copy, so moves allocate
	 * nothing.
	 */
	private byte[] tempOrder;
	private byte[] initialOrder;
	/**
	 * True while gliding at constant speed onto the snapped row; update reports the selection when
	 * the glide ends.
	 */
	boolean settling;

	Carousel(PasswordLockView owner) {
		this.owner = owner;
		this.selectedIndex = -1;
		this.order = new byte[this.owner.itemCount];
		this.tempOrder = new byte[this.owner.itemCount];
		this.initialOrder = new byte[this.owner.itemCount];
	}

	//吸附到最近的项
	final void snapToNearest() {
		// Picks the row at tabTextY, with a 0.15 bias, and the gap off still to close. Example:
		// tabTextY 100, row height 40 and offset -15 give idx (int)(2.875 + 0.15) = 3 and off =
		// 100 - 105 = -5, so a 10-frame settle at -0.5 per frame ends at offset -20.
		int idx;
		float off;
		if (this.direction == 1) {
			idx = (int) (Math.abs((this.owner.tabTextY - this.offset) / this.owner.tabTextHeight) + 0.15F);
			off = this.owner.tabTextY - (this.offset + (float) idx * this.owner.tabTextHeight);
			if ((int) off != 0) {
				// A gap of half a row or more targets the next row; the branch below does the same
				// except at exactly half a row.
				if (!(off < this.owner.tabTextHeight / 2.0F)) {
					off -= this.owner.tabTextHeight;
					idx++;
				}

				// Gaps under 2 pixels close at once; larger ones start a settle and leave the
				// report to update.
				if (!(Math.abs(off) < 2.0F)) {
					this.frames = 10;
					this.speed = off / (float) this.frames;

					this.acceleration = 0.0F;
					this.selectedIndex = this.order[idx];
					this.settling = true;
					return;
				}

				this.offset += off;
			}

			this.updateSelected();
			this.owner.onItemSelected(this.slot, this.selectedIndex);
		} else {
			idx = (int) (Math.abs((this.owner.tabTextY - this.offset) / this.owner.tabTextHeight) + 0.15F);
			off = this.owner.tabTextY - (this.offset + (float) idx * this.owner.tabTextHeight);
			if ((int) off != 0) {
				if (off > this.owner.tabTextHeight / 2.0F) {
					++idx;
					off -= this.owner.tabTextHeight;
				}

				if (!(Math.abs(off) < 2.0F)) {
					this.frames = 10;
					this.speed = off / (float) this.frames;
					this.acceleration = 0.0F;
					this.selectedIndex = this.order[idx];
					this.settling = true;
					return;
				}

				this.offset += off;
			}

			this.updateSelected();
			this.owner.onItemSelected(this.slot, this.selectedIndex);
		}

	}

	//旋转
	private void rotateOrder() {
		// Wraps entries between the ends of order and moves offset by the same number of rows the
		// other way, so the screen does not change. Example: 10 items, row 40, tabTextY 100,
		// tabTextBottom 300, offset 30, direction 1: overflow = 30 + 320 - 300 = 50, count is 1,
		// the last entry moves to the front and offset becomes -10.
		int count;
		float overflow;
		if (this.direction == 1) {
			if (this.owner.tabTextY - this.offset <= this.owner.tabTextHeight + this.owner.tabTextHeight) {
				overflow = this.offset + this.owner.tabTextHeight * (this.owner.itemCount - 2) - this.owner.tabTextBottom;
				count = (int) ((overflow > 0.0F ? 0.1F : -0.1F) + overflow / this.owner.tabTextHeight);
				if (count > 0) {
					if (this.owner.itemCount - count > 0) {
						// 中间item向下移动count
						System.arraycopy(this.order, 0, this.tempOrder, count, this.owner.itemCount - count);
						// 底部item滚到顶部
						System.arraycopy(this.order, this.owner.itemCount - count, this.tempOrder, 0, count);
						byte[] swap = this.order;
						this.order = this.tempOrder;
						this.tempOrder = swap;
						this.offset -= (float) count * this.owner.tabTextHeight;
					} else {
						// A wrap of a whole wheel or more is beyond one rotation, so shiftTo
						// recenters on the wrapped position instead.
						this.shiftTo(count % this.owner.itemCount);
					}
				}
			}
		} else {
			overflow = this.offset + this.owner.tabTextHeight * (this.owner.itemCount - 2) - this.owner.tabTextBottom;
			if (overflow < 0.0F) {
				count = (int) (0.1F + -overflow / this.owner.tabTextHeight);
				if (count > 0) {
					if (this.owner.itemCount - count > 0) {
						//头部滚出 count 个，填入底部
						System.arraycopy(this.order, count, this.tempOrder, 0, this.owner.itemCount - count);
						System.arraycopy(this.order, 0, this.tempOrder, this.owner.itemCount - count, count);
						byte[] swap = this.order;
						this.order = this.tempOrder;
						this.tempOrder = swap;
						overflow = this.offset;
						this.offset = overflow + (float) count * this.owner.tabTextHeight;
					} else {
						this.shiftTo(count % this.owner.itemCount);
					}
				}
			}
		}

	}

	final String getSelectedName() {
		return this.selectedIndex < 0 ? null : this.owner.things[this.selectedIndex].name;
	}

	/**
	 * Rotates order and sets offset so the entry now at position index lands on tabTextY; entries
	 * near either end are rotated to position 2 or itemCount - 3 so rows remain on both sides.
	 * Example: with 10 items and index 9, order rotates left by 2, the entry moves to position 7
	 * and offset becomes tabTextY minus 7 rows.
	 */
	final void shiftTo(int index) {
		byte[] swap;
		if (index < 2) {
			if (index < 0) {
				index = 0;
			}

			index = 2 - index;
			System.arraycopy(this.order, 0, this.tempOrder, index, this.owner.itemCount - index);
			System.arraycopy(this.order, this.owner.itemCount - index, this.tempOrder, 0, index);
			swap = this.order;
			this.order = this.tempOrder;
			this.tempOrder = swap;
			this.offset = this.owner.tabTextY - this.owner.tabTextHeight * 2.0F;
		} else if (index > this.owner.itemCount - 3) {
			if (index > this.owner.itemCount) {
				index = this.owner.itemCount - 1;
			}

			index = 3 - (this.owner.itemCount - index);
			System.arraycopy(this.order, index, this.tempOrder, 0, this.owner.itemCount - index);
			System.arraycopy(this.order, 0, this.tempOrder, this.owner.itemCount - index, index);
			swap = this.order;
			this.order = this.tempOrder;
			this.tempOrder = swap;
			this.offset = this.owner.tabTextY - this.owner.tabTextHeight * (this.owner.itemCount - 3);
		} else {
			this.offset = this.owner.tabTextY - this.owner.tabTextHeight * (float) index;
		}

	}

	/**
	 * Walks order downward from offset, skipping rows wholly outside the band widened by
	 * tabViewOffset and stopping at the first row below it; padding centers each icon in its row.
	 */
	final void draw(GL10 gl, SpriteRenderer renderer) {
		IconItem[] items = this.owner.things;

		try {
			if (items != null) {
				float y = this.offset;
				float padding = (this.owner.tabTextHeight - this.owner.tabIHeight) / 2.0F;
				byte[] orders = this.order;

				for (byte itemIndex : orders) {
					if (this.owner.things != null && this.owner.things[itemIndex] != null && !(y > this.owner.tabTextBottom + this.owner.tabViewOffset) && !(y + this.owner.tabTextHeight < this.owner.tabTextY - this.owner.tabViewOffset)) {
						renderer.drawImage(gl, this.owner.things[itemIndex].texture, this.itemX, y + padding, this.owner.tabIWidth, this.owner.tabIHeight);
					} else if (y > this.owner.tabTextBottom + this.owner.tabViewOffset) {
						return;
					}

					y += this.owner.tabTextHeight;
				}
			}
		} catch (Exception ignored) {
		}

	}

	final boolean onTouch(TouchEvent event) {
		if (event.isDown()) {
			//非上下区域不处理
			float x = event.getDownPoint().x;
			float y = event.getDownPoint().y;
			// The hit box is the icon column widened by tabIWidthOffset and the text band widened
			// by tabViewOffset.
			boolean inside = x >= this.itemX - this.owner.tabIWidthOffset && x <= this.itemX + this.owner.tabIWidth + this.owner.tabIWidthOffset && y >= this.owner.tabTextY - this.owner.tabViewOffset && y <= this.owner.tabTextBottom + this.owner.tabViewOffset;
			this.pressed = inside;
			// 正在吸附或惯性滚动时不重置状态
			if (this.settling || this.animating) {
				return this.pressed;
			}

			this.settling = false;
			this.animating = false;
			this.speed = 0.0F;
			this.acceleration = 0.0F;
			this.direction = 0;
			this.frames = 0;
			if (this.pressed) {
				this.pressStartOffset = this.offset;
			}

		} else if (this.pressed && event.isMoved() && event.hasMoved()) {
			//移动
			int delta = (int) event.getDeltaY();
			//Y轴无位移时取X轴
			if (delta == 0) {
				delta = (int) event.getDeltaX();
			}

			if (delta != 0) {
				// direction takes the sign of the Y move, or of X when Y is zero, though only the
				// Y move shifts offset.
				this.direction = (byte) (delta > 0 ? 1 : -1);
			}

			float move = event.getDeltaY();
			//移动距离小于2不处理
			if (Math.abs(move) > 2.0F) {
				this.offset += move;
				this.rotateOrder();
			}

		} else if (this.pressed && event.isUp()) {
			//up 结束
			this.pressed = false;
			if (event.hasMoved()) {
				long duration = event.getDuration();
				//有效滑动然后惯性滚动
				if (duration > 0L && duration < 200L) {
					int distance = (int) event.getDeltaY();
					if (Math.abs(distance) > 15.0F * AppConfig.density) {
						this.direction = (byte) (distance > 0 ? 1 : -1);
						//移动速度
						this.speed = (float) (distance * duration / 8L);
						if (Math.abs(this.acceleration) > this.owner.tabTextHeight) {
							this.acceleration = this.direction == 1 ? this.owner.tabTextHeight - 3.0F : 3.0F - this.owner.tabTextHeight;
						}

						this.acceleration = -distance / 4;
						//滑动次数
						this.frames = (short) ((int) (this.speed / -this.acceleration));
						if (this.frames > 1) {
							this.animating = true;
							return true;
						}
						//重置
						this.speed = 0.0F;
						this.acceleration = 0.0F;
						this.direction = 0;
						this.frames = 0;
					}
					//磁吸
					this.snapToNearest();
					return true;
				}

				this.snapToNearest();
				return true;
			}

			this.snapToNearest();
			return true;
		}

		return this.pressed;
	}

	final void stopFling() {
		this.animating = false;
	}

	final void releaseBuffers() {
		this.order = null;
		this.tempOrder = null;
		this.initialOrder = null;
	}

	final void startFling() {
		this.animating = true;
		this.settling = false;
		this.direction = (byte) (AppUtils.randomAbs(100) >= 50 ? -1 : 1);
		this.frames = (short) (10 + AppUtils.randomAbs(40));
		// Speed grows with frames, and acceleration brings it back to zero on the last frame: row
		// height 80 and 20 frames give speed 26.7 + 20 = 46.7 and acceleration -2.33.
		this.speed = this.owner.tabTextHeight / 3.0F + (float) this.frames * this.owner.tabTextHeight / 80.0F;
		this.acceleration = -this.speed / (float) this.frames;
		if (this.direction == -1) {
			this.speed = -this.speed;
			this.acceleration = -this.acceleration;
		}

	}

	final void updateSelected() {
		// Counts rows above tabTextY; the 0.15 bias rounds a fraction of 0.85 or more up to the
		// next row.
		int idx = (int) (0.15F + Math.abs((this.owner.tabTextY - this.offset) / this.owner.tabTextHeight));
		this.selectedIndex = this.order[idx];
	}

	final void resetOrder() {
		// Sets order to the identity and snapshots it; reset copies this snapshot back.
		for (byte idx = 0; idx < this.owner.itemCount; ++idx) {
			this.order[idx] = idx;
		}

		System.arraycopy(this.order, 0, this.initialOrder, 0, this.owner.itemCount);
	}

	final void reset() {
		this.animating = false;
		this.settling = false;
		this.speed = 0.0F;
		this.acceleration = 0.0F;
		this.direction = 0;
		this.frames = 0;
		System.arraycopy(this.initialOrder, 0, this.order, 0, this.owner.itemCount);
	}

	final void update() {
		if (this.animating) {
			this.offset += this.speed;
			this.speed += this.acceleration;
			--this.frames;
			this.animating = this.frames > 0;
			this.rotateOrder();
			if (!this.animating) {
				// 非动画状态
				this.snapToNearest();
			}
		} else if (this.settling) {
			// 即将滚结束
			this.offset += this.speed;
			--this.frames;
			this.settling = this.frames > 0;
			if (!this.settling) {
				// When needInput is false and pressed4 is set, the name is also stored as this
				// wheel's entered password.
				if (!this.owner.needInput && this.owner.pressed4) {
					this.owner.enteredPasswords[this.slot] = this.getSelectedName();
					this.owner.onItemSelected(this.slot, this.selectedIndex);
				} else {
					this.owner.onItemSelected(this.slot, this.selectedIndex);
				}
			}
		}

	}

}
