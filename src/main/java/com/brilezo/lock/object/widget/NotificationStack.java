package com.brilezo.lock.object.widget;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.model.image.ImageSpec;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.texture.CallLogItem;
import com.brilezo.lock.texture.NotificationItem;
import com.brilezo.lock.texture.SmsItem;
import com.brilezo.lock.thehungergames2.R;
import com.gl.bitmap.BitmapLoader;
import com.gl.bitmap.GlVertexUtils;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextTexture;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.telmerex.flocker.common.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

/**
 * The older notification list (type 9600): the messages (SMS, missed calls, app notifications) stacked as cards over
 * a blurred copy of the scene. Tap a card to open its message, swipe it aside to mark it read; the cards below slide
 * up. Releasing outside the cards closes the stack.
 */
public final class NotificationStack extends Element {
	/** Frames a card takes to slide into its place. */
	byte animSteps = 6;
	float headerHeight;
	float footerHeight;
	float itemHeight;
	float itemWidth;
	TextureSprite blurTexture;

	/**
	 * items and messages are parallel: item i shows message i, so both must change together.
	 * messages is the list passed in, so removals shrink the caller's list too.
	 */
	private final ArrayList<com.brilezo.lock.texture.MessageItem> messages;
	private final ArrayList<MessageItem> items = new ArrayList<MessageItem>();
	private final ChickReceiver receiver = new ChickReceiver(this);
	private final SimpleDateFormat dateFormat;
	private final Paint titlePaint;
	private final Paint bodyPaint;
	private final Paint timePaint;
	private final float itemGap;
	private TextureSprite background;
	private TextureSprite smsIcon;
	private TextureSprite callIcon;
	private Runner blurRequest;
	private boolean blurPending = true;
	private float blurAlpha;
	private MessageItem pressedItem;

	public NotificationStack(int type, ArrayList messageList) {
		super(type);
		setEdit(false);
		setCanTouch(true);
		setCanMove(false);
		setLayer(9888025);
		setObjType(9600);
		itemWidth = 440.0f * AppConfig.scale;
		itemHeight = 95.0f * AppConfig.scale;
		itemGap = 8.0f * AppConfig.scale;
		// Header is 8 dp plus the status bar.
		headerHeight = 8.0f * AppConfig.density + AppConfig.statusBarHeight;
		footerHeight = 0.0f;
		setLeft((AppConfig.screenWidth - itemWidth) / 2.0f);
		setTop(0.0f);
		setWidth(itemWidth);
		setHeight(AppConfig.screenHeight);
		titlePaint = createPaint(-1, 24.0f * AppConfig.scale, true, false);
		bodyPaint = createPaint(-1, 20.0f * AppConfig.scale, false, false);
		timePaint = createPaint(-1, 20.0f * AppConfig.scale, false, false);
		dateFormat = new SimpleDateFormat(
				com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.phonedatefomarttime));
		messages = messageList == null ? new ArrayList<com.brilezo.lock.texture.MessageItem>() : messageList;
		for (int i = 0; i < messages.size(); i++) {
			items.add(createItem(messages.get(i), i));
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.chick.sms");
		filter.addAction("com.brilezo.lock.chick.phone");
		// Unregistered in reset, where any failure is ignored.
		com.brilezo.lock.util.AppUtils.registerOwnReceiver(AppConfig.context, receiver, filter);
	}

	/** Drops the previous blurred background before a new one is made. */
	static void beginBlur(NotificationStack owner) {
		if (owner.blurTexture != null) {
			owner.blurTexture.release();
			owner.blurTexture = null;
		}
	}

	/**
	 * Anything that is not an SMS or a call is cast to NotificationItem, so another type throws.
	 * normalTexture holds the title, pressedTexture the body, selectedTexture the time.
	 */
	private MessageItem createItem(com.brilezo.lock.texture.MessageItem message, int index) {
		MessageItem item = new MessageItem(this);
		String title;
		String body;
		if (message instanceof SmsItem) {
			SmsItem sms = (SmsItem) message;
			title = TextUtils.isEmpty(sms.getTitle()) ? sms.getAddress() : sms.getTitle();
			body = com.telmerex.flocker.common.PrefsUtil.isShowMessageContent(AppConfig.context) ? sms.getBody()
					: com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.smsmessageprivate);
		} else if (message instanceof CallLogItem) {
			CallLogItem call = (CallLogItem) message;
			title = TextUtils.isEmpty(call.getTitle()) ? call.getNumber() : call.getTitle();
			body = com.brilezo.lock.util.AppUtils.getStringSafe(AppConfig.context, R.string.nolistenphone);
		} else {
			NotificationItem notification = (NotificationItem) message;
			title = notification.getText();
			body = notification.getContent();
			item.icon = new TextureSprite(notification.getSubtitle());
			item.icon.setBitmap(AppUtils.drawableToBitmap(
					AppUtils.getActivityIcon(AppConfig.context, notification.getSubtitle(), null)));
		}
		// Text sits right of the square icon area: at scale 1, 440 - 95 - 8 = 337 wide; the
		// 48-pixel icon sits (95 - 48) / 2 = 23.5 from the card top.
		float textWidth = itemWidth - itemHeight - itemGap;
		item.normalTexture = new TextTexture(title == null ? "" : title, titlePaint, textWidth);
		item.pressedTexture = new TextTexture(body == null ? "" : body, bodyPaint, textWidth);
		item.selectedTexture = new TextTexture(dateFormat.format(new Date(message.getDate())), timePaint);
		item.width = itemWidth;
		item.height = itemHeight;
		item.offsetY = index * (itemHeight + itemGap);
		item.imageSpec = new ImageSpec(itemGap, (itemHeight - 48.0f * AppConfig.scale) / 2.0f, 48.0f * AppConfig.scale,
				48.0f * AppConfig.scale);
		// slide in from below
		item.animTarget = item.offsetY - AppConfig.screenHeight;
		// Cards are drawn at offsetY - animTarget, so each starts a screen height below the
		// header, whatever its index; it is in its slot once animTarget is back at 0.
		item.updateOffset(AppConfig.screenHeight - item.offsetY);
		item.visible = true;
		return item;
	}

	@Override
	public final void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		String dir = AppConfig.screenWidth > 480 ? "ui_hdpi/" : "ui_mdpi/";
		smsIcon = BitmapLoader.getTexture(dir + "uisms_v3.png");
		callIcon = BitmapLoader.getTexture(dir + "uicall_v3.png");
		background = BitmapLoader.loadResourceTexture("ui_bg_v3_1.9.png", R.drawable.ui_bg_v3_1);
	}

	/** One frame: move the cards that still slide and drop the swiped ones. */
	@Override
	public final void onInit() {
		super.onInit();
		// Runs backwards because removeItem deletes from the list. alpha counts the frames left to
		// slide; a swiped card (state 0) goes only once it has stopped.
		for (int i = items.size() - 1; i >= 0; i--) {
			MessageItem item = items.get(i);
			if (item.alpha > 0) {
				item.animTarget += item.animOffset;
				item.alpha--;
			}
			item.animating = item.alpha > 0;
			if (item.state == 0 && !item.animating) {
				removeItem(item);
			}
		}
		// The backdrop darkens by 0.05 per frame, reaching 0.5 after 10 frames.
		if (blurAlpha < 0.5f) {
			blurAlpha = Math.min(0.5f, blurAlpha + 0.05f);
		}
	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
		super.onGlDraw(gl, renderer);
		// The scene is captured once, on the first draw, and blurred on the task pool; without
		// pixels or a pool it is never tried again. The result is uploaded here, on the GL thread.
		if (blurPending) {
			blurPending = false;
			int[] pixels = ScreenCapture.readPixels(GlVertexUtils.clipLeft, GlVertexUtils.clipTop, gl);
			if (pixels != null && AppConfig.taskPool != null) {
				blurRequest = AppConfig.taskPool.submit(null, "notifyStackGauss",
						new BackgroundBlurCallback(this, pixels, GlVertexUtils.clipLeft, GlVertexUtils.clipTop));
			}
		}
		if (blurTexture != null) {
			if (!blurTexture.hasTexture()) {
				blurTexture.uploadTextureNoMipmap(gl);
			}
			renderer.drawImage(gl, blurTexture, 0f, 0f, AppConfig.screenWidth,
					AppConfig.screenHeight + AppConfig.statusBarHeight);
		}
		renderer.setBlackAlpha(blurAlpha);
		renderer.drawCurrentColorRect(gl, 0, AppConfig.screenWidth, -AppConfig.statusBarHeight,
				AppConfig.screenHeight + AppConfig.statusBarHeight);
		for (MessageItem item : items) {
			if (!item.visible) {
				continue;
			}
			float x = getLeft() + item.offsetX;
			float y = getTop() + headerHeight + footerHeight + item.offsetY - item.animTarget;
			float a = item.pressed ? 0.6f : 1.0f;
			if (background != null) {
				renderer.drawImage(gl, background, x, y, item.width, item.height, a);
			}
			TextureSprite icon = item.icon;
			// Relies on the lists being parallel; SMS and calls use the shared icons instead of
			// the item's own.
			com.brilezo.lock.texture.MessageItem message = messages.get(items.indexOf(item));
			if (message instanceof SmsItem) {
				icon = smsIcon;
			} else if (message instanceof CallLogItem) {
				icon = callIcon;
			}
			if (icon != null) {
				renderer.drawImage(gl, icon, x + item.imageSpec.x, y + item.imageSpec.y, item.imageSpec.width,
						item.imageSpec.height, a);
			}
			float textX = x + itemHeight;
			item.normalTexture.draw(gl, renderer, textX, y + itemGap);
			item.pressedTexture.draw(gl, renderer, textX, y + item.height - itemGap - item.pressedTexture.getHeight());
			item.selectedTexture.draw(gl, renderer, x + item.width - itemGap - item.selectedTexture.getWidth(),
					y + itemGap);
		}
	}

	@Override
	public final boolean onTouchEvent(TouchEvent touchEvent) {
		float px = touchEvent.getPoint().x;
		float py = touchEvent.getPoint().y;
		if (touchEvent.isDown()) {
			pressedItem = null;
			for (MessageItem item : items) {
				// Swiped cards cannot be hit, and py is shifted by animTarget to match where the
				// card is drawn. A down that hits no card closes the stack at once.
				if (item.state != 0 && item.hitTest(px, py + item.animTarget)) {
					pressedItem = item;
					item.pressed = true;
					break;
				}
			}
			if (pressedItem == null) {
				beginClose();
			}
		} else if (pressedItem != null && touchEvent.isMoved()) {
			pressedItem.offsetX += touchEvent.getDeltaX();
			pressedItem.pressed = false;
		} else if (touchEvent.isUp() && pressedItem != null) {
			MessageItem item = pressedItem;
			item.pressed = false;
			pressedItem = null;
			// A drag past a third of the card width (about 147 at scale 1) swipes it away; a still
			// tap opens it; any other drag snaps back.
			if (Math.abs(item.offsetX) > itemWidth / 3.0f) {
				dismiss(item);
			} else if (!touchEvent.hasMoved()) {
				openMessage(messages.get(items.indexOf(item)));
			} else {
				item.offsetX = 0.0f;
			}
		}
		return true;
	}

	/** Marks the card's message read and lets the cards below slide up into its place. */
	private void dismiss(MessageItem item) {
		com.brilezo.lock.texture.MessageItem message = messages.get(items.indexOf(item));
		NotifyListView.markRead(message);
		item.state = 0;
		item.visible = false;
		boolean below = false;
		for (MessageItem other : items) {
			if (below) {
				// Each later card slides up one step of itemHeight + itemGap; the swiped card
				// leaves the lists in onInit.
				other.updateOffset(itemHeight + itemGap);
			}
			below |= other == item;
		}
	}

	private void removeItem(MessageItem item) {
		int index = items.indexOf(item);
		items.remove(index);
		messages.remove(index);
		for (int i = index; i < items.size(); i++) {
			MessageItem other = items.get(i);
			// offsetY and animTarget drop together, so the later cards' drawn y does not jump. An
			// empty list closes the stack.
			other.offsetY -= itemHeight + itemGap;
			other.animTarget -= itemHeight + itemGap;
		}
		releaseItem(item);
		if (items.isEmpty()) {
			beginClose();
		}
	}

	private void openMessage(com.brilezo.lock.texture.MessageItem message) {
		if (message instanceof NotificationItem) {
			// A cancelled PendingIntent is only logged; the message is still marked read.
			try {
				((NotificationItem) message).getContentIntent().send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
			NotifyListView.markRead(message);
			return;
		}
		Intent intent = new Intent();
		if (message instanceof SmsItem) {
			intent.putExtra("unsms", true);
			intent.putExtra("SMSPhone", ((SmsItem) message).getAddress());
			intent.putExtra("thread_id", ((SmsItem) message).getThreadId());
		} else {
			intent.putExtra("uncall", true);
		}
		if (AppConfig.intentSender != null) {
			AppConfig.intentSender.handleUnlock(intent);
		}
	}

	private void beginClose() {
		// Closing is signalled through the callback's onItemAdded; with no callback, the stack
		// stays open.
		if (getCallback() != null) {
			getCallback().onItemAdded(this);
		}
	}

	private static void releaseItem(MessageItem item) {
		if (item.normalTexture != null) {
			item.normalTexture.release();
		}
		if (item.pressedTexture != null) {
			item.pressedTexture.release();
		}
		if (item.selectedTexture != null) {
			item.selectedTexture.release();
		}
		if (item.icon != null) {
			item.icon.release();
		}
	}

	/** Torn down where the scene tears its elements down (closed or cleared), not after loading. */
	@Override
	public final void reset() {
		super.reset();
		try {
			AppConfig.context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		for (MessageItem item : items) {
			releaseItem(item);
		}
		items.clear();
		if (blurRequest != null && AppConfig.taskPool != null) {
			AppConfig.taskPool.removeRunner(blurRequest);
		}
		blurRequest = null;
		beginBlur(this);
		if (background != null) {
			background.release();
		}
		background = null;
	}
}
