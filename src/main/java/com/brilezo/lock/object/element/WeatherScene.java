/*
 * Shows a weather background that swaps between day and night artwork for the current weather
 * type. onGlPrepare reads the element's JSON script into day and night file lists plus per-skin
 * tables, then loads the entry that the stored weather id picks for the current half of the day.
 * setDrawOrder rebuilds both lists from the skin tables for a new order, and WeatherTimeReceiver
 * reloads on live-weather broadcasts. loadWeatherFile is synchronized, so calls from the receiver
 * and from this element load one at a time. onInit reloads when the day/night state flips and
 * advances the animation, and reset frees the graphics and unregisters the receiver.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.FloatMath;

import com.google.gson.Gson;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.object.json.WeatherListBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.WeatherStore;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall") 
public final class WeatherScene extends  Element {
	/**
	 * After any load at most one of these is non-null: a .bin file fills the animation, and any
	 * other non-empty name fills the texture.
	 */
	private FlashSprite        dayAnimation = null;
	private TextureSprite dayTexture    = null;
	/**
	 * Day/night state that onInit last acted on. The receiver also writes it, and onInit then sees
	 * no flip.
	 */
	boolean isDaytime = false;
	/**
	 * Index and file of the last load request; a request matching both is skipped. -1 means
	 * nothing has been loaded.
	 */
	private int weatherIndex = -1;
	private String currentFileName;
	private String[][] skinFileNameMorning;
	private String[][] skinFileNameNight;
	
	@Override
	public final void onGlDraw(GL10 gl10, SpriteRenderer spriteRenderer) {
		// Drawing does not advance the animation here; onInit does that once per call.
		if (dayAnimation != null) { 
			dayAnimation.drawAt(gl10,
					spriteRenderer, getOriginX(), getOriginY());
		}		
		if (dayTexture != null) {
			spriteRenderer.drawImage2(gl10, dayTexture, getLeft(),
					getTop(),getScaleFactor(),getScaleFactor());
		}
	}

	/**
	 * A request with the same index and an equal, non-null file name is a no-op. Otherwise the old
	 * animation is detached first and destroyed only after the new file is in place. An empty name
	 * clears the animation but keeps any texture. Every shown caller passes getElementId() as the
	 * index, so in practice the file name decides. Exceptions are printed and swallowed.
	 */
	synchronized void loadWeatherFile(String fileName, int index) {
		try {

			if (index == weatherIndex && currentFileName != null && (currentFileName==null || currentFileName.equals(fileName))) {
				weatherIndex = index;
				this.currentFileName = fileName;
			} else {
				weatherIndex = index;
				this.currentFileName = fileName;
				FlashSprite tempAnimation = dayAnimation;
				dayAnimation = null;

				if (!TextUtils.isEmpty(fileName)) {
					if (fileName.endsWith(".bin")) {
						// load animation file
						if (dayTexture != null) {
							dayTexture.release();
						}
						dayTexture = null;
						dayAnimation = loadSpriteFile(fileName);
					} else {
						dayTexture = replaceImage(dayTexture,
								loadImage(fileName));
					}

				}
				if (tempAnimation != null) {
					tempAnimation.destroy();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	 Date currentTime ;
	
	
	/**
	 * Daytime runs from 06:00 up to but not including 18:00 local time, so hour 17 counts as day
	 * and hour 18 as night. The cached Date is reused and reset to now on every call.
	 */
	final boolean isDaytime() {
		if(currentTime==null){
			currentTime = new Date(System.currentTimeMillis());
		}
		currentTime.setTime(System.currentTimeMillis());
		int currentHour = currentTime.getHours();		
		return 6 <= currentHour && currentHour < 18; 
	}
	
	 List<String> morningFileNames ;
	 List<String> nightFileNames ;
	 
	 
	/**
	 * Created as a field initializer, before the constructor body registers it.
	 */
	BroadcastReceiver timeReceiver = new WeatherTimeReceiver(this);
			
	/**
	 * The receiver is registered for time, time-zone, date and live-weather broadcasts at
	 * construction, so each instance needs reset to unregister it.
	 */
	public WeatherScene(int drawOrder) {
		super(drawOrder);
		this.setCanTouch(false);
		this.setCanMove(false);	
		morningFileNames = new ArrayList<String>();
		nightFileNames = new ArrayList<String>();
		currentTime = new Date(System.currentTimeMillis());
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction("com.brilezo.lock.object.livewether");
		AppUtils.registerOwnReceiver(AppConfig.context, timeReceiver, filter);
	}
	

	@Override
	protected final void onDrag(float dragX, float dragY) {

	}

	@Override
	public final TextureSprite replaceImage(TextureSprite old, TextureSprite newly) {
		// The old texture is released only when a different one replaces it; passing the same
		// object back keeps it alive. Release errors are printed and ignored.
		if (old != newly) {
			if (old != null) {
				try {
					old.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return newly;
	}
	@Override
	public final void onInit() {
		boolean isDayTimeNow = isDaytime();
		// Returns early until both lists hold entries, which onGlPrepare or setDrawOrder fill.
		if (morningFileNames!=null&&nightFileNames!=null) {
			if (morningFileNames.size()==0||nightFileNames.size()==0) {
				return;
			}
		}else {
			return;
		}
		
		// Reloads only on a day/night change, using the stored weather id as the list index.
		// isDaytime starts false, so at 10:00 the first call loads the morning file, while at
		// 20:00 nothing loads until the day begins.
		if(isDayTimeNow!=isDaytime){
			isDaytime = isDayTimeNow;
			
			WeatherStore weatherStore = new WeatherStore(AppConfig.context);
			int styleId = weatherStore.getWeatherId();
			weatherStore.close();
		String fileName=	isDayTimeNow?morningFileNames.get(styleId):nightFileNames.get(styleId);
		loadWeatherFile(fileName, getElementId());
		}
		if (dayAnimation != null) {
			dayAnimation.advance();
		}
	}



	@Override
	public final void onGlPrepare(GL10 gl) {
		DataInputStream dis = null;

		try {
			getElementId();
			// The script's first UTF string holds the JSON weather list.
			dis = SceneLoader.loadScript(AppConfig.context, getFileName());
			String json = dis.readUTF();
			if (json != null) {
				Gson gson = new Gson();
				WeatherListBean object = gson.fromJson(json,
						WeatherListBean.class);
				bindBean(object);
				// Each weather entry may add a morning name, a night name, both or neither. Null
				// names are skipped, so list positions count only the non-null names.
				if (object instanceof WeatherListBean) {
					WeatherListBean baseBackBean = (WeatherListBean) object;
					
					for (int i = 0; i < baseBackBean.getWeatherBackBean()
							.size(); i++) {
						String fileNameMorning = baseBackBean.getWeatherBackBean().get(i)
								.getFileNameMorning();
						if (fileNameMorning != null) {
							morningFileNames.add(fileNameMorning);

						}
						
						String fileNameNight = baseBackBean.getWeatherBackBean().get(i)
								.getFileNameNight();
						if (fileNameNight != null) {
							nightFileNames.add(fileNameNight);

						}
					}
					// The stored weather id indexes the list for the current half of the day.
					WeatherStore weatherStore = new WeatherStore(AppConfig.context);
					int styleId = weatherStore.getWeatherId();
					weatherStore.close();
					String fileName=	isDaytime()?morningFileNames.get(styleId):nightFileNames.get(styleId);
					loadWeatherFile(fileName, getElementId());
				}
				
				// Skin tables are kept for setDrawOrder, which uses one row per draw order.
				skinFileNameMorning = object.getSkinFileNameMorning();
				skinFileNameNight = object.getSkinFileNameNight();

			}
		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.sdcardisnotready, this);
			}
		} 
		catch (IOException e) {
			if (getFileListener() != null) {
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.unkownerror, this);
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
    public final void setDrawOrder(int nOrder) {				
        // Lists are rebuilt only when the order really changes and both skin tables have a row for
        // it; otherwise only the order is stored. For example, order 2 with three-row tables
        // refills the lists from row 2 and loads the stored weather id's file.
        if ( getDrawOrder() != nOrder )
        {
            super.setDrawOrder(nOrder);
            if(skinFileNameMorning == null||skinFileNameMorning.length==0||(nOrder<0||nOrder>=skinFileNameMorning.length)){
    			return;
    		}
            
            
    		if(skinFileNameNight == null||skinFileNameNight.length ==0||(nOrder<0||nOrder>=skinFileNameNight.length)){
    			return;
    		}
    		if (morningFileNames != null) {
				morningFileNames.clear();
			}
    		morningFileNames = null;
    		if (nightFileNames != null) {
				nightFileNames.clear();
			}
    		nightFileNames = null;
    		
    		morningFileNames = new ArrayList<String>();
    		nightFileNames = new ArrayList<String>();
    		// The loop runs over the morning row's length and reads the night row at the same
    		// position, so the night row needs at least as many entries.
    		for (int i = 0; i < skinFileNameMorning[nOrder].length; i++) {
				String string = skinFileNameMorning[nOrder][i];
				if (string!=null) {
					morningFileNames.add(string);
				}
				String nString = skinFileNameNight[nOrder][i];
				if (nString!=null) {
					nightFileNames.add(nString);
				}
			}
    		WeatherStore weatherStore = new WeatherStore(AppConfig.context);
			int styleId = weatherStore.getWeatherId();
			weatherStore.close();
		String fileName=	isDaytime()?morningFileNames.get(styleId):nightFileNames.get(styleId);
		loadWeatherFile(fileName, getElementId());
            
        }
     
    }

	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
		// Whatever is currently loaded is uploaded to the GL again after a surface change.
		if (dayTexture != null) {
			SceneLoader.uploadTexture(gl, dayTexture);
		}

		if (dayAnimation != null) {
			SceneLoader.uploadSprite(gl, dayAnimation);
		}

	}

	@Override
	public final void onRelease() {
		super.onRelease();
		// Size is rounded up to whole pixels before anchoring: a 101 by 50 texture at scale 1.5
		// gives 151.5 by 75, stored as 152 by 75. Only a texture sets the bounds; an animation
		// leaves them as they were.
		if (dayTexture != null) {
			float width = dayTexture.getWidth() * getScaleFactor();
			float height = dayTexture.getHeight() * getScaleFactor();
			float ceilWidth = FloatMath.ceil(width);
			float ceilHeight = FloatMath.ceil(height);
			PointF position = computeAnchoredPoint(getOriginX(), getOriginY(), getAnchor(), ceilWidth, ceilHeight);
			setWidth(ceilWidth);
			setHeight(ceilHeight);
			setLeft(position.x);
			setTop(position.y);
		}
	}
	
	@Override
	public final void reset(){
		super.reset();
		// Clears the cached time, both lists, the graphics and the load key. With the lists null,
		// onInit returns early from then on.
		if (currentTime!=null) {
			currentTime = null;
		}
		if (morningFileNames!=null) {
			morningFileNames.clear();
		}
		currentTime = null;
		morningFileNames =null;
		if (nightFileNames!=null) {
			nightFileNames.clear();
		}
		nightFileNames = null;
		
		if(dayAnimation!=null){
           dayAnimation.destroy();  
		}
		dayAnimation = null;
		
		
		if(dayTexture!=null){
			dayTexture.release();
		}
		dayTexture = null;
		weatherIndex = -1;
		currentFileName = null;		
		// timeReceiver is nulled after unregistering, so a second reset skips that step.
		if(timeReceiver!=null){
			AppConfig.context.unregisterReceiver(timeReceiver);			
		}
		timeReceiver = null;
		
	}


}
