/*
 * Drives the lock screen's scene-switch animation and its two help overlays. requestSceneChange
 * starts a state machine: setState picks the sprite frame for each state, and onInit moves the
 * sprite on. The states run 6, 7, 3, 4, then 5 once selecting is set, and back to idle 0. Entering
 * state 4 picks the next ready scene from the usage stamps in AppConfig.sceneUsage, then stores
 * and announces it. The overlays follow LockSettings flags kept in step with marker files; they
 * are shown from onAttached and onGlPrepare and closed by a touch or a key.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.cache.FlashSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.brilezo.lock.cache.SceneManager;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.FlockerStore;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class HelpScene extends Element {
	/**
	 * Base sizes, multiplied by getScaleFactor in the constructor.
	 */
	private float helpWidth = 100;
	private float helpHeight = 300;
	/**
	 * Animation state 0 to 7; in state 0 the sprite is not drawn.
	 */
	private int state = 0;
	private boolean selecting;
	/**
	 * Set together with pendingChange by requestSceneChange; both are used up when state 4 is
	 * entered.
	 */
	private boolean changeRequested;
	private boolean pendingChange;
	private boolean showHelp;
	private boolean showDiyHelp;
	private boolean showChangeHelp;
	
	private FlashSprite loadingSprite;
	/**
	 * Subframe that state 2 moves the sprite toward, one step per onInit call.
	 */
	private int targetFrame;
	private Rect diyRect;
	private Rect changeRect;
	private TextureSprite diyHelpTexture;
	private TextureSprite changeSceneTexture;
	private Rect diyHelpRect;
	private Rect changeSceneRect;
	private float changeY = 300;
	/**
	 * Package-visible so SceneChangeReceiver can replace the list when scene files change.
	 */
	ArrayList<Integer> sceneIds;
	/**
	 * Raised while a new scene is being chosen; while it is set, setSelecting stamps nothing.
	 */
	private boolean switching;
	private boolean newSceneFlag;
	private BroadcastReceiver sceneReceiver = new SceneChangeReceiver(this);
	/**
	 * Raised on each attach that has help to show, capped at 10.
	 */
	private int idleCounter;
	/**
	 * VIP state recorded at creation and on each detach, for isChanged.
	 */
	private boolean vipEnabled = PrefsUtil.isVip(AppConfig.context);
	/**
	 * Copy of the locked setting; cleared by the first real switch in state 4.
	 */
	private boolean hasScenes;
	
	/**
	 * True when there is no sprite or every sprite image reports recycled; a single image that is
	 * not recycled gives false.
	 */
	public final boolean isLoaded() {
		boolean loaded = loadingSprite == null;
		if (loadingSprite != null) {
			TextureSprite[] ims = loadingSprite.getImages();
			for (TextureSprite im : ims) {
				if (!im.isRecycled()) {
					return false;
				}
			}

			loaded = true;
		}

		return loaded;
	}

	public final int getState() {
		return state;
	}

	// Switches the loading animation to the given state and shows the frame that belongs to it.
	public final void setState(int touchDown) {
		state = touchDown;

		if (loadingSprite != null) {
			switch (state) {
				case 0:
					loadingSprite.gotoFrameById(0);
					break;
				case 1:
					loadingSprite.gotoFrameById(0);
					break;
				case 2:
					loadingSprite.gotoFrameById(1);
					break;
				case 3:
					loadingSprite.gotoFrameById(2);
					break;
				case 4:
					loadingSprite.gotoFrameById(3);
					// A pending request pauses the intent sender once, before any scene is chosen.
					if (pendingChange) {
						pendingChange = false;
						if (AppConfig.intentSender != null) {
							AppConfig.intentSender.pause();
						}
					}
					
					if (changeRequested) {
						changeRequested = false;
						try {
							switching = true;
							int oldId;
							int newId;
							FlockerStore settings;
							ArrayList<Integer> ids;
							
							// The first real switch counts as the change help having been seen: it
							// is hidden, its setting is cleared, and the marker file is written if
							// the setting was still on.
							if (hasScenes) {
								LockSettings ls = new LockSettings(AppConfig.context);
								hasScenes = false;
								showChangeHelp = false;
								
								if (ls.isLocked()) {
									if (! AppUtils.diyFileExists("change_help.ini")) {
										AppUtils.createDiyFile("change_help.ini");
									}
								}
								
								ls.setLocked(false);
								ls.release();
							}
							// The ready-id list is loaded lazily here, and refreshed by
							// SceneChangeReceiver.
							if (sceneIds == null || sceneIds.size() == 0) {
								sceneIds = SceneManager.listReadySceneIds();
							}
							
							AppConfig.sceneCount = sceneIds == null ? 0 : sceneIds.size();
							
							// With one scene or none there is nothing to switch to, so the
							// animation goes back to idle.
							if (AppConfig.sceneCount <= 1) {
								showHelp = showDiyHelp;
								setState(0);
							} else {
								showHelp = false;
							
								oldId = AppConfig.sceneId;
								newId = 0;
								ids = sceneIds;
								if (ids != null && ids.size() != 0 && AppConfig.sceneUsage != null) {
									HashMap<Integer, Integer> smallMap = AppConfig.sceneUsage;

									boolean noHistory = smallMap == null;

									HashMap<Integer, Integer> largeMap = new HashMap<Integer, Integer>();
									// The minimum starts at the current counter with the current
									// scene as its holder, so a lower stamp can replace it.
									AppConfig.minUsage = AppConfig.usageCounter;
									AppConfig.leastUsedSceneId = AppConfig.sceneId;

									// Every ready scene is copied into the new map; a scene with
									// no stamp gets 0, which ranks it as least recently used.
									for (int i = 0, size = ids.size(); i < size; i++) {
										int sid = ids.get(i);

										boolean missing = false;

										if (noHistory) {
											largeMap.put(sid, sid == AppConfig.sceneId ? AppConfig.usageCounter : 0);
										} else {
											if (! smallMap.containsKey(sid)) {
												missing = true;
											}

											if (missing) {
												largeMap.put(sid, 0);
											} else {
												largeMap.put(sid, smallMap.get(sid));
											}
										}

										// The minimum only moves while its holder is still scene 1
										// and scene 1 has a DIY path.
										if (AppConfig.minUsage > largeMap.get(sid)) {
											if (AppConfig.leastUsedSceneId == 1 && !noScenePath()) {
												AppConfig.minUsage = largeMap.get(sid);
												AppConfig.leastUsedSceneId = sid;
											}
										}
									}

									// Scene 1 cannot be picked when it has no DIY path.
									if (largeMap.containsKey(1) && noScenePath()) {
										largeMap.remove(1);
									}

									if (AppConfig.sceneUsage != null) {
										AppConfig.sceneUsage.clear();
									}

									// The rebuilt map replaces the old one, so scenes that are no
									// longer ready lose their stamps.
									AppConfig.sceneUsage = null;
									AppConfig.sceneUsage = largeMap;

									// Scenes whose stamp is at or below this value are candidates.
									// Example: counter 20 with 5 scenes gives (int)(20 - 3.19) =
									// 16.
									AppConfig.usageThreshold = (int) (AppConfig.usageCounter - AppConfig.sceneUsage.size() * 0.638F);

									// The value goes negative when the counter is small next to
									// the scene count; the tracked minimum is used instead.
									if (AppConfig.usageThreshold < 0) {
										AppConfig.usageThreshold = AppConfig.minUsage;
									}
									
									ids = new ArrayList<Integer>();
									for (Map.Entry<Integer, Integer> entry : AppConfig.sceneUsage.entrySet()) {
										if (entry.getValue() <= AppConfig.usageThreshold) {
											ids.add(entry.getKey());
										}
									}

									int maxId = 0;

									HashMap<Integer, Integer> map = AppConfig.sceneUsage;
									
									if (ids.size() != 0) {
										// A candidate is picked at random by its index.
										maxId = ids.get(AppUtils.randomAbs(ids.size()));
									} else {
										// With no candidate, the least-used scene is taken, or the
										// current scene if that id is 0.
										if (map == null) {
											maxId = AppConfig.sceneId;
										} else {
											maxId = AppConfig.leastUsedSceneId;

											if (maxId == 0) {
												maxId = AppConfig.sceneId;
											}
										}
									}

									ids.clear();

									// The chosen scene gets a fresh stamp, which puts it last in
									// line for the next pick.
									if(AppConfig.sceneUsage.containsKey(maxId)) {
										AppConfig.usageCounter++;
										AppConfig.sceneUsage.remove(maxId);
										AppConfig.sceneUsage.put(maxId, AppConfig.usageCounter);
									}
									
									// Stamps are rebased before the counter grows without bound.
									if (AppConfig.usageCounter >= 10000) {
										loadSounds(AppConfig.sceneUsage);
									}
									
									newId = maxId;
								}
								
								// Picking the current scene is not a switch: the state returns to
								// idle and switching is cleared, so setSelecting stamps again.
								if (newId == oldId) {
									showHelp = showDiyHelp;
									setState(0);
									switching = false;
								} else {
									// A positive id is saved as the level, made current, shown by
									// the intent sender, reported, and broadcast with its id in
									// "selectId".
									if (newId > 0) {
										settings = new FlockerStore(AppConfig.context);
										settings.setFlockerLevel(newId);
										settings.release();
										AppConfig.sceneId = newId;

										if (AppConfig.intentSender != null) {
											AppConfig.intentSender.showLockScreen(newId);
										}
										LockTracker.getInstance().reportSceneChange(String.valueOf(newId));
										
										Intent intent = new Intent("com.telmerex.flocker.select.scene.change");
										intent.putExtra("selectId", newId);
										FLockerApp.appContext.sendBroadcast(intent);
									} else {
										showHelp = showDiyHelp;
										setState(0);
									}
								}
							}
						} catch (Exception e) {
							// Any failure while choosing returns the animation to idle.
							showHelp = showDiyHelp;
							setState(0);
						}
					}
					break;
				case 5:
					loadingSprite.gotoFrameById(4);
					break;
				case 6:
					loadingSprite.gotoFrameById(0);
					break;
				case 7:
					// State 7 resets the scrub target and clears selecting; it moves to frame 1
					// only when that frame is not already current.
					targetFrame = 0;
					setSelecting(false);
						
					if (loadingSprite.getCurrentFrameId() != 1) {
						loadingSprite.gotoFrameById(1);
					}
					break;
			}
			// Each state's frame starts at subframe 0.
			loadingSprite.playAt(0);
		}
	}

	/**
	 * Starts a switch: both flags are raised and the animation enters state 6, which onInit
	 * carries through 7 and 3 to 4.
	 */
	public final void requestSceneChange() {
		pendingChange = true;
		changeRequested = true;
		setState(6);
	}

	/**
	 * A press outside a switch stamps the current scene with the next counter value. Example:
	 * counter 7 with scene 3 stores 3→8 and leaves the counter at 8. A missing usage map is
	 * created first.
	 */
	public final void setSelecting(boolean down) {
		selecting = down;
		
		if (down && !switching) {
			HashMap<Integer, Integer> timeMap = AppConfig.sceneUsage;
			
			int oldId = AppConfig.sceneId;
			if (timeMap == null) {
				timeMap = new HashMap<Integer, Integer>();
				AppConfig.usageCounter++;
				timeMap.put(oldId, AppConfig.usageCounter);
			} else {
				if (timeMap.containsKey(oldId)) {
					timeMap.remove(oldId);
				}
				AppConfig.usageCounter++;
				timeMap.put(oldId, AppConfig.usageCounter);
			}
			AppConfig.sceneUsage = timeMap;
		}
	}

	public final void setNewSceneFlag(boolean flag) {
		newSceneFlag = flag;
	}

	/**
	 * Loads the loading sprite and scales the sizes. It also registers for scene-file broadcasts
	 * and reads the locked setting.
	 */
	public HelpScene(int id) {
		super(id);
		setObjType(9017);
		setLayer(9888001);

		setCanMove(true);
		setCanTouch(true);
		setNotEditShow(false);
		setEdit(false);
		markWasCanMove();

		helpWidth *= getScaleFactor();
		helpHeight *= getScaleFactor();
		changeY *= getScaleFactor();

		loadingSprite = new FlashSprite(AppConfig.context, "LOC_SPRITE/", "cj_loading.bin", 0);

		// A strip helpWidth wide at each screen edge, 2×helpHeight tall and centred vertically.
		diyRect = new Rect(0, (int) ((AppConfig.screenHeight >> 1) - helpHeight), (int) helpWidth, (int) ((AppConfig.screenHeight >> 1) + helpHeight));
		changeRect = new Rect((int) (AppConfig.screenWidth - helpWidth), (int) ((AppConfig.screenHeight >> 1) - helpHeight), AppConfig.screenWidth, (int) ((AppConfig.screenHeight >> 1) + helpHeight));
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.sence_file_change");
		filter.addAction("com.brilezo.lock.sence_file_add");
		// Unregistered in reset.
		AppUtils.registerOwnReceiver(AppConfig.context, sceneReceiver, filter);
		LockSettings settings = new LockSettings(AppConfig.context);
		hasScenes = settings.isLocked();
		settings.release();
	}
	
	/**
	 * Rebases every stamp by 9999 and sets the counter to 1. Example: stamps 9990 and 10000 become
	 * -9 and 1, so their order is kept.
	 */
	private static void loadSounds(HashMap<Integer, Integer> usageMap) {
		AppConfig.usageCounter = 1;

		if (usageMap != null) {
			for (Map.Entry<Integer, Integer> entry : usageMap.entrySet()) {
				entry.setValue(entry.getValue() - 9999);
			}
		}
	}
	
	/**
	 * True when scene 1 has no current DIY path.
	 */
	private static boolean noScenePath() {
		return ScapeDiyController.getCurPath(AppConfig.context, 1) == null;
	}
	
	@Override
	public final void onInit() {
		super.onInit();

		if (loadingSprite != null) {
			switch (state) {
				case 1:
					if (loadingSprite.isLastSubFrame()) {
						setState(2);
					} else {
						loadingSprite.advance();
					}
					break;
				case 2:
					// Scrubs one subframe per call toward targetFrame and stops once it is
					// reached.
					if (loadingSprite.getSubFrame() > targetFrame) {
						loadingSprite.playAt(loadingSprite.getSubFrame() - 1);
					} else if (loadingSprite.getSubFrame() < targetFrame) {
						loadingSprite.playAt(loadingSprite.getSubFrame() + 1);
					}
					break;
				case 3:
					if (loadingSprite.isLastSubFrame()) {
						setState(4);
					} else {
						loadingSprite.advance();
					}
					break;
				case 4:
					// Stays in state 4 until the last subframe is reached while selecting is set.
					if (loadingSprite.isLastSubFrame() && selecting) {
						setState(5);
					} else {
						loadingSprite.advance();
					}
					break;
				case 5:
					if (loadingSprite.isLastSubFrame()) {
						// Back to idle, with frame 0 rewound.
						setState(0);
						loadingSprite.gotoFrameById(0);
						loadingSprite.playAt(0);
					} else {
						loadingSprite.advance();
					}
					break;
				case 6:
					if (loadingSprite.isLastSubFrame()) {
						setState(7);
					} else {
						loadingSprite.advance();
					}
					break;
				case 7:
					if (loadingSprite.isLastSubFrame()) {
						setState(3);
					} else {
						loadingSprite.advance();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);

		LockSettings settings = new LockSettings(AppConfig.context);
		
		// With the setting off, the marker is created. With the setting on but the marker present,
		// the setting is cleared. A help is shown only while its setting is on and no marker
		// exists.
		if (! settings.isFlag()) {
			if (! AppUtils.diyFileExists("diy_help.ini")) {
				AppUtils.createDiyFile("diy_help.ini");
			}
		} else {
			if (AppUtils.diyFileExists("diy_help.ini")) {
				settings.setFlag(false);
			}
		}

		if (! settings.isLocked()) {
			if (! AppUtils.diyFileExists("change_help.ini")) {
				AppUtils.createDiyFile("change_help.ini");
			}
		} else {
			if (AppUtils.diyFileExists("change_help.ini")) {
				settings.setLocked(false);
			}
		}

		if (settings.isFlag()) {
			diyHelpTexture = BitmapLoader.getTexture("IMAGES/diy_help_pic.png");
			diyHelpRect = new Rect(0, 0, (int)(diyHelpTexture.getWidth() * getScaleFactor()), (int)(diyHelpTexture.getHeight() * getDensity()));
			showDiyHelp = true;
		}
		
		if (settings.isLocked()) {
			changeSceneTexture = BitmapLoader.getTexture("IMAGES/change_scape.png");
			showChangeHelp = true;

			if (changeSceneTexture != null) {
				// Centred horizontally at changeY, with its hit rect matching the drawn size.
				int x = (int) ((AppConfig.screenWidth >> 1) - changeSceneTexture.getWidth() * getScaleFactor() / 2);
				int y = (int) changeY;

				changeSceneRect = new Rect(x, y, (int) (x + changeSceneTexture.getWidth() * getScaleFactor()), (int) (y + changeSceneTexture.getHeight() * getScaleFactor()));
			}
		}
		settings.release();
	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer spriteRenderer) {
		super.onGlDraw(gl, spriteRenderer);

		if (showHelp) {
			// Dims the whole screen, topOffset included, with translucent black behind the help
			// images.
			spriteRenderer.drawFilledRect(gl, 0.0F, AppConfig.screenWidth, 0.0F, AppConfig.screenHeight + AppConfig.topOffset, 0xD8000000);
			if (showDiyHelp && diyHelpTexture != null) {
				spriteRenderer.drawImage(gl, diyHelpTexture, 0, 0, getScaleFactor(), getScaleFactor());
			}

			if (showChangeHelp && changeSceneTexture != null) {
				spriteRenderer.drawImage(gl, changeSceneTexture, (AppConfig.screenWidth >> 1) - changeSceneTexture.getWidth() * getScaleFactor() / 2, changeY, getScaleFactor(), getScaleFactor());
			}
		}

		// The sprite is hidden in idle state 0.
		if (loadingSprite != null) {
			switch (state) {
				case 0:
					break;
				default:
					loadingSprite.draw(gl, spriteRenderer);
					break;
			}
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (showHelp) {
			LockSettings settings = new LockSettings(AppConfig.context);
			
			showDiyHelp = false;
			showChangeHelp = false;
			showHelp = false;
			
			if (settings.isFlag()) {
				if (! AppUtils.diyFileExists("diy_help.ini")) {
					AppUtils.createDiyFile("diy_help.ini");
				}
			}
			
			if (settings.isLocked()) {
				if (! AppUtils.diyFileExists("change_help.ini")) {
					AppUtils.createDiyFile("change_help.ini");
				}
			}
			
			// showHelp is false here, so both settings are cleared.
			settings.setFlag(showHelp);
			settings.setLocked(showHelp);
			settings.release();
			
			if (diyHelpTexture != null) {
				diyHelpTexture.release();
			}
			diyHelpTexture = null;
			if (changeSceneTexture != null) {
				changeSceneTexture.release();
			}
			changeSceneTexture = null;
			handled = true;
		}

		return handled;
	}

	@Override
	public final boolean onTouchEvent(TouchEvent event) {
		boolean handled = false;
		
		if (showHelp) {
			// Every touch is consumed while the help is up, so nothing beneath reacts.
			handled = true;

			if (showDiyHelp && diyHelpTexture != null) {
				if (diyHelpRect != null && diyHelpRect.contains((int)event.getPoint().x, (int)event.getPoint().y)) {
					if (event.isUp()) {
						LockSettings settings = new LockSettings(AppConfig.context);
						showDiyHelp = false;
						if (settings.isFlag()) {
							if (! AppUtils.diyFileExists("diy_help.ini")) {
								AppUtils.createDiyFile("diy_help.ini");
							}
						}
						settings.setFlag(showDiyHelp);
						settings.release();
						if (diyHelpTexture != null) {
							diyHelpTexture.release();
						}
						diyHelpTexture = null;
					}
				}
			}

			// With no texture or hit rect for the DIY help, any release closes it.
			if (diyHelpTexture == null || diyHelpRect == null) {
				if (event.isUp()) {
					LockSettings settings = new LockSettings(AppConfig.context);
					showDiyHelp = false;
					if (settings.isFlag()) {
						if (! AppUtils.diyFileExists("diy_help.ini")) {
							AppUtils.createDiyFile("diy_help.ini");
						}
					}
					settings.setFlag(showDiyHelp);
					settings.release();
					if (diyHelpTexture != null) {
						diyHelpTexture.release();
					}
					diyHelpTexture = null;
				}
			}

			if (showChangeHelp && changeSceneTexture != null) {
				if (changeSceneRect != null && changeSceneRect.contains((int)event.getPoint().x, (int)event.getPoint().y)) {
					if (event.isUp()) {
						LockSettings settings = new LockSettings(AppConfig.context);
						showChangeHelp = false;
						if (settings.isLocked()) {
							if (! AppUtils.diyFileExists("change_help.ini")) {
								AppUtils.createDiyFile("change_help.ini");
							}
						}
						settings.setLocked(showChangeHelp);
						settings.release();
						if (changeSceneTexture != null) {
							changeSceneTexture.release();
						}
						changeSceneTexture = null;
					}
				}
			}

			// The same fallback for the change help.
			if (changeSceneTexture == null || changeSceneRect == null) {
				if (event.isUp()) {
					LockSettings settings = new LockSettings(AppConfig.context);
					showChangeHelp = false;
					if (settings.isLocked()) {
						if (! AppUtils.diyFileExists("change_help.ini")) {
							AppUtils.createDiyFile("change_help.ini");
						}
					}
					settings.setLocked(showChangeHelp);
					settings.release();
					if (changeSceneTexture != null) {
						changeSceneTexture.release();
					}
					changeSceneTexture = null;
				}
			}

			// The overlay stays up while either help remains.
			if (event.isUp()) {
				showHelp = showDiyHelp || showChangeHelp;
			}
		}
		return handled;
	}

	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
		super.onGlSurfaceChanged(gl);
		
		if (loadingSprite != null) {
			SceneLoader.uploadSprite(gl, loadingSprite);
		}
		
		if (diyHelpTexture != null) {
			SceneLoader.uploadTexture(gl, diyHelpTexture);
		}
		
		if (changeSceneTexture != null) {
			SceneLoader.uploadTexture(gl, changeSceneTexture);
		}
	}

	@Override
	public final void reset() {
		super.reset();

		if (loadingSprite != null) {
			loadingSprite.destroy();
		}
		loadingSprite = null;

		diyHelpRect = null;
		changeSceneRect = null;

		if (diyHelpTexture != null) {
			diyHelpTexture.release();
		}
		diyHelpTexture = null;
		if (changeSceneTexture != null) {
			changeSceneTexture.release();
		}
		changeSceneTexture = null;
		try {
			AppConfig.context.unregisterReceiver(sceneReceiver);
		} catch (Exception ignored) {
			// nop
		}
	}

	@Override
	public final void onDetach() {
		// Records the VIP state that isChanged compares against.
		super.onDetach();
		vipEnabled = PrefsUtil.isVip(AppConfig.context);
	}

	@Override
	public final void onAttached() {
		super.onAttached();
		
		LockSettings settings = new LockSettings(AppConfig.context);
		// 1000*60*60*36 is 129,600,000 ms, which is 36 hours since AppConfig.checkTimestamp.
		showDiyHelp = settings.isFlag() && newSceneFlag && System.currentTimeMillis() - AppConfig.checkTimestamp >= 1000 * 60 * 60 * 36;
		boolean isLocked= settings.isLocked();
		// The change help needs at least three ready scenes.
		showChangeHelp = isLocked && AppConfig.sceneCount >= 3;
		hasScenes = isLocked;
		if (showDiyHelp || showChangeHelp) {
			++idleCounter;
			showHelp = settings.getSlotValue(getResourceType()) > 0 || idleCounter > 0;

			if (idleCounter > 10) {
				idleCounter = 10;
			}
		}
		
		settings.release();
	}

	@Override
	public final FlashSprite getSprite() {
		return loadingSprite;
	}

	/** Whether the VIP state changed since the element was last detached (then it is built again). */
	public final boolean isChanged() {
		return vipEnabled != PrefsUtil.isVip(AppConfig.context);
	}
}
