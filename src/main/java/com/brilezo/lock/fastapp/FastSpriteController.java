/*
 * Controls a floating sprite view that docks to the left or right screen edge. Each sprite set has
 * two bitmaps: one drawn at rest, one drawn after a touch release. The set is picked from
 * preferences and picked again when SpriteChangeReceiver gets a change broadcast. onTouchEvent
 * tells a tap from a drag release: a tap docks at once and reports the unlock to FastAppService,
 * while a drag starts a stepped slide that onUpdate advances until the view lands on the nearer
 * edge. onDraw picks the bitmap from normalState and mirrors it on the right edge.
 */
package com.brilezo.lock.fastapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.gl.pool.BitmapResource;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.graphics.BitmapUtils;
import com.brilezo.lock.graphics.SpriteDrawer;
import com.brilezo.lock.myview.CBaseView;
import com.brilezo.lock.myview.IViewController;
import com.brilezo.lock.service.FastAppService;
import com.telmerex.flocker.common.PrefsUtil;

public final class FastSpriteController implements IViewController {
	/**
	 * False while a slide is running; every touch is swallowed until it becomes true again.
	 */
	boolean settled 		= true;
	/**
	 * True selects sprites[0] in onDraw and false selects sprites[1]; any release sets it false,
	 * and settling sets it true.
	 */
	boolean normalState	 	= true;
	private int stepIndex;
	private float stepDistance;
	/**
	 * With 3, the view moves one step on the first update; on the second update stepIndex reaches
	 * totalSteps - 1 = 2 and the view is snapped exactly to the edge.
	 */
	private int totalSteps 	= 3;
	private float screenWidth;
	/**
	 * Index 0 holds speedwelt.png and index 1 speednotwelt.png from the chosen directory.
	 */
	private BitmapResource[] sprites = null;
	CBaseView view;
	/**
	 * Which edge the view docks to; onDraw also uses it to decide whether to mirror.
	 */
	private boolean leftSide = true;
	/**
	 * Built at field initialization so the constructor can register it.
	 */
	BroadcastReceiver receiver = new SpriteChangeReceiver(this);

	public FastSpriteController(CBaseView view) {
		this.view = view;
		this.sprites = new BitmapResource[2];
		try {
			if (AppConfig.context != null) {
				// Without a context the preference is not read, and id 0 falls to the default
				// directory.
				int spriteId = PrefsUtil.getSpriteId();
				selectSprite(spriteId);
			} else {
				selectSprite(0);
			}
			IntentFilter filter = new IntentFilter("com.brilezo.lock.fastsprite.change");
			if (AppConfig.context != null) {
				AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ids 1 to 3 pick a directory; any other id, including 0, loads the same set as id 2. The
	 * receiver also calls this to swap sets at runtime.
	 */
	void selectSprite(int id) {
		switch (id) {
		case 1:
			loadSpriteFrames("FastView/niaoshu/");
			break;

		case 2:
			loadSpriteFrames("FastView/mier/");
			break;

		case 3:
			loadSpriteFrames("FastView/niaoni/");
			break;
		default:
			loadSpriteFrames("FastView/mier/");
			break;
		}
	}

	private void loadSpriteFrames(String dir) {
		Bitmap bitmap = BitmapUtils.loadBitmap(dir + "speedwelt.png");
		this.sprites[0] = new BitmapResource(dir + "speedwelt.png");
		this.sprites[0].setBitmap(bitmap);
		Bitmap bitmap2 = BitmapUtils.loadBitmap(dir + "speednotwelt.png");
		this.sprites[1] = new BitmapResource(dir + "speednotwelt.png");
		this.sprites[1].setBitmap(bitmap2);
		if (AppConfig.context != null) {
			WindowManager wm = (WindowManager) AppConfig.context
					.getSystemService(Context.WINDOW_SERVICE);
			// Without a context, screenWidth keeps its previous value, which is initially 0.
			this.screenWidth = wm.getDefaultDisplay().getWidth();
		}

	}

	@Override
	public final boolean onConfigChange() {
		if (AppConfig.context != null) {
			try {
				WindowManager wm = (WindowManager) AppConfig.context
						.getSystemService(Context.WINDOW_SERVICE);
				this.screenWidth = wm.getDefaultDisplay().getWidth();
				if (FastAppService.getInstance() != null) {
					FastAppService.getInstance().removeLockView();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public final void onDestroy() {
		try {
			// receiver is nulled afterwards, so a second onDestroy skips unregistering.
			if (this.receiver != null && AppConfig.context != null) {
				AppConfig.context.unregisterReceiver(this.receiver);
			}
			this.receiver = null;
			if (this.sprites != null) {
				for (BitmapResource resource : this.sprites) {
					if (resource != null && resource.getBitmap() != null) {
						resource.release();
					}
				}
			}
			this.sprites = null;
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			if (canvas != null && this.sprites != null) {
				if (this.normalState) {
					if (this.sprites[0] != null
							&& this.sprites[0].getBitmap() != null
							&& this.view != null) {
						// On the right edge the bitmap is mirrored and offset so its right side
						// meets the view's right side, e.g. view width 200, sprite width 100 and
						// scaleX 1.5 give x = 200 - 150 = 50.
						if (leftSide) {
						   	SpriteDrawer.drawSprite(canvas, sprites[0]);
						} else {
							int w = this.view.getWidth();
							float x = w - this.sprites[0].getWidth()
									* AppConfig.scaleX;
							SpriteDrawer.drawMirrored(
									canvas, this.sprites[0].getBitmap(), x);
						}
					}
				} else {
					if (this.sprites[1] != null
							&& this.sprites[1].getBitmap() != null) {
						SpriteDrawer.drawSprite(canvas, sprites[1]);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onTouchEvent(TouchEvent touch) {
		try {
			if (this.view != null) {
				// Any release switches to the second bitmap first, even during a slide.
				if (touch.isUp()) {
					this.normalState = false;
				}
				if (!this.settled) {
					return true;
				}
				if (touch.isUp()) {
					boolean isScroll = false;
					// A tap is a release less than 8 px from the down point on both axes, e.g. a
					// move of (5, 7) is a tap and (8, 0) is a drag.
					if (touch.isUp()
							&& Math.abs((touch.getPoint().x - touch
									.getDownPoint().x)) < 8
							&& Math.abs((touch.getPoint().y - touch
									.getDownPoint().y)) < 8) {
						isScroll = false;
					} else {
						isScroll = true;
					}
					if (!isScroll) {
						// Compares the view's center with the screen's center; a center exactly at
						// half width docks left.
						int x = view.getXOnSreen() + view.getWidth() / 2;
						if (x > screenWidth / 2) {
							view.moveAt(screenWidth - this.view.getWidth(),
									this.view.getYOnSreen());
							this.leftSide = false;
						} else {
							view.moveAt(0, this.view.getYOnSreen());
							this.leftSide = true;
						}
						try {
							// State is reset before calling the service, so if that call throws,
							// the view still counts as settled.
							this.settled = true;
							this.normalState = true;
							FastAppService.getInstance().onUnlocked();

						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					} else if (touch.isUp()) {
						this.settled = false;
						this.normalState = false;
						this.stepIndex = 0;
						if (this.stepIndex == 0) {
							int x = this.view.getXOnSreen()
									+ this.view.getWidth() / 2;
							if (x > this.screenWidth / 2) {
								// Step toward the right edge, e.g. screenWidth 1080, x 700 and
								// width 180 give (1080 - 700 - 180) / 3 ≈ 66.7; on the left, x 300
								// gives -100.
								this.stepDistance = (this.screenWidth
										- this.view.getXOnSreen() - this.view
										.getWidth())
										/ this.totalSteps;
								this.leftSide = false;
							} else {
								this.stepDistance = -(float) this.view.getXOnSreen()
										/ this.totalSteps;
								this.leftSide = true;
							}
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Presses, moves and a null view fall through to false.
		return false;
	}

	@Override
	public final void onUpdate() {
		try {
			// Using the 66.7 example, the first update moves the view to 766.7; the second moves
			// it to 833.3 and then snaps it to 900.
			if (!this.settled && this.view != null) {
				this.view.moveAt(this.view.getXOnSreen() + this.stepDistance,
						this.view.getYOnSreen());
				this.stepIndex++;
				if (this.stepIndex == this.totalSteps - 1) {
					if (!this.leftSide) {
						this.view.moveAt(this.screenWidth
								- this.view.getWidth(), this.view
								.getYOnSreen());
					} else {
						this.view.moveAt(0, this.view.getYOnSreen());
					}
					this.stepIndex = 0;
					this.settled = true;
					this.normalState = true;
				}
			} else if (this.normalState && this.view != null
					&& this.view.getXOnSreen() != 0
					&& this.view.getXOnSreen() != this.screenWidth
							- this.view.getWidth()) {
				if (!this.leftSide) {
					this.view.moveAt(this.screenWidth - this.view.getWidth(),
							this.view.getYOnSreen());
				} else {
					this.view.moveAt(0, this.view.getYOnSreen());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
