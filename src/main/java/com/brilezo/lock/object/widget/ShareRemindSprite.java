/*
 * Builds a scrollable message panel from a ScapeRemindBean on top of the animated base popup.
 * onGlPrepare scales the layout sizes, builds paints, wraps each message to the panel width, sums
 * the content height to decide whether scrolling is needed, and then calls show with the resulting
 * size. drawContent paints the dividers, the clipped text lines, an optional link button, the
 * share icon and, while dragging, a scrollbar. Touches share the text through the share icon, open
 * the link through its row, scroll through onDrag, or start closing. A close receiver is
 * registered in the constructor and unregistered in reset.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.bean.ScapeRemindBean;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.CssBean;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.TextUtil;
import com.telmerex.flocker.lockscreen.CoreService;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class ShareRemindSprite extends BaseRemindSprite {

	/**
	 * The alpha byte is combined with an RGB value, giving a partly transparent grey here and a
	 * partly transparent white on the next line.
	 */
	private static final int scrollbarColor = 0xcc000000 | 0x00666666;
	private static final int trackColor = 0xb3000000 | 0x00ffffff;
	/**
	 * Unscaled step used both for the visible line window and for counting hidden pages in the
	 * thumb size.
	 */
	private static final float lineHeight = 80;
	/**
	 * This and most of the following sizes are design values that onGlPrepare multiplies by
	 * getScaleFactor.
	 */
	private float viewWidth = 450;
	private float maxHeight = 320;
	private float rightMargin = 20;
	private float titleHeight = 35;
	private float buttonHeight = 35;
	private float smallPadding = 10;
	private float iconMarginRight = 45;
	private float textInsetX = 30;
	private float footerHeight = 30;
	private float textInsetTop = 50;
	private boolean scrollable;
	/**
	 * viewHeight is the drawn panel height, totalContentHeight the full height of the text plus
	 * insets and the link row; they differ only when scrolling is needed.
	 */
	private float viewHeight = 0;
	private float totalContentHeight = 0;
	private Paint fillPaint;
	private float minThumbSize = 20;
	private float scrollbarWidth = 10;
	private float innerPadding = 30;
	private float insetTop = 5;
	private static final float strokeWidth = 2;
	private Rect bounds4 = new Rect();
	private float ltHeight = 74;
	private static int shadowColor = 0x99000000;
	private float thumbScrollRange = 0;
	private float thumbHeight = 0;
	/**
	 * Content offset, kept between -maxScroll and 0 by onDrag; thumbScrollOffset is its mapping
	 * onto the scrollbar track.
	 */
	private float scrollOffset = 0;
	private float thumbScrollOffset = 0;
	private float maxScroll = 0;
	private TextureSprite iconImage = null;
	private Paint scrollbarPaint;
	private Paint trackPaint;
	private Paint thumbPaint;
	private RectF iconRect = null;
	private RectF textRect = null;
	private float touchSlop = 10;
	private int objType2 = 0;
	private boolean loaded = true;
	private boolean pressed = false;
	private Paint iconPaint;
	private TextureSprite dividerImage;
	private TextLabel buttonLabel;
	/**
	 * Labels indexed by message and then by wrapped line, created lazily in drawContent.
	 */
	private TextLabel[][] textLabels;
	/**
	 * lineSpace holds the gap after each line of a message, partSpace the gap after each message.
	 */
	private float[] lineSpace;
	private float[] partSpace;
	private TextLabel messageLabel;
	private float textScale;
	private Paint[] buttonPaints;
	private boolean linked;
	private String linkUrl;
	/**
	 * Wrapped lines, one row per message.
	 */
	private String[][] lines;
	private Paint[][] textPaints;
	private String linkText;
	private int visibleStart;
	private int visibleEnd;
	private ScapeRemindBean remind;

	/**
	 * The closeReceiver field initializer runs before this body, so the receiver is already built
	 * when it is registered below.
	 */
	public ShareRemindSprite(ScapeRemindBean bean, int obj2, int num)
	{
		super(num);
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
		remind = bean;
		objType2 = obj2;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.close.sprite.message");
		AppUtils.registerOwnReceiver(AppConfig.context, closeReceiver, filter);
	}

	/**
	 * Returns the fill paint followed by an outline paint that uses the background color; the
	 * outline entry is null when the style has no stroke, and without bold or italic the default
	 * typeface is kept.
	 */
	private static Paint[] createTextPaints(CssBean css) {
		Paint textPaint = new Paint();
		Paint strokePaint = null;
		if (css.isStroke()) {
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setARGB(Color.alpha(css.getColorBg()), Color.red(css
					.getColorBg()), Color.green(css.getColorBg()), Color
					.blue(css.getColorBg()));
			strokePaint.setTextSize((float) css.getTextSize());
			if ((css.isBold()) && (css.isItalic())) {
				strokePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
			} else if (css.isBold()) {
				strokePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			} else if (css.isItalic()) {
				strokePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
			}
		}
		textPaint.setSubpixelText(true);
		textPaint.setAntiAlias(true);
		textPaint.setARGB(Color.alpha(css.getColorFore()), Color.red(css
				.getColorFore()), Color.green(css.getColorFore()), Color
				.blue(css.getColorFore()));
		textPaint.setTextSize((float) css.getTextSize());
		if ((css.isBold()) && (css.isItalic())) {
			textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
		} else if (css.isBold()) {
			textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		} else if (css.isItalic()) {
			textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
		}
		return new Paint[] { textPaint, strokePaint };
	}

	/**
	 * Needs lines from onGlPrepare to size the rows; each row stays null until drawContent fills
	 * it.
	 */
	private void resetState() {
		messageLabel = new TextLabel();
		buttonLabel = new TextLabel();
		textLabels = new TextLabel[lines.length][];
	}

	/**
	 * Releases every label, then nulls the arrays; drawContent draws no text until resetState runs
	 * again.
	 */
	private void releaseViews() {
		if (messageLabel != null) {
			messageLabel.release();
		}
		messageLabel = null;
		
		if (buttonLabel != null) {
			buttonLabel.release();
		}
		buttonLabel = null;
		if (textLabels != null) {
			for (int i = 0; i < textLabels.length; i++) {
				if (textLabels[i] != null) {
					for (int j = 0; j < textLabels[i].length; j++) {
						if (textLabels[i][j] != null) {
							textLabels[i][j].release();
						}
						textLabels[i][j] = null;
					}
				}
				textLabels[i] = null;
			}
		}
		textLabels = null;
	}

	BroadcastReceiver closeReceiver = new CloseReceiver(this);

	/**
	 * The extras carry this sprite's fixed type 9009 and the second object type from the
	 * constructor.
	 */
	final void sendCloseBroadcast()
	{
		if (AppConfig.context != null) {
			Intent intent = new Intent();
			intent.setAction("com.brilezo.remove.spriteremeind");
			intent.putExtra("type", 9009);
			intent.putExtra("objtype", objType2);
			AppConfig.context.sendBroadcast(intent);
		}
	}

	// Keeps a window of at most 12 wrapped lines around the current scroll position.
	private void updateVisibleRange() 
	{
		// lines.length counts messages here; for example, with scrollOffset -200 the start is 2,
		// but with 10 messages 2+12 reaches 10, so the start becomes max(0, 10-12) = 0 and the end
		// 10.
		visibleStart = (int) (-scrollOffset / lineHeight);
		if (visibleStart + 12 >= lines.length) {
			visibleStart = (lines.length - 12 < 0 ? 0 : lines.length - 12);
		}
		visibleEnd = (visibleStart + 12);
		visibleEnd = (visibleEnd > lines.length ? lines.length : visibleEnd);
	}

	@Override
	protected final void onDrag(float dx, float dy)
	{
		if (scrollable) {
			// Dragging down makes dy positive and moves the content down until the offset reaches
			// 0; for example, with maxScroll 180 the offset stops at -180.
			scrollOffset += dy;
			if (scrollOffset >= 0) {
				scrollOffset = 0;
			}
			if (scrollOffset <= -maxScroll) {
				scrollOffset = (-maxScroll);
			}
		}
	}

	@Override
	public final void onGlPrepare(GL10 gl)
	{
		super.onGlPrepare(gl);
		try {
			viewWidth *= getScaleFactor();
			textInsetX *= getScaleFactor();
			smallPadding *= getScaleFactor();
			textInsetTop *= getScaleFactor();
			ltHeight *= getScaleFactor();
			textPaints = new Paint[remind.getCssMessage().length][2];
			lines = new String[textPaints.length][];
			lineSpace = new float[remind.getLineSpacing().length];
			partSpace = new float[remind.getPartSpacing().length];

			linkUrl = remind.getScapeUrl();
			if (!TextUtils.isEmpty(linkUrl)) {
				linked = true;
				buttonPaints = createTextPaints(remind.getCssButton());
				if (buttonPaints[1] != null) {
					buttonPaints[1].setTextAlign(Paint.Align.CENTER);
				}
				buttonPaints[0].setTextAlign(Paint.Align.CENTER);
				linkText = remind.getUrlMessage();
			} else {
				// Without a link the link row takes no height.
				ltHeight = 0.0f;
			}
			textScale = getScaleFactor();
			// The cap of 1.5 applies only to outline paints; fill paints use the full scale
			// factor.
			textScale = (textScale > 1.5F ? 1.5F : textScale);
			for (int i = 0; i < textPaints.length; i++) {
				textPaints[i] = createTextPaints(remind.getCssMessage()[i]);
				textPaints[i][0].setTextSize(textPaints[i][0].getTextSize()
						* getScaleFactor());
				if (textPaints[i][1] != null) {
					textPaints[i][1].setTextSize(textPaints[i][1].getTextSize()
							* textScale);
				}
				// Wrapping uses the panel width minus the side insets, measured with the fill
				// paint.
				lines[i] = TextUtil.wrapText(remind.getMessage()[i],
						(int) (viewWidth - textInsetX * 2.0F), textPaints[i][0]);
			}
			for (int i = 0; i < lineSpace.length; i++) {
				lineSpace[i] = (remind.getLineSpacing()[i] * getScaleFactor());
			}
			for (int i = 0; i < partSpace.length; i++) {
				partSpace[i] = (remind.getPartSpacing()[i] * getScaleFactor());
			}
			scrollbarPaint = new Paint();
			scrollbarPaint.setColor(scrollbarColor);

			trackPaint = new Paint();
			trackPaint.setColor(trackColor);
			trackPaint.setStrokeWidth(strokeWidth * getScaleFactor());
			thumbPaint = new Paint();
			thumbPaint.setColor(scrollbarColor);
			thumbPaint.setStrokeWidth(strokeWidth * getScaleFactor());

			minThumbSize *= getScaleFactor();
			scrollbarWidth *= getScaleFactor();
			rightMargin *= getScaleFactor();
			titleHeight *= getScaleFactor();
			buttonHeight *= getScaleFactor();
			innerPadding *= getScaleFactor();
			insetTop *= getScaleFactor();
			touchSlop *= getScaleFactor();
			iconMarginRight *= getScaleFactor();
			maxHeight *= getScaleFactor();
			footerHeight *= getScaleFactor();

			totalContentHeight = 0;
			// Matches drawContent: a message of n lines takes n times (size + spacing) minus one
			// text size, e.g. 3 lines of size 20 with spacing 5 give 55; adding 2 × 50 of insets
			// gives 155 at scale 1.
			for (int j = 0; j < lines.length; j++) {
				totalContentHeight += (textPaints[j][0].getTextSize() + lineSpace[j])
						* lines[j].length;
				totalContentHeight -= textPaints[j][0].getTextSize();
			}
			for (float spacing : partSpace) {
				totalContentHeight += spacing;
			}
			totalContentHeight = (totalContentHeight + textInsetTop * 2.0F);
			totalContentHeight += ltHeight;
			// With a link, one top inset is replaced by the link row.
			if (ltHeight > 0.0f)
				totalContentHeight -= textInsetTop;
			if (totalContentHeight >= maxHeight) {
				scrollable = true;

				viewHeight = maxHeight;
			} else {
				viewHeight = totalContentHeight;
			}
			if (iconImage == null) {
				iconImage = BitmapLoader
						.getTexture("IMAGES/messageshare.png");
			}
			bounds4 = new Rect();
			// show sets getLeft and getTop, which the icon rectangle below depends on.
			show(viewWidth, viewHeight);
			fillPaint = new Paint();
			fillPaint.setColor(shadowColor);
			thumbScrollRange = (viewHeight - innerPadding * 2.0F);
			if (scrollable) {
				// Number of extra line-height pages that do not fit in the view.
				int hiddenPages = (int) (((totalContentHeight - viewHeight) % lineHeight == 0 ? 0 : 1)
						+ (totalContentHeight - viewHeight) / lineHeight);
				thumbHeight = (thumbScrollRange / (hiddenPages + 1));
			}
			// This is negative when the content fits, but onDrag and onIdle use it only when
			// scrolling.
			maxScroll = (totalContentHeight - maxHeight);

			// The icon is horizontally offset from the right edge and straddles the top edge; the
			// hit rectangle extends touchSlop beyond it on every side.
			float shareX = (getLeft() + viewWidth - iconMarginRight - iconImage
					.getWidth() * getScaleFactor() / 2.0F);
			float shareY = (getTop() - iconImage.getHeight() * getScaleFactor()
					/ 2.0F);
			iconRect = new RectF(shareX - touchSlop, shareY - touchSlop, shareX
					+ iconImage.getWidth() * getScaleFactor() + touchSlop,
					shareY + iconImage.getHeight() * getScaleFactor()
							+ touchSlop);
			textRect = new RectF();

			visibleStart = 0;
			visibleEnd = 12;
			updateVisibleRange();
			resetState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs outside the try, so the divider texture is still loaded when preparation
		// fails.
		bgImageInit();
	}

	private void bgImageInit()
	{
		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		String str = "qq/";
		// Screens wider than 480 pixels take the divider from the high-density folder.
		if (AppConfig.screenWidth > 480) {
			str = "qq_hdpi/";
		}
		dividerImage = BitmapLoader.getTexture(str
				+ "music_dingbuxian.png");
	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer renderer)
	{
		if (!isSticky())
			super.onGlDraw(gl, renderer);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(TouchEvent event) {
		if (isShown()) {
			float touchX = event.getPoint().x;
			float touchY = event.getPoint().y;
			// Consumes every event while the panel is shown; a tap on the share icon wins over
			// every other handling.
			if ((event.isUp()) && (!event.isMoved())
					&& (iconRect != null) && (iconRect.contains(touchX, touchY))) 
			{
				try {
					if (AppConfig.intentSender != null) {
						Intent intent = new Intent();
						intent.putExtra("unShare", true);
						StringBuilder message = new StringBuilder(
								"");
						// Each message's wrapped lines are joined with no separator and followed
						// by a newline.
						for (String[] messageLines : lines) {
							for (String line : messageLines) {
								message.append(line);
							}
							message.append("\n");
						}
						intent.putExtra("shareMessage",
								message.toString());
						intent.putExtra("shareImage", remind.getIconPath());
						LockSettings settings = new LockSettings(AppConfig.context);
						int mode = settings.getMode();
						settings.release();
						// Mode 0 routes the share intent through the core service; other modes
						// pass it to the unlock handler; either way the panel then asks to be
						// removed.
						if (mode == 0) {
							CoreService
									.getInstance()
									.sendMessageObject(
											196611,
											intent);
						} else {
							AppConfig.intentSender.handleUnlock(intent);
						}
						sendCloseBroadcast();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (super.onTouchEvent(event)) {
				if ((event.isUp()) && (!event.isMoved())) {
					pressed = false;
					// textRect stays empty unless a link is drawn, and an empty rectangle contains
					// no point.
					if ((textRect != null)
							&& (textRect.contains(touchX, touchY))) {
						AppUtils.openUrl(AppConfig.context, linkUrl);
					}
				} else if (event.isMoved()) {
					// pressed is true while a drag is in progress, which makes drawContent show
					// the scrollbar.
					pressed = (event.isUp() ? false : true);
				}
			} else if ((event.isMoved()) || (event.isUp()))
				resetIfShown();
		}
		return true;
	}

	@Override
	public final void onGlSurfaceChanged(GL10 gl)
	{
		super.onGlSurfaceChanged(gl);
		// This fresh labels so text is rendered again for the new surface.
		resetState();
		if (dividerImage != null) {
			SceneLoader.uploadTexture(gl, dividerImage);
		}
		if (iconImage != null)
			SceneLoader.uploadTexture(gl, iconImage);
	}

	@Override
	public final void drawContent(GL10 gl, SpriteRenderer renderer)
	{
		super.drawContent(gl, renderer);
		try {
			if (loaded && lines == null) {
				return;
			}
			float left = getLeft();
			float top = getTop();
			float right = left + viewWidth;
			float bottom = top + viewHeight;
			bounds4.left = ((int) left);
			bounds4.right = ((int) right);
			bounds4.top = ((int) top);
			bounds4.bottom = ((int) bottom);
			if (dividerImage != null) {
				// Dividers span the panel width less 8 scaled pixels and are scaled uniformly to
				// that width, one at the bottom edge and one at the top.
				float dividerWidth = bounds4.width() - getScaleFactor() * 8.0F;
				float dividerScale = dividerWidth / dividerImage.getWidth();
				renderer.drawImage2(gl, dividerImage,
						bounds4.centerX() - dividerWidth / 2.0F, bounds4.bottom
								- dividerImage.getHeight() * dividerScale, dividerScale, dividerScale,
						iconPaint.getAlpha() / 255.0F);
				renderer.drawImage2(gl, dividerImage,
						bounds4.centerX() - dividerWidth / 2.0F, bounds4.top, dividerScale, dividerScale,
						iconPaint.getAlpha() / 255.0F);
			}
			// Text is clipped to the panel below insetTop so scrolled lines do not draw outside
			// it.
			renderer.setClipRect(gl, getLeft(), getTop()
					+ insetTop, viewWidth, viewHeight - insetTop);
			try {
				left = getLeft() + textInsetX;
				// The line advance here is the same one used for totalContentHeight, shifted by
				// the scroll offset.
				float lineY = getTop() + textInsetTop + scrollOffset;
				if ((lines != null) && (textLabels != null)) {
					for (int i = 0; i < lines.length; i++) {
						if (textLabels[i] == null) {
							textLabels[i] = new TextLabel[lines[i].length];
						}
						if (textLabels[i] != null) {
							for (int j = 0; j < lines[i].length; j++) {
								if (textLabels[i][j] == null) {
									textLabels[i][j] = new TextLabel();
								}
								if (textPaints[i][1] != null) {
									textLabels[i][j].setOutlinedText(lines[i][j],
											textPaints[i][0], textPaints[i][1],
											true);
									textLabels[i][j].draw(gl,
											renderer, left, lineY);
								} else {
									textLabels[i][j].setText(lines[i][j],
											textPaints[i][0]);
									textLabels[i][j].draw(gl,
											renderer, left, lineY);
								}
								lineY += textPaints[i][0].getTextSize()
										+ lineSpace[i];
							}
							lineY -= textPaints[i][0].getTextSize();
							if (i < partSpace.length)
								lineY += partSpace[i];
						}
					}
				}
				// The link row starts where the text ends; its hit area spans the full panel width
				// and ltHeight.
				if (linked) {
					textRect.left = getLeft();
					textRect.top = lineY;
					textRect.right = (getLeft() + viewWidth);
					textRect.bottom = (lineY + ltHeight);
					if (buttonLabel != null) {
						if (buttonPaints[1] != null) {
							buttonLabel.setOutlinedText(linkText,
									buttonPaints[0], buttonPaints[1], true);
							buttonLabel.draw(gl, renderer,
									getWidth() / 2.0F, lineY);
						} else {
							buttonLabel.setText(linkText, buttonPaints[0]);
							// Plain button text is drawn at the row's middle, outlined text at its
							// top.
							buttonLabel.draw(gl, renderer,
									getWidth() / 2.0F, lineY + ltHeight / 2.0F);
						}
					}
					float dividerWidth = bounds4.width() - getScaleFactor() * 8.0F;
					float dividerScale = dividerWidth / dividerImage.getWidth();
					if (dividerImage != null) {
						renderer.drawImage2(gl,
								dividerImage, bounds4.centerX() - dividerWidth / 2.0F,
								lineY, dividerScale, dividerScale, 1.0F);
					}
				}
			} catch (Exception e) {
			}
			// The inner try keeps a drawing failure from skipping this call, so clipping is always
			// turned off again.
			SpriteRenderer.disableScissor(gl);
			if (iconImage != null) {
				renderer.drawImage2(gl, iconImage, iconRect.left
						+ touchSlop, iconRect.top + touchSlop,
						getScaleFactor(), getScaleFactor());
			}
			left = getLeft() + viewWidth - rightMargin;
			top = getTop() + innerPadding;
			// The scrollbar shows only while dragging: a full-length track line in scrollbarColor,
			// then the thumb in trackColor starting thumbScrollOffset below the track top.
			if ((scrollable) && (pressed)) {
				float trackTop = getTop() + innerPadding;
				float trackBottom = getTop() + viewHeight - innerPadding;
				renderer.drawLine(gl, left, trackTop,
						left, trackBottom, thumbPaint.getStrokeWidth(), scrollbarColor);

				renderer.drawLine(gl, left,
						top + thumbScrollOffset, left, top
								+ thumbHeight + thumbScrollOffset,
						trackPaint.getStrokeWidth(), trackColor);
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
			if (loaded && lines == null) {
				return;
			}
			updateVisibleRange();
			if (scrollable) {
				// Maps the offset onto the track, e.g. offset -90 with maxScroll 180, a track of
				// 260 and a thumb of 65 gives 0.5 × 195 = 97.5.
				thumbScrollOffset = (-scrollOffset / maxScroll * (thumbScrollRange - thumbHeight));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onShow()
	{
		// Labels are dropped here; text reappears only after resetState rebuilds the label arrays.
		releaseViews();
	}

	@Override
	public final void onAttached()
	{
		super.onAttached();
		sendCloseBroadcast();
	}

	@Override
	public final void deactivate()
	{
		super.deactivate();
		// Deactivation also tells listeners to remove this sprite.
		sendCloseBroadcast();
	}

	@Override
	public final void reset()
	{
		super.reset();
		releaseViews();
		if (dividerImage != null) {
			dividerImage.release();
		}
		dividerImage = null;
		iconPaint = null;

		if (iconImage != null)
			iconImage.release();
		iconImage = null;
		lines = null;
		scrollbarPaint = null;
		thumbPaint = null;
		trackPaint = null;
		// The receiver is unregistered and then cleared, so a later reset skips this step.
		if (closeReceiver != null)
			AppConfig.context.unregisterReceiver(closeReceiver);
		closeReceiver = null;
	}
}
