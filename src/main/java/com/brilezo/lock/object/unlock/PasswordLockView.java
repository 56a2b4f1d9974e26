/*
 * Wheel password lock built from a JSON scene description in onGlPrepare: item images fill each
 * Carousel, and a background sprite, optional button and page panels, and a swipe confirm panel
 * are added. Touches go to the wheels first, then the button, then the swipe handler. When a wheel
 * settles, onItemSelected either records the choice (setup mode, saved later by confirmPassword
 * into LockSettings) or compares all wheels with the stored password and submits UnlockCallback to
 * the task pool. After a button release, all wheels are flung, and their final item types are
 * matched against page rows to choose a sprite to play.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.audio.SoundPlayer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.UnLockMimaBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.util.TextUtil;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * 滚轮密码解锁
 */
@SuppressLint("WrongCall")
public final class PasswordLockView extends BaseSlideObject {
	/* 点击后的响应panel */
	private ButtonPanel buttonPanel;
	/* 解锁操作响应panel */
	SwipeHandler swipeHandler;
	/* 密码响应panel */
	PageLayout personPanel;
	/* 滚轮总数 ,密码长度*/
	byte tabCount; 
	/* 解锁前的延时 */
	int openDelay;
	/* 滚轮之外的遮罩整体x */
	private float tabViewX;
	/* 滚轮之外的遮罩整体y */
	private float tabViewY;
	/* 滚轮div在容器x */
	private float tabViewBaseX;
	/* 滚轮之外的遮罩整体高度 */
	float tabViewOffset;
	private float tabX;
	private float tabY;
	private float tabOWidth;
	private float tabOHeight;
	float tabIWidth;
	float tabIHeight;
	float tabIWidthOffset;
	float tabTextY;
	float tabTextBottom;
	float tabTextHeight;
	/* 滚轮 */
	Carousel[] tabs;
	/**
	 * Stored password, one two-digit item name per wheel, split from comma-separated settings
	 * text.
	 */
	String[] expectedPasswords;
	/**
	 * Current selection name of each wheel, reset to null on detach and when a wheel touch cancels
	 * button mode.
	 */
	String[] enteredPasswords;
	/**
	 * Item type chosen by each wheel, filled only while pressed4 is set, for page row matching.
	 */
	byte[] enteredBytes;
	/**
	 * Set once the unlock task is submitted, so it is not submitted twice and later touches are
	 * swallowed; cleared by setPaused.
	 */
	boolean unlocking = false;
	/**
	 * True after a button release while a page layout exists; settling wheels then feed row
	 * matching instead of the password check.
	 */
	boolean pressed4;
	/**
	 * True when no password is saved; wheel choices are recorded but never compared.
	 */
	boolean needInput;
	/**
	 * Set after a new password is saved; onGlDraw flings the wheels once lastUnlockTime is over
	 * 200 ms old, and touches are swallowed until then.
	 */
	boolean unlockPending;
	long lastUnlockTime;
	byte itemCount ;
	/**
	 * Wheels still expected to report in button mode; counts down from tabCount.
	 */
	byte pendingCount;
	private byte thingCount;
	IconItem[] things;
	ActionLinkBean[] openLinks;
	private String openMidFile;
	SoundPlayer storage;
	/* 背景框的Texture */
	private FlashSprite tabTexture;

	
	public PasswordLockView(String name, int id) {
		super(name, id);
		// Default item count, replaced by the number of item images in onGlPrepare.
		itemCount = 10;
	}

	/* 滚轮选中一项后调用 */
	void onItemSelected(int slot, int thingIndex) {
		// In setup mode, the choice is only stored, and confirmPassword later decides whether the
		// entry is complete.
		if (needInput) {
			if (enteredPasswords != null) {
				enteredPasswords[slot] = things[thingIndex].name;
			}
			return;
		}
		if (!pressed4) {
			if (enteredPasswords != null) {
				enteredPasswords[slot] = things[thingIndex].name;
			}
			boolean matched = true;
			// Every wheel is re-read, not just the reporting slot; the first empty or mismatched
			// entry stops the check, so a match needs every wheel equal to the stored name.
			for (byte i = 0; i < tabCount; i++) {
				tabs[i].updateSelected();
				enteredPasswords[i] = tabs[i].getSelectedName();
				String value = enteredPasswords[i];
				if (TextUtils.isEmpty(value) || !value.equals(expectedPasswords[i])) {
					matched = false;
					break;
				}
			}
			if (matched) {
				startTime = System.currentTimeMillis();
				// The unlocking guard keeps several wheels settling at once from submitting more
				// than one unlock task.
				if (slideListener != null && !unlocking) {
					unlocking = true;
					AppConfig.taskPool.submit(null, "unlockmima", new UnlockCallback(this));
				}
			}
			return;
		}
		// Each flung wheel reports once. Matching runs when the last one does, with pendingCount
		// at zero or below.
		pendingCount--;
		enteredBytes[slot] = things[thingIndex].type;
		if (pendingCount <= 0 && personPanel.rows != null) {
			PageLayout layout = personPanel;
			byte[] selected = enteredBytes;
			if (selected != null) {
				// Row bytes 0 and 1 are the label index and the match mode; bytes from 2 on are
				// per-wheel expected types, and a negative byte matches any type. Example: row
				// {1,1,3,-1,5} and selected {3,7,5} give 3 hits, equal to 3 wheels, so label 1
				// plays.
				int end = selected.length + 2;
				int row = 0;
				for (byte[] config : layout.rows) {
					if (config != null) {
						byte hits = 0;
						if (config[1] == 1) {
							for (byte k = 2; k < end; k++) {
								if (config[k] < 0 || selected[k - 2] == config[k]) {
									hits++;
								}
							}
						} else {
							// Mask mode: masks[row*2] is a bit set of types, and each wheel whose
							// type bit is in it counts. A partial count is topped up by
							// masks[row*2+1]. Example: mask 0b1010, selected {1,3,0}, gives 2
							// hits; with a top-up of 1 that reaches 3.
							int mask = layout.masks[row << 1];
							for (byte k = 0; k < layout.owner.tabCount; k++) {
								if (((1 << selected[k]) | mask) == mask) {
									hits++;
								}
							}
							if (hits > 0 && hits != layout.owner.tabCount) {
								hits = (byte) (layout.masks[(row << 1) + 1] + hits);
							}
						}
						// The first row that reaches tabCount ends the search, even when its index
						// is negative or past the labels and nothing is shown.
						if (hits == layout.owner.tabCount) {
							byte index = config[0];
							if (index >= 0) {
								try {
									if (index < layout.labels.length) {
										String file = layout.labels[index];
										FlashSprite sprite = layout.owner.loadSprite(file);
										// Any sprite still playing from an earlier match is
										// destroyed before the new one replaces it.
										if (layout.selectedTexture != null) {
											layout.selectedTexture.destroy();
											layout.selectedTexture = null;
										}
										layout.selectedTexture = sprite;
										layout.selectedTexture.setTranslation(layout.baseX, layout.baseY);
									}
									return;
								} catch (Exception e) {
									e.printStackTrace();
									return;
								}
							}
							return;
						}
					}
					row++;
				}
			}
		}
	}

	private void loadConfig() {
		LockSettings settings = new LockSettings(AppConfig.context);
		// A set flag means a password was saved; without it, or with stored text of 5 characters
		// or fewer, the view runs in setup mode. Example: "01,02,03" splits into three entries.
		needInput = !settings.isFlagAt(getResourceType());
		String txt = settings.getTextAt(getResourceType());
		expectedPasswords = null;
		enteredPasswords = null;
		if (!TextUtils.isEmpty(txt) && txt.length() > 5) {
			expectedPasswords = txt.split(",");
		} else {
			needInput = true;
		}
		// Arrays are sized by tabCount, which is still 0 before the first onGlPrepare; in that
		// case they stay null.
		if (needInput && tabCount > 0) {
			expectedPasswords = new String[tabCount];
		}
		if (tabCount > 0) {
			enteredPasswords = new String[tabCount];
		}
		settings.release();
	}

	/* 保存新输入的密码 */
	void confirmPassword() {
		if (needInput) {
			String txt = "";
			// If no wheel has reported yet, empty slots are not filled from the wheels, so the
			// entry counts as incomplete.
			boolean allEmpty = true;
			for (String value : enteredPasswords) {
				if (!TextUtils.isEmpty(value)) {
					allEmpty = false;
					break;
				}
			}
			boolean complete = true;
			for (byte i = 0; i < tabCount; i++) {
				String value = enteredPasswords[i];
				if (TextUtils.isEmpty(value)) {
					if (!allEmpty) {
						// An empty slot falls back to the wheel's current selection. A wheel that
						// is neither settling nor animating is asked to refresh it first.
						value = enteredPasswords[i] = tabs[i].getSelectedName();
						if (enteredPasswords[i] == null && !tabs[i].settling && !tabs[i].animating) {
							tabs[i].updateSelected();
							value = enteredPasswords[i] = tabs[i].getSelectedName();
						}
					}
					// The first slot still empty aborts saving; filled slots build text such as
					// "01,02,03,", whose trailing comma is stripped before storing.
					complete = !TextUtils.isEmpty(value);
					if (!complete) {
						break;
					}
					txt = txt + value + ",";
				} else {
					txt = txt + value + ",";
				}
			}
			if (complete) {
				// The new password becomes the expected one at once and is saved with the flag
				// set, so the next loadConfig leaves setup mode.
				System.arraycopy(enteredPasswords, 0, expectedPasswords, 0, tabCount);
				LockSettings settings = new LockSettings(AppConfig.context);
				settings.setTextAt(txt.endsWith(",") ? txt.substring(0, txt.length() - 1) : txt, getResourceType());
				settings.setFlagAt(true, getResourceType());
				settings.release();
				needInput = false;
				// unlockPending plus the timestamp makes onGlDraw fling the wheels 200 ms later.
				swipeHandler.returnToPage();
				lastUnlockTime = System.currentTimeMillis();
				unlockPending = true;
			}
		}
	}

	@Override
	public final void onInit() {
		// Updates every wheel when the view initialises.
		if (tabs != null) {
			Carousel[] tab = tabs;
			for (Carousel c : tab) {
				c.update();
			}
		}
	}

	@Override
	protected final void onDrag(float gl10, float gl11) {
		super.onDrag(gl10, gl11);
	}

	@Override
	public final void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);

		try {
			Context context = AppConfig.context;
			// The scene script is read as one UTF string and parsed as the wheel lock bean.
			String fileName = SceneLoader.loadScript(context, getFileName())
					.readUTF();

			if (fileName != null) {
				Gson gson = new Gson();
				final UnLockMimaBean bean = gson.fromJson(fileName, UnLockMimaBean.class);
				loadConfig();
				// Spare height below the scaled design. Positions not marked top-down add it, so
				// they stay anchored to the bottom. Example: screen height 1920, top offset 0,
				// design height 800 and scale 2 give 320.
				final float weightHeight = AppConfig.screenHeight + AppConfig.topOffset - AppConfig.designHeight * AppConfig.scale;
				setScaleFactor(AppConfig.scale);
				setDensity(AppConfig.scale);
				/// 初始化锁屏集合
				openDelay = bean.getOpendelay();
				openLinks = bean.getOpenlinks();
				
				
				tabX = bean.getmTabX() * AppConfig.scale;
				tabY = (bean.ismTabTopDown() ? 0 : weightHeight) + bean.getmTabY() * AppConfig.scale;
				tabCount = bean.getmTabNum();
				tabViewOffset = bean.getmTabViewOffHt() * AppConfig.scale;
				tabIWidthOffset = bean.getmTabIWidthOff() * AppConfig.scale;
				tabViewX = bean.getmTabViewX() * AppConfig.scale;
				tabViewY = (bean.ismTabTopDown() ? 0 : weightHeight) + bean.getmTabViewY() * AppConfig.scale;
				tabOWidth = bean.getmTabOWidth() * AppConfig.scale;
				tabOHeight = bean.getmTabOHeight() * AppConfig.scale;
				
				tabIWidth = bean.getmTabIWidth() * AppConfig.scale;
				tabIHeight = bean.getmTabIHeight() * AppConfig.scale;
				// The text band is 12 design units taller than an item and is centred vertically
				// in the wheel box.
				tabTextHeight = tabIHeight + 12 * AppConfig.scale;
				openMidFile = bean.getmOpenMidFile();
				
				final String[] itemigs = bean.getmTabThingsh();
				
				tabTextY = tabViewY + (tabOHeight - tabTextHeight) / 2;
				tabTextBottom = tabTextY + tabTextHeight;
				// Centres an item in each wheel's column. Example: box width 300, 3 wheels and
				// item width 60 give an offset of (100 - 60) / 2 = 20.
				tabViewBaseX = tabViewX + (tabOWidth / tabCount - tabIWidth) / 2;
				// loadConfig ran before tabCount was read from the bean, so the per-wheel arrays
				// are sized again here.
				if (needInput) {
					expectedPasswords = new String[tabCount];
				}
				enteredPasswords = new String[tabCount];
				enteredBytes = new byte[tabCount];
				
				if (itemigs != null) {
					byte i = 0;
					thingCount =  (byte)itemigs.length;
					things = new IconItem[thingCount];
					for (String item: itemigs) {
						things[i] = new IconItem(this);
						things[i].type = i;
						// Names are the item index padded to two digits ("03", "12"); these names
						// are what the password stores and compares.
						things[i].name = i < 10 ? "0" + i : String.valueOf(i);
						things[i].texture = loadImage(item);
						++i;
					}
					itemCount = thingCount;
					tabs = new Carousel[tabCount];
					float nx = tabViewBaseX;
					float widthPer = tabOWidth / tabCount;
					// Wheels sit widthPer apart from the first centred column, and each starts on
					// item 0 with its selection refreshed.
					for (byte l = 0; l < tabCount; l++) {
						tabs[l] = new Carousel(this);
						tabs[l].slot = l;
						tabs[l].itemX = nx;
						nx += widthPer;
						tabs[l].resetOrder();
						boolean np = needInput;
						tabs[l].shiftTo(0);
						tabs[l].updateSelected();
					}
				}
				
				if (!TextUtils.isEmpty(bean.getmTabFile())) {
					/* 背景框的Texture */
					tabTexture = loadSprite(bean.getmTabFile());
					if (tabTexture != null) {
						tabTexture.setTranslation(tabX, tabY);
					}
				}

				if (!TextUtils.isEmpty(bean.getmBtnFile())) {
					buttonPanel = new ButtonPanel(this);
					buttonPanel.textureOffsetX = bean.getmBtnX() * AppConfig.scale;
					buttonPanel.textureOffsetY = (bean.ismBtnTopDown() ? 0 : weightHeight) + bean.getmBtnY() * AppConfig.scale;
					buttonPanel.textureFile = bean.getmBtnFile();
					buttonPanel.panelX = bean.getmBtnTX() * AppConfig.scale;
					buttonPanel.panelY = (bean.ismBtnTopDown() ? 0 : weightHeight) + bean.getmBtnTY() * AppConfig.scale;
					buttonPanel.panelWidth = bean.getmBtnTWidth() * AppConfig.scale;
					buttonPanel.panelHeight = bean.getmBtnTHeight() * AppConfig.scale;
					buttonPanel.defaultAction = bean.getmBtnActionDef();
					buttonPanel.downAction = bean.getmBtnActionDown();
					buttonPanel.upAction = bean.getmBtnActionUp();
					// The sprite is loaded before reset so that reset can switch it to the default
					// frame.
					buttonPanel.loadTexture();
					buttonPanel.reset();
				}

				if (!TextUtils.isEmpty(bean.getmPersionDef())) {
					personPanel = new PageLayout(this);
					personPanel.title = bean.getmPersionDef();
					personPanel.labels = bean.getmPersionFile();
					personPanel.rows = bean.getmPersionConfigs();
					// Masks are derived from the same rows used for mask-mode matching in
					// onItemSelected.
					personPanel.buildMasks(personPanel.rows);
					personPanel.baseX = bean.getmPersionX() * AppConfig.scale;
					personPanel.baseY = (bean.ismPersionTopDown() ? 0 : weightHeight) + bean.getmPersionY() * AppConfig.scale;
					PageLayout layout = personPanel;
					// The idle page sprite is loaded once and shown whenever no matched sprite is
					// playing.
					if (layout.normalTexture == null) {
						layout.normalTexture = layout.owner.loadSprite(layout.title);
						layout.normalTexture.setTranslation(layout.baseX, layout.baseY);
					}
				}

				swipeHandler = new SwipeHandler(this);
				swipeHandler.textureFile = bean.getmConfirmFile();
				swipeHandler.panelX = bean.getmConfirmTX() * AppConfig.scale;
				swipeHandler.panelY = (bean.ismConfirmTopDown() ? 0 : weightHeight)
						+ bean.getmConfirmTY() * AppConfig.scale;
				swipeHandler.panelWidth = bean.getmConfirmTWidth() * AppConfig.scale;
				swipeHandler.panelHeight = bean.getmConfirmTHeight() * AppConfig.scale;
				swipeHandler.defaultAction = bean.getmConfirmActionDef();
				swipeHandler.downAction = bean.getmConfirmActionDown();
				swipeHandler.upAction = bean.getmConfirmActionUp();
				swipeHandler.targetIndex = bean.getmConfirmActionShow();
				swipeHandler.returnIndex = bean.getmConfirmActionHide();
				swipeHandler.textureOffsetX = bean.getmConfirmX() * AppConfig.scale;
				swipeHandler.textureOffsetY = (bean.ismConfirmTopDown() ? 0 : weightHeight)
						+ bean.getmConfirmY() * AppConfig.scale;
				// The confirm panel's sprite is loaded and started only in setup mode; setPaused
				// does the same on later pauses.
				if (needInput) {
					swipeHandler.loadTexture();
					swipeHandler.startScroll();
				}

				// A sound that fails to load is only printed; the rest of the setup stays in
				// place.
				try {
					if (!TextUtils.isEmpty(openMidFile)) {
						storage = new SoundPlayer();
						String midiFile = SceneLoader.getMediaPath(openMidFile);
						storage.load(midiFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}  catch (SceneFallbackException e) {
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
			if (getFileListener() != null) {
				getFileListener().onError(LoadError.unkownerror, this);
			}
		} 
	}

	@Override
	public final void onGlDraw(GL10 gl10, SpriteRenderer renderer) {

		if (tabs != null) {
			 // The black rectangle covering the wheel box, extended by tabViewOffset above and
			 // below, is written into the stencil, and wheels draw only where the stencil equals
			 // it. This clips their scrolling items.
			 SpriteRenderer.enableStencilWrite(gl10);
			renderer.drawFilledRect(gl10, tabViewX, tabViewX + tabOWidth, tabViewY - tabViewOffset, tabViewY
					+ tabOHeight + tabViewOffset, Color.BLACK);
			 SpriteRenderer.applyStencilEqual(gl10);
			 for (Carousel tab : tabs) {
				 tab.draw(gl10, renderer);
			}
			 SpriteRenderer.disableStencilTest(gl10);
		}
		if (tabTexture != null) {
			 tabTexture.draw(gl10, renderer);
			 tabTexture.advance();
		}

		if (personPanel != null) {
			PageLayout small = personPanel;
			try {
				// A matched sprite plays through once and is destroyed at its last sub-frame, and
				// the idle sprite then shows again.
				if (small.selectedTexture != null) {
					small.selectedTexture.draw(gl10, renderer);
					small.selectedTexture.advance();
					if (small.selectedTexture.isLastSubFrame()) {
						small.selectedTexture.destroy();
						small.selectedTexture = null;
					}
				} else if (small.normalTexture != null) {
					small.normalTexture.draw(gl10, renderer);
					small.normalTexture.advance();
				}
			} catch (Exception e) {
			}
		}
		// While pressed, the down animation stops at its last sub-frame. After release, the up
		// animation plays through and then returns to the default frame. Otherwise the sprite
		// keeps advancing.
		if (buttonPanel != null && buttonPanel.texture != null) {
			buttonPanel.texture.draw(gl10, renderer);
			if (buttonPanel.pressed || buttonPanel.released) {
				if (!buttonPanel.texture.getCurrentFrameName().equals(String.valueOf(buttonPanel.downAction))) {
					if (buttonPanel.texture.getCurrentFrameName().equals(String.valueOf(buttonPanel.upAction))) {
						if (buttonPanel.texture.isLastSubFrame()) {
							buttonPanel.released = false;
							buttonPanel.texture.gotoFrameById(buttonPanel.defaultAction);
						} else {
							buttonPanel.texture.advance();
						}
					} else
						buttonPanel.texture.advance();
				} else if (!buttonPanel.texture.isLastSubFrame())
					buttonPanel.texture.advance();
			} else
				buttonPanel.texture.advance();
		}
		if (swipeHandler != null) {
			swipeHandler.draw(gl10, renderer);
		}
		// This delay starts the flings that follow saving a new password.
		if (unlockPending && System.currentTimeMillis() - lastUnlockTime > 200L) {
			unlockPending = false;
			for (Carousel tab : tabs) {
				tab.startFling();
			}
		}
	}

	@Override
	public final void setPaused(boolean paused) {

		// Unlock and button mode flags are cleared even on resume; sound stops and the matched
		// sprite is discarded only as shown below.
		unlocking = false;
		pressed4 = false;
		if (needInput && swipeHandler != null) {
			swipeHandler.loadTexture();
			swipeHandler.startScroll();
		}
		if (buttonPanel != null) {
			buttonPanel.reset();
		}
		if (storage != null && paused) {
			storage.stop();
		}
		if (personPanel != null) {
			PageLayout lsp = personPanel;
			if (lsp.selectedTexture != null) {
				lsp.selectedTexture.destroy();
				lsp.selectedTexture = null;
			}
		}

	}

	@Override
	public final boolean onTouchEvent(TouchEvent event) {

		boolean processed = false;
		// Order matters: a pending save swallows input; while unlocking, a touch down sets
		// running, which ends UnlockCallback's open delay early; otherwise wheels, the button and
		// the swipe panel get the event in turn.
		if (unlockPending) {
			processed = true;
		} else if (unlocking) {
			if (event.isDown()) {
				super.running = true;
			}
			processed = true;
		} else {
			Carousel[] tab = tabs;
			if (tab != null) {
				boolean f = false;
				for (Carousel c : tab) {
					if (c.onTouch(event)) {
						f = true;
						break;
					}
				}
				if (f) {
					// Touching a wheel during button mode cancels it: entries clear, flings stop,
					// and idle wheels snap to the nearest item.
					if (pressed4) {
						pressed4 = false;
						pendingCount = 0;
						if (enteredPasswords != null) {
							for (byte i = 0; i < tabCount; ++i) {
								enteredPasswords[i] = null;
							}
						}
						Carousel[] car = tabs;
						for (Carousel c : car) {
							c.stopFling();
							
							if (!c.settling) {
								c.snapToNearest();
							}
						}
					}
					return true;
				}
			}
			if (buttonPanel != null) {
				ButtonPanel panel = buttonPanel;
				boolean handled;
				if (panel.texture != null) {
					if (event.isDown()) {
						panel.released = false;
						// Only a down inside the panel starts a press; later moves are consumed
						// while pressed.
						panel.pressed = panel.containsPoint(event.getDownPoint().x, event.getDownPoint().y);
						if (panel.pressed) {
							panel.texture.gotoFrameById(panel.downAction);
						}
						handled = panel.pressed;
					} else if (event.isUp() && panel.pressed) {
						panel.pressed = false;
						// A release inside the panel that is not cancelled plays the up animation.
						// With a page layout, it also flings every wheel and waits for all
						// tabCount of them to report.
						if (!event.isCanceled() && panel.containsPoint(event.getPoint().x, event.getPoint().y)) {
							panel.released = true;
							panel.texture.gotoFrameById(panel.upAction);
							PasswordLockView view = panel.lockView;
							if (view.personPanel != null) {
								view.pressed4 = true;
								view.pendingCount = view.tabCount;
								for (Carousel c : view.tabs) {
									c.startFling();
								}
							}
						} else {
							// A release outside the panel, or a cancelled one, returns the button
							// to its default frame without any action.
							panel.texture.gotoFrameById(panel.defaultAction);
						}
						handled = true;
					} else {
						handled = panel.pressed;
					}
				} else {
					handled = panel.pressed;
				}
				// An event used by the button never reaches the swipe handler.
				if (handled) {
					return true;
				}
			}
			if (swipeHandler != null && swipeHandler.onTouch(event)) {
				processed = true;
			}
		}
		return processed;
	}

	@Override
	public final void onRelease() {
		super.onRelease();
		// Recomputes the top-left corner from the origin, anchor and size.
		PointF translated = computeAnchoredPoint(getOriginX(), getOriginY(), getAnchor(), getWidth(),
				getHeight());
		setLeft(translated.x);
		setTop(translated.y);
	}

	@Override
	public final void onDetach() {
		// Pauses, then clears every entered name and returns each existing wheel to item 0 with
		// its selection refreshed.
		setPaused(true);
		byte j = 0;
		while (j < tabCount) {
			enteredPasswords[j] = null;
			if (tabs == null || tabs[j] == null) {
				++j;
				continue;
			}
			if (needInput) {
				tabs[j].reset();
				tabs[j].shiftTo(0);
				tabs[j].updateSelected();
				++j;
				continue;
			}
			tabs[j].reset();
			TextUtil.parseIntOrNegative(expectedPasswords[j]);
			tabs[j].shiftTo(0);
			tabs[j].updateSelected();
			j++;
		}
	}

	@Override
	public final void onAttached() {
		// Re-reads the stored password and setup flag each time the view is attached.
		loadConfig();
	}

	@Override
	public final void reset() {
		// Releases wheel buffers, item textures, sprites and sound. The panels stay, with textures
		// nulled so loadTexture can load them again. Any exception is swallowed.
		try {
			super.reset();
			if (tabs != null) {
				Carousel[] tab = tabs;
				for (Carousel c : tab) {
					c.releaseBuffers();
				}
				tabs = null;
			}
			enteredBytes = null;
			expectedPasswords = null;
			if (things != null) {
				IconItem[] arr = things;
				for (IconItem i : arr) {
					i.name = null;
					if (i.texture != null) {
						i.texture.release();
						i.texture = null;
					}
				}
				things = null;
			}
			if (personPanel != null) {
				PageLayout lsp = personPanel;
				lsp.rows = null;
				lsp.labels = null;
				if (lsp.normalTexture != null) {
					lsp.normalTexture.destroy();
					lsp.normalTexture = null;
				}
				if (lsp.selectedTexture != null) {
					lsp.selectedTexture.destroy();
					lsp.selectedTexture = null;
				}

			}
			if (tabTexture != null) {
				tabTexture.destroy();
				tabTexture = null;
			}
			if (buttonPanel != null && buttonPanel.texture != null) {
				buttonPanel.texture.destroy();
				buttonPanel.texture = null;
			}
			if (swipeHandler != null) {
				if (swipeHandler.texture != null) {
					swipeHandler.texture.destroy();
					swipeHandler.texture = null;
				}
				swipeHandler.textureFile = null;
			}
			if (storage != null) {
				storage.release();
				storage = null;
			}
		} catch (Exception e) {
		}
	}


}
