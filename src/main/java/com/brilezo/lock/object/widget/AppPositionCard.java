/*
 * Shows one promoted app as a card in a scrolling panel: icon, name, size, title, introduction,
 * two images and a download button drawn on the panel's bottom bar. bindData fills labels and URLs
 * from an AppPositionData, then loadImages either decodes cached image files or asks ReappTasks to
 * fetch them, and onPosition swaps in each texture when its fetch reports back. Layout is computed
 * once in the constructor from AppConfig.scale and the panel origin, and offsetX/offsetY shift the
 * whole card when it is drawn and hit-tested. release frees textures and labels and removes the
 * runner from the task pool.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.RectF;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.net.PositionCallback;
import com.brilezo.lock.net.ReappTasks;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.locker.api.dtd.app.AppPositionData;

import java.io.File;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

final class AppPositionCard implements PositionCallback {
	final AppPositionPanel panel;

	/**
	 * Shift added to every drawn position and to the button hit rectangle, so moving the card only
	 * needs these two values.
	 */
	private float offsetX;
	private float offsetY;

	private float titleY;

	private float titleHeight;

	private float introY;
	private float iconX;

	private float iconY;

	private float iconWidth;

	private float iconHeight;

	private float nameX;

	private float nameY;

	private float sizeX;

	private float sizeY;

	private float image1X;

	private float image1Y;

	private float image2X;

	private float image2Y;

	private float image1Width;

	private float image1Height;

	private float image2Width;

	private float image2Height;

	private float textWidth;

	private float textX;
	private TextureSprite appIconTexture;
	private TextureSprite image1Texture;
	private TextureSprite image2Texture;
	private TextLabel appNameLabel;
	private TextLabel titleLabel;
	private TextLabel introLabel;
	private TextLabel sizeLabel;
	private String version;
	private String appName;
	private String packageName;
	private String appUrl;
	private String iconUrl;
	private String image1Url;
	private String image2Url;
	private float blackAlpha;
	private boolean installed;
	private RectF hitRect;
	private boolean pressed;
	public Runner runner;

	public AppPositionCard(
			AppPositionPanel appPositionPanel) {
		panel = appPositionPanel;

		// Positions are base layout units times AppConfig.scale plus the panel origin, while sizes
		// are only scaled; with scale 1.5 and panelLeft 20, textX is 26*1.5+20 = 59.
		textX = AppConfig.scale * 26 + panel.panelLeft;
		titleY = AppConfig.scale * 476 + panel.panelTop;
		introY = AppConfig.scale * 526 + panel.panelTop;
		titleHeight = AppConfig.scale * 50;

		iconX = AppConfig.scale * 26 + panel.panelLeft;
		iconY = AppConfig.scale * 26 + panel.panelTop;
		iconWidth = AppConfig.scale * 94;
		iconHeight = AppConfig.scale * 94;

		nameX = AppConfig.scale * 146 + panel.panelLeft;
		nameY = AppConfig.scale * 43 + panel.panelTop;
		sizeX = AppConfig.scale * 146 + panel.panelLeft;
		sizeY = AppConfig.scale * 76 + panel.panelTop;

		image1X = AppConfig.scale * 0 + panel.panelLeft;
		image1Y = AppConfig.scale * 146 + panel.panelTop;
		image1Width = AppConfig.scale * 182;
		image1Height = AppConfig.scale * 304;
		// Wrap width for the name and size labels in bindData.
		textWidth = AppConfig.scale * 192;

		// Image 2 starts where image 1 ends (182 units), so the two images sit side by side with
		// the same size.
		image2X = AppConfig.scale * 182 + panel.panelLeft;
		image2Y = this.image1Y;
		image2Width = this.image1Width;
		image2Height = this.image1Height;

		final float buttonWidth = 205 * AppConfig.scale;
		final float buttonHeight = 56 * AppConfig.scale;
		// Centres the button across the panel width and inside the bar, storing the result on the
		// panel; with panelWidth 360 and scale 1, spareX is (360-205)/2 = 77.5.
		panel.spareX = (panel.panelWidth - buttonWidth) / 2;
		panel.spareY = panel.barY + (panel.barHeight - buttonHeight) / 2;

		// Created at the origin; onTouch moves it to the button's current place on every down
		// event.
		hitRect = new RectF(0, 0, buttonWidth, buttonHeight);
	}

	private TextureSprite loadImage(File popImage, String url, int index) {
		TextureSprite sprite = null;
		// The cached file is named after the URL part after the last slash, and the temp marker
		// swaps its last four characters for ".tmp", so "icon.png" gives "icon.tmp"; a name
		// shorter than four characters makes substring throw.
		String name = url.substring(url.lastIndexOf("/") + 1);
		File imageFile = new File(popImage, name);
		File tmpFile = new File(popImage, name.substring(0,
				name.length() - 4)
				+ ".tmp");
		// A missing file or an existing temp marker triggers a fetch; the index comes back as the
		// id in onPosition, and null is returned until then.
		if (!imageFile.exists() || tmpFile.exists()) {
			ReappTasks.requestAppPosition(url, imageFile.getAbsolutePath(),
					index, packageName + "-" + index, this);
		} else {
			sprite = BitmapLoader.getTexture(imageFile.getAbsolutePath());
			// A cached file that fails to decode is fetched again rather than left blank.
			if (sprite == null) {
				ReappTasks.requestAppPosition(url, imageFile.getAbsolutePath(),
						index, packageName + "-" + index, this);
			}
		}
		return sprite;
	}

	void loadImages() {
		// Installed state is refreshed on every call; a null package name keeps the previous
		// value.
		if (packageName != null) {
			final PackageInfo info = AppUtils.getPackageInfo(AppConfig.context,
					packageName);
			installed = info != null;
		}

		File popImage = AppUtils.ensureDir("/DockLock_Full/PopAppImage/");
		// If the directory still does not exist after ensureDir, no image is loaded or requested.
		if (popImage.exists()) {
			// Only empty slots are filled, so repeated calls keep loaded textures; the ids 1, 2
			// and 3 match the cases in onPosition.
			if (iconUrl != null && appIconTexture == null) {
				appIconTexture = loadImage(popImage, iconUrl, 1);
			}
			if (image1Url != null && image1Texture == null) {
				image1Texture = loadImage(popImage, image1Url, 2);
			}
			if (image2Url != null && image2Texture == null) {
				image2Texture = loadImage(popImage, image2Url, 3);
			}
		}

	}

	void bindData(AppPositionData data) {
		appNameLabel = new TextLabel();
		appNameLabel
				.setText(data.getAppName(), AppPositionPanel.appNamePaint(panel), textWidth * 1);
		sizeLabel = new TextLabel();
		sizeLabel.setText(data.getAppSize(), AppPositionPanel.appSizePaint(panel), textWidth * 1);

		titleLabel = new TextLabel();
		// Title and introduction wrap at 312 scaled units, wider than the name and size labels.
		titleLabel.setText(data.getTitle(), AppPositionPanel.titlePaint(panel), 312
				* AppConfig.scale);
		introLabel = new TextLabel();
		introLabel.setText(data.getIntroduction(), AppPositionPanel.introductionPaint(panel),
				312 * AppConfig.scale);

		packageName = data.getPackageName();
		appName = data.getAppName();
		appUrl = data.getAppUrl();
		version = data.getVersionName();

		iconUrl = data.getIcon();
		List<String> imgs = data.getImages();
		// Only the first two images are used; a null or empty list leaves the image URLs as they
		// were.
		if (imgs != null && imgs.size() > 0) {
			image1Url = imgs.get(0);
			if (imgs.size() > 1) {
				image2Url = imgs.get(1);
			}
		}

		// Runs last because loadImage needs packageName and the URLs set above.
		loadImages();
	}

	void drawOut(GL10 gl, SpriteRenderer spriteRenderer) {
		// Skips a card whose right edge is more than half a screen left of the screen, or whose
		// left offset is more than half a screen past its right edge; with screenWidth 720 that is
		// offsetX+panelWidth < -360 or offsetX > 1080.
		if (offsetX + panel.panelWidth < -AppConfig.screenWidth / 2) {
			return;
		}
		if (offsetX > AppConfig.screenWidth + AppConfig.screenWidth / 2) {
			return;
		}

		if (panel.panelOut != null) {
			spriteRenderer.drawImage(gl, panel.panelOut, panel.panelLeft + offsetX,
					panel.panelTop + offsetY, panel.panelWidth, panel.panelHeight);
		}

	}

	@Override
	public void onPosition(boolean succeed, int id, String filePath) {
		// A failed fetch or an unknown id leaves all textures unchanged; otherwise the old texture
		// is released before it is replaced.
		if (succeed) {
			switch (id) {
			case 1:
				if (appIconTexture != null) {
					appIconTexture.release();
				}
				appIconTexture = BitmapLoader.getTexture(filePath);
				break;
			case 2:
				if (image1Texture != null) {
					image1Texture.release();
				}
				image1Texture = BitmapLoader.getTexture(filePath);
				break;
			case 3:
				if (image2Texture != null) {
					image2Texture.release();
				}
				image2Texture = BitmapLoader.getTexture(filePath);
				break;
			}
		}
	}

	boolean onTouch(TouchEvent event) {
		if (event.isDown()) {
			// Touch y is reduced by the status bar height to match drawing coordinates.
			hitRect.offsetTo(offsetX + panel.spareX, offsetY + panel.spareY);
			pressed = false;
			if (!installed
					&& hitRect.contains(event.getDownPoint().x, event.getDownPoint().y
							- AppConfig.statusBarHeight)) {
				pressed = true;
			}
		} else if (event.isUp()) {
			// pressed is cleared before the tap is handled, so every up event returns false and
			// only a down on the button returns true.
			pressed = false;
			if (!installed
					&& !event.isMoved()
					&& hitRect.contains(event.getPoint().x, event.getPoint().y
							- AppConfig.statusBarHeight)) {
				try {
					LockSettings lockSettings = new LockSettings(AppConfig.context);
					// Mode 0 opens the app URL directly and reports the download; any other mode
					// hands the app details to intentSender as extras. Any exception here is
					// printed and dropped.
					int codemode = LockSettings.getCodeMode();
					if (codemode == 0) {
						AppUtils.openUrl(AppConfig.context, appUrl);
						LockTracker.getInstance();
						LockTracker.reportPopDownload(appName,
								packageName, version);
					} else {
						Intent intent = new Intent();
						intent.putExtra("openpopappurl", true);
						intent.putExtra("url", appUrl);
						intent.putExtra("appname", appName);
						intent.putExtra("packname", packageName);
						intent.putExtra("appvername", version);
						AppConfig.intentSender.openFastAppView(codemode, intent);
					}
					lockSettings.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return pressed;
			}
		}

		return pressed;
	}

	/**
	 * Fields are nulled so a later loadImages treats the slots as empty and loads them again.
	 */
	void releaseImages() {
		if (appIconTexture != null) {
			appIconTexture.release();
		}
		if (image1Texture != null) {
			image1Texture.release();
		}
		if (image2Texture != null) {
			image2Texture.release();
		}
		appIconTexture = null;
		image1Texture = null;
		image2Texture = null;
	}

	@SuppressLint("WrongCall")
	void drawCard(GL10 gl, SpriteRenderer spriteRenderer) {
		if (offsetX + panel.panelWidth < -AppConfig.screenWidth / 2) {
			return;
		}
		if (offsetX > AppConfig.screenWidth + AppConfig.screenWidth / 2) {
			return;
		}

		// wX is half the panel width, also used as the distance limit for the dimming below.
		float wX = panel.panelWidth / 2;

		float cX = offsetX + wX;

		// distance of the card centre from the screen centre
		float _cX = Math.abs(cX - AppConfig.screenWidth / 2);

		// Drawing errors are swallowed so the dimming overlay below still runs.
		try {
			if (panel.panelOut != null) {
				// When the card centre is within half a panel width of the screen centre, a 0.5
				// black rect is drawn under the frame before the content.
				if (_cX < wX) {
					blackAlpha = 0.5f;
					spriteRenderer.setBlackAlpha(blackAlpha);
					spriteRenderer.drawCurrentColorRect(gl, panel.panelLeft + offsetX,
							panel.panelLeft + offsetX + panel.panelWidth, panel.panelTop
									+ offsetY, panel.panelTop + offsetY
									+ panel.panelHeight);
				}
				spriteRenderer.drawImage(gl, panel.panelOut, panel.panelLeft + offsetX,
						panel.panelTop + offsetY, panel.panelWidth, panel.panelHeight);
			}

			if (panel.panelBottom != null) {
				spriteRenderer.drawImage(gl, panel.panelBottom, panel.panelLeft
						+ offsetX, panel.barY + offsetY, panel.barWidth,
						panel.barHeight, pressed ? 0.5f : 1.0f);
			}

			// Button texture: installed wins, then pressed, then the normal texture, centred on
			// the bar.
			spriteRenderer.drawImage(gl, installed ? panel.downedTexture
					: (pressed ? panel.downSelTexture : panel.downTexture),
					panel.panelLeft + offsetX + panel.barWidth / 2,
					panel.barY + offsetY + panel.barHeight / 2,
					3);

			if (titleLabel != null) {
				titleLabel.draw(gl, spriteRenderer, textX + offsetX, titleY + offsetY
						+ titleHeight / 2, 6);
			}
			if (introLabel != null) {
				introLabel.draw(gl, spriteRenderer, textX + offsetX,
						introY + offsetY, 20);
			}

			if (appIconTexture != null) {
				spriteRenderer.drawImage(gl, appIconTexture, iconX + offsetX, iconY
						+ offsetY, iconWidth, iconHeight);
			}
			if (appNameLabel != null) {
				appNameLabel.draw(gl, spriteRenderer, nameX + offsetX, nameY + offsetY);
			}
			if (sizeLabel != null) {
				sizeLabel.draw(gl, spriteRenderer, sizeX + offsetX, sizeY + offsetY);
			}
			if (image1Texture != null) {
				spriteRenderer.drawImage(gl, image1Texture, image1X + offsetX, image1Y
						+ offsetY, image1Width, image1Height);
				spriteRenderer.drawRectOutline(gl, image1X + offsetX,
						image1X + offsetX + image1Width, image1Y + offsetY, image1Y
								+ offsetY + image1Height);
			}
			if (image2Texture != null) {
				spriteRenderer.drawImage(gl, image2Texture, image2X + offsetX, image2Y
						+ offsetY, image2Width, image2Height);
				spriteRenderer.drawRectOutline(gl, image2X + offsetX,
						image2X + offsetX + image2Width, image2Y + offsetY, image2Y
								+ offsetY + image2Height);
			}
		} catch (Exception e) {
		}

		// Overlay alpha by distance from screen centre: a fixed 0.5 at or beyond wX, none within
		// panelWidth/6, and a linear ramp between. With panelWidth 600, wX 300 and tempValue 100,
		// _cX 200 gives 100/400 = 0.25, reaching 0.5 as _cX nears 300.
		if (_cX >= wX) {
			blackAlpha = 0.5f;
			spriteRenderer.setBlackAlpha(blackAlpha);
			spriteRenderer.drawCurrentColorRect(gl, panel.panelLeft + offsetX, panel.panelLeft
					+ offsetX + panel.panelWidth, panel.panelTop + offsetY, panel.panelTop
					+ offsetY + panel.panelHeight);
		} else {
			float tempValue = panel.panelWidth / 6;
			float changeValue = wX - tempValue;
			if (_cX > tempValue) {
				blackAlpha = (_cX - tempValue) / (changeValue * 2);
				spriteRenderer.setBlackAlpha(blackAlpha);
				spriteRenderer.drawCurrentColorRect(gl, panel.panelLeft + offsetX,
						panel.panelLeft + offsetX + panel.panelWidth, panel.panelTop
								+ offsetY, panel.panelTop + offsetY + panel.panelHeight);
			}
		}
	}

	void release() {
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
		if (sizeLabel != null) {
			sizeLabel.release();
		}
		sizeLabel = null;
		
		// The runner is removed from the pool only when a pool exists, but the field is cleared
		// either way.
		if(runner!=null) {
			if(AppConfig.taskPool!=null) {
				AppConfig.taskPool.removeRunner(runner);
			}
			runner = null;
		}
	}

}
