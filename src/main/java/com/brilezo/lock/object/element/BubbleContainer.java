/*
 * A lock-screen element that loads a scripted list of child elements, wraps each in a SlideButton,
 * and shows a chosen subset of them as a vertical stack when the user swipes sideways from one of
 * two touch zones. onGlPrepare reads a JSON description from the scene script, builds the buttons,
 * scales the layout sizes and calls applyFilter, which keeps the buttons whose child touch type is
 * listed in the saved sequence. onTouchEvent notes which zone was pressed, lays the stack out on a
 * mostly horizontal move, then passes later moves and the release to the buttons. The broadcast
 * receiver registered in the constructor is unregistered in reset.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.texture.NinePatchSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.object.json.BubbleContainerBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.SceneMode;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.common.PrefsUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class BubbleContainer extends Element {
	BroadcastReceiver functionChangeReceiver;
	int itemRightPadding;
	int itemDefWidth;
	int itemHeight;
	int touchWidth;
	int touchUpWidth;
	NinePatchSprite background;
	private Rect itemRect;
	private Rect touchRect;
	private int itemSpacing;

	/**
	 * Set by layoutItems and cleared on every up event; while set, moves and the release go to the
	 * buttons instead of starting a new layout.
	 */
	boolean expanded;
	/**
	 * Set when a down lands in itemRect or touchRect; onTouchEvent returns it to report whether
	 * the gesture is consumed.
	 */
	private boolean touching3;
	/**
	 * False for a press in itemRect and true for touchRect; itemRect is tested first, so a point
	 * inside both gives false.
	 */
	private boolean expandRight;
	int picLeftPadding;
	int picTopPadding;
	int itemTopGap;
	private ArrayList<SlideButton> items;
	/**
	 * Filled in sequence order, not script order; a type repeated in the sequence, or shared by
	 * several buttons, adds the same or several buttons more than once.
	 */
	private ArrayList<SlideButton> selectedItems;
	private int goInTimeDifference;

	public BubbleContainer(int scaleLongSideL) {
		super(scaleLongSideL);
		functionChangeReceiver = new BubbleReceiver(this);
		items = new ArrayList<SlideButton>();
		selectedItems = new ArrayList<SlideButton>();
		setLayer(9888025);
		setObjType(9012);
		// The receiver stays registered until reset unregisters it.
		AppUtils.registerOwnReceiver(AppConfig.context, functionChangeReceiver, new IntentFilter("com.brilezo.lock.function.change"));
	}

	/**
	 * When fewer buttons are selected than exist, the stack is shifted down by half the unused
	 * height so it stays centered; e.g. 5 items, 3 selected, itemHeight 100 and spacing 20 add (2
	 * * 120) / 2 = 120 to startY.
	 */
	private void layoutItems(boolean goRight, float startY) {
		expanded = true;
		if (selectedItems.size() > 0) {
			if (selectedItems.size() < items.size()) {
				int spacingTop = (items.size() - selectedItems.size()) * (itemHeight + itemSpacing) / 2;
				startY += spacingTop;
			}
		}
		for (int i = 0; i < selectedItems.size(); i++) {
			SlideButton slideButton = selectedItems.get(i);
			slideButton.height = itemHeight;
			slideButton.y = startY;
			// Each button starts its move delayed by goInTimeDifference times its index, so they
			// arrive one after another.
			slideButton.start(goRight, goInTimeDifference * i);
			startY += (itemHeight + itemSpacing);
		}
	}

	final void applyFilter() {
		selectedItems.clear();
		String filter = PrefsUtil.getLockSequence(AppConfig.context);
		// With no saved sequence every button is shown, in script order, and no relayout happens.
		if (filter == null) {
			selectedItems.addAll(items);
		} else {
			String[] types = filter.split(",");
			if (types != null) {
				for (String typeStr : types) {
					// Each entry is turned into an int by TextUtil.parseIntOrNegative and matched
					// against each child's touch type.
					int type = TextUtil.parseIntOrNegative(typeStr);
					for (SlideButton button : items) {
						if (button.child != null && button.child.getTouchType() == type) {
							selectedItems.add(button);
						}
					}
				}
				// An already open stack is laid out again at the same top as a swipe uses, so the
				// change shows at once.
				if (expanded) {
					int top = (int) (getScaleFactor() * 145);
					layoutItems(expandRight, top);
				}
			}
		}
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		DataInputStream dis = null;
		try {
			Context context = AppConfig.context;
			dis = SceneLoader.loadScript(context, getFileName());

			// readUTF reads a length-prefixed modified UTF-8 string from the stream, here the JSON
			// for the bean.
			String string = dis.readUTF();
			if (string != null) {
				Gson gson = new Gson();
				BubbleContainerBean v3Bean = gson.fromJson(string, BubbleContainerBean.class);
				bindBean(v3Bean);

				if (v3Bean != null) {
					String[] binUrls = v3Bean.getmItemBinPath();
					int[] binTypes = v3Bean.getmItemBinType();
					// binTypes is read at the same index as binUrls, so it must hold at least as
					// many entries.
					for (int index = 0; index < binUrls.length; index++) {
						SlideButton slideButton = new SlideButton(this, (byte) 0);
						slideButton.child = SceneMode.createElement(binUrls[index], binTypes[index]);
						if (slideButton.child != null) {
							slideButton.child.onGlPrepare(gl);
							slideButton.child.release();
							try {
								slideButton.child.setSticky(false);
								slideButton.child.setCanMove(false);
								slideButton.child.setFileListener(getFileListener());
								slideButton.child.setResultCallback(LockTracker.getInstance());
								slideButton.child.setActionHandler(getActionHandler());
								slideButton.child.setSortKey(getSortKey());
								slideButton.child.setActionListener(getCallback());
								// Only app components and children with a positive touch type get
								// the bundle listener.
								if (slideButton.child.isAppComponent()) {
									slideButton.child.setBundleListener(getBundleListener());
								} else {
									if (slideButton.child.getTouchType() > 0) {
										slideButton.child.setBundleListener(getBundleListener());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The button is added even when createElement returned null; applyFilter
						// skips such buttons because their child is null.
						items.add(slideButton);
					}

					// Most sizes are scaled by getScaleFactor, but the touch height and
					// itemSpacing use getDensity.
					itemRightPadding = (int) (v3Bean.getmItemRightPadding() * getScaleFactor()); 
					itemDefWidth = (int) (v3Bean.getmItemDefWidth() * getScaleFactor());
					itemHeight = (int) (v3Bean.getmItemHeight() * getScaleFactor());
					touchWidth = (int) (v3Bean.getmItemTouchWidth() * getScaleFactor());
					touchUpWidth = (int) (v3Bean.getmItemTouchUpWidth() * getScaleFactor());
					picLeftPadding = (int) (v3Bean.getmPicLeftPadding() * getScaleFactor());
					picTopPadding = (int) (v3Bean.getmPicTopPadding() * getScaleFactor());
					itemTopGap = (int) (12 * getScaleFactor());
					int left = (int) (v3Bean.getmTouchRectLeft() * getScaleFactor());
					int top = (int) (v3Bean.getmTouchRectTop() * getScaleFactor());
					int width = (int) (v3Bean.getmTouchRectWidth() * getScaleFactor());
					int height = (int) (v3Bean.getmTouchRectHeight() * getDensity());
					// touchRect starts at the scripted left edge; itemRect covers the same
					// vertical band but starts at x = 0.
					touchRect = new Rect(left, top, left + width, top + height);
					itemRect = new Rect(0, top, width, top + height);
					itemSpacing = (int) (v3Bean.getmItemSpacing() * getDensity());
					goInTimeDifference = v3Bean.getmGoInTimeDifference();
					background = BitmapLoader.loadResourceTexture("uibg_v3.9.png", R.drawable.uibg_v3);
					// Runs last because it needs items to be filled.
					applyFilter();
				}
			}
		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				getFileListener().onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				getFileListener().onError(LoadError.sdcardisnotready, this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				getFileListener().onError(LoadError.unkownerror, this);
			}
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onGlDraw(GL10 gl, SpriteRenderer spriteRenderer) {
		try {
			// reset sets the lists to null, so drawing after it does nothing.
			if (selectedItems != null) {
				for (SlideButton item : selectedItems) {
					item.draw(gl, spriteRenderer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(TouchEvent event) {
		// A sticky element ignores touches.
		if (isSticky()) {
			return false;
		}
		if (event.isDown()) {
			int x = (int) event.getPoint().x;
			int y = (int) event.getPoint().y;
			if (itemRect.contains(x, y)) {
				touching3 = true;
				expandRight = false;
			} else if (touchRect.contains(x, y)) {
				touching3 = true;
				expandRight = true;
			}
		} else if (event.isUp()) {
			// The flag is read before it is cleared so the release is still reported as consumed.
			boolean wasTouching = touching3;
			if (expanded) {
				for (SlideButton item : selectedItems) {
					item.onTouch(event);
				}
			}
			expanded = false;
			touching3 = false;
			return wasTouching;
		} else if (event.isMoved()) {
			if (expanded) {
				for (SlideButton item : selectedItems) {
					item.onTouch(event);
				}
			} else if (touching3 && event.getPointerCount() <= 1) {
				boolean hs = false;
				// The move counts as a swipe when the horizontal delta exceeds 20 times the
				// density and the vertical delta stays under 20 times the scale factor; at density
				// 2, dx must pass 40.
				if (Math.abs(event.getDeltaX()) > getDensity() * 20 && Math.abs(event.getDeltaY()) < getScaleFactor() * 20) {
					hs = true;
				}
				if (hs) {
					// Because expanded is then set, later moves go to the buttons, so this layout
					// runs once per gesture.
					int top = (int) (getScaleFactor() * 145);
					layoutItems(expandRight, top);
				}
			}
		}
		return touching3;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onRelease() {
		super.onRelease();
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void onAttached() {
		super.onAttached();
		try {
			if (selectedItems != null) {
				// Hides every selected button whenever the element is attached.
				for (SlideButton item : selectedItems) {
					item.hide();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reset() {
		try {
			super.reset();
			// Undoes the registration made in the constructor; any exception here or below is
			// caught and printed.
			AppConfig.context.unregisterReceiver(functionChangeReceiver);
			for (SlideButton item : items) {
				item.release();
			}
			items.clear();
			selectedItems.clear();
			// Both lists are set to null after clearing, which onGlDraw and onAttached check for.
			items = null;
			selectedItems = null;
			background.release();
			background = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
