/*
 * Base scene element that keeps its own layout, touch state, sounds and listeners, and loads its
 * images, sprites and audio through SceneLoader. bindBean copies a BaseElementBean into the
 * element, deriving its layer, id and start position, so call setIndex and setIdAllocator before
 * it. initSounds then builds one SoundPlayer per sound-table row under the key type * 1000 +
 * index, and playSound, stopSounds and pauseSounds use that same key. Load failures are caught and
 * passed to the error listener rather than thrown. Subclasses override the empty hooks for
 * drawing, keys, text and lifecycle events.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.render.SpriteRenderer;
import com.gl.cache.FlashSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.telmerex.flocker.common.PrefsUtil;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.BaseElementBean;
import com.brilezo.lock.object.listener.ActionLinkResolver;
import com.brilezo.lock.object.listener.EventListener;
import com.brilezo.lock.object.listener.ItemSelectListener;
import com.brilezo.lock.object.listener.MarkerA;
import com.brilezo.lock.object.listener.StateListener;
import com.brilezo.lock.object.listener.ThumbnailListener;
import com.brilezo.lock.object.listener.TouchListener;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class Element extends ElementBase {

	/**
	 * Set by bindBean from the allocator id, or from index plus the bean layer.
	 */
	private int layer;

	private int objType;

	/**
	 * Zero until bindBean first runs; any other value makes bindBean keep the existing layer and
	 * id.
	 */
	private int elementId;

	/**
	 * Anchor code read by computeAnchoredPoint; values it does not list leave the point as given.
	 */
	private int anchor;

	/**
	 * isHidden returns the inverse of this flag.
	 */
	protected boolean visible;

	private String name;

	// 该元素对应的文件名或者关联的文件名
	private String fileName;

	private boolean canMove = true;

	private boolean canTouch = true;

	/**
	 * When true, touch bounds shift down by AppConfig.topOffset and bindBean adds no vertical
	 * offset to the origin.
	 */
	private boolean topDown = false;

	private float originX;

	private float originY;

	/**
	 * Multiplies bean coordinates in bindBean and the text size in createPaint.
	 */
	private float scaleFactor;

	private float density;

	/**
	 * True while a drag is in progress, so moves outside the bounds still reach this element until
	 * the touch ends.
	 */
	private boolean touching = false;

	/**
	 * lastX and lastY start equal to the origin in bindBean; other code updates them through the
	 * setters.
	 */
	private float lastX;

	private float lastY;

	private boolean wasCanMove;

	protected boolean playing;

	/**
	 * Position used by bindBean for the fallback id and layer and for the staggered start offset.
	 */
	private int index;

	/**
	 * Drag values: setDragStart stores the start point relative to dragBase and resets dragOffset.
	 */
	protected float dragPosition;

	protected float dragOffset;

	protected float dragBase;

	private boolean edit; // 是否为编辑元素

	private boolean notEditShow; // 该元素在编辑态是否显示

	/**
	 * Only positive values are reported by notifyTouchType; bindBean forces 1 for app components,
	 * and a nonzero value keeps the bundle listener after release.
	 */
	private byte touchType; // 触屏类型

	/**
	 * The hit rectangle is left, top, width and height; these are set only through the setters,
	 * not by bindBean.
	 */
	private float left;
	private float top;
	private float width;
	private float height;
	/**
	 * Reused and refilled on every touch event instead of allocating a new rectangle.
	 */
	protected RectF bounds = new RectF();

	private boolean appComponent; // 是否属于某app小部件

	private boolean spriteComponent;

	private boolean sticky;

	/**
	 * Drops to 0.5 while a sticky element is pressed and returns to 1 when the touch ends or lands
	 * outside.
	 */
	private float pressScale = 1;

	private boolean pressed = false;

	/**
	 * Row indexes of the last type passed to loadSoundIds, or null.
	 */
	private List<Integer> soundIds;

	/**
	 * Maps a sound type to rows where entry 0 is a media name and entry 1 is an index number.
	 */
	private Map<Integer, String[][]> soundTable;

	/**
	 * Players keyed type * 1000 + index; null until initSounds and again after releaseSounds or
	 * reset.
	 */
	private HashMap<Integer, SoundPlayer> soundPlayers;

	// 元素绑定名称的延迟表
	private Map<Element, String> deferredBindings;

	private int sortKey;

	private ActionLinkResolver actionHandler;

	private TouchListener touchHandler;

	protected EventListener callback;

	private ItemSelectListener touchCallback;

	private StateListener bundleListener;

	protected boolean rendered;

	private com.brilezo.lock.scene.ErrorListener fileListener;

	private MarkerA extra;

	private com.brilezo.lock.statistics.ResultCallback actionListener;

	/**
	 * Used only once, by the first bindBean call while elementId is 0, then cleared.
	 */
	private ThumbnailListener idAllocator;

	private int drawOrder;

	public final void clearTouching() {
		touching = false;
	}

	public final boolean isPressed() {
		return pressed;
	}

	public final boolean isTopDown() {
		return topDown;
	}

	public final boolean isCanTouch() {
		return canTouch;
	}

	public final float getLeft() {
		return left;
	}

	public final float getRight() {
		return left + width;
	}

	public final float getTop() {
		return top;
	}

	public final float getBottom() {
		return top + height;
	}

	public final float getWidth() {
		return width;
	}

	public final float getHeight() {
		return height;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public final String getFileName() {
		return fileName;
	}

	public final int getLayer() {
		return layer;
	}

	public final int getObjType() {
		return objType;
	}

	public final int getElementId() {
		return elementId;
	}

	private int resourceType; // 资源类型

	public int getResourceType() {
		return resourceType;
	}

	public final int getAnchor() {
		return anchor;
	}

	/**
	 * 20 matches no case in computeAnchoredPoint, so the position is used as the top-left corner
	 * unchanged.
	 */
	public final void setDefaultAnchor() {
		anchor = 20;
	}

	/**
	 * 获取初始位置X
	 */
	public final float getOriginX() {
		return originX;
	}

	/**
	 * 获取初始位置Y
	 */
	public final float getOriginY() {
		return originY;
	}

	public final void notifyTouchType() {
		// Zero or negative touch types are never reported, and listener errors are printed instead
		// of thrown.
		if (touchType > 0 && actionListener != null) {
			try {
				actionListener.onResult(touchType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final float getPressScale() {
		return pressScale;
	}

	// 按锚点把坐标换算为左上角坐标
	public static PointF computeAnchoredPoint(float left, float top, int anchor,
			float width, float height) {
		// Shifts the anchor point to the top-left corner. For example, anchor 3 with left 100, top
		// 50, width 40, height 20 gives (80, 40).
		switch (anchor) {
		case 3:
			left = left - width / 2;
			top = top - height / 2;
			break;
		case 6:
			top = top - height / 2;
			break;
		case 10:
			left = left - width;
			top = top - height / 2;
			break;
		case 17:
			left = left - width / 2;
			break;
		case 24:
			left = left - width;
			break;
		case 33:
			left = left - width / 2;
			top = top - height;
			break;
		case 36:
			top = top - height;
			break;
		case 40:
			left = left - width;
			top = top - height;
			break;
		default:
			break;
		}
		return new PointF(left, top);
	}

	/**
	 * Scale and density come from the caller here; the public constructors take them from
	 * AppConfig.
	 */
	private Element(String fileName, float scaleFactor, float density,
			int resourceType) {
		setResourceType(resourceType);
		this.scaleFactor = scaleFactor;
		this.density = density;
		this.fileName = fileName;
	}

	/**
	 * Leaves fileName null, so onGlPrepare throws until setFileName is called.
	 */
	public Element(int resourceType) {
		this.scaleFactor = AppConfig.scale;
		this.density = AppConfig.density;
		setResourceType(resourceType);
	}

	public Element(String fileName, int resourceType) {
		this(fileName, AppConfig.scale, AppConfig.density, resourceType);
	}

	public void onAttach() {

	}

	public final List<Integer> getSoundIds() {
		return soundIds;
	}

	public final void clearSoundPlayers() {
		soundPlayers = null;
	}

	/**
	 * Calls onNameBound on each waiting element with its bound name; one failing element does not
	 * stop the rest. The map is cleared in place, so the caller's map passed to
	 * setDeferredBindings is emptied too.
	 */
	public final void flushPendingBindings() {
		playing = false;
		if (deferredBindings != null) {
			Map<Element, String> deps = deferredBindings;
			for (Map.Entry<Element, String> entry : deps.entrySet()) {
				if (entry != null) {
					try {
						entry.getKey().onNameBound(entry.getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			deps.clear();
			deferredBindings = null;
		}
	}

	// 音效键 = 类型 * 1000 + 序号
	private void loadSounds(HashMap<Integer, SoundPlayer> soundPlayers) {
		// Without a sound table nothing loads and the player map stays empty.
		if (soundTable == null) {
			return;
		}

		for (Map.Entry<Integer, String[][]> entry : soundTable.entrySet()) {
			try {
				String[][] strings=entry.getValue();
				if(strings==null) {
					continue;
				}
				for (String[] s : strings) {
				SoundPlayer sound = null;
				// Example: type 2 with row index 5 gives key 2005. A row whose index is not a
				// number ends the loop for that type, and the remaining rows are not loaded.
				int objType = Integer.parseInt(s[1]);
				int key = entry.getKey() * 1000
						+ objType;
				// The first row wins when two rows share a key.
				if (!soundPlayers.containsKey(key)) {
					// 某些素材的音频为空，需要判断一下
					if (TextUtils.isEmpty(s[0])) {
						continue;
					}
					try {
						String path = SceneLoader.getMediaPath(s[0]);
						sound = new SoundPlayer();
						sound.load(path);
						soundPlayers.put(key, sound);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases every player and then drops the map, so playSound does nothing until initSounds
	 * runs again.
	 */
	protected final void releaseSounds() {
		try {
			// 音符音频播放器
			if (soundPlayers != null) {
				for (Map.Entry<Integer, SoundPlayer> entry : soundPlayers
						.entrySet()) {
					SoundPlayer sound = entry.getValue();
					if (sound != null) {
						sound.release();
					}
				}
				soundPlayers = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 创建画笔
	public Paint createPaint(int color, float size, boolean bold, boolean itatic) {
		// Text size is size times the scale factor; with neither bold nor italic the default Paint
		// typeface is kept.
		Paint p = new Paint();
		int a = Color.alpha(color), r = Color.red(color), g = Color.green(color), b = Color
				.blue(color);
		p.setARGB(a, r, g, b);
		p.setTextSize(getScaleFactor() * size);
		p.setAntiAlias(true);
		p.setSubpixelText(true);
		if (bold && itatic) {
			p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
		} else if (bold) {
			p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		} else if (itatic) {
			p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
		}
		return p;
	}

	/**
	 * With nonNull false, a SceneFallbackException reports filenotfound and then unkownerror,
	 * because the image stays null. A missing image always reports sdcardisnotready.
	 */
	protected final TextureSprite loadPackedImage(int resourceType, String fileName,boolean nonNull) {
		TextureSprite image = null;
		try {
			image = SceneLoader.loadImage(resourceType, fileName, nonNull);
		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (!nonNull) {
				if (fileListener != null)
					fileListener.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if (fileListener != null)
				fileListener.onError(LoadError.sdcardisnotready, this);
		}
		// With nonNull true, a null result is returned without this extra report.
		if (image == null && !nonNull) {
			if (fileListener != null)
				fileListener.onError(LoadError.unkownerror, this);
		}
		return image;
	}

	/**
	 * Releases the old texture unless it is null or the same object, then returns the new one, so
	 * callers assign the result back to their field.
	 */
	public TextureSprite replaceImage(TextureSprite before,
			TextureSprite after) {
		if (before != after) {
			if (before != null) {
				try {
					before.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return after;
	}

	/**
	 * Loads by file name alone through SceneLoader.loadImageAsset. Any failure that is not
	 * returned early also reports unkownerror, because the image stays null.
	 */
	protected final TextureSprite loadImageFile(String fileName,
			boolean nonNull) {
		TextureSprite image = null;
		try {
			int resourceType = this.getResourceType();
			image = SceneLoader.loadImageAsset(fileName);
		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (fileListener != null)
				fileListener.onError(LoadError.filenotfound, this);
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			// With nonNull false, a missing image returns null at once with no error reported.
			if (!nonNull) {
				return image;
			}
			if (fileListener != null)
				fileListener.onError(LoadError.sdcardisnotready, this);
		}
		if (image == null) {
			if (fileListener != null)
				fileListener.onError(LoadError.unkownerror, this);
		}
		return image;
	}

	public String buildText(String[] args, boolean full) {
		return null;
	}

	public void onDetach() {
	}

	public final void setTouchType(byte touchType) {
		this.touchType = touchType;
	}

	protected void onDrag(float x, float y) {
	}

	/**
	 * 播放声音
	 */
	protected final void playSound(int type, int index) {
		// Plays only when sound is enabled in preferences and initSounds has built the players; an
		// unknown key plays nothing.
		try {
			if (PrefsUtil.isSoundEnabled() && soundPlayers != null) {
				int objType = type;
				int key = objType * 1000 + index;
				if (soundPlayers.containsKey(key)) {
					if (soundPlayers.containsKey(key)) {
						SoundPlayer sp = soundPlayers.get(key);
						sp.play();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dispatchBundle(Bundle out) {
		// Sticky elements never pass state to the listener.
		if (!sticky && bundleListener != null) {
			bundleListener.onRestoreState(this, out);
		}
	}

	public final void setFileListener(
			com.brilezo.lock.scene.ErrorListener fileListener) {
		this.fileListener = fileListener;
	}

	public final void setActionHandler(ActionLinkResolver actionHandler) {
		this.actionHandler = actionHandler;
	}

	public final void setTouchCallback(
			ItemSelectListener touchCallback) {
		this.touchCallback = touchCallback;
	}

	public final void setBundleListener(StateListener bundleListener) {
		this.bundleListener = bundleListener;
	}

	public final void setActionListener(EventListener callback) {
		this.callback = callback;
	}

	public final void bindBean(final BaseElementBean bean) {
		if (bean != null) {
			// Ids are derived only on the first bind; later binds refresh the other fields only.
			if (elementId == 0) {
				int i = index;
				// An allocator result of -1, or having no allocator, falls back to index-based
				// ids. For example, index 3 with objId 40 and bean layer 2 gives elementId 43 and
				// layer 5.
				int eid = idAllocator != null ? idAllocator.computeSize(
						bean.getObjType(), (int) i, bean.getObjId()) : -1;
				layer = (eid == -1) ? (i + bean.getLayer()) : eid;
				elementId = (eid == -1) ? (i + (int) bean.getObjId()) : eid;
				idAllocator = null;
			}

			canMove = bean.isCanMove();
			canTouch = bean.isCanTouch();
			name = bean.getName();
			objType = bean.getObjType();

			topDown = bean.isTopDown();
			// Bottom-aligned elements are shifted by the extra screen height. For example, screen
			// height 2000, top offset 0, design height 1280 and scale 1.5 give offY 80.
			float offY = topDown ? 0 : (AppConfig.screenHeight + AppConfig.topOffset)
					- AppConfig.designHeight * scaleFactor;
			// Indexes 0 to 7 are used as is and larger ones cycle from 1 to 7, each step adding 5
			// pixels. For example, index 10 gives style 4 and a 20 pixel offset.
			int indexStyle = index < 8 ? index : (index % 7) + 1;
			originX = bean.getX() * scaleFactor + indexStyle * 5;
			originY = offY + bean.getY() * scaleFactor + indexStyle * 5;

			anchor = bean.getAnchor();
			edit = bean.isEdit();
			notEditShow = bean.isNotEditShow();
			// A bean touch type of zero keeps any value set earlier through setTouchType.
			if (bean.getmTouchType() > 0) {
				touchType = bean.getmTouchType();
			}
			spriteComponent = bean.isSpriteComponent();
			appComponent = bean.isAppComponent();
			if (bean.isAppComponent()) {
				touchType = 1;
			}
			// The last position and the move flag start from the bound values.
			lastX = originX;
			lastY = originY;
			wasCanMove = canMove;
			soundTable = bean.getNewMapSound();
		}
	}

	public final void setResultCallback(
			com.brilezo.lock.statistics.ResultCallback actionListener) {
		this.actionListener = actionListener;
	}

	public void onPlayEvent(String source, int event) {
	}

	public final void setDeferredBindings(Map<Element, String> deferredBindings) {
		this.deferredBindings = deferredBindings;
	}

	public void onGlPrepare(GL10 gl) {
		// Throws when the file name is null or empty; overrides keep this check only if they call
		// super.
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("The element file name is not specified.");
		}
	}

	public void onGlSurfaceChanged(GL10 gl) {

	}

	public void onGlDraw(GL10 gl, SpriteRenderer renderer) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onTouchEvent(TouchEvent event) {
		if (canTouch) {
			// The bounds move down by topOffset only for top-down elements, matching their screen
			// position.
			bounds.left = left;
			bounds.right = getRight();
			bounds.top = top + (topDown ? AppConfig.topOffset : 0);
			bounds.bottom = getBottom() + (topDown ? AppConfig.topOffset : 0);
			// While touching is set, the element keeps receiving moves even when the finger leaves
			// its bounds.
			if (touching || bounds.contains(event.getPoint().x, event.getPoint().y)) {
				// A down event clears any drag left over from an earlier gesture.
				if (event.isDown()) {
					// 确保该类型的事件一定重置
					touching = false;

					if (sticky)
						pressScale = 0.5F;
				}
				if (event.isUp()) {
					// When a drag was in progress, the last delta is applied once more on release
					// before the state resets.
					if (touching) {
						if (canMove) {
							onDrag(event.getDeltaX(), event.getDeltaY());
						}
					}
					touching = false;
					if (sticky) {
						pressScale = 1.0F;
					}

				} else if (event.isMoved()) {
					// Moves on elements that cannot move are consumed but cause no drag.
					if (canMove) {
						if (sticky
								&& pressScale == 1.0F) {
							pressScale = 0.5F;
						}
						touching = true;
						pressed = true;
						onDrag(event.getDeltaX(), event.getDeltaY());
					}
				}
				// Every event that hits the element is consumed, including down events that cause
				// no drag.
				return true;
			} else {
				// A touch outside the element clears any press shrink and is not consumed.
				pressScale = 1.0F;
			}
		}
		return false;
	}

	protected final void pauseSounds() {
		try {
			// 音符音频播放器
			if (soundPlayers != null) {
				for (Map.Entry<Integer, SoundPlayer> entry : soundPlayers
						.entrySet()) {
					SoundPlayer sound = entry.getValue();
					if (sound != null) {
						sound.pause();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 初始化声音。
	 */
	@SuppressLint("UseSparseArrays")
	protected final void initSounds() {
		// Call after bindBean or setSoundTable, because loading reads soundTable. Calling again
		// replaces the map without releasing the old players.
		soundPlayers = new HashMap<Integer, SoundPlayer>();
		loadSounds(soundPlayers);
	}

	public final void notifyClick() {
		if (actionListener != null) {
			try {
				// Reports the object type, unlike notifyTouchType, which reports the touch type.
				actionListener.onResult(objType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void onElementClick() {
		try {
			if (actionListener != null) {
				if (appComponent) {
					AppUtils.getStringSafe(AppConfig.context,
							R.string.appdecoration);
				}
				// Nothing is reported without an action listener; errors are printed.
				actionListener.onResult(objType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isEdit() {
		return edit;
	}

	public final boolean isNotEditShow() {
		return notEditShow;
	}

	public final boolean isSpriteComponent() {
		return spriteComponent;
	}

	public final boolean isSticky() {
		return sticky;
	}

	public final byte getTouchType() {
		return touchType;
	}

	public final boolean isAppComponent() {
		return appComponent;
	}

	public final void clearAppComponent() {
		appComponent = false;
	}

	public final float getLastX() {
		return lastX;
	}

	public final float getLastY() {
		return lastY;
	}

	public final boolean isWasCanMove() {
		return wasCanMove;
	}

	public final void markWasCanMove() {
		this.wasCanMove = true;
	}

	public final ActionLinkResolver getActionHandler() {
		return actionHandler;
	}

	public final Map<Integer, String[][]> getSoundTable() {
		return soundTable;
	}

	public int getDrawOrder() {
		return drawOrder;
	}

	public final int getSortKey() {
		return sortKey;
	}

	public final EventListener getCallback() {
		return callback;
	}

	public final boolean isRendered() {
		return rendered;
	}

	public final void markRendered() {
		rendered = true;
	}

	public void setDrawOrder(int drawOrder) {
		this.drawOrder = drawOrder;
	}

	public final void setIdAllocator(ThumbnailListener idAllocator) {
		this.idAllocator = idAllocator;
	}

	public final void setSoundTable(Map<Integer, String[][]> soundTable) {
		this.soundTable = soundTable;
	}

	public final void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	// 获取flash资源文件
	public final FlashSprite loadSprite(String fileName) {
		int resourceType = this.getResourceType();
		return loadSpriteFile(fileName);
	}

	public void onRelease() {
	}

	public void onTextData(String[] args) {
	}

	public final void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public final void setLayer(int layer) {
		this.layer = layer;
	}

	public final void setTopDown(boolean topDown) {
		this.topDown = topDown;
	}

	public float getDensity() {
		return this.density;
	}

	// 获取动画文件
	protected final FlashSprite loadSpriteFile(String fileName) {
		FlashSprite sprite = null;
		try {
			sprite = SceneLoader.loadSprite(AppConfig.context, fileName, objType);
		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (fileListener != null)
				fileListener.onError(LoadError.filenotfound, this);
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if (fileListener != null)
				fileListener.onError(LoadError.sdcardisnotready, this);
		}
		return sprite;
	}

	public final void setDensity(float density) {
		this.density = density;
	}

	public final void setObjType(int objType) {
		this.objType = objType;
	}

	public final void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	public void onStringsUpdate(String[] strings) {
	}

	public void onShow() {
	}

	public FlashSprite getSprite() {
		return null;
	}

	public TextureSprite loadImage(String fileName) {
		return this.loadImageFile(fileName, true);
	}

	/**
	 * Runs the subclass hook first, then tells the select listener once and drops it. The bundle
	 * listener survives only for app components or elements with a nonzero touch type.
	 */
	public void release() {
		onRelease();
		if (touchCallback != null) {
			touchCallback.onSelect(this);
			touchCallback = null;
		}
		if (!appComponent && touchType == 0)
			bundleListener = null;
	}

	public final void setElementId(int elementId) {
		this.elementId = elementId;
	}

	public final void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public final void setLeft(float left) {
		this.left = left;
	}

	public void onAttached() {
	}

	public void onUpdate() {
	}

	public final void setTop(float top) {
		this.top = top;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setEdit(boolean edit) {
		this.edit = edit;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	protected final void stopSounds(int objtype) {
		soundIds = null;
		// Also clears soundIds. Pauses the players of this type only, using the same type * 1000 +
		// index key as loadSounds.
		if (soundTable != null && soundTable.containsKey(objtype)) {
			String[][] s = soundTable.get(objtype);
			if (s != null) {
				try {
					for (String[] sound : s) {
						int objType = objtype;
						// Example: type 3 with row index 7 gives key 3007.
						int key = Integer.parseInt(sound[1]) + objType
								* 1000;
						if (soundPlayers.containsKey(key)) {
							SoundPlayer sp = soundPlayers.get(key);
							sp.pause();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setNotEditShow(boolean notEditShow) {
		this.notEditShow = notEditShow;
	}

	public final void setHeight(float height) {
		this.height = height;
	}

	protected final void loadSoundIds(int objtype) {
		try {
			// Does nothing unless sound is enabled and initSounds has run; otherwise the old list
			// is cleared and rebuilt.
			if (PrefsUtil.isSoundEnabled() && soundPlayers != null) {
				soundIds = null;
				List<Integer> soundIds = new ArrayList<Integer>();
				if (soundTable != null && soundTable.containsKey(objtype)) {
					String[][] s = soundTable.get(objtype);
					if (s != null) {
						try {
							for (String[] sound : s) {
								int key = Integer.parseInt(sound[1]);
								soundIds.add(key);
							}
							// Assigned only after every row index parses, so a bad row leaves
							// soundIds null.
							this.soundIds = soundIds;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onNameBound(String name) {
	}

	public final void setSpriteComponent(boolean spriteComponent) {
		this.spriteComponent = spriteComponent;
	}

	public final void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public final void setOriginX(float originX) {
		this.originX = originX;
	}

	public void onIndexChanged(int index) {
	}

	public final void setOriginY(float originY) {
		this.originY = originY;
	}

	public final void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	public final void setLastX(float lastX) {
		this.lastX = lastX;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setLastY(float lastY) {
		this.lastY = lastY;
	}

	/**
	 * Stores the start relative to the base. For example, base 100 and position 250 give
	 * dragPosition 150.
	 */
	public final void setDragStart(float position) {
		dragOffset = 0;
		dragPosition = position;
		dragPosition -= dragBase;
	}

	public void reset() {
		// Drops every listener and name, then pauses and releases all sounds; any exception here
		// is swallowed.
		try {
			name = null;
			fileName = null;
			touchCallback = null;
			fileListener = null;
			extra = null;
			actionListener = null;
			bundleListener = null;
			touchHandler = null;
			actionHandler = null;
			callback = null;
			pauseSounds();
			releaseSounds();
			soundPlayers = null;
		} catch (Exception e) {

		}
	}

	public final void setDragBase(float dragBase) {
		this.dragBase = dragBase;
	}

	public final StateListener getBundleListener() {
		return bundleListener;
	}

	public final void clearExtra() {
		extra = null;
	}

	public final com.brilezo.lock.scene.ErrorListener getFileListener() {
		return fileListener;
	}

	/**
	 * This method returns the touch callback.
	 * 
	 * @return the touchCallback
	 */
	public final ItemSelectListener getTouchCallback() {
		return touchCallback;
	}

	/** Per-frame tick, called by the scene before each draw. */
	public void onInit() {
	}

	public int getIndex() {
		return index;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Elements start hidden, since visible is false until setVisible(true).
	 */
	public boolean isHidden() {
		return !visible;
	}

	/** Whether the element's resources are ready; elements that load in steps override it. */
	public boolean isLoaded() {
		return true;
	}

	/** Restarts the current action; animated elements override it. */
	public void rewindAction() {
	}

	/** Drops the GL texture handles before the surface is recreated; onGlSurfaceChanged uploads them again. */
	public void unloadTextures() {
	}

}
