/*
 * One card in a popup app-recommendation carousel owned by PopAppView. AppData arrives through
 * onAppData, which fills text labels and starts loading the icon and two screenshots. Each image
 * comes from a local cache directory or, if absent or partly downloaded, from AppRequestManager,
 * which later hands the file to onResult by type (1 icon, 2 and 3 screenshots). The parent sets
 * offsetX/offsetY to scroll the card. drawCard culls off-screen cards and dims them by distance
 * from the screen centre. onTouch opens the app's download link on a tap inside the button
 * rectangle. release() frees textures, labels and any pending runner.
 */
package com.brilezo.lock.object.widget;

import android.content.Intent;
import android.graphics.RectF;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.AppDataCallback;
import com.brilezo.lock.net.AppRequestManager;
import com.brilezo.lock.net.ResultCallback2;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.locker.api.dtd.app.AppData;

import java.io.File;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

final class PopupAppCard implements AppDataCallback, ResultCallback2 {
	public int index;
	public Runner cachedImage;
	/**
	 * Supplies shared layout values, fonts and textures; refreshLayout also writes button offsets
	 * back into it.
	 */
	final PopAppView parent;

	private RectF hitRect;
	/**
	 * Horizontal and vertical scroll offsets set by the parent; every drawn part and the hit
	 * rectangle are shifted by them.
	 */
	float offsetX;
	float offsetY;
	private float titleX;
	private float titleY;
	private float iconX;
	private float iconY;
	private float iconW;
	private float iconH;
	private float image1X;
	private float image2X;
	private float image1Y;
	private float image2Y;
	private float image1W;
	private float image2W;
	private float image1H;
	private float image2H;
	private float appNameX;
	private float appNameY;
	private float appSizeX;
	private float appSizeY;
	private float introY;
	private float textWidth;
	/**
	 * Time of creation, last data arrival or resetTimer; isExpired compares against it.
	 */
	private long lastTime;
	private TextLabel titleLabel;
	private TextLabel introLabel;
	private TextLabel appNameLabel;
	private TextLabel appSizeLabel;
	private TextureSprite icon;
	private TextureSprite image1;
	private TextureSprite image2;
	private boolean installed;
	private String packageName, appName, versionName;
	private boolean pressed;
	/**
	 * Spinner angle in degrees, stepped by -10 each frame the wait indicator is drawn.
	 */
	private int rotation;
	private String iconUrl;
	private String image1Url;
	private String image2Url;
	private float alpha;
	private float titleGap;

	private String appUrl;

	/**
	 * 0 before data arrives, 1 after successful data, -1 after a failed request; the spinner shows
	 * while it is 0 or -1 and no screenshot exists.
	 */
	byte state;

	public PopupAppCard(final PopAppView parent) {
		this.parent = parent;
		this.lastTime = System.currentTimeMillis();
		refreshLayout();
	}

	/** Places the card's parts from the panel's current layout. */
	final void refreshLayout() {
		// All positions are design units times AppConfig.scale, offset from the parent's
		// touchStartX/Y; with scale 1.5 the icon sits 39 px right of it.
		titleX = parent.touchStartX + 26 * AppConfig.scale;
		titleY = parent.touchStartY + 476 * AppConfig.scale;
		introY = parent.touchStartY + 526 * AppConfig.scale;
		titleGap = 50 * AppConfig.scale;
		iconX = parent.touchStartX + 26 * AppConfig.scale;
		iconY = parent.touchStartY + 26 * AppConfig.scale;
		iconW = 94 * AppConfig.scale;
		iconH = 94 * AppConfig.scale;
		appNameX = parent.touchStartX + 146 * AppConfig.scale;
		appNameY = parent.touchStartY + 43 * AppConfig.scale;
		appSizeX = parent.touchStartX + 146 * AppConfig.scale;
		appSizeY = parent.touchStartY + 76 * AppConfig.scale;

		image1X = parent.touchStartX + 0 * AppConfig.scale;
		image1Y = parent.touchStartY + 146 * AppConfig.scale;
		image1W = 182 * AppConfig.scale;
		image1H = 304 * AppConfig.scale;

		textWidth = 192 * AppConfig.scale;

		image2X = parent.touchStartX + 182 * AppConfig.scale;
		image2Y = image1Y;
		image2W = image1W;
		image2H = image1H;

		float hw = 205 * AppConfig.scale;
		float hh = 56 * AppConfig.scale;
		// Centres the 205-unit-wide button in the item width: with itemSpacing 400 and scale 1,
		// blurRadius is 97.5.
		parent.blurRadius = (parent.itemSpacing - hw) / 2;
		parent.bounceOffset = parent.viewOffsetX + (parent.fadeAlpha - hh) / 2;
		// Built at the origin; onTouch moves it to the card's current position before each hit
		// test.
		hitRect = new RectF(0, 0, hw, hh);
	}

	private TextureSprite loadImage(File downloadDir, String uri, int type) {
		TextureSprite image = null;
		// The cache name is the URL's last path segment; "x/y/pic.png" gives pic.png and, after
		// dropping four characters, pic.tmp.
		String fileName = uri.substring(uri.lastIndexOf("/") + 1);
		File file = new File(downloadDir, fileName);
		File tmpFile = new File(downloadDir,
				fileName.substring(0, fileName.length() - 4) + ".tmp");

		// A leftover .tmp file marks an unfinished download
		if (!file.exists() || tmpFile.exists()) {
			// Returns null here; the texture arrives later through onResult, keyed by package name
			// and type.
			AppRequestManager.enqueueRequest(uri, file.getAbsolutePath(), type, packageName + "-" +
					type, this);
		} else {
			image = BitmapLoader.getTexture(file.getAbsolutePath());
			// An unreadable cached file is requested again instead of being drawn.
			if (image == null) {
				AppRequestManager.enqueueRequest(uri, file.getAbsolutePath(), type, packageName + "-" +
						type, this);
			}
		}

		return image;
	}

	final void bindData(final AppData data) {
		appNameLabel = new TextLabel();
		appNameLabel.setText(data.getAppName(), parent.appNameFont, textWidth);
		appSizeLabel = new TextLabel();
		appSizeLabel.setText(data.getAppSize(), parent.appSizeFont, textWidth);
		titleLabel = new TextLabel();
		titleLabel.setText(data.getTitle(), parent.titleFont, 312 * AppConfig.scale);
		introLabel = new TextLabel();
		introLabel.setText(data.getIntroduction(), parent.introFont, 312 *
				AppConfig.scale);

		packageName = data.getPackageName();
		appName = data.getAppName();
		appUrl = data.getAppUrl();
		versionName = data.getVersionName();
		iconUrl = data.getIcon();
		List<String> images = data.getImages();
		// Only the first two screenshots are kept; with none, both URLs stay null and no
		// screenshot is loaded.
		if (images != null && images.size() > 0) {
			image1Url = images.get(0);
			if (images.size() > 1) {
				image2Url = images.get(1);
			}
		}

		loadImages();
	}

	final void drawIcon(GL10 gl, SpriteRenderer sr) {

		// Skips cards more than half a screen outside either edge; with a 1080 px screen, the
		// range runs from -540 to 1620.
		if (offsetX + parent.itemSpacing < -AppConfig.screenWidth / 2 ||
				offsetX > AppConfig.screenWidth + AppConfig.screenWidth / 2) {
			return;
		}

		if (parent.outTexture != null) {
			sr.drawImage(gl, parent.outTexture, parent.touchStartX + offsetX, parent.touchStartY +
					offsetY, parent.panelWidth, parent.panelHeight);
		}
	}

	@Override
	public final void onResult(boolean success, int type, String file) {
		if (success) {
			switch (type) {
			case 1:
				if (icon != null) {
					icon.release();
				}
				icon = BitmapLoader.getTexture(file);
				break;
			case 2:
				if (image1 != null) {
					image1.release();
				}
				image1 = BitmapLoader.getTexture(file);
				break;
			case 3:
				if (image2 != null) {
					image2.release();
				}
				image2 = BitmapLoader.getTexture(file);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onAppData(boolean success, final AppData data) {
		// Refreshed on failure too, so a failed card also waits the full expiry time.
		this.lastTime = System.currentTimeMillis();
		if (success) {
			state = 1;
			bindData(data);
		} else {
			state = -1;
		}
	}

	final boolean isExpired() {
		// 30 minutes, in milliseconds (1,800,000).
		return System.currentTimeMillis() - this.lastTime > 30 * 60 * 1000;
	}

	final boolean onTouch(TouchEvent event) {
		if (event.isDown()) {
			// Down-point y is reduced by the status bar height, so touches are compared in the
			// same space the card is drawn in.
			hitRect.offsetTo(offsetX + parent.blurRadius, offsetY +
					parent.bounceOffset);
			pressed = false;
			if (!installed &&
					hitRect.contains(event.getDownPoint().x, event.getDownPoint().y - AppConfig.statusBarHeight)) {
				pressed = true;
			}
		} else if (event.isUp()) {
			pressed = false;
			// An installed app never reacts; a tap must start and end inside the button without
			// moving.
			if (!installed && !event.isMoved() &&
					hitRect.contains(event.getPoint().x, event.getPoint().y - AppConfig.statusBarHeight)) {
				try {
					LockSettings cfg = new LockSettings(AppConfig.context);
					int codeMode = LockSettings.getCodeMode();
					// Code mode 0 opens the URL directly and reports the download; any other mode
					// hands the app details to the fast app view instead.
					if (codeMode == 0) {
						AppUtils.openUrl(AppConfig.context, appUrl);
						LockTracker.getInstance();
						LockTracker.reportPopDownload(appName, packageName, versionName);
					} else {
						Intent intent = new Intent();
						intent.putExtra("openpopappurl", true);
						intent.putExtra("url", appUrl);
						intent.putExtra("appname", appName);
						intent
								.putExtra("packname",
										packageName);
						intent.putExtra("appvername",
								versionName);
						AppConfig.intentSender.openFastAppView(codeMode, intent);
					}

					cfg.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// False after any up event, so the pressed look lasts only while the finger is down.
		return pressed;
	}

	final void resetTimer() {
		this.lastTime = System.currentTimeMillis();
	}

	final void drawCard(GL10 gl, SpriteRenderer sr) {

		if (offsetX + parent.itemSpacing < -AppConfig.screenWidth / 2 ||
				offsetX > AppConfig.screenWidth + AppConfig.screenWidth / 2) {
			return;
		}

		// Distance of the card centre from the screen centre: with width 1080, itemSpacing 400 and
		// offsetX 340, it is 0.
		float deltaX = Math.abs(offsetX + parent.itemSpacing / 2 - AppConfig.screenWidth /
				2);

		try {

			if (parent.outTexture != null) {
				// The overlay for the centred card goes under the panel texture, behind the card
				// rather than over it.
				if (deltaX < parent.itemSpacing / 2) {
					alpha = 0.5f;
					sr.setBlackAlpha(alpha);
					sr.drawCurrentColorRect(gl, parent.touchStartX + offsetX,
							parent.touchStartX + offsetX + parent.panelWidth, parent.touchStartY +
									offsetY, parent.touchStartY + offsetY + parent.panelHeight);
				}
				sr.drawImage(gl, parent.outTexture, parent.touchStartX +
						offsetX, parent.touchStartY + offsetY, parent.panelWidth,
						parent.panelHeight);
			}

			if (parent.bottomTexture != null) {
				sr.drawImage(gl, parent.bottomTexture, parent.unusedOffset + offsetX,
						parent.viewOffsetX + offsetY, parent.viewOffsetY,
						parent.fadeAlpha, pressed ? 0.5f : 1);
			}
			sr.drawImage(
					gl,
					installed ? parent.slotDownloadedTexture :
							(pressed ? parent.firstSelectedTexture : parent.firstTexture),
					parent.unusedOffset + offsetX + parent.viewOffsetY / 2,
					parent.viewOffsetX + offsetY + parent.fadeAlpha / 2, 3);

			if (titleLabel != null) {
				titleLabel.draw(gl, sr, offsetX + titleX, offsetY + titleY +
						titleGap / 2, 6);
			}
			if (introLabel != null) {
				introLabel.draw(gl, sr, offsetX + titleX, offsetY + introY,
						20);
			}
			if (icon != null) {
				sr.drawImage(gl, icon, offsetX + iconX, offsetY + iconY, iconW,
						iconH);
			}
			if (appNameLabel != null) {
				appNameLabel.draw(gl, sr, offsetX + appNameX, offsetY +
						appNameY);
			}
			if (appSizeLabel != null) {
				appSizeLabel.draw(gl, sr, offsetX + appSizeX, offsetY +
						appSizeY);
			}

			if (image1 != null) {
				sr.drawImage(gl, image1, offsetX + image1X, offsetY +
						image1Y, image1W, image1H);
				sr.drawRectOutline(gl, offsetX + image1X, offsetX + image1X
						+ image1W, offsetY + image1Y, offsetY + image1Y + image1H);
			}
			if (image2 != null) {
				sr.drawImage(gl, image2, offsetX + image2X, offsetY +
						image2Y, image2W, image2H);
				sr.drawRectOutline(gl, offsetX + image2X, offsetX + image2X
						+ image2W, offsetY + image2Y, offsetY + image2Y + image2H);
			}

			// Spinning wait indicator while nothing has been loaded yet
			if (image1 == null && image2 == null && state <= 0) {

				float drawx = offsetX + parent.touchStartX + parent.panelWidth / 2;
				float drawy = offsetY + parent.touchStartY + parent.panelHeight / 2 -
						parent.fadeAlpha / 2;
				sr.drawImage(gl, parent.waitTexture, drawx, drawy, 3, 1, rotation, 1);

				rotation -= 10;
				// Wraps back to 0 once the angle passes -360.
				if (rotation < -360) {
					rotation = 0;
				}

			}

		} catch (Exception e) {
		}

		// Darken the card the further it is from the screen centre
		if (deltaX >= parent.itemSpacing / 2) {
			// At deltaX 200 and beyond, alpha is fixed at 0.5, the value the sliding formula also
			// reaches at 200.
			alpha = 0.5f;
			sr.setBlackAlpha(alpha);
			sr.drawCurrentColorRect(gl, parent.touchStartX + offsetX, parent.touchStartX + offsetX +
					parent.panelWidth, parent.touchStartY + offsetY, parent.touchStartY + offsetY +
					parent.panelHeight);
		} else {
			float blackThreshold = parent.itemSpacing / 6;
			float blackValue = parent.itemSpacing / 2 - blackThreshold;
			if (deltaX > blackThreshold) {
				alpha = (deltaX - blackThreshold) / (blackValue * 2);
				sr.setBlackAlpha(alpha);
				sr.drawCurrentColorRect(gl, parent.touchStartX + offsetX, parent.touchStartX + offsetX +
						parent.panelWidth, parent.touchStartY + offsetY, parent.touchStartY + offsetY +
						parent.panelHeight);
			}
		}
	}

	final void loadImages() {
		if (packageName != null) {
			// Installed status is rechecked on every load, so the button image follows installs
			// and uninstalls.
			installed = AppUtils.getPackageInfo(AppConfig.context, packageName) !=
					null;
		}

		File downloadDir = AppUtils.ensureDir("/DockLock_Full/PopAppImage/");
		if (downloadDir.exists()) {
			// Only empty slots are loaded, so calling again after releaseImages reloads the images
			// without repeating loaded ones.
			if (iconUrl != null && icon == null) {
				icon = loadImage(downloadDir, iconUrl, 1);
			}
			if (image1Url != null && image1 == null) {
				image1 = loadImage(downloadDir, image1Url, 2);
			}
			if (image2Url != null && image2 == null) {
				image2 = loadImage(downloadDir, image2Url, 3);
			}
		}
	}

	final void releaseImages() {
		// Frees the textures and nulls the fields so a later loadImages call fetches them again.
		if (icon != null) {
			icon.release();
		}
		if (image1 != null) {
			image1.release();
		}
		if (image2 != null) {
			image2.release();
		}
		icon = null;
		image1 = null;
		image2 = null;
	}

	final void release() {
		releaseImages();
		if (appNameLabel != null) {
			appNameLabel.release();
		}
		appNameLabel = null;
		if (titleLabel != null) {
			titleLabel.release();
		}
		titleLabel = null;
		if (introLabel != null) {
			introLabel.release();
			introLabel = null;
		}
		if (appSizeLabel != null) {
			appSizeLabel.release();
		}
		appSizeLabel = null;

		// Also drops any queued runner from the task pool, so it will not run once the card is
		// gone.
		if (cachedImage != null) {
			if (AppConfig.taskPool != null) {
				AppConfig.taskPool.removeRunner(cachedImage);
			}
			cachedImage = null;
		}
	}
}
