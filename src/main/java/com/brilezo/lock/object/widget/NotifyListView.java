/*
 * Shows a centered, scrollable panel of SMS messages, missed calls and app notifications over a
 * blurred, dimmed capture of the screen, drawn through GL sprites. setMessages sorts the list,
 * builds the row items and starts an opening animation. onInit then advances the per-frame state:
 * open, close, and an idle state with swipe, bounce, shift-up and inertia scrolling. onGlDraw
 * renders whatever that state holds, and onTouchEvent, which acts only in the idle state, turns
 * drags into row dismissals or scroll velocity and taps into openItem. Dismissed or opened
 * messages are marked read in the SMS and call-log providers or removed from the notification
 * monitor, and the end of the close animation reaches the callback through markPendingRead.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.bitmap.GlVertexUtils;
import com.gl.pool.PooledObject;
import com.gl.pool.ResourcePool;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextTexture;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.texture.CallLogItem;
import com.brilezo.lock.texture.MessageItem;
import com.brilezo.lock.texture.NotificationItem;
import com.brilezo.lock.texture.SmsItem;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.notification.NotificationMonitor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class NotifyListView extends Element {

	/**
	 * Static, so the slide direction is shared by every instance. setMessages stores the direction
	 * it is given, and the constructor and mergeMessages pass the stored value back, so a rebuilt
	 * list slides in from the same side as before.
	 */
	public static boolean fromRight;

	/**
	 * Frames in the open and close animations. With 5, the scale and alpha steps are spread over
	 * four interpolating calls to onInit, one more call lays out the final size, and the next one
	 * switches state.
	 */
	private static final int ANIM_FAST = 5;
	/**
	 * State codes kept in state: 1 runs the opening zoom, 2 the closing zoom, and 3 is the
	 * interactive state where touches, swipes and scrolling are handled. 0, set by the constructor
	 * before setMessages, makes onGlDraw draw nothing.
	 */
	private static final byte STATE_ALPHA = 1;
	private static final byte STATE_CLOSE = 2;
	private static final byte STATE_HORI_SCROLL = 3;
	private static final byte STATE_SCROLL = 4;

	/**
	 * Rows built up front by setMessages. With more messages than this, allLoaded is false and
	 * loadMoreItems creates the rest as the list scrolls.
	 */
	private static final int MAX_ITEMS = 12;
	/**
	 * Rows the panel shows at once. The height in onRelease, the scrollable test and scrollRange
	 * all use it, and loadMoreItems looks this many rows past the top visible one.
	 */
	private static final int MAX_VISIBLE = 6;
	private static final int MAX_BATCH = 6;

	// View image resources for clip animation.
	private NinePatchSprite backgroundTexture;

	// Scroll bar resources.
	private NinePatchSprite scrollBarBgTexture;
	private NinePatchSprite scrollBarForeTexture;

	private byte state;
	/**
	 * Counts down once per onInit call during open and close; a negative value means the animation
	 * has finished.
	 */
	private byte animFrames;
	/**
	 * Frame count for a fling (swipeFrames) and the base count for the shift-up and bounce
	 * animations after a row is removed. removeItem caps shiftFrames at twice this value.
	 */
	byte swipeSpeed = 10;
	/**
	 * scale and alpha are moved toward their target by onInit. Each step is recomputed as the
	 * remaining distance over the remaining frames.
	 */
	private float scale;
	private float scaleStep;
	float alpha;
	private float alphaStep;
	/**
	 * Horizontal translation applied to the whole panel while opening or closing; slideStep is
	 * added once per animated frame.
	 */
	private float slideX;
	private float slideStep;
	/**
	 * Animations after a row is removed: bounceBack shrinks the panel symmetrically and shiftUp
	 * scrolls the list up. shiftHalf doubles the per-frame cut to scrollRange while the offset
	 * moves only half a row.
	 */
	private boolean bounceBack, shiftUp, shiftHalf;
	private int shiftFrames;
	private float shiftStep, bounceStep;
	private byte bounceFrames;
	/**
	 * Row and icon metrics scaled by getScaleFactor, except paddingTop, paddingBottom and
	 * itemStride, which use getDensity.
	 */
	int gapSmall;
	int rowHeight;
	int iconSize;
	int iconGap;
	/**
	 * Width beyond which SMS and notification bodies are cut and given a trailing ellipsis in
	 * createItem.
	 */
	private float textMaxWidth;
	int paddingTop;
	private int paddingBottom, paddingLeft, paddingRight;
	/**
	 * Scroll bar layout set by onRelease. scrollBarOffset is the thumb's distance from the top of
	 * the track, kept in step with scrollOffset by scrollBy.
	 */
	private int scrollBarX, scrollBarY;
	private int scrollBarGap;
	private int scrollBarTrack, scrollBarThumb;
	private int scrollBarOffset;

	// Data elements.
	ArrayList<MessageItem> messages;
	/**
	 * When set, SMS bodies are replaced by a fixed string resource; it is read from preferences on
	 * each setMessages.
	 */
	private boolean privacyMode;

	/**
	 * Rows exist for messages from index 0 up to loadedCount. allLoaded turns true once
	 * loadedCount reaches the message count.
	 */
	private boolean allLoaded;
	private int loadedCount;
	/**
	 * scrollable is true when more than MAX_VISIBLE messages exist; scrollRange is how far
	 * scrollOffset may go below zero.
	 */
	private boolean scrollable;
	private float scrollRange;

	/**
	 * Vertical scroll position, held in [-scrollRange, 0] by scrollBy; more negative means the
	 * list has moved further up.
	 */
	float scrollOffset;
	/**
	 * Fling state: swipeVelocity is the distance still to scroll and swipeFrames the number of
	 * frames left to spread it over.
	 */
	private int swipeFrames;
	private float swipeVelocity;

	// Row items.
	private ArrayList<MenuItem> items;

	// UI texts.
	int maxSlide;
	private Paint titlePaint, bodyPaint, timePaint;

	// Dragging state ctrls.
	private MenuItem pressedItem;
	/**
	 * Drag direction, fixed once per gesture by the first move that passes the threshold in
	 * onTouchEvent.
	 */
	private boolean dragHorizontal;
	private boolean dragVertical;
	int itemStride;
	/**
	 * Current animated panel size and the offsets that center it on screen.
	 */
	private float W, H;
	private float offsetX, offsetY;
	/**
	 * When true, a dismissed message is marked handled at once. When false, it is collected in
	 * pendingList for markPendingRead to update in bulk.
	 */
	private boolean markReadOnDismiss = true;

	TextureSprite lineTexture;
	TextureSprite smsTexture;
	TextureSprite callTexture;

	/**
	 * blurPending asks onGlDraw to capture the screen on its next frame, and blurActive enables
	 * the backdrop. blurAlpha is the strength of the black overlay, raised to at most 0.5.
	 */
	private boolean blurPending = true;
	private boolean blurActive;
	private float blurAlpha;
	Runner blurRequest;
	TextureSprite blurTexture;

	int footerHeight;
	private ArrayList<MessageItem> pendingList;
	/**
	 * Formatter and Date shared by formatDate for times less than one day old.
	 */
	private SimpleDateFormat dateFormat = null;
	private Date date;

	public NotifyListView(int type, ArrayList<MessageItem> messageList) {
		super(type);
		// The receiver field is already set here, because field initializers run before the
		// constructor body. reset unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.chick.phone");
		filter.addAction("com.brilezo.lock.chick.sms");
		com.brilezo.lock.util.AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
		setTouchType((byte) 8);
		date = new Date();
		dateFormat = new SimpleDateFormat(
				com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.phonedatefomarttime));
		setEdit(false);
		setCanTouch(true);
		setCanMove(false);
		setScaleFactor(AppConfig.scale);
		setDensity(AppConfig.density);
		setLayer(9888025);
		setObjType(9600);

		// Pixel metrics truncated to int; for example, with a scale factor of 1.5, rowHeight is
		// (int) 142.5 = 142.
		this.gapSmall = (int) ((float) (8.0f * getScaleFactor()));
		this.rowHeight = (int) ((float) (95.0f * getScaleFactor()));
		this.iconSize = (int) ((float) (35.0f * getScaleFactor()));
		this.iconGap = (int) ((float) (43.0f * getScaleFactor()));
		this.textMaxWidth = (float) (200.0f * getScaleFactor());
		this.paddingTop = (int) ((float) (8.0f * getDensity()));
		this.paddingBottom = (int) ((float) (8.0f * getDensity()));
		this.paddingLeft = (int) ((float) (8.0f * getScaleFactor()));
		this.paddingRight = (int) ((float) (8.0f * getScaleFactor()));
		this.itemStride = (int) ((float) (103.0f * getDensity()));
		this.maxSlide = (int) ((float) (440.0f * getScaleFactor()));
		this.footerHeight = (int) ((float) (30.0f * getScaleFactor()));

		// Initialize Paint objects.
		this.titlePaint = createPaint(-1, 24.0f, true, false);

		this.bodyPaint = createPaint(-1, 20.0f, false, false);
		this.timePaint = createPaint(-1, 20.0f, false, false);
		// Stays 0 until setMessages runs, which starts either the opening animation or, for a null
		// or empty list, the close animation.
		this.state = 0;
		setMessages(messageList, fromRight);
	}

	/**
	 * Creates the menu item by index from the message list.
	 * 
	 * @param index
	 *            Index of the message.
	 * @return Menu item created; null if index is invalid.
	 */
	private MenuItem createItem(int index) {
		MenuItem item = null;
		// Check index validity.
		if ((index >= 0) && (index < this.messages.size())) {
			// Each row starts at its index times itemStride, so scrolling and removal move rows in
			// whole strides.
			item = new MenuItem(this);
			// Vertical position based on index.
			item.offsetY = (index * itemStride);
			item.offsetX = 0.0f;
			// Get the message at this index.
			item.badgeImage = messages.get(index);

			// A fixed 20 units at the current scale, subtracted in the labelGap sum below.
			item.height = (20.0f * item.owner.getScaleFactor());
			// Configure UI based on message type.
			if (item.badgeImage != null) {
				// SMS message.
				if ((item.badgeImage instanceof SmsItem)) {
					item.mode = 1;
					item.thumbnail = item.owner.smsTexture;
					if (item.thumbnail != null) {
						// The shared SMS icon is acquired here; this pairs with the release of
						// every thumbnail in releaseItems.
						item.thumbnail.acquire();
					}
					SmsItem sms = (SmsItem) (item.badgeImage);
					String title = sms.getTitle();
					String name;
					// Falls back to the sender address when the SMS title is null or empty.
					if ((TextUtils.isEmpty(title)))
						name = sms.getAddress();
					else
						name = title;
					item.topLabel = new TextTexture(name, item.owner.titlePaint);
					String body;
					if ((item.owner.privacyMode)) {
						body = com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.smsmessageprivate);
					} else {
						body = sms.getBody();
						// Get the text width for width checking.
						float maxWidth = item.owner.textMaxWidth;
						float textWidth = item.owner.bodyPaint.measureText(body);
						// Only text wider than textMaxWidth is cut, leaving room for the three
						// dots. For example, maxWidth 200 with dots 15 wide gives a limit of 185.
						if (textWidth > maxWidth) {
							// Character-based ellipsis if text is too wide.
							float limit = maxWidth - item.owner.bodyPaint.measureText("...");
							float width = 0.0f;
							int charIndex = 0;
							StringBuffer buffer = new StringBuffer();
							char[] chars = body.toCharArray();
							// Stops after the character that reaches the limit, so the kept text
							// can exceed it by up to one character width. With 10-wide characters,
							// 18 give 180 < 185, a 19th is added (190), and the result is 19
							// characters plus the dots.
							while (width < limit && charIndex < chars.length) {
								float charWidth = item.owner.bodyPaint.measureText(chars, charIndex, 1);
								buffer.append(chars[charIndex]);
								charIndex += 1;
								width += charWidth;
							}
							buffer.append("...");
							body = buffer.toString();
						}
					}
					item.bottomLabel = new TextTexture(body, item.owner.bodyPaint);
					String timeText = formatDate(item.owner, sms.getDate());
					item.sideLabel = new TextTexture(timeText, item.owner.timePaint);
				} else if ((item.badgeImage instanceof CallLogItem)) {
					// Call log item.
					item.mode = 2;
					item.thumbnail = item.owner.callTexture;
					if (item.thumbnail != null) {
						item.thumbnail.acquire();
					}
					CallLogItem call = (CallLogItem) item.badgeImage;
					String callTitle = call.getTitle();
					String callName;
					if ((TextUtils.isEmpty(callTitle)))
						callName = call.getNumber();
					else
						callName = callTitle;
					item.topLabel = new TextTexture(callName, item.owner.titlePaint);
					// Call rows always show the same fixed string resource as their second line.
					String missedText = com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.nolistenphone);
					item.bottomLabel = new TextTexture(missedText, item.owner.bodyPaint);
					String callTime = formatDate(item.owner, call.getDate());
					item.sideLabel = new TextTexture(callTime, item.owner.timePaint);
				} else {
					// Notification message (app notification).
					item.mode = 3;
					// Any message that is neither an SMS nor a call-log item is cast to
					// NotificationItem. That is a precondition: another MessageItem subtype throws
					// ClassCastException here.
					NotificationItem notification = (NotificationItem) item.badgeImage;

					String notificationTitle = notification.getText();
					item.topLabel = new TextTexture(notificationTitle, item.owner.titlePaint);

					// Content text is ellipsized if too long.
					String notificationText = notification.getContent();
					float titleMaxWidth = item.owner.textMaxWidth;
					float titleText = item.owner.bodyPaint.measureText(notificationText);

					// Same ellipsis rule as the SMS branch, with the same possible one-character
					// overshoot.
					if (titleText > titleMaxWidth) {
						float langthMaxWidth = titleMaxWidth - item.owner.bodyPaint.measureText("...");
						float ppLangth = 0.0f;
						int chInt = 0;
						StringBuffer sb = new StringBuffer();
						char[] chars = notificationText.toCharArray();
						while (true) {
							if (ppLangth < langthMaxWidth) {
								if (chInt < chars.length) {
									float dPpLengh = item.owner.bodyPaint.measureText(chars, chInt, 1);
									sb.append(chars[chInt]);
									chInt++;
									ppLangth += dPpLengh;
								} else {
									break;
								}
							} else {
								break;
							}
						}
						sb.append("...");
						notificationText = sb.toString();
					}
					item.bottomLabel = new TextTexture(notificationText, item.owner.bodyPaint);

					String timeText = formatDate(item.owner, notification.getDate());
					item.sideLabel = new TextTexture(timeText, item.owner.timePaint);

					// The subtitle is both passed to getActivityIcon and used as the ResourcePool
					// key.
					String pkName = notification.getSubtitle();

					PooledObject objIcon = ResourcePool.getItem(pkName);
					if (objIcon != null && (item.thumbnail instanceof TextureSprite)) {
						item.thumbnail = (TextureSprite) objIcon;
					} else {
						// The activity icon is drawn into a bitmap, wrapped in a texture and
						// stored in ResourcePool under the same key before it is assigned to the
						// row.
						Bitmap iconBitmap = AppUtils.drawableToBitmap(
								AppUtils.getActivityIcon(AppConfig.context, pkName, null));
						TextureSprite iconTexture = new TextureSprite(pkName);
						iconTexture.setBitmap(iconBitmap);
						ResourcePool.putItem(pkName, iconTexture);
						item.thumbnail = iconTexture;
						iconTexture.release();
					}
				}
				// Vertical space left in a stride after both labels and item.height, halved. For
				// example, itemStride 103, labels 30 and 25 high and height 20 give (103 - 30 - 25
				// - 20) / 2 = 14.
				item.labelGap = ((item.owner.itemStride - item.topLabel.getHeight() - item.bottomLabel.getHeight())
						- item.height) / 2.0f;
			}
		}
		// Null for an out-of-range index. setMessages and loadMoreItems add whatever comes back,
		// so callers pass only valid indices.
		return item;
	}

	/**
	 * Whole days elapsed pick a fixed label for one day, for two days or for anything older.
	 * Anything under 24 hours, including times in the future, is formatted with dateFormat. For
	 * example, 30 hours ago gives days = 1, 50 hours gives 2, and 72 hours gives 3, which takes
	 * the older label.
	 */
	private static String formatDate(NotifyListView view, long time) {
		long minute = 1000L * 60L;
		long hour = minute * 60L;
		long day = hour * 24L;
		long currentTime = System.currentTimeMillis();
		long elapsed = currentTime - time;
		long days = elapsed / day;

		if (days == 1L) {
			return "昨天";
		}
		if (days == 2L) {
			return "前天";
		}
		if (days > 2L) {
			return "更早";
		}

		// Reuses the view's single Date instead of allocating one per row, so every call
		// overwrites that object.
		Date viewDate = view.date;
		viewDate.setTime(time);
		return view.dateFormat.format(view.date);
	}

	/**
	 * Adds newly arrived messages that are not shown yet and rebuilds the list.
	 */
	void mergeMessages(ArrayList<MessageItem> newMessages) {
		// An empty list has nothing to check duplicates against, so the new list itself becomes
		// messages.
		if (messages.size() == 0) {
			setMessages(newMessages, fromRight);
		} else {
			// For each shown message, the first incoming message with the same id and the same
			// concrete class is removed from newMessages, which is the caller's list. Matching on
			// class as well keeps an SMS and a call that share an id.
			for (MessageItem message : messages) {
				long id = message.getId();
				for (int i = 0; i < newMessages.size(); i++) {
					if (id == newMessages.get(i).getId() && message.getClass() == newMessages.get(i).getClass()) {
						newMessages.remove(i);
						break;
					}
				}
			}
			if (newMessages.size() > 0) {
				// Remaining new messages go to the front, then setMessages re-sorts and rebuilds
				// every row. When the view is already in state 3, the opening animation is not
				// restarted.
				messages.addAll(0, newMessages);
				setMessages(messages, fromRight);
			}
		}
	}

	/**
	 * Scrolls the list by the given delta.
	 * 
	 * @param delta
	 *            Scroll delta.
	 */
	private void scrollBy(float delta) {
		// Update scroll offset.
		this.scrollOffset = (delta + this.scrollOffset);
		// Clamp to scroll range.
		if (this.scrollOffset + this.scrollRange < 0.0f) {
			// Past the bottom the offset pins to -scrollRange, and past the top to 0. The thumb
			// then moves in proportion: range 416, track 273 and thumb 80 with an offset of -208
			// give (int) (208 * 193 / 416) = 96.
			this.scrollOffset = (-this.scrollRange);
		} else if (this.scrollOffset > 0.0f) {
			this.scrollOffset = 0.0f;
		}

		// Update scroll bar thumb position.
		this.scrollBarOffset = ((int) (-this.scrollOffset
				* (this.scrollBarTrack - this.scrollBarThumb) / this.scrollRange));

		// Load more items if needed.
		if (this.allLoaded)
			return;
		// Each scroll step may add rows until every message has one.
		loadMoreItems();

	}

	private void setMessages(ArrayList<MessageItem> messageList, boolean slideFromRight) {
		// A null or empty list closes the panel without touching items or messages.
		if ((messageList == null) || (messageList.size() == 0)) {
			beginClose();
			return;
		}
		// The list is adopted, not copied, so the sort below reorders the caller's list in place.
		this.messages = messageList;
		List<MessageItem> list = this.messages;
		if (list != null) {
			try {
				int size = list.size();
				if (size != 0) {
					// Pairwise exchange sort. A pair of the same kind (both notifications, or both
					// non-notifications) is swapped when the later one is newer, so within each
					// kind the newest comes first. Pairs of different kinds are never swapped, so
					// each position keeps its kind.
					for (int i = 0; i < list.size() - 1; i++) {
						for (int j = i + 1; j < list.size(); j++) {
							MessageItem later = list.get(j);
							MessageItem earlier = list.get(i);
							if (later.getDate() > earlier.getDate()
									&& ((earlier instanceof NotificationItem && later instanceof NotificationItem)
											|| (!(earlier instanceof NotificationItem)
													&& !(later instanceof NotificationItem)))) {
								// Swap so that newer items of the same kind come first.
								list.set(j, earlier);
								list.set(i, later);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.privacyMode = (!PrefsUtil.isShowMessageContent(AppConfig.context));
		// Drops every old row and its textures before rebuilding from index 0.
		releaseItems();
		int totalCount = Math.min(this.messages.size(), MAX_ITEMS);
		if (this.items == null) {
			this.items = new ArrayList<MenuItem>();
		}
		for (short i = 0; i < totalCount; i++) {
			MenuItem menuItem = createItem(i);
			this.items.add(menuItem);
		}
		this.loadedCount = totalCount;
		// With 12 or fewer messages every row exists now; otherwise loadMoreItems adds the rest
		// while scrolling.
		this.allLoaded = this.messages.size() <= MAX_ITEMS;
		// Recomputes size, position and scroll limits for the new message count.
		onRelease();
		// A view already in state 3 rebuilds without replaying the opening animation or
		// recapturing the blur.
		if (this.state != 3) {
			resetBlur();
			fromRight = slideFromRight;
			this.state = 1;
			this.animFrames = ANIM_FAST;
			this.scale = 0.5f;
			this.alpha = 0.0f;
			// Starts half a width off toward the side the panel comes from and moves a tenth of
			// the width per step toward its place.
			if (fromRight) {
				this.slideX = (getLeft() + getWidth() / 2.0f);
				this.slideStep = (-getWidth() / 2.0f / this.animFrames);
			} else {
				this.slideX = (getLeft() - getWidth() / 2.0f);
				this.slideStep = (getWidth() / 2.0f / this.animFrames);
			}

		}
	}

	/**
	 * Draws the track at scrollBarX and scrollBarY below the panel top, then the thumb moved down
	 * the track by scrollBarOffset; both are scrollBarGap wide.
	 */
	private void drawScrollBar(GL10 gl, SpriteRenderer renderer) {
		float top = getTop();
		float barY = this.scrollBarY;
		float trackY = top + barY;
		float trackX = this.scrollBarX;
		NinePatchSprite trackSprite = this.scrollBarBgTexture;
		float barWidth = this.scrollBarGap;
		float trackHeight = this.scrollBarTrack;
		renderer.drawSprite(gl, trackSprite, trackX, trackY, barWidth, trackHeight);
		float thumbY = trackY + this.scrollBarOffset;
		float thumbX = this.scrollBarX;
		NinePatchSprite thumbSprite = this.scrollBarForeTexture;
		float thumbWidth = this.scrollBarGap;
		float thumbHeight = this.scrollBarThumb;
		renderer.drawSprite(gl, thumbSprite, thumbX, thumbY, thumbWidth, thumbHeight);

	}

	/**
	 * Starts the close animation from full size and opacity and slides the panel by a fifth of its
	 * width per frame, continuing the direction it opened with. When animFrames runs out, onInit
	 * calls markPendingRead.
	 */
	private void beginClose() {
		this.state = STATE_CLOSE;
		this.animFrames = ANIM_FAST;
		this.scale = 1.0f;
		this.alpha = 1.0f;
		this.W = getWidth();
		this.H = getHeight();
		this.offsetX = ((AppConfig.screenWidth - this.W) / 2.0f);
		this.offsetY = ((AppConfig.screenHeight - this.H) / 2.0f);
		if (fromRight == true) {
			this.slideX = 0;
			this.slideStep = (-getWidth() / this.animFrames);
		} else {
			this.slideX = 0;
			this.slideStep = (getWidth() / this.animFrames);
		}
	}

	/**
	 * The provider update runs only when markReadOnDismiss is false, since otherwise removeItem
	 * already marked each message. The callback and the blur release happen either way.
	 */
	private void markPendingRead() {
		if (!this.markReadOnDismiss) {
			ArrayList<MessageItem> pending = this.pendingList;
			if ((pending != null) && (pending.size() != 0)) {
				String threadIds = "";
				String smsIds = "";
				String callIds = "";
				// Builds comma-joined id lists. For example, SMS (thread 3, id 10) and (thread 3,
				// id 11) plus call 7 give threadIds 3,3, smsIds 10,11 and callIds 7.
				for (MessageItem message : pending) {
					if (message instanceof SmsItem) {
						SmsItem sms = (SmsItem) message;
						if (TextUtils.isEmpty(threadIds)) {
							threadIds = "" + sms.getThreadId();
						} else {
							threadIds = threadIds + "," + sms.getThreadId();
						}
						if (TextUtils.isEmpty(smsIds)) {
							smsIds = "" + sms.getId();
							continue;
						}
						smsIds = smsIds + "," + sms.getId();
						continue;
					}
					if (message instanceof CallLogItem) {
						CallLogItem call = (CallLogItem) message;
						if (TextUtils.isEmpty(callIds)) {
							callIds = "" + call.getId();
							continue;
						}
						callIds = callIds + "," + call.getId();
					}
				}
				ContentResolver cr = AppConfig.context.getContentResolver();

				if (!(TextUtils.isEmpty(threadIds))) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					values.put("seen", "1");
					Uri uri = Uri.parse("content://sms");
					// The numeric ids are joined straight into the IN clauses, so the update
					// matches SMS rows whose thread and id are both listed.
					String where = "thread_id IN(" + threadIds + ") and _id IN(" + smsIds + ")";
					cr.update(uri, values, where, null);
				}

				if (!TextUtils.isEmpty(callIds)) {
					ContentValues values = new ContentValues();
					values.put("new", "0");
					// is_read is written only on API level 14 and above; on older levels only the
					// new flag is cleared.
					if (Build.VERSION.SDK_INT >= 14) {
						values.put("is_read", "1");
					}
					cr.update(CallLog.Calls.CONTENT_URI, values, "_id IN(" + callIds + ")", null);
				}

				// Cleared after the updates so the next call does not repeat them.
				pending.clear();
			}
		}
		// Runs even when nothing was pending; this is how the end of the close animation and an
		// opened row notify the callback.
		if (getCallback() != null)
			getCallback().onItemAdded(this);
		releaseBlur();
	}

	/**
	 * Releases each row's three text textures and its thumbnail reference, then discards the list
	 * itself. Callers must recreate items before use, as setMessages does.
	 */
	private void releaseItems() {
		if (this.items != null) {
			Iterator<MenuItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				MenuItem item = iterator.next();
				if (item.topLabel != null) {
					item.topLabel.release();
					item.topLabel = null;
				}
				if (item.bottomLabel != null) {
					item.bottomLabel.release();
					item.bottomLabel = null;
				}
				if (item.sideLabel != null) {
					item.sideLabel.release();
					item.sideLabel = null;
				}
				if (item.thumbnail != null) {
					item.thumbnail.release();
				}
			}
			items.clear();
			items = null;
		}
	}

	/**
	 * Frees the blurred texture and, when a task pool exists, removes the queued blur job from it.
	 */
	private void releaseBlur() {
		if (blurTexture != null) {
			blurTexture.release();
			blurTexture = null;
		}
		if (blurRequest != null) {
			if (AppConfig.taskPool != null) {
				AppConfig.taskPool.removeRunner(blurRequest);
			}
			blurRequest = null;
		}
	}

	/** Drops the previous blurred background before a new one is made. */
	final void beginBlur() {
		if (blurTexture != null) {
			blurTexture.release();
			blurTexture = null;
		}
	}

	/**
	 * Arms a new capture for the next onGlDraw and restarts the dim fade from zero.
	 */
	private void resetBlur() {
		blurActive = true;
		blurPending = true;
		blurAlpha = 0.0F;
		if (blurTexture != null) {
			blurTexture.release();
			blurTexture = null;
		}
	}

	/**
	 * currentItem is the row just past the visible window: the top visible index plus MAX_VISIBLE
	 * plus 1. For example, stride 103 and scrollOffset -412 give 4 + 7 = 11, below 12 built rows,
	 * so nothing loads; at -515 it is 12 and loading starts.
	 */
	private void loadMoreItems() {
		int currentItem = (int) (Math.abs(scrollOffset) / itemStride)
				+ MAX_VISIBLE + 1;
		if (currentItem < items.size())
			return;
		int itemSize = messages.size();
		int nextIndex = loadedCount;
		while (true) {
			if (nextIndex >= itemSize)
				break;
			if (nextIndex - this.loadedCount >= MAX_BATCH)
				break;
			// New rows are appended from loadedCount onward, so item order keeps matching message
			// order.
			MenuItem outerItem = createItem(nextIndex);
			items.add(outerItem);
			this.loadedCount++;
			nextIndex++;
		}
		allLoaded = (this.loadedCount >= itemSize);
	}

	/** Marks a message as handled: an SMS read, a missed call seen, a notification removed. */
	static void markRead(MessageItem message) {
		if (message instanceof SmsItem) {
			SmsItem sms = (SmsItem) message;
			ContentResolver cr = AppConfig.context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("read", "1");
			values.put("seen", "1");
			// Selection arguments limit the update to this one SMS, matched by thread and id.
			cr.update(Uri.parse("content://sms"), values, " thread_id=? and _id=?",
					new String[] { "" + sms.getThreadId(), "" + sms.getId() });
		} else if (message instanceof CallLogItem) {
			CallLogItem call = (CallLogItem) message;
			ContentResolver cr = AppConfig.context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("new", "0");
			if (Build.VERSION.SDK_INT >= 14) {
				values.put("is_read", "1");
			}
			cr.update(CallLog.Calls.CONTENT_URI, values, "_id=?", new String[] { "" + call.getId() });
		} else if (message instanceof NotificationItem) {
			// The subtitle is the key for removeNotification here, just as it is the ResourcePool
			// key in createItem.
			NotificationMonitor.removeNotification(((NotificationItem) message).getSubtitle());
			AppConfig.context.sendBroadcast(new Intent("com.brilezo.lock.chick.notification"));
		}
	}

	/**
	 * Removes a swiped-away item, marks its message as handled and animates the rows below.
	 */
	private void removeItem(MenuItem item) {
		// The index is taken before removal, so afterwards it points at the first row that was
		// below the removed one; each loop below moves those rows up one stride.
		int index = items.indexOf(item);
		try {
			items.remove(item);
			messages.remove(item.badgeImage);
			if (markReadOnDismiss) {
				markRead(item.badgeImage);
			} else {
				if (pendingList == null) {
					pendingList = new ArrayList<MessageItem>();
				}
				pendingList.add(item.badgeImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (scrollable) {
			scrollable = messages.size() > MAX_VISIBLE;
			if (!allLoaded) {
				// the removed message was loaded: the next unloaded one moved up a place
				loadedCount--;
				loadMoreItems();
			}
			if (scrollOffset < 0.0F) {
				// Scrolled at least one full row, so the list scrolls up instead of the panel
				// shrinking. At the bottom (scrollRange + scrollOffset == 0), the offset moves a
				// whole stride and the range shrinks by the same amount, keeping the view pinned
				// to the bottom. Elsewhere the offset moves half a stride while shiftHalf cuts the
				// range by a full stride.
				if (itemStride + scrollOffset <= 0.0F) {
					for (; index < items.size(); index++) {
						items.get(index).accumulate(-itemStride);
					}
					shiftUp = true;
					float distance;
					if (scrollRange + scrollOffset == 0.0F) {
						shiftHalf = false;
						distance = itemStride;
					} else {
						distance = itemStride / 2.0F;
						shiftHalf = true;
					}
					// An unfinished shift adds its remaining distance, so quick removals
					// accumulate. With swipeSpeed 10, a first removal at the bottom gives 103 / 10
					// = 10.3 per frame; a second removal 4 frames later gives (103 + 6 * 10.3) /
					// 16 = 10.3 over 16 frames.
					if (shiftFrames > 0) {
						distance += shiftFrames * shiftStep;
					}
					shiftFrames += swipeSpeed;
					if (shiftFrames > swipeSpeed << 1) {
						shiftFrames = swipeSpeed << 1;
					}
					shiftStep = distance / shiftFrames;
				} else if (scrollable) {
					for (; index < items.size(); index++) {
						items.get(index).accumulate(-itemStride);
					}
					shiftUp = true;
					shiftHalf = false;
					scrollRange -= itemStride + scrollOffset;
					float distance = -scrollOffset;
					if (shiftFrames > 0) {
						distance += shiftFrames * shiftStep;
					}
					shiftFrames += swipeSpeed;
					if (shiftFrames > swipeSpeed << 1) {
						shiftFrames = swipeSpeed << 1;
					}
					shiftStep = distance / shiftFrames;
				} else {
					for (; index < items.size(); index++) {
						items.get(index).accumulate(-itemStride);
					}
					bounceFrames = (byte) (swipeSpeed << 1);
					bounceBack = true;
					bounceStep = Math.abs(-scrollOffset - itemStride) / (bounceFrames << 1);
				}
			} else {
				for (; index < items.size(); index++) {
					items.get(index).accumulate(-itemStride);
				}
			}
		} else {
			// Not scrollable: the panel shrinks by one stride over swipeSpeed frames while its top
			// moves down half as far, so it stays centered. Stride 103 with swipeSpeed 10 gives
			// 5.15 per frame: 51.5 down and 103 shorter in total.
			bounceFrames = swipeSpeed;
			for (; index < items.size(); index++) {
				items.get(index).accumulate(-itemStride);
			}
			bounceBack = true;
			bounceStep = itemStride / 2.0F / swipeSpeed;
		}
	}

	/**
	 * Opens the message shown by a tapped item.
	 */
	private void openItem(MenuItem item) {
		// SMS and call rows hand an intent with extras to intentSender; a notification fires its
		// own content intent and is removed. Every branch ends with markPendingRead, which flushes
		// pending reads and notifies the callback.
		if (item != null) {
			if (item.badgeImage instanceof SmsItem) {
				SmsItem sms = (SmsItem) item.badgeImage;
				Intent intent = new Intent();
				intent.putExtra("unsms", true);
				intent.putExtra("SMSPhone", sms.getAddress());
				intent.putExtra("thread_id", sms.getThreadId());
				if (AppConfig.intentSender != null) {
					AppConfig.intentSender.handleUnlock(intent);
				}
				markPendingRead();
			} else if (item.badgeImage instanceof CallLogItem) {
				Intent intent = new Intent();
				intent.putExtra("uncall", true);
				if (AppConfig.intentSender != null) {
					AppConfig.intentSender.handleUnlock(intent);
				}
				markPendingRead();
			} else if (item.badgeImage instanceof NotificationItem) {
				try {
					NotificationItem notification = (NotificationItem) item.badgeImage;
					notification.getContentIntent().send();
					NotificationMonitor.removeNotification(notification.getSubtitle());
					AppConfig.context.sendBroadcast(new Intent("com.brilezo.lock.chick.notification"));
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
				markPendingRead();
			}
		}
	}

	@Override
	public final void onGlPrepare(GL10 gl) {
		try {
			super.onGlPrepare(gl);
			// Screens wider than 480 px use the hdpi asset folder.
			String ui_dir = "ui_mdpi/";
			if (AppConfig.screenWidth > 480)
				ui_dir = "ui_hdpi/";

			// Load texture resources.
			lineTexture = BitmapLoader.getTexture(ui_dir + "uiline_v3.png");
			smsTexture = BitmapLoader.getTexture(ui_dir + "uisms_v3.png");
			callTexture = BitmapLoader.getTexture(ui_dir + "uicall_v3.png");
			// Upload needs a live GL context; with a null gl the sprites are only loaded.
			if (gl != null) {
				this.lineTexture.uploadTexture(gl);
				this.smsTexture.uploadTexture(gl);
				this.callTexture.uploadTexture(gl);
			}
			backgroundTexture = BitmapLoader.loadResourceTexture(
					"ui_bg_v3_1.9.png", R.drawable.ui_bg_v3_1);
			scrollBarBgTexture = BitmapLoader.loadResourceTexture(
					"uiscroll_bar_bg_v3.9.png", R.drawable.uiscroll_bar_bg_v3);
			scrollBarForeTexture = BitmapLoader.loadResourceTexture(
					"uiscroll_bar_fore_v3.9.png",
					R.drawable.uiscroll_bar_fore_v3);
			if (gl != null) {
				backgroundTexture.uploadTexture(gl);
				scrollBarBgTexture.uploadTexture(gl);
				scrollBarForeTexture.uploadTexture(gl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onInit() {
		try {
			// Each call advances the current state's animation by one step.
			switch (state) {
			case STATE_ALPHA:
				// Expanding from half size to full size.
				animFrames--;
				if (animFrames >= 0) {
					W = (getWidth() * scale);
					H = (getHeight() * scale);
					offsetX = ((AppConfig.screenWidth - W) / 2.0f);
					offsetY = ((AppConfig.screenHeight - H) / 2.0f);
					// The step is taken only while frames remain, so the pass at animFrames 0 just
					// lays out. Each step uses the previous scaleStep and then recomputes it as
					// the remaining distance over the remaining frames; from 0.5 with 4 frames
					// left, that is 0.125 per step.
					if (animFrames > 0) {
						// Interpolate scale from 0.5 to 1.0.
						scale += scaleStep;
						scaleStep = ((1.0f - scale) / animFrames);
						alpha += alphaStep;
						alphaStep = ((1.0f - alpha) / animFrames);
						slideX += slideStep;
						break;
					}
				} else {
					// Snaps to exact full size and opacity, then enters the interactive state.
					scale = 1.0f;
					alpha = 1.0F;
					W = getWidth();
					H = getHeight();
					offsetX = ((AppConfig.screenWidth - W) / 2.0f);
					offsetY = ((AppConfig.screenHeight - H) / 2.0f);
					state = STATE_HORI_SCROLL;
				}
				break;
			case STATE_CLOSE:
				// Closing: shrink to 0.5.
				animFrames--;
				if (animFrames >= 0) {
					W = (getWidth() * scale);
					H = (getHeight() * scale);
					offsetX = ((AppConfig.screenWidth - W) / 2.0f);
					offsetY = ((AppConfig.screenHeight - H) / 2.0f);
					if (animFrames > 0) {
						// Interpolate scale from 1.0 to 0.5.
						scale -= scaleStep;
						// Mirrors the opening, aiming at scale 0.5 and alpha 0.
						scaleStep = ((scale - 0.5f) / animFrames);
						alpha -= alphaStep;
						alphaStep = ((alpha) / animFrames);
						slideX += slideStep;
						break;
					}
				} else {
					// Once the close frames run out, pending reads are flushed and the callback is
					// told.
					markPendingRead();
				}
				break;
			case STATE_HORI_SCROLL:
				// Normal state: update horizontal swipe animations and vertical
				// scrolling.
				// Iterate over items for special animations.
				for (MenuItem item : items) {
					// Slide a released item back into place.
					if (item.focused && item.touchState >= 0) {
						if (item.touchState == 0) {
							item.offsetX = 0;
							item.alpha = 1.0f;
							item.focused = false;
						} else {
							item.offsetX -= (item.offsetX - 0) / item.touchState;
							// Alpha falls with twice the offset: offsetX 110 with maxSlide 440
							// gives 1 - 220 / 440 = 0.5.
							item.alpha = (1.0f - Math.abs(item.offsetX
									+ item.offsetX) / item.owner.maxSlide);
							item.touchState--;
						}
					}
					// Apply vertical animation accumulations.
					if (item.frameCount > 0) {
						item.offsetY += item.accumulator;
						item.frameCount--;
					}
				}
				// Handle bounce-back animation.
				if ((bounceBack) && (bounceFrames > 0)) {
					// The top moves down by one step and the height shrinks by two, so the panel
					// stays centered while it shrinks.
					setTop(getTop() + bounceStep);
					setHeight(getHeight() - bounceStep - bounceStep);
					bounceFrames--;
					if (scrollOffset < 0) {
						scrollOffset += bounceStep;
						if (scrollOffset > 0)
							scrollOffset = 0.0f;
					}
					bounceBack = (bounceFrames > 0);
				}
				// Handle shift-up animation for scroll after item removal.
				if ((shiftUp) && (shiftFrames > 0)) {
					scrollRange -= shiftStep;
					if (shiftHalf) {
						scrollRange -= shiftStep;
					}
					// scrollBy also updates the thumb and may load more rows.
					scrollBy(shiftStep);
					shiftFrames--;
					shiftUp = (shiftFrames > 0);
				}
				// Handle inertia scrolling after fling.
				if ((scrollable) && (swipeFrames > 0)) {
					// Dividing the remaining velocity by the remaining frames gives equal steps: a
					// velocity of 100 over 10 frames scrolls 10 each frame.
					float swipeVel = swipeVelocity / swipeFrames;
					swipeVelocity -= swipeVel;
					swipeFrames--;
					// At the end of a fling, scrollRange is recomputed from the message count,
					// replacing any value the shift animations left.
					if (swipeFrames == 0) {
						scrollRange = ((messages.size() - MAX_VISIBLE)
								* itemStride + 4);
					}
					scrollBy(swipeVel);
				}
				// Close view if no items remain.
				if ((items.size() == 0) && (!bounceBack) && (!shiftUp)) {
					beginClose();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onGlDraw(GL10 gl10, SpriteRenderer spriteRenderer) {
		// State is 0 only before setMessages has run, and then nothing is drawn.
		byte stateGL = this.state;
		try {
			if (stateGL == 0)
				return;
			if (blurActive) {
				try {
					// On the first frame after resetBlur, reads back the framebuffer and hands the
					// pixels to a background blur task. GlVertexUtils.clipLeft and clipTop serve
					// as the capture width and height.
					if (blurPending) {
						blurPending = false;
						blurAlpha = 0.0F;
						int[] pixelInt = ScreenCapture.readPixels(
								GlVertexUtils.clipLeft, GlVertexUtils.clipTop,
								gl10);
						short width = GlVertexUtils.clipLeft;
						short height = GlVertexUtils.clipTop;
						if (pixelInt != null) {
							if (AppConfig.taskPool != null) {
								MessageBlurCallback blurCallback = new MessageBlurCallback(
										this, pixelInt, width, height);
								this.blurRequest = AppConfig.taskPool.submit(null,
										"undeltmsgGauss",
										blurCallback);
							}
						}
					}
					// blurTexture is uploaded without mipmaps on the first draw after it appears,
					// then stretched over the screen plus the status bar.
					if (blurTexture != null) {
						if (!blurTexture.hasTexture()) {
							blurTexture.uploadTextureNoMipmap(gl10);
						}
						spriteRenderer.drawImage(gl10, blurTexture, 0f, 0f,
								AppConfig.screenWidth, AppConfig.screenHeight + AppConfig.statusBarHeight);
					}
					// The dim overlay rises by 0.05 per frame to 0.5, reaching full strength after
					// 10 frames.
					if (blurAlpha < 0.5F) {
						blurAlpha += 0.05F;
						if (blurAlpha > 0.5F) {
							blurAlpha = 0.5F;
						}
					}
					spriteRenderer.setBlackAlpha(blurAlpha);
					spriteRenderer.drawCurrentColorRect(gl10, 0f, AppConfig.screenWidth,
							-AppConfig.statusBarHeight, AppConfig.screenHeight + AppConfig.statusBarHeight);
				} catch (Exception e) {
				}
			}
			switch (state) {

			case STATE_HORI_SCROLL:
			case STATE_SCROLL: {
				spriteRenderer.drawSprite(gl10, this.backgroundTexture,
						getLeft(), getTop(), getWidth(), getHeight());
				// In the idle states the clip is one pixel larger on each side than during the
				// open and close animations.
				spriteRenderer.setClipRect(gl10, getLeft() + paddingLeft
						- 1.0F, getTop() + paddingTop - 1.0F, getWidth()
						- paddingLeft - paddingRight + 2.0F, getHeight()
						- paddingTop - paddingBottom + 2.0F);
				int i = 0;
				try {
					// hasBadge is set on every row except the last.
					while (i < items.size()) {
						if (i < items.size() - 1) {
							items.get(i).hasBadge = true;
						} else {
							items.get(i).hasBadge = false;
						}
						items.get(i).draw(gl10, spriteRenderer);
						i++;
					}
				} catch (Exception e) {
				}
				SpriteRenderer.disableScissor(gl10);
				if (scrollable) {
					drawScrollBar(gl10, spriteRenderer);
				}
				break;
			}
			case STATE_ALPHA:
			case STATE_CLOSE: {
				// The whole panel is shifted by slideX for the animated states and shifted back
				// after drawing, so later drawing is unaffected.
				spriteRenderer.translate(this.slideX, 0.0F);
				spriteRenderer.drawSprite(gl10, this.backgroundTexture,
						getLeft(), getTop(), getWidth(), getHeight(), this.alpha);
				spriteRenderer.setClipRect(gl10, getLeft() + this.paddingLeft,
						getTop() + this.paddingTop,
						getWidth() - this.paddingLeft - this.paddingRight,
						getHeight() - this.paddingTop - this.paddingBottom);
				int i = 0;
				try {
					while (i < items.size()) {
						if (i < items.size() - 1) {
							items.get(i).hasBadge = true;
						} else {
							items.get(i).hasBadge = false;
						}
						items.get(i).draw(gl10, spriteRenderer);
						i++;
					}
				} catch (Exception e) {
				}
				SpriteRenderer.disableScissor(gl10);
				if (scrollable) {
					drawScrollBar(gl10, spriteRenderer);
				}
				spriteRenderer.translate(-this.slideX, 0.0F);
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Consumes the key-down of key code 4 (the back key) only in state 3; onKeyUp then starts
		// the close.
		return (keyEvent.getKeyCode() == 4) && (state == 3) ? true
				: super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		if ((keyEvent.getKeyCode() == 4) && (state == 3)) {
			beginClose();
			return true;
		}
		return super.onKeyUp(keyCode, keyEvent);
	}

	@Override
	public final boolean onTouchEvent(TouchEvent touchEvent) {
		// Touches are ignored, returning false, during the open and close animations.
		if (state != STATE_HORI_SCROLL)
			return false;
		bounds.left = getLeft();
		bounds.right = getRight();
		bounds.top = getTop();
		bounds.bottom = getBottom();
		if (!bounds.contains(touchEvent.getPoint().x, touchEvent.getPoint().y)) {
			// Releasing outside the list closes it.
			if (touchEvent.isUp()) {
				beginClose();
			}
			pressedItem = null;
			return true;
		}
		if (touchEvent.isDown()) {
			pressedItem = null;
			dragHorizontal = false;
			dragVertical = false;
			swipeVelocity = 0.0F;
			swipeFrames = 0;
			// Only the first row whose hitTest accepts the point becomes pressedItem.
			for (MenuItem item : items) {
				if (item != null && item.hitTest(touchEvent.getPoint().x, touchEvent.getPoint().y)) {
					pressedItem = item;
					break;
				}
			}
		} else if (pressedItem != null && touchEvent.isMoved()) {
			int deltaX = (int) touchEvent.getDeltaX();
			int absY = Math.abs((int) touchEvent.getDeltaY());
			int absX = Math.abs(deltaX);
			if (dragHorizontal) {
				// Horizontal drags ignore move events with a vertical delta of 25 or more.
				if (absY < 25) {
					MenuItem item = pressedItem;
					float dx = touchEvent.getDeltaX();
					if (dx != 0.0F) {
						item.offsetX = dx + item.offsetX;
						// Clamped only on the positive side, at maxSlide.
						if (item.offsetX > item.owner.maxSlide) {
							item.offsetX = item.owner.maxSlide;
						}
						item.focused = false;
						item.pressed = true;
						item.alpha = 1.0F - Math.abs(item.offsetX + item.offsetX) / item.owner.maxSlide;
						// Past 40% of maxSlide the row is marked for removal on release; with
						// maxSlide 440 that is beyond 176.
						if (Math.abs(item.offsetX) > item.owner.maxSlide * 0.4) {
							item.selected = true;
						}
					}
				}
			} else if (scrollable && dragVertical) {
				// Vertical drags do not move rows directly. They add twice the delta to
				// swipeVelocity and reset swipeFrames, and onInit scrolls the distance over
				// swipeSpeed frames.
				swipeVelocity += touchEvent.getDeltaY() * 2.0F;
				swipeFrames = swipeSpeed;
			} else {
				// Decide the drag direction once the finger moved far enough.
				float threshold = 5.0F * getScaleFactor();
				// Horizontal wins when both thresholds pass, because it is checked first. Vertical
				// needs twice the threshold and a scrollable list.
				if (absX > threshold) {
					dragHorizontal = true;
				} else if (scrollable && absY >= 2.0F * threshold) {
					dragVertical = true;
				}
			}
		} else if (touchEvent.isUp()) {
			if (dragHorizontal && pressedItem != null) {
				MenuItem item = pressedItem;
				item.pressed = false;
				// A row dragged past the threshold is removed; otherwise it springs back over 5
				// frames in onInit.
				if (item.selected) {
					removeItem(item);
				} else {
					item.focused = true;
					item.touchState = 5;
				}
			} else if (pressedItem != null && !touchEvent.hasMoved()
					&& pressedItem.hitTest(touchEvent.getDownPoint().x, touchEvent.getDownPoint().y)) {
				openItem(pressedItem);
			}
			if (pressedItem != null) {
				pressedItem.pressed = false;
			}
			pressedItem = null;
			dragHorizontal = false;
			dragVertical = false;
		}
		return true;

	}

	@Override
	public final void onRelease() {
		// Height fits up to MAX_VISIBLE rows plus padding; at density 1, 3 messages give 3 * 103 +
		// 16 = 325.
		setHeight(Math.min(messages.size(), MAX_VISIBLE) * itemStride
				+ paddingTop + paddingBottom);
		setWidth(456.0F * getScaleFactor());
		setLeft((AppConfig.screenWidth - getWidth()) / 2.0F);
		setTop((AppConfig.screenHeight - getHeight()) / 2.0F);
		scrollable = messages.size() > MAX_VISIBLE;
		scrollOffset = 0;
		if (scrollable) {
			// The range is one stride for every message past the visible six, plus 4; 10 messages
			// at stride 103 give 4 * 103 + 4 = 416.
			scrollRange = ((messages.size() - MAX_VISIBLE) * itemStride + 4);
			scrollBarThumb = ((int) (80.0F * getDensity()));
			scrollBarTrack = ((int) (273.0F * getDensity()));
			if (getScaleFactor() > 1.0F) {
				scrollBarGap = ((int) (2.0F * getScaleFactor()));
			} else {
				scrollBarGap = 2;
			}
			// The track is centered vertically in the panel, with its x measured in from the right
			// edge.
			scrollBarY = ((int) (getHeight() - scrollBarTrack) >> 1);
			scrollBarX = ((int) (getRight() - scrollBarGap - 11.0F * getScaleFactor()));
			scrollBarOffset = 0;
		}
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// Re-arms the blur so the next showing captures a fresh backdrop.
		resetBlur();
	}

	@Override
	public final void onAttached() {
		// Flushes any pending reads on attach; this also notifies the callback and frees the blur
		// texture and job.
		markPendingRead();
	}

	@Override
	public final void reset() {
		try {
			super.reset();
			// Releases every GL resource and row, clears the data and unregisters the receiver,
			// leaving messages, items and the paints null.
			if (backgroundTexture != null) {
				backgroundTexture.release();
			}
			backgroundTexture = null;
			if (scrollBarBgTexture != null) {
				scrollBarBgTexture.release();
			}
			scrollBarBgTexture = null;
			if (scrollBarForeTexture != null) {
				scrollBarForeTexture.release();
			}
			scrollBarForeTexture = null;
			if (lineTexture != null) {
				lineTexture.release();
			}
			lineTexture = null;
			if (smsTexture != null) {
				smsTexture.release();
			}
			smsTexture = null;
			if (callTexture != null) {
				callTexture.release();
			}
			callTexture = null;
			releaseItems();
			titlePaint = null;
			bodyPaint = null;
			timePaint = null;
			pressedItem = null;
			messages = null;
			dateFormat = null;
			date = null;
			if (pendingList != null) {
				pendingList.clear();
			}
			pendingList = null;
			releaseBlur();
			if (receiver != null) {
				// The receiver is nulled afterwards, so a second reset skips the unregister.
				AppConfig.context.unregisterReceiver(receiver);
			}
			receiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initialized before the constructor body runs, so the constructor can register it. It
	 * receives a reference to this view.
	 */
	private BroadcastReceiver receiver = new MessageReceiver(this);

}
