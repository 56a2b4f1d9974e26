/*
 * Draws a battery indicator on a GL scene: a frame-based sprite chosen by charge level, an
 * optional animated charging sprite, and the charge percentage built from per-digit textures.
 * onGlPrepare reads the element's JSON script into layout, visibility and frame settings. The
 * BatteryReceiver registered in the constructor then writes level, charging and the frame indexes
 * into the package-private fields here. onGlDraw renders from that shared state and loads digit
 * textures lazily, onGlSurfaceChanged uploads them again, and reset frees them and unregisters the
 * receiver.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.BatteryV3Bean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class BatteryWidget extends Element {
	/**
	 * One texture slot per decimal digit, indexed by digit value 0–9; the file-name arrays are
	 * indexed the same way.
	 */
	private static final int ITEM_MAX = 10;

	private float batteryValueScale;
	private float chargingValueScale;
	private String[] batteryValueFileNames;
	private String[] chargingValueFileNames;
	private boolean batteryVisible;
	private boolean batteryChargingVisible;
	private boolean chargingVisible;
	private float chargingX;
	private float chargingY;
	private float batteryValueX;
	private float batteryValueY;
	private float chargingValueX;
	private float chargingValueY;
	private float batteryValueWidth;
	private float batteryValueHeight;
	private float chargingValueWidth;
	private float chargingValueHeight;
	/**
	 * Shared with BatteryReceiver, which releases and clears slots; a null or recycled slot is
	 * reloaded when drawDigits next needs it.
	 */
	TextureSprite[] batteryValueImages;
	TextureSprite[] chargingValueImages;
	FlashSprite batterySprite;
	private FlashSprite chargingSprite;
	/**
	 * Last reported charge percentage, 0 until the first broadcast arrives; drawDigits lays out
	 * values from 0 to 100.
	 */
	int level;
	private int batteryFrameCount;
	private int chargingFrameCount;
	int batteryFrame;
	int chargingFrame;
	/**
	 * Frames per percentage point, frameCount/100, set in onGlPrepare and used by the receiver to
	 * map a level to a frame.
	 */
	float batteryFrameScale;
	float chargingFrameScale;
	boolean charging;

	private BroadcastReceiver batteryReceiver = null;

	public BatteryWidget(int scaleLongSideL) {
		super(scaleLongSideL);

		// 注册电池变化广播
		batteryReceiver = new BatteryReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives soon
		// after registering, not only on the next change; reset does the matching unregister.
		AppConfig.context.registerReceiver(batteryReceiver, intentFilter);
	}
	
	private void drawDigits(final GL10 gl, final SpriteRenderer spriteRenderer,
			TextureSprite[] textureSprites, final float centerX, final float centerY, final float itemWidth, final float itemHeight, float itemScale, String[] fileNames) {
		if (textureSprites == null || textureSprites.length == 0) {
			return;
		}
		// Digits are centered on (centerX, centerY): one digit starts at centerX - w/2, two digits
		// at centerX - w and centerX, and 100 at centerX - 3w/2 with three glyphs w apart.
		float left = centerX - itemWidth / 2;
		float top = centerY - itemHeight / 2;
		// 100 is the only three-digit level and is drawn from glyphs 1, 0, 0.
		if (level == 100) {
			left = centerX - 3 * itemWidth / 2;
			if(textureSprites[1] == null || textureSprites[1].isRecycled()){
				textureSprites[1] = loadImage(fileNames[1]);
			}
			if(textureSprites[0] == null || textureSprites[0].isRecycled()){
				textureSprites[0] = loadImage(fileNames[0]);
			}
			spriteRenderer.drawImage2(gl, textureSprites[1], left, top, itemScale, itemScale, 1);
			left += itemWidth;
			spriteRenderer.drawImage2(gl, textureSprites[0], left, top, itemScale, itemScale, 1);
			left += itemWidth;
			spriteRenderer.drawImage2(gl, textureSprites[0], left, top, itemScale, itemScale, 1);
		} else if (level > 9) {
			// Splits the level into tens and units: level 46 gives data 4 and rem 6.
			int data = level / 10;
			int rem = level - 10 * data;
			// Only digit 0 is loaded up front, so other digits are loaded here on first use, or
			// again after the receiver cleared the slot or the texture was recycled.
			if(textureSprites[data] == null || textureSprites[data].isRecycled()){
				textureSprites[data] = loadImage(fileNames[data]);
			}
			if(textureSprites[rem] == null || textureSprites[rem].isRecycled()){
				textureSprites[rem] = loadImage(fileNames[rem]);
			}
			spriteRenderer.drawImage2(gl, textureSprites[data], left - itemWidth / 2, top, itemScale, itemScale, 1);
			spriteRenderer.drawImage2(gl, textureSprites[rem], left + itemWidth / 2, top, itemScale, itemScale, 1);
		} else {
			if(textureSprites[level] == null || textureSprites[level].isRecycled()){
				textureSprites[level] = loadImage(fileNames[level]);
			}
			spriteRenderer.drawImage2(gl, textureSprites[level], left, top, itemScale, itemScale, 1);
		}
	}

	@Override
	public void onGlPrepare(GL10 gl) {
		DataInputStream dis = null;
		try {
			Context context = AppConfig.context;
			// The script stream holds one UTF string of JSON that Gson maps to BatteryV3Bean;
			// bindBean applies the shared element settings before the battery-specific ones below.
			dis = SceneLoader.loadScript(context, getFileName());
			String string = dis.readUTF();
			if (string != null) {
				Gson gson = new Gson();
				BatteryV3Bean batteryV3Bean = gson.fromJson(string, BatteryV3Bean.class);
				bindBean(batteryV3Bean);

				batteryVisible = batteryV3Bean.isBatteryVisible();
				batteryChargingVisible = batteryV3Bean.isBatteryChargingVisible();
				chargingVisible = batteryV3Bean.isChargingVisible();
				// Offsets and sizes from the script are multiplied by the scale factor to fit the
				// current screen; frame counts stay unscaled.
				chargingX = batteryV3Bean.getChargingX() * getScaleFactor();
				chargingY = batteryV3Bean.getChargingY() * getScaleFactor();
				batteryValueX = batteryV3Bean.getBatteryValueX() * getScaleFactor();
				batteryValueY = batteryV3Bean.getBatteryValueY() * getScaleFactor();
				chargingValueX = batteryV3Bean.getChargingValueX() * getScaleFactor();
				chargingValueY = batteryV3Bean.getChargingValueY() * getScaleFactor();
				batteryValueWidth = batteryV3Bean.getBatteryValueWidth() * getScaleFactor();
				batteryValueHeight = batteryV3Bean.getBatteryValueHeight() * getScaleFactor();
				chargingValueWidth = batteryV3Bean.getChargingValueWidth() * getScaleFactor();
				chargingValueHeight = batteryV3Bean.getChargingValueHeight() * getScaleFactor();
				batteryFrameCount = batteryV3Bean.getBatteryFrameCount();
				chargingFrameCount = batteryV3Bean.getChargingFrameCount();
				batteryFrameScale = batteryFrameCount/100f;
				chargingFrameScale = chargingFrameCount/100f;
				// Uses whatever level the receiver has stored so far, which is 0 if no broadcast
				// has arrived yet.
				batteryFrame = (int) (batteryFrameScale * level);
				chargingFrame = (int) (chargingFrameScale * level);

				// Screens wider than 480 px use the hdpi set of digit file names.
				boolean useHdpi = AppConfig.screenWidth > 480;
				
				if (batteryVisible || batteryChargingVisible) {
					// The battery sprite is loaded when either visibility flag is set, because
					// onGlDraw picks between the two flags by charging state.
					batterySprite = loadSprite(batteryV3Bean.getBatteryFileName());
					batterySprite.setTranslation(getOriginX(), getOriginY());
					batterySprite.playAt(batteryFrame);

					batteryValueFileNames = useHdpi ? batteryV3Bean.getBatteryValueHdpiFileName() : batteryV3Bean.getBatteryValueFileName();
					if(batteryValueFileNames != null && batteryValueFileNames.length != 0){
						batteryValueImages = new TextureSprite[ITEM_MAX];
						// Digit 0 is loaded eagerly so its width can set the draw scale: a value
						// width of 30 and a 60-pixel-wide image give 0.5, and every digit is drawn
						// at this scale.
						batteryValueImages[0] = loadImage(batteryValueFileNames[0]);
						if(batteryValueImages != null && batteryValueImages.length != 0 && batteryValueImages[0] != null){
							batteryValueScale = batteryValueWidth/batteryValueImages[0].getWidth();
						}
					}
				}

				if (chargingVisible) {
					chargingSprite = loadSprite(batteryV3Bean.getChargingFileName());
					// The charging sprite is offset from the element origin, while the battery
					// sprite sits at the origin itself.
					chargingSprite.setTranslation(getOriginX() + chargingX, getOriginY() + chargingY);

					chargingValueFileNames = useHdpi ? batteryV3Bean.getChargingValueHdpiFileName() :batteryV3Bean.getChargingValueFileName();
					if(chargingValueFileNames != null && chargingValueFileNames.length != 0){
						chargingValueImages = new TextureSprite[ITEM_MAX];
						chargingValueImages[0] = loadImage(chargingValueFileNames[0]);
						if(chargingValueImages != null && chargingValueImages.length != 0 && chargingValueImages[0] != null){
							chargingValueScale = chargingValueWidth/chargingValueImages[0].getWidth();
						}
					}
				}
			}
		} catch (SceneFallbackException e) {
			// Each load failure is reported to the file listener with its own LoadError, and the
			// finally block closes the stream in every case.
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

		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onGlDraw(GL10 gl, SpriteRenderer spriteRenderer) {
		super.onGlDraw(gl, spriteRenderer);
		final float centerX = getOriginX();
		final float centerY = getOriginY();
		// The battery sprite and its digits follow batteryChargingVisible while charging and
		// batteryVisible otherwise.
		boolean flag = charging ? batteryChargingVisible : batteryVisible;
		if (flag) {
			if (batterySprite != null) {
				batterySprite.draw(gl, spriteRenderer);
			}
			if (batteryValueImages != null) {
				drawDigits(gl, spriteRenderer, batteryValueImages, centerX + batteryValueX, centerY + batteryValueY, batteryValueWidth, batteryValueHeight,batteryValueScale,batteryValueFileNames);
			}
		}

		if (charging && chargingVisible) {
			if (chargingSprite != null) {
				chargingSprite.draw(gl, spriteRenderer);
				// Advancing on each draw makes the charging sprite animate continuously, while the
				// battery sprite holds the frame set by playAt.
				chargingSprite.advance();
			}
			if (chargingValueImages != null) {
				drawDigits(gl, spriteRenderer, chargingValueImages, centerX + chargingValueX, centerY + chargingValueY, chargingValueWidth, chargingValueHeight,chargingValueScale,chargingValueFileNames);
			}
		}
	}

	@Override
	public void onGlSurfaceChanged(GL10 gl) {
		super.onGlSurfaceChanged(gl);
		// After a surface change, the sprites and digit textures are uploaded to the GL context
		// again; every digit slot, loaded or not, is passed to uploadTexture.
		if(batterySprite != null){
			SceneLoader.uploadSprite(gl, batterySprite);
		}
		
		if (chargingSprite != null) {
			SceneLoader.uploadSprite(gl, chargingSprite);
		}
		if (batteryValueImages != null) {
			for (TextureSprite textureSprite : batteryValueImages) {
				SceneLoader.uploadTexture(gl, textureSprite);
			}
		}
		if (chargingValueImages != null) {
			for (TextureSprite textureSprite : chargingValueImages) {
				SceneLoader.uploadTexture(gl, textureSprite);
			}
		}
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void reset() {
		super.reset();
		// Sprites are destroyed and digit textures released before their references are dropped,
		// so a later onGlPrepare starts from empty state.
		if (batterySprite != null) {
			batterySprite.destroy();
		}
		batterySprite = null;
		if (chargingSprite != null) {
			chargingSprite.destroy();
		}
		chargingSprite = null;
		if (batteryValueImages != null) {
			for (int i = 0; i < batteryValueImages.length; i++) {
				if(batteryValueImages[i] != null){
					batteryValueImages[i].release();
				}
				batteryValueImages[i] = null;
			}
		}
		batteryValueImages = null;
		if (chargingValueImages != null) {
			for (int i = 0; i < chargingValueImages.length; i++) {
				if(chargingValueImages[i] != null){
					chargingValueImages[i].release();
				}
				chargingValueImages[i] = null;
			}
		}
		chargingValueImages = null;
		// The receiver field is nulled after unregistering, so a second reset does not try to
		// unregister it again.
		if (batteryReceiver != null) {
			AppConfig.context.unregisterReceiver(batteryReceiver);
		}
		batteryReceiver = null;
	}

}
