/*
 * Drives the lock screen's GL view by routing work to three layers. Touches go to the code-entry
 * view when one is open, else to the overlay or the scene; frames draw the overlay alone, or the
 * scene with the code view on top. Unlock requests act at once when no code is set (code mode 0),
 * or open a numeric or pattern view whose listener calls applyUnlockIntent with the intent saved
 * at request time. An idle timer, started on the first ready frame, fades the screen and then
 * shows a tip or launches another app. showLockScreen must run before anything is drawn, because
 * onRelease and resetLockScreen set the inactive flag that makes onDrawFrame skip all drawing.
 */
package com.brilezo.lock.scene;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.GameView2;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.unlock.BaseSlideObject;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.CameraFlash;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.FindCitySettingActivity;
import com.telmerex.flocker.settings.OneKeyCheckActivity;
import com.telmerex.flocker.settings.PersonalitySettingActivity;
import com.telmerex.flocker.settings.SuggestionSettingActivity;
import com.telmerex.flocker.settings.function.DialogUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Lock screen controller
 */
@SuppressLint("WrongCall")
public final class LockViewController extends GameView2 {

	/**
	 * Start of the idle timer in ms; 0 means the next ready frame restarts it, which
	 * resetUnlockTimer forces on touches and shows.
	 */
	private long startTime;
	/**
	 * Set by showLockScreen; isRecentlyShown measures against it.
	 */
	private long lastUnlockTime;
	private boolean resetPending;
	private boolean loading;
	private boolean paused;
	/**
	 * Idle thresholds in ms, each shifted by AppConfig.oneLockDelay: the fade begins after
	 * firstTipDelay, the full fade and tip start at buttonDelay, and the one-time action fires
	 * after tipHideDelay.
	 */
	private final int firstTipDelay = 10000;
	private final int buttonDelay = 30000;
	private final int tipHideDelay = 35000;
	private long elapsedTime;
	/**
	 * Shared counter: while lockReady it climbs to 301 before the fade may start; while not ready
	 * it climbs to 151, after which the screen state is polled each frame.
	 */
	private int frameCount;
	private boolean lockReady;
	/**
	 * Set once per idle period when the action time passes; onTouchEvent also requires it before
	 * the tip button responds.
	 */
	private boolean tipShown;
	private boolean tipVisible;
	private TextureSprite tipBackground;
	private TextureSprite tipButton;
	/**
	 * Hit area of the tip button, built on the first tip draw and kept afterwards.
	 */
	private RectF tipButtonRect;
	private boolean buttonPressed;

	protected SceneMode lockScreen;
	/**
	 * Code-entry view from openFastAppView; while non-null it takes every touch and is drawn over
	 * the scene.
	 */
	GameView2 fastAppView;

	/**
	 * Set when the tip button opened the check screen; releaseTips sends the check broadcast on
	 * the next show and clears it.
	 */
	private boolean oneKeyPending;
	/**
	 * Starts true, so nothing is drawn until showLockScreen clears it.
	 */
	private boolean inactive = true;
	protected OverlayView overlayView;
	protected boolean showingOverlay;

	public LockViewController() {
		lockScreen = new SceneMode();
		startTime = System.currentTimeMillis();
	}

	@Override
	public final void onUpdate() {
		// Only one of overlay and scene is updated per call; any exception is dropped rather than
		// passed to the caller.
		try {
			if (showingOverlay) {
				if (overlayView != null) {
					overlayView.onUpdate();
				}
			} else {
				if (lockScreen != null) {
					lockScreen.onUpdate();
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onRelease() {
		// Unlike resetLockScreen, this drops the scene object itself, so showLockScreen has to
		// build a new one.
		inactive = true;
		resetPending = true;
		loading = false;
		paused = false;
		try {
			if (fastAppView != null)
				fastAppView.onRelease();
			fastAppView = null;
			if (lockScreen != null)
				lockScreen.onRelease();
			lockScreen = null;
			exitOverlay();
		} catch (Exception ex) {
			Logger.logException(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the scene if onRelease dropped it, restarts it with sceneId and clears inactive so
	 * onDrawFrame draws again.
	 */
	public final void showLockScreen(int sceneId) {
		if (lockScreen == null)
			lockScreen = new SceneMode();
		lockScreen.restartWith(sceneId);
		lastUnlockTime = System.currentTimeMillis();
		resetPending = false;
		loading = true;
		paused = false;
		inactive = false;
	}

	@Override
	public final void onShow() {
		try {
			long now = System.currentTimeMillis();
			// A code-entry view left from an earlier show is discarded, so each show starts at the
			// scene.
			if (fastAppView != null) {
				fastAppView.onRelease();
				fastAppView = null;
			}
			setOneKeyEnabled(true);
			if (showingOverlay) {
				exitOverlay();
			} else if (lockScreen != null)
				lockScreen.onShow();
			// Ready at once only when the core service reports idle; otherwise onDrawFrame polls
			// the screen state after 150 frames.
			if (CoreService.getInstance().isIdle()) {
				lockReady = true;
			} else
				lockReady = false;
			resetUnlockTimer();
			// Sends the check broadcast if the tip button was used, and frees the tip textures.
			releaseTips();
		} catch (Exception ex) {
			Logger.logError("When the lock view controller ready to show,has an error:");
			Logger.logException(ex);
		}
	}

	@Override
	public final void onHide() {
		try {
			if (showingOverlay) {
				exitOverlay();
			} else if (lockScreen != null)
				lockScreen.onHide();
			resetUnlockTimer();
			lockReady = false;
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onDrawFrame(GL10 glSurface, SpriteRenderer painter) {
		try {
			// Nothing is drawn between onRelease or resetLockScreen and the next showLockScreen.
			if (!inactive) {

				if (showingOverlay) {
					if (overlayView != null) {
						overlayView.onDrawFrame(glSurface, painter);
					}
				} else {
					if (lockScreen != null)
						lockScreen.onDrawFrame(glSurface, painter);
					// The code view is drawn after the scene, so it appears on top; its failures
					// are logged without stopping the tip logic below.
					try {
						if (fastAppView != null) {
							fastAppView.onDrawFrame(glSurface, painter);
						}
					} catch (Exception ex) {
						Logger.logException(ex);
						ex.printStackTrace();
					}
				}
				if (lockReady) {
					tipVisible = false;
					// A zeroed startTime restarts both the timer and the frame count on this
					// frame.
					if (startTime == 0) {
						frameCount = 0;
						startTime = System.currentTimeMillis();
					}
					// Runs only when oneLockDelay is positive. With a delay of 5000: after 300
					// frames, elapsed above 15000 ms sets tipVisible and the fade below uses
					// (elapsed - 15000) / 20000, so 25000 ms gives 0.5; from 35000 ms the screen
					// is fully faded and the tip drawn; past 40000 ms the one-time action fires.
					if (AppConfig.oneLockDelay > 0 && startTime > 0) {
						if (frameCount <= 300) {
							frameCount++;
						}
						elapsedTime = System.currentTimeMillis() - startTime;
						if (frameCount > 300 && elapsedTime > firstTipDelay + AppConfig.oneLockDelay) {
							if (elapsedTime >= buttonDelay + AppConfig.oneLockDelay) {
								painter.fadeScreen(glSurface, 1.0f);
								elapsedTime = System.currentTimeMillis() - startTime;
								if (!tipShown && elapsedTime > tipHideDelay + AppConfig.oneLockDelay) {
									tipShown = true;
									// When that app is installed, a check broadcast and a launch
									// of it take the place of the tip.
									if (AppConfig.oneLockInstalled) {
										Intent intentForAutoLock = new Intent("com.brilezo.lock.check_one_lock");
										AppConfig.context.sendBroadcast(intentForAutoLock);
										openOneKeyLock(AppConfig.context);
									}
								}
								if (!AppConfig.oneLockInstalled) {
									// Textures come from the hdpi folder on screens at least 720
									// px wide; each is loaded once and freed by releaseTips.
									String imageResPath = "ui_mdpi/";
									if (AppConfig.screenWidth >= 720)
										imageResPath = "ui_hdpi/";
									if (tipBackground == null)
										tipBackground = BitmapLoader.getTexture(imageResPath + "ui_tip_bg.jpg");
									if (tipButton == null)
										tipButton = BitmapLoader.getTexture(imageResPath + "ui_tip_btn.png");
									// The tip is 331 by 453 scaled by density, centred across the
									// width and within screen height plus status bar; for example,
									// density 2 on a 1080-wide screen gives a width of 662 at x
									// 209.
									float tipWidth = 331.0f * AppConfig.density;
									float tipHeight = 453.0f * AppConfig.density;
									float tipX = (AppConfig.screenWidth - tipWidth) / 2.0f;
									float tipY = (AppConfig.screenHeight + AppConfig.statusBarHeight - tipHeight) / 2.0f;
									painter.drawImage(glSurface, tipBackground, tipX, tipY, tipWidth, tipHeight);
									float buttonWidth = 219.0f * AppConfig.density;
									float buttonHeight = 71.0f * AppConfig.density;
									float buttonX = (AppConfig.screenWidth - buttonWidth) / 2.0f;
									// Puts the button's centre at three quarters of the tip
									// height, 20 scaled units lower, and draws it at 0.8 alpha
									// while pressed.
									float buttonY = tipY + (3 * tipHeight / 4 - buttonHeight / 2 + 20.0f * AppConfig.density);
									if (tipButtonRect == null) {
										tipButtonRect = new RectF(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
									}
									painter.drawImage(glSurface, tipButton, buttonX, buttonY, buttonWidth, buttonHeight, buttonPressed ? 0.8f : 1.0f);
								}
								// Returning here skips the partial fade at the end, since the full
								// fade is already drawn.
								return;
							}
							tipVisible = true;
						} else if (tipShown)
							tipShown = false;
					} else if (tipShown)
						tipShown = false;
				} else {
					// Not ready: after 150 frames, each frame checks whether the screen is on,
					// then starts idle timing from frame 0.
					if (frameCount > 150) {
						if (CoreService.isScreenOn3()) {
							lockReady = true;
							frameCount = 0;
						}
					} else
						frameCount++;
				}
				// Partial fade, which rises from 0 at firstTipDelay toward 1 as buttonDelay
				// approaches.
				if (tipVisible && elapsedTime < buttonDelay + AppConfig.oneLockDelay)
					painter.fadeScreen(glSurface, (elapsedTime - firstTipDelay - AppConfig.oneLockDelay) / 20000.0f);
			}
		} catch (Exception ex) {
		}
	}

	public final boolean isRecentlyShown() {
		// True when the lock was never shown, or when showLockScreen ran within the last 60 s.
		return lastUnlockTime == 0 || System.currentTimeMillis() - lastUnlockTime < 60000;
	}

	public final void exitOverlay() {
		showingOverlay = false;
		if (overlayView != null) {
			overlayView.dismiss();
			overlayView.onRelease();
			overlayView = null;
		}
		// Refreshes the scene's elements after the overlay is gone.
		resetOverlay();
	}

	private void resetOverlay() {
		showingOverlay = false;
		if (lockScreen != null)
			lockScreen.refreshElements();
	}

	public final boolean isResetPending() {
		return resetPending;
	}

	public final void stopLoading() {
		loading = false;
	}

	public final void pause() {
		paused = true;
	}

	public final void resetUnlockTimer() {
		// With startTime at zero, the next ready frame restarts timing; this method can raise
		// lockReady but never lowers it.
		startTime = 0;
		tipShown = false;
		tipVisible = false;
		elapsedTime = 0;
		frameCount = 0;
		if (!lockReady && CoreService.isScreenOn3())
			lockReady = true;
	}

	public final void openFastAppView(int type, Intent unlockIntent) {
		// Type 1 opens the numeric entry and type 2 the pattern entry; any other value leaves
		// fastAppView unchanged. The listener keeps unlockIntent and passes it to
		// applyUnlockIntent when the code matches.
		if (type == 1) {
			PasswordScene digitalView = new PasswordScene(AppConfig.context);
			digitalView.activate();
			digitalView.setListener(new PinEntryHintCallback(this, unlockIntent, digitalView));
			fastAppView = digitalView;
		} else if (type == 2) {
			PatternView drawingView = new PatternView(AppConfig.context);
			drawingView.activate();
			drawingView.setListener(new PinEntryCallback(this, unlockIntent, drawingView));
			fastAppView = drawingView;
		}
	}

	public final void enterOverlay() {
		try {
			// Built around the current scene; setOneKeyEnabled(true) passes true to the slider's
			// setPaused.
			overlayView = new OverlayView(lockScreen);
			activateOverlay();
			setOneKeyEnabled(true);
			if (lockScreen != null)
				lockScreen.enableDiy();
			if (LockscreenActivity.getInstance() != null)
				LockscreenActivity.getInstance().hideWidget();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void activateOverlay() {
		showingOverlay = true;
	}

	public final void finishOverlay() {
		try {
			// Tears down the overlay, resets the controller and reloads the stored default scene;
			// the exitOverlay inside resetLockScreen then finds no overlay left.
			resetOverlay();
			if (overlayView != null)
				overlayView.onRelease();

			overlayView = null;
			resetLockScreen();
			showDefaultLock();
		} catch (Exception ex) {
			Logger.logException(ex);
			ex.printStackTrace();
		}
	}

	public final void refreshLockView() {
		if (lockScreen != null)
			lockScreen.releaseClock();
	}

	public final void resetLockScreen() {
		try {
			// Sets the same flags as onRelease, but keeps the scene object and only resets its
			// state.
			inactive = true;
			loading = false;
			resetPending = true;
			paused = false;
			if (fastAppView != null)
				fastAppView.onRelease();
			fastAppView = null;
			if (lockScreen != null)
				lockScreen.resetState();
			exitOverlay();
		} catch (Exception ex) {
			Logger.logException(ex);
			ex.printStackTrace();
		}
	}

	@Override
	public final boolean onTouchEvent(TouchEvent event) {
		boolean handled = true;
		try {
			// While ready, any touch resets the idle timer unless the tip button is live. The
			// button is live only when tipShown is set, that app is absent and elapsed passes
			// buttonDelay.
			if (lockReady) {
				if (!AppConfig.oneLockInstalled && tipShown && elapsedTime > buttonDelay + AppConfig.oneLockDelay && tipButtonRect != null) {
					// A down inside the cached rect starts a press; a release without movement
					// opens the check screen.
					if (event.isDown()) {
						buttonPressed = false;
						float x = event.getPoint().x;
						float y = event.getPoint().y;
						if (tipButtonRect.contains(x, y)) {
							buttonPressed = true;
						}
					} else if (buttonPressed && event.isUp()) {
						buttonPressed = false;
						if(!event.isMoved()) try {
							Intent one = new Intent(AppConfig.context, OneKeyCheckActivity.class);
							one.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							AppConfig.context.startActivity(one);
							oneKeyPending = true;
						} catch (Exception e) {
						}
					}
				} else
					resetUnlockTimer();
			}
			// An open code view takes the touch and supplies the return value; otherwise this
			// returns true.
			if (fastAppView != null)
				handled = fastAppView.onTouchEvent(event);
			else if (lockScreen != null) {
				if (showingOverlay) {
					if (overlayView != null)
						overlayView.onTouchEvent(event);
					else
						exitOverlay();
				} else
					lockScreen.onTouchEvent(event);
			}
		} catch (Exception ex) {
			Logger.logException(ex);
			ex.printStackTrace();
		}
		return handled;
	}

	public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean handled = false;
		try {
			// The scene's back handling is skipped while the overlay is showing.
			if (!showingOverlay) {
				if (lockScreen != null)
					handled = lockScreen.onBackKey(keyCode, event);
			}
		} catch (Exception ex) {
			Logger.logException(ex);
		}
		return handled;
	}

	public final boolean handleKeyDown(int keyCode, KeyEvent msg) {
		try {
			if (!showingOverlay) {
				// Back first tries handleBackPress; if that returns false, the scene still
				// receives the key.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					if (handleBackPress())
						return true;
				}
				if (lockScreen != null)
					return lockScreen.onKeyUp(keyCode, msg);
			} else if (overlayView != null)
				return overlayView.onKeyUp(keyCode, msg);
		} catch (Exception ex) {
			Logger.logException(ex);
		}
		return false;
	}

	void applyUnlockIntent(Intent unlockIntent) {
		// Extras are tested in a fixed order and only the first match acts. An intent from
		// FastAppLaunchCallback, with just package and class extras, reaches the startAppActivity
		// branch.
		boolean openapp = unlockIntent.getBooleanExtra("openfastapp", false);
		String packname = unlockIntent.getStringExtra("packagename");
		String classname = unlockIntent.getStringExtra("classname");
		boolean isSettngFastApp = unlockIntent.getBooleanExtra("setfastapp", false);
		boolean unshareImage = unlockIntent.getBooleanExtra("unShare", false);
		boolean gotoSms = unlockIntent.getBooleanExtra("gotosms", false);
		boolean isgotoPhone = unlockIntent.getBooleanExtra("gotophone", false);
		boolean isqqMusic = unlockIntent.getBooleanExtra("qqmusic", false);
		boolean qqinstance = unlockIntent.getBooleanExtra("qqinstance", false);
		boolean isGotoMusic = unlockIntent.getBooleanExtra("gotomusic", false);
		boolean xiaidaonggouwuche = unlockIntent.getBooleanExtra("onTwcOpen", false);
		if (xiaidaonggouwuche) {
			String url = unlockIntent.getStringExtra("url");
			AppUtils.openUrl(AppConfig.context, url);
		} else if (unlockIntent.getBooleanExtra("openqrcodescan", false)) {
			if (lockScreen != null)
				SceneMode.openQrScanner();
		} else if (unlockIntent.getBooleanExtra("openpopappurl", false)) {
			String url = unlockIntent.getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				AppUtils.openUrl(AppConfig.context, url);
				String appName = unlockIntent.getStringExtra("appname");
				String appPackageName = unlockIntent.getStringExtra("packname");
				String versionName = unlockIntent.getStringExtra("appvername");
				LockTracker.getInstance();
				LockTracker.reportPopDownload(appName, appPackageName, versionName);
			}
		} else if (unlockIntent.getBooleanExtra("changecity", false)) {
			openCitySettings();
		} else if (isGotoMusic) {
			Intent intent = new Intent(AppConfig.context, PersonalitySettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("extra_show_widgets_choice_dialog", true);
			AppConfig.context.startActivity(intent);
		} else if (openapp) {
			try {
				// Closes the code view and shows the app reminder on the scene, unless the overlay
				// is up.
				if (fastAppView != null) {
					fastAppView.onRelease();
					fastAppView = null;
				}
				if (!showingOverlay && lockScreen != null)
					lockScreen.addAppRemind();
				if (LockscreenActivity.getInstance() != null)
					LockscreenActivity.getInstance().hideWidget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!TextUtils.isEmpty(packname)) {
			AppUtils.startAppActivity(AppConfig.context, packname, classname);
			LockTracker.getInstance().reportBoxApp(packname, true);
		} else if (isSettngFastApp) {
			AppUtils.openLauncherAppSettings();
		} else if (unshareImage) {
			// These requests go to the core service as message codes with the intent attached.
			CoreService.getInstance().sendMessageObject(196611, unlockIntent);
		} else if (gotoSms) {
			CoreService.getInstance().sendMessageObject(196612, unlockIntent);
		} else if (isgotoPhone) {
			CoreService.getInstance().sendMessageObject(196613, unlockIntent);
		} else if (isqqMusic) {
			CoreService.getInstance().sendMessageObject(196624, unlockIntent);
		} else if (qqinstance) {
			CoreService.getInstance().sendMessageObject(196625, unlockIntent);
		} else {
			// With none of the above extras: hide the lock, maybe vibrate, then show unread SMS,
			// unread calls or the camera, in that priority.
			refreshState();
			boolean show_unread_call = unlockIntent.getBooleanExtra("uncall", false);
			boolean show_unread_sms = unlockIntent.getBooleanExtra("unsms", false);
			boolean open_camera = unlockIntent.getBooleanExtra("camera", false);
			if (show_unread_sms)
				CoreService.getInstance().sendMessageObject(9, unlockIntent);
			else if (show_unread_call)
				CoreService.getInstance().sendMessage(8);
			else if (open_camera)
				CoreService.getInstance().sendMessage(196609);
		}
	}

	static void openCitySettings() {
		Intent cityPickerIntent = new Intent(AppConfig.context, FindCitySettingActivity.class);
		cityPickerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		AppConfig.context.startActivity(cityPickerIntent);
	}

	public static void openPendingApp(String errorMessage) {
		try {
			// Takes and clears the controller stored in AppConfig.intentSender, toasts
			// errorMessage when it is non-empty, then releases that controller; all exceptions are
			// dropped.
			LockscreenActivity.hide2();
			LockViewController controller = AppConfig.intentSender;
			AppConfig.intentSender = null;
			if (!TextUtils.isEmpty(errorMessage))
				DialogUtils.showToast(AppConfig.context, errorMessage);
			if (controller != null)
				controller.onRelease();
		} catch (Exception ex) {
		}
	}

	public static void refreshState() {
		LockscreenActivity.hide2();
		// Vibration is skipped only when the battery is low and vibration is restricted at the
		// same time; otherwise the shake setting decides.
		if (!com.telmerex.flocker.common.AppUtils.isBatteryLow() || !PrefsUtil.isVibrateRestricted(FLockerApp.appContext)) {
			boolean isUnlockShark = PrefsUtil.isUnlockShakeEnabled();
			if (isUnlockShark) {
				AppUtils.vibrate2(AppConfig.context);
			}
		}
	}

	public final boolean handleUnlock(Intent unlockIntent) {
		boolean unlocked = false;
		// Counts every call, then in code mode 0 dispatches on the extras. It returns true unless
		// the battery rule blocks vibration; any other mode opens the code view and returns false.
		LockSettings prefs = new LockSettings(AppConfig.context);
		int lockMode = LockSettings.getCodeMode();
		int step = prefs.getStep();
		// The counter wraps before overflow: a stored 999999998 becomes 0 and then 1, so stored
		// values run from 1 to 999999998.
		if (step >= 999999998)
			step = 0;
		step += 1;
		prefs.setStep(step);
		prefs.release();
		com.flurry.android.s.a("\u89e3\u9501\u6b21\u6570");
		LockTracker.getInstance().reportUnlock();
		if (lockMode == 0) {
			// Priority order is unread SMS, unread call, camera, share, SMS, phone; with none of
			// these the lock is just hidden.
			if (unlockIntent != null && unlockIntent.getBooleanExtra("unsms", false))
				CoreService.getInstance().sendMessageObject(9, unlockIntent);
			else if (unlockIntent != null && unlockIntent.getBooleanExtra("uncall", false))
				CoreService.getInstance().sendMessage(8);
			else if (unlockIntent != null && unlockIntent.getBooleanExtra("camera", false))
				CoreService.getInstance().sendMessage(196609);
			else if (unlockIntent != null && unlockIntent.getBooleanExtra("unShare", false))
				CoreService.getInstance().sendMessageObject(196611, unlockIntent);
			else if (unlockIntent != null && unlockIntent.getBooleanExtra("gotosms", false))
				CoreService.getInstance().sendMessageObject(196612, unlockIntent);
			else if (unlockIntent != null && unlockIntent.getBooleanExtra("gotophone", false))
				CoreService.getInstance().sendMessageObject(196613, unlockIntent);
			else
				LockscreenActivity.hide2();
			if (!com.telmerex.flocker.common.AppUtils.isBatteryLow() || !PrefsUtil.isVibrateRestricted(FLockerApp.appContext)) {
				boolean shouldVibrate = PrefsUtil.isUnlockShakeEnabled();
				if (shouldVibrate) {
					AppUtils.vibrate2(AppConfig.context);
				}
				unlocked = true;
			}
		} else {
			openFastAppView(lockMode, unlockIntent);
		}
		// Runs in every mode; a failure here is printed and does not change the result.
		try {
			CameraFlash.onLampTimeout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return unlocked;
	}

	public final void releaseFastAppView() {
		// Release failures are ignored and the field is cleared regardless, so the scene gets
		// touches again.
		if (fastAppView != null) {
			try {
				fastAppView.onRelease();
			} catch (Exception ex) {
			}
			fastAppView = null;
		}
	}

	private void releaseTips() {
		// The pending flag is consumed here, so the check broadcast goes out once per use of the
		// tip button.
		if (oneKeyPending) {
			oneKeyPending = false;
			Intent intentForAutoLock = new Intent("com.brilezo.lock.check_one_lock");
			AppConfig.context.sendBroadcast(intentForAutoLock);
		}
		if (tipBackground != null) {
			tipBackground.release();
			tipBackground = null;
		}
		if (tipButton != null) {
			tipButton.release();
			tipButton = null;
		}
	}

	private boolean handleBackPress() {
		// Exiting the overlay or closing the code view consumes Back. Otherwise the widget is
		// hidden and the idle timer restarted, and false lets the scene also see the key.
		try {
			if (showingOverlay) {
				exitOverlay();
				return true;
			}
			if (fastAppView != null) {
				releaseFastAppView();
				return true;
			}
			if (lockScreen != null) {
				if (LockscreenActivity.getInstance() != null)
					LockscreenActivity.getInstance().hideWidget();
			}
			if (lockReady) {
				resetUnlockTimer();
				releaseTips();
			}
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
		}
		return false;
	}

	public final void onLockDismissed() {
		try {
			resetUnlockTimer();
			if (showingOverlay) {
				exitOverlay();
			}
			if (lockScreen != null)
				lockScreen.onSleep2();
			setOneKeyEnabled(true);
			// Lowered after the reset, so onDrawFrame polls the screen state again before timing.
			lockReady = false;
			releaseTips();
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
		}
	}

	public final void setOneKeyEnabled(boolean enabled) {
		if (lockScreen != null) {
			// Acts only when the scene has an element of that type id that is a BaseSlideObject;
			// enabled goes straight to its setPaused.
			Element element = lockScreen.findElementByType(9002);
			if (element != null && element instanceof BaseSlideObject) {
				FlockerStore flockerPrefs = new FlockerStore(AppConfig.context);
				((BaseSlideObject) element).setPaused(enabled);
				flockerPrefs.release();
			}
		}
	}

	public final void showDefaultLock() {
		FlockerStore flockerPrefs = new FlockerStore(AppConfig.context);
		int sceneId = flockerPrefs.getFlockerLevelRaw();
		flockerPrefs.release();
		// -1 means no stored level: fall back to the saved scene index, and use scene 111 only
		// when that is also -1 and no scenes are configured.
		if (sceneId == -1) {
			sceneId = SceneMode.readSceneIndex();
			if (sceneId == -1 && AppConfig.sceneCount <= 0)
				sceneId = 111;
		}
		showLockScreen(sceneId);
	}

	public final void openTwcPage() {
		try {
			LockSettings prefs = new LockSettings(AppConfig.context);
			int codeMode = LockSettings.getCodeMode();
			// Same pattern as openCityPicker and openFastAppSettings: code mode 0 acts now;
			// otherwise the code view opens with an extra that applyUnlockIntent routes after a
			// correct code.
			if (codeMode == 0)
				AppUtils.openUrl(AppConfig.context, "http://shop.example");
			else {
				Intent intent = new Intent();
				intent.putExtra("onTwcOpen", true);
				intent.putExtra("url", "http://shop.example");
				openFastAppView(codeMode, intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void openCityPicker() {
		try {
			LockSettings prefs = new LockSettings(AppConfig.context);
			int codeMode = LockSettings.getCodeMode();
			if (codeMode == 0)
				openCitySettings();
			else {
				Intent intent = new Intent();
				intent.putExtra("changecity", true);
				openFastAppView(codeMode, intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** The weather's feedback link: unlocks (asking for the code when one is set) into the feedback screen. */
	public final void openFeedback() {
		Intent intent = new Intent();
		intent.putExtra("packagename", AppConfig.context.getPackageName());
		intent.putExtra("classname", SuggestionSettingActivity.class.getName());
		// With no code, the screen starts here and handleUnlock, finding none of its extras, only
		// hides the lock; with a code, the package and class extras let applyUnlockIntent start it
		// after entry.
		if (LockSettings.getCodeMode() == 0)
			AppUtils.startAppActivity(AppConfig.context, AppConfig.context.getPackageName(), SuggestionSettingActivity.class.getName());
		handleUnlock(intent);
	}

	public final void openFastAppSettings() {
		try {
			LockSettings prefs = new LockSettings(AppConfig.context);
			int codeMode = LockSettings.getCodeMode();
			if (codeMode == 0)
				AppUtils.openLauncherAppSettings();
			else {
				Intent intent = new Intent();
				intent.putExtra("setfastapp", true);
				openFastAppView(codeMode, intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void openFastApp(String packageName, String className) {
		try {
			LockSettings prefs = new LockSettings(AppConfig.context);
			int codeMode = LockSettings.getCodeMode();
			prefs.release();
			// Without a code, the app starts and is reported at once; otherwise
			// FastAppLaunchCallback opens the code view from the task pool, and nothing happens
			// when the pool is null.
			if (codeMode == 0) {
				AppUtils.startAppActivity(AppConfig.context, packageName, className);
				LockTracker.getInstance().reportBoxApp(packageName, true);
			} else {
				if (AppConfig.taskPool != null) {
					FastAppLaunchCallback launchCallback = new FastAppLaunchCallback(this, packageName, className, codeMode);
					AppConfig.taskPool.submit(null, "startfastapp", launchCallback);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void openOneKeyLock(Context context) {
		// Explicit component launch; any failure, such as the app not being installed, is
		// swallowed.
		try {
			Intent intent2 = new Intent();
			intent2.setAction("android.intent.action.MAIN");
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent2.setComponent(new ComponentName("com.brilezo.dockonelock", "com.brilezo.dockonelock.StartMainActivity"));
			context.startActivity(intent2);
		} catch (Exception e) {
		}
	}

}
