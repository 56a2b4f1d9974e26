/*
 * Shows one text message from the local resource store as a card sprite, wrapping the text into
 * lines inside a clipped box that can scroll, with a share icon and a scroll bar while dragging.
 * The constructor registers closeReceiver, and resetState broadcasts a request to remove this
 * sprite type. onGlPrepare has to run before drawing: it picks a resource type, loads and wraps
 * the text, scales the sizes and computes the scroll limits. onDrag moves scrollOffset, onIdle
 * turns it into a line window and a thumb position, drawContent renders from these, and reset
 * releases everything.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.GreetingsLoader;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.storage.SpriteStore;
import com.brilezo.lock.cache.SceneFileStore;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.common.database.ResDao;
import com.telmerex.flocker.common.database.SettingRecord;
import com.telmerex.flocker.lockscreen.CoreService;

import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

public final class MessageSprite extends BaseRemindSprite {
	private static int bgColor = 0x99000000;
	private static int primaryTextColor = 0xFFFFFFFF;
	private static int secondaryTextColor = 0xFFAAAAAA;
	private static int lineColor = 0xCC666666;
	private static int scrollLineColor = 0xCC666666;
	private static int scrollColor = 0xB3FFFFFF;
	private static int borderColor = 0xFFC8C8C8;
	private static int dividerColor = 0xFFB88E52;
	private static int titleColor = 0xFFF8D39C;
	private Paint titlePaint;
	private Paint linePaint;
	private Paint scrollLinePaint;
	private Paint scrollPaint;
	private Paint borderPaint;
	private Paint dividerPaint;
	private Paint textPaint;
	private Paint bgPaint;
	private TextureSprite musicTexture;
	private float lineHeight = 80f;// 每一行文字+行间距的总高度
	/**
	 * Card width; this and the other size fields start in unscaled units and are multiplied in
	 * place by getScaleFactor in onGlPrepare.
	 */
	private float width3 = 420f;
	private float maxHeight = 320f;
	private float paddingLeft = 20f;
	private float titleHeight = 35f;
	private float titlePadding = 35f;
	private float textMargin = 10f;
	private float iconMargin = 30f;

	private float textPadding = 15f;
	/**
	 * Replaces textPadding once the text must scroll, so the text is wrapped again to a narrower
	 * width.
	 */
	private float textPaddingAlt = 35f;
	private boolean scrollable = false;
	/**
	 * First line of a window of up to 12 lines inside lines; endIndex is the window's exclusive
	 * end.
	 */
	private int startIndex;
	private int endIndex;
	private float visibleHeight = 0;// 区域内可见区域的真实高度
	private float totalHeight = 0;// 文字的真实高度
	private Paint backgroundPaint = null;
	private float paddingTop = 20f;
	private float paddingBottom = 10f;
	private float contentPadding = 30f;
	private float scrollPadding = 5f;

	private float lineSpacing = 10f; // 文字行间距
	private float scrollRange = 0; // 显示当前滚动范围
	/**
	 * Thumb length: scrollRange split into one share per scrollable line plus one.
	 */
	private float scrollStep = 0;
	/**
	 * Text shift kept between -maxScroll and 0 by onDrag; more negative means scrolled further
	 * down.
	 */
	private float scrollOffset = 0;
	private float scrollLineOffset = 0;

	/**
	 * Furthest the text can scroll, a whole number of lineHeight steps.
	 */
	private float maxScroll = 0;

	private TextureSprite shareIcon = null;
	private RectF shareRect = null;
	private float shareIconSize = 30;
	private float shareTouchPadding = 10f;

	private int messageType = 0;

	private Paint fadePaint;

	private int sceneId;
	private int action;

	private float lineGap = 10f;
	private float strokeWidth = 2;
	private float strokeWidthAlt = 4;
	private String[] lines = null;
	private TextLabel[] lineTextures = null;

	/**
	 * While true, a message without text removes the sprite instead of showing the placeholder
	 * string.
	 */
	private boolean loadingFlag = true;
	private String text = null;

	private boolean dragging = false;

	private Rect clipRect = new Rect();

	/**
	 * Registered in the constructor and unregistered in reset.
	 */
	BroadcastReceiver closeReceiver = new CloseReceiver2(this);

	public MessageSprite(int sceneId, int objType, int action) {
		super(objType);
		setCanMove(true);
		setCanTouch(true);
		setTopDown(false);
		setLayer(9888025);
		setObjType(9009);
		setName(AppUtils.getStringSafe(AppConfig.context, R.string.spritename));
		setElementId(9009);
		setDefaultAnchor();
		setEdit(false);
		setNotEditShow(false);
		setSpriteComponent(false);
		clearAppComponent();
		this.sceneId = sceneId;
		this.action = action;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.close.sprite.message");
		AppUtils.registerOwnReceiver(AppConfig.context, closeReceiver, filter);
		fadePaint = new Paint();
		fadePaint.setAntiAlias(true);
	}

	/**
	 * The removal request carries type 9009, the value the constructor gives setObjType, and
	 * messageType, which is 0 until onGlPrepare copies the scene id into it.
	 */
	final void resetState() {
		if (AppConfig.context != null) {
			Intent intent = new Intent();
			intent.setAction("com.brilezo.remove.spriteremeind");
			intent.putExtra("type", 9009);
			intent.putExtra("objtype", messageType);
			AppConfig.context.sendBroadcast(intent);
		}
	}

	private void shareMessage() {
		try {
			// The card removes itself first; the share request then carries the text and an image
			// path built from the iconName property of the scene's ini file when that file exists.
			resetState();
			Intent intent = new Intent();
			intent.putExtra("unShare", true);
			String messageString = text;
			intent.putExtra("shareMessage", messageString);
			String imagePath = "/DockLock_Full/Scene" + getResourceType() + "/IMAGE/";
			SceneFileStore keyField = SceneFileStore.loadIfExists("/DockLock_Full/SceneData/scene" + getResourceType() + ".ini");
			String imageName = null;
			if (keyField != null) {
				imageName = keyField.getProperty("iconName");
			}
			String imageFullName = imagePath + imageName;
			intent.putExtra("shareImage", imageFullName);
			LockSettings settings = new LockSettings(AppConfig.context);
			int codeMode = LockSettings.getCodeMode();
			settings.release();
			// Code mode 0 sends the intent to the core service; any other mode passes it to the
			// unlock handler.
			if (codeMode == 0) {
				CoreService.getInstance().sendMessageObject(196611, intent);
			} else {
				AppConfig.intentSender.handleUnlock(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whole lines scrolled past, pulled back so that 12 lines fit: with 20 lines, lineHeight 44
	 * and scrollOffset -440, startIndex is 10, 10+12 reaches 20, so it becomes 8 and endIndex 20;
	 * with 5 lines the window is 0 to 5.
	 */
	private void updateVisibleRange() {
		startIndex = (int) (-scrollOffset / lineHeight);
		startIndex = (startIndex + 12) >= lines.length ? (lines.length - 12 < 0 ? 0 : lines.length - 12) : startIndex;
		endIndex = startIndex + 12;
		endIndex = endIndex > lines.length ? lines.length : endIndex;
	}

	@Override
	protected final void onDrag(float arg0, float arg1) {
		// Only vertical movement counts, clamped so that the first line cannot move below the top
		// and the text stops after maxScroll.
		if (scrollable) {
			scrollOffset = scrollOffset + arg1;
			if (scrollOffset >= 0) {
				scrollOffset = 0;
			}
			if (scrollOffset <= -maxScroll) {
				scrollOffset = -maxScroll;
			}
		}
	}

	@Override
	public final void onGlPrepare(GL10 gl) {

		super.onGlPrepare(gl);
		int currentType = sceneId;
		String result = null;
		int action = this.action;
		int actionType = 2;
		try {

			// The scene id doubles as the type sent by resetState.
			messageType = currentType;
			textPaint = new Paint();
			textPaint.setTextSize(24 * getScaleFactor());
			textPaint.setColor(primaryTextColor);

			textPaint.setTextAlign(Align.CENTER);

			width3 *= getScaleFactor();

			lineSpacing *= getScaleFactor();

			FontMetrics fontMetrics = textPaint.getFontMetrics();
			// Line pitch from font metrics: descent 6 and top -26 give 32, plus 2 and a scaled
			// spacing of 10 gives 44.
			lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2 + lineSpacing;

			paddingTop *= getScaleFactor();
			paddingBottom *= getScaleFactor();
			paddingLeft *= getScaleFactor();
			titleHeight *= getScaleFactor();
			titlePadding *= getScaleFactor();
			contentPadding *= getScaleFactor();
			scrollPadding *= getScaleFactor();
			shareIconSize *= getScaleFactor();
			shareTouchPadding *= getScaleFactor();
			lineGap *= getScaleFactor();
			strokeWidth *= getScaleFactor();
			strokeWidthAlt *= getScaleFactor();
			textPadding *= getScaleFactor();
			textMargin *= getScaleFactor();
			iconMargin *= getScaleFactor();
			maxHeight *= getScaleFactor();
			textPaddingAlt *= getScaleFactor();

			// Wrap width leaves textPadding on each side of the card.
			float width = width3 - (textPadding * 2);

			Paint paint = textPaint;

			ResDao resDao = new ResDao();

			Context ct = AppConfig.context;

			boolean loadItem = true;

			// 按当前时段选择类型，部分时段不取内容
			switch (action) {
			// Action 0 maps known scene ids to fixed resource types and falls back to the action
			// itself; scene 10001 and actions 1 and 2 use an hour rule.
			case 0:
				switch (messageType) {
				case 10001: {
					Date d = new Date(System.currentTimeMillis());

					int hours = d.getHours();

					if (hours < 10 && hours >= 4) {
						actionType = 1;
					} else if (hours >= 2 && hours < 21) {
						loadItem = false;
					}
					break;
				}
				case 10002:
					actionType = 4;
					break;
				case 10003:
					actionType = 7;
					break;
				case 10004:
					actionType = 10;
					break;
				case 10005:
					actionType = 3;
					break;
				case 10006:
					actionType = 8;
					break;
				case 10007:
					actionType = 9;
					break;
				case 10009:
					actionType = 11;
					break;
				default:
					actionType = action;
					break;
				}
				break;
			case 1:
			case 2: {
				Date d = new Date(System.currentTimeMillis());

				int hours = d.getHours();

				// By local hour: 4 to 9 selects type 1, 2 to 3 and 10 to 20 load nothing, and 0 to
				// 1 or 21 to 23 keep type 2.
				if (hours < 10 && hours >= 4) {
					actionType = 1;
				} else if (hours >= 2 && hours < 21) {
					loadItem = false;
				}
				break;
			}
			default:
				actionType = action;
				break;
			}

			// With no stored entry, more greetings are requested; with one, they are also
			// requested when 3 or fewer entries share the type's minimum number, and the entry's
			// label becomes the text.
			if (loadItem) {
				SettingRecord item = ResDao.popResItem(ct, actionType);

				if (item == null) {
					GreetingsLoader.requestGreetings(actionType);
				} else {

					int minNum = ResDao.getMinNum(ct, actionType);

					int count = ResDao.countByTypeAndNum(ct, actionType, minNum);

					if (count <= 3) {
						GreetingsLoader.requestGreetings(actionType);
					}
					result = item.getLabel();

				}
			}

			// Carriage returns are stripped; a null or empty result passes through unchanged.
			text = !TextUtils.isEmpty(result) ? result.replace("\r", "") : result;
			lines = TextUtil.wrapText(text, (int) width, paint);
			// When text is not required, missing text becomes a placeholder string; whenever lines
			// exist, the store records this action for the sprite's resource type.
			if (lines != null || !loadingFlag) {
				if (lines == null) {
					String texts = AppUtils.getStringSafe(AppConfig.context, R.string.notfindrescouse);
					lines = TextUtil.wrapText(texts, (int) width, paint);
				}
				if (AppConfig.context != null) {
					SpriteStore sceneSettings = new SpriteStore(AppConfig.context);
					sceneSettings.putSprite(getResourceType(), action);
					sceneSettings.setFlag(getResourceType());
					sceneSettings.close();
				}
			}

			// Without text while loadingFlag is set, the sprite asks to be removed and skips
			// layout, leaving the paints and lineTextures unset.
			if (loadingFlag && lines == null) {
				resetState();
			} else {
				// Example: 5 lines of 44 with paddingTop 20 give 260, under a maxHeight of 320, so
				// the card is 260 tall and does not scroll.
				totalHeight = lines.length * lineHeight + (paddingTop * 2);// 计算文本内容的真实高度
				if (totalHeight >= maxHeight) {
					scrollable = true;
					visibleHeight = maxHeight;
				} else {
					visibleHeight = totalHeight;
				}

				// The narrower wrap can add lines, so both heights are computed again.
				if (scrollable) {// 如果是可以滚动的
					textPadding = textPaddingAlt;

					lines = null;
					lines = TextUtil.wrapText(text, (int) (width3 - (textPadding * 2)), textPaint);
					totalHeight = lines.length * lineHeight + (paddingTop * 2);// 计算文本内容的真实高度
					if (totalHeight >= maxHeight) {
						scrollable = true;
						visibleHeight = maxHeight;
					} else {
						visibleHeight = totalHeight;
					}
				}

				if (shareIcon == null) {
					shareIcon = BitmapLoader.getTexture("IMAGES/messageshare.png");
				}

				show(width3, visibleHeight);

				backgroundPaint = new Paint();
				backgroundPaint.setColor(bgColor);

				titlePaint = new Paint();
				titlePaint.setTextSize(18 * getScaleFactor());
				titlePaint.setColor(secondaryTextColor);

				linePaint = new Paint();
				linePaint.setColor(lineColor);

				scrollPaint = new Paint();
				scrollPaint.setColor(scrollColor);
				scrollPaint.setStrokeWidth(5 * getScaleFactor());

				scrollLinePaint = new Paint();
				scrollLinePaint.setColor(scrollLineColor);
				scrollLinePaint.setStrokeWidth(5 * getScaleFactor());

				borderPaint = new Paint();
				borderPaint.setColor(borderColor);

				dividerPaint = new Paint();
				dividerPaint.setColor(dividerColor);

				bgPaint = new Paint();
				bgPaint.setColor(titleColor);
				// 滚动条滚动范围
				scrollRange = visibleHeight - (contentPadding * 2);
				// With totalHeight 500, visibleHeight 320 and lineHeight 44, the hidden 180 is 4
				// lines with a remainder, so 5; scrollStep is then scrollRange divided by 6 and
				// maxScroll is 220.
				int numberOfLines;
				if (scrollable) {
					// 能滚动的行数，此数量为屏幕可显示的行数为参考
					numberOfLines = (int) (((totalHeight - visibleHeight) / lineHeight) + (((totalHeight - visibleHeight) % lineHeight) != 0 ? 1 : 0));
					// 每滚动一行在滚动条上的滚动距离
					scrollStep = scrollRange / (numberOfLines + 1);
				} else {
					numberOfLines = 0;
				}

				maxScroll = numberOfLines * lineHeight;

				// Touch area of the share icon, centred iconMargin from the right edge, straddling
				// the top edge and grown by shareTouchPadding on every side, taken from the
				// sprite's position at this moment.
				float shareLeft = getLeft() + width3 - iconMargin - (shareIcon.getWidth() * getScaleFactor() / 2f);
				float shareTop = getTop() - (shareIcon.getHeight() * getScaleFactor() / 2f);
				shareRect = new RectF(shareLeft - shareTouchPadding, shareTop - shareTouchPadding, shareLeft + (shareIcon.getWidth() * getScaleFactor())
						+ shareTouchPadding, shareTop + (shareIcon.getHeight() * getScaleFactor()) + shareTouchPadding);
				startIndex = 0;
				endIndex = 12;
				updateVisibleRange();
				// Slots start empty; drawContent creates each label the first time it draws that
				// line.
				if (lines != null && lines.length != 0) {
					lineTextures = new TextLabel[lines.length];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Screens up to 480 wide use qq/ and wider ones qq_hdpi/; this runs even when the layout
		// above threw.
		String mar = AppConfig.screenWidth <= 480 ? "qq/" : (AppConfig.screenWidth > 480 ? "qq_hdpi/" : "qq/");
		musicTexture = BitmapLoader.getTexture(mar + "music_dingbuxian.png");

	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
		if (isHidden())
			return;
		super.onGlDraw(gl, renderer);
	}

	@Override
	public final boolean onKeyDown(int arg0, KeyEvent arg1) {
		return super.onKeyDown(arg0, arg1);
	}

	@Override
	public final boolean onTouchEvent(TouchEvent arg0) {
		// When the base sprite keeps the touch, a tap clears dragging and shares if inside
		// shareRect, while a move shows the scroll bar until release; otherwise a release inside
		// shareRect shares, and any other release or move calls resetIfShown.
		if (isShown()) {
			float x = arg0.getPoint().x, y = arg0.getPoint().y;
			boolean keep = super.onTouchEvent(arg0);
			if (keep) {
				if (arg0.isUp() && !arg0.isMoved()) {
					dragging = false;
					if (shareRect != null && shareRect.contains(x, y)) {
						shareMessage();
					}
				} else if (arg0.isMoved()) {
					dragging = arg0.isUp() ? false : true;
				}
			} else {
				if (arg0.isUp() && shareRect != null && shareRect.contains(x, y)) {
					shareMessage();
				} else if (!keep && (arg0.isUp() || arg0.isMoved())) {
					resetIfShown();
				}
			}
		}
		// Every event is consumed, whether or not the sprite is shown.
		return true;
	}

	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
		super.onGlSurfaceChanged(gl);
		// Textures are uploaded again for the new surface, and fresh empty slots make drawContent
		// rebuild each line label.
		if (musicTexture != null) {
			SceneLoader.uploadTexture(gl, musicTexture);
		}
		if (shareIcon != null) {
			SceneLoader.uploadTexture(gl, shareIcon);
		}
		if (lines != null && lines.length != 0) {
			lineTextures = new TextLabel[lines.length];
		}
	}

	@Override
	public final void drawContent(GL10 gl, SpriteRenderer renderer) {
		super.drawContent(gl, renderer);
		float left = 0;
		float top = 0;
		float right = 0;
		float bottom = 0;
		try {
			// Same as !loadingFlag || lines != null, so nothing is drawn for a message that had no
			// text while text was required.
			if (!loadingFlag || (loadingFlag && lines != null)) {
				left = getLeft();
				top = getTop();
				right = left + width3;
				bottom = top + visibleHeight;

				clipRect.set((int) left, (int) top, (int) right, (int) bottom);

				if (musicTexture != null) {
					// The image spans the card width less 4 scaled pixels per side and is drawn at
					// the bottom and the top; a 420 wide card and a 206 wide texture give width
					// 412 and scale 2.
					float width = (right - left - (2 * 4 * getScaleFactor()));
					float scale = width / musicTexture.getWidth();
					float x = left + (right - left - width) / 2f;
					float y = bottom - musicTexture.getHeight() * scale;
					renderer.drawImage2(gl, musicTexture, x, y, scale, scale, fadePaint.getAlpha() / 255f);
					float topX = left + (right - left - width) / 2f;
					float topY = top;
					renderer.drawImage2(gl, musicTexture, topX, topY, scale, scale, fadePaint.getAlpha() / 255f);
				}

				// The scissor trims scrollPadding at the top and bottom, so lines that have
				// scrolled out are cut off inside the card.
				renderer.setClipRect(gl, getLeft(), getTop() + scrollPadding, width3, visibleHeight - (scrollPadding * 2));
				try {
					float txtLeft = getLeft();
					float txtCenterX = txtLeft + (width3 / 2f);
					float txtTop = getTop();
					// Text starts below paddingTop and textMargin, moved by the scroll offset,
					// then skips the startIndex lines above the window; lines past the visible
					// height are removed by the scissor.
					txtTop += (paddingTop + textMargin + scrollOffset);
					txtTop = txtTop + (lineHeight * startIndex);
					if (lineTextures != null) {
						for (int i = startIndex; i < lines.length; i++) {
							if (lineTextures[i] == null) {
								lineTextures[i] = new TextLabel();
							}
							lineTextures[i].setText(lines[i], textPaint);
							// Each label is centred on the card and on the middle of its line
							// pitch.
							lineTextures[i].draw(gl, renderer, txtCenterX, txtTop + (lineHeight / 2f), 3);
							txtTop += lineHeight;
						}
					}
				} catch (Exception e) {

				}
				// The scissor is switched off before the scroll bar and share icon, which lie
				// outside the text clip.
				SpriteRenderer.disableScissor(gl);
				float lineLeft = getLeft() + width3 - paddingLeft;
				float lineTop = getTop() + contentPadding;
				// The track runs from contentPadding below the top to contentPadding above the
				// bottom, and the scrollStep long thumb is moved by scrollLineOffset.
				if (scrollable && dragging) {
					// 滚动条背景线
					renderer.drawLine(gl, lineLeft, getTop() + contentPadding, lineLeft, getTop() + visibleHeight - contentPadding, scrollLinePaint.getStrokeWidth(), scrollLineColor);
					// 颜色条
					renderer.drawLine(gl, lineLeft, lineTop + scrollLineOffset, lineLeft, lineTop + scrollStep + scrollLineOffset, scrollPaint.getStrokeWidth(), scrollColor);
				}

				// Same spot as shareRect without its touch padding, but from the current position.
				float shareLeft = getLeft() + width3 - iconMargin - (shareIcon.getWidth() * getScaleFactor() / 2f);
				float shareTop = getTop() - (shareIcon.getHeight() * getScaleFactor() / 2f);
				renderer.drawImage2(gl, shareIcon, shareLeft, shareTop, getScaleFactor(), getScaleFactor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onIdle() {
		super.onIdle();
		try {
			if (!loadingFlag || (loadingFlag && lines != null)) {
				updateVisibleRange();
				// Converts the text offset to a thumb offset at scrollStep per line: -88 with
				// lineHeight 44 and scrollStep 40 gives 80, and at -maxScroll the thumb ends
				// exactly at scrollRange.
				if (scrollable)
					scrollLineOffset = -((scrollStep / lineHeight) * scrollOffset);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onShow() {
		// With lineTextures null, drawContent draws no text until onGlSurfaceChanged allocates
		// slots again.
		if (lineTextures != null)
			for (int i = 0; i < lineTextures.length; i++) {
				if (lineTextures[i] != null) {
					lineTextures[i].release();
				}
				lineTextures[i] = null;
			}
		lineTextures = null;
	}

	@Override
	public final void onAttached() {
		super.onAttached();
		// Attaching sends the removal broadcast, as deactivate does.
		resetState();
	}

	@Override
	public final void deactivate() {
		super.deactivate();
		resetState();
	}

	@Override
	public final void reset() {
		super.reset();
		if (lineTextures != null)
			for (int i = 0; i < lineTextures.length; i++) {
				if (lineTextures[i] != null)
					lineTextures[i].release();
				lineTextures[i] = null;
			}
		lineTextures = null;
		// Releases the music and share textures and drops the paints; with lines cleared and
		// loadingFlag set, drawContent and onIdle skip their work.
		if (musicTexture != null) {
			musicTexture.release();
		}
		musicTexture = null;

		fadePaint = null;
		if (shareIcon != null) {
			shareIcon.release();
		}
		shareIcon = null;
		lines = null;
		textPaint = null;
		titlePaint = null;
		linePaint = null;
		scrollLinePaint = null;
		scrollPaint = null;
		borderPaint = null;
		dividerPaint = null;
		bgPaint = null;
		// The field is set to null afterwards, so a second reset skips unregistering.
		if (closeReceiver != null) {
			AppConfig.context.unregisterReceiver(closeReceiver);
		}
		closeReceiver = null;
	}

}
