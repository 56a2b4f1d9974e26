/*
 * Shows a reminder badge for SMS, call-log and notification items, with a number image for their
 * total. RemindChangeReceiver fills smsList, phoneList and notificationList and calls
 * refreshSelection, which recounts them, picks the number image and loads any missing sprite for
 * the current case. onGlPrepare parses a NewRemindBean, and loadRemind takes the positions and
 * file names for the current draw order; setDrawOrder reloads them for a new order. onGlDraw picks
 * one sprite from the counts, and onRelease sizes the widget to a matching sprite. A tap posts all
 * items to the callback.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.FloatMath;

import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.texture.CallLogItem;
import com.brilezo.lock.texture.NotificationItem;
import com.brilezo.lock.texture.SmsItem;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.NewRemindBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.util.AppUtils;
import com.brilezo.lock.util.SafeArrayAccess;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class RemindObject extends Element {
    /**
     * 1 when a list change arrived while the SD card was unmounted, so onGlDraw recounts once the
     * card is mounted; -1 after any change handled.
     */
    int pendingRefresh;
    /**
     * Bean parsed in onGlPrepare; loadRemind does nothing while this is null, and reset clears it.
     */
    NewRemindBean remindBean;
    /**
     * Number image chosen by selectedIndex from numberFileNames; released and reloaded when the
     * index changes.
     */
    private TextureSprite numberSprite;
    /**
     * Offset of the number image from the widget's top-left, already scaled.
     */
    private float numberOffsetX;
    private float numberOffsetY;  
    /**
     * Index into numberFileNames last chosen by refreshSelection.
     */
    private int selectedIndex;    
    /**
     * File names for the current draw order; a name containing .bin is never loaded as an image.
     */
    private String smsFileName;
    private String phoneFileName;
    private String allFileName;
    private String moveSmsFileName;

    private String movePhoneFileName;

    private String moveAllFileName;

    /**
     * Number image names for the current draw order, indexed by selectedIndex.
     */
    private String[] numberFileNames;  

    private TextureSprite smsSprite;
    /**
     * Registered in the constructor and unregistered in reset.
     */
    BroadcastReceiver changeReceiver;
    ArrayList<SmsItem> smsList;
    ArrayList<CallLogItem> phoneList;
    ArrayList<NotificationItem> notificationList;
    private TextureSprite phoneSprite;
    private TextureSprite allSprite;
    private TextureSprite moveSmsSprite;
    private TextureSprite movePhoneSprite;
    private TextureSprite moveAllSprite;
    /**
     * Sum of the three counts from the last refreshSelection; zero makes onTouchEvent ignore every
     * touch.
     */
    private int totalCount;
    private int phoneCount;
    private int smsCount;
    private int notificationCount;
    private boolean showingFlag;
    /**
     * Set by onGlDraw: true when a single-item SMS or call sprite is chosen, false for a moving
     * sprite. The number is drawn only while this is false.
     */
    private boolean showingPhone;

	/**
	 * Starts with no lists, sprites or counts and registers for the three reminder actions, so
	 * nothing is drawn until a broadcast brings items.
	 */
	public RemindObject(int id) {
		super(id);
		this.smsList = null;
		this.phoneList = null;
		this.notificationList = null;
		this.smsSprite = null;
		this.phoneSprite = null;
		this.allSprite = null;
		this.moveSmsSprite = null;
		this.movePhoneSprite = null;
		this.moveAllSprite = null;
		this.totalCount = 0;
		this.phoneCount = 0;
		this.smsCount = 0;
		this.notificationCount = 0;
		this.showingFlag = false;
		this.showingPhone = true;
		this.changeReceiver = new RemindChangeReceiver(this);
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brilezo.lock.chick.phone");
		intentFilter.addAction("com.brilezo.lock.chick.sms");
		intentFilter.addAction("com.brilezo.lock.chick.notification");
		AppUtils.registerOwnReceiver(AppConfig.context, this.changeReceiver, intentFilter);
	}

    /**
     * Reads the entry at drawOrder from each array in the bean through SafeArrayAccess and scales
     * positions by getScaleFactor(). It then loads each usable name as an image, replacing the old
     * sprite. Exceptions are logged, and onRelease then resizes the widget to the new sprites.
     */
    private void loadRemind(final NewRemindBean remindBean,
			final int drawOrder) {
    	try {
            // Returns before the resize while no bean has been stored.
            if (this.remindBean == null) {
                return;
            }

            setOriginX(getScaleFactor() 
            		* SafeArrayAccess.getFloatAt(remindBean.getmX(), drawOrder));
            // When not top-down, Y is measured up from the bottom of the screen. For example,
            // screen 1920, status bar 60 and design height 1280 at scale 1.5 give a base of 1920 +
            // 60 - 1920 = 60, plus 1.5 times mY.
            setOriginY((!isTopDown() ? AppConfig.screenHeight + AppConfig.statusBarHeight
            		- AppConfig.designHeight * getScaleFactor() : 0.0F) + getScaleFactor() 
            		* SafeArrayAccess.getFloatAt(remindBean.getmY(), drawOrder));
            
            // Kept as an offset so onGlDraw places the number relative to wherever onRelease put
            // the widget.
            this.numberOffsetX = getScaleFactor() 
            		* SafeArrayAccess.getFloatAt(remindBean.getmNumX(), drawOrder);
            this.numberOffsetY = getScaleFactor() 
            		* SafeArrayAccess.getFloatAt(remindBean.getmNumY(), drawOrder);
            this.smsFileName = SafeArrayAccess
            		.getStringAt(remindBean.getSmsFileName(), drawOrder);
            this.phoneFileName = SafeArrayAccess
            		.getStringAt(remindBean.getPhoneFileName(), drawOrder);
            this.allFileName = SafeArrayAccess
            		.getStringAt(remindBean.getAllFileName(), drawOrder);
            final String[][] numberFileName = remindBean.getNumberFileName();
            // An order outside the outer array leaves no number names rather than keeping the
            // previous ones.
            this.numberFileNames = numberFileName != null && numberFileName.length != 0
            		&& drawOrder < numberFileName.length && drawOrder >= 0
            		? numberFileName[drawOrder] : null;
            this.moveSmsFileName = SafeArrayAccess
            		.getStringAt(remindBean.getMoveSmsFileName(), drawOrder);
            this.movePhoneFileName = SafeArrayAccess
            		.getStringAt(remindBean.getMovePhoneFileName(), drawOrder);
            this.moveAllFileName = SafeArrayAccess
            		.getStringAt(remindBean.getMoveAllFileName(), drawOrder);
            
            
            
            // Each of the six sprites is loaded only from a non-empty name without .bin; any other
            // name leaves the previous sprite in place.
            if ((!TextUtils.isEmpty(this.smsFileName)) 
            		&& (!this.smsFileName.contains(".bin"))){
            	
            	this.smsSprite = replaceImage(this.smsSprite,
            			loadImage(this.smsFileName));
            }
            if ((!TextUtils.isEmpty(this.phoneFileName)) 
            		&& (!this.phoneFileName.contains(".bin"))){
            	
            	this.phoneSprite = replaceImage(this.phoneSprite,
            			loadImage(this.phoneFileName));
            }
            if ((!TextUtils.isEmpty(this.allFileName)) 
            		&& (!this.allFileName.contains(".bin"))){
            	
            	this.allSprite = replaceImage(this.allSprite,
            			loadImage(this.allFileName));
            }
            if ((!TextUtils.isEmpty(this.moveSmsFileName)) 
            		&& (!this.moveSmsFileName.contains(".bin"))){
            	
            	this.moveSmsSprite = replaceImage(this.moveSmsSprite,
            			loadImage(this.moveSmsFileName));
            }
            if ((!TextUtils.isEmpty(this.movePhoneFileName)) 
            		&& (!this.movePhoneFileName.contains(".bin"))){
            	
            	this.movePhoneSprite = replaceImage(this.movePhoneSprite,
            			loadImage(this.movePhoneFileName));
            }
            if ((!TextUtils.isEmpty(this.moveAllFileName)) 
            		&& (!this.moveAllFileName.contains(".bin"))){
            	
            	this.moveAllSprite = replaceImage(this.moveAllSprite,
            			loadImage(this.moveAllFileName));
            }
    	} catch (Exception e) {
            e.printStackTrace();
    	}
    	onRelease();
    }
    
    /**
     * Recounts the three lists, treating null as zero, and picks the number image. A total below
     * ten uses that index (3 SMS and 2 calls give 5), while ten or more use index 0. It then
     * loads, if still missing, one pair of sprites: SMS sprites when there are no calls but some
     * SMS or notifications, call sprites when there are calls and no SMS, and the all sprites when
     * there are both calls and SMS. onRelease then makes the size follow that case.
     */
    final void refreshSelection() {
        try {
            this.phoneCount = 0;
            this.smsCount = 0;
            this.notificationCount = 0;
            
            if (this.phoneList != null) {
                this.phoneCount = this.phoneList.size();
            }
            if (this.smsList != null) {
                this.smsCount = this.smsList.size();
            }
            
            if (this.notificationList != null) {
                this.notificationCount = this.notificationList.size();
            }
            
            this.totalCount = this.smsCount 
            		+ this.phoneCount + this.notificationCount;
            int tmpTotalCount = this.totalCount;
            int tmpSelectIndex = tmpTotalCount % 10;
            if (tmpTotalCount >= 10) {
                tmpSelectIndex = 0;
            }
            
            // The cached number image is dropped only when the index changes; if the total is then
            // zero it stays null.
            if (tmpSelectIndex != this.selectedIndex) {
                if (this.numberSprite != null) {
                    this.numberSprite.release();
                }
                this.numberSprite = null;
            }
            
            this.selectedIndex = tmpSelectIndex;
            // With nothing to show no image is loaded, but onRelease still runs below.
            if (tmpTotalCount != 0) {
                if (this.numberSprite == null) {
                    this.numberSprite = loadImageFile(SafeArrayAccess
                    		.getStringAt(this.numberFileNames, tmpSelectIndex), false);
                }
                
                if (((this.smsCount <= 0) 
                		&& (this.notificationCount <= 0))
                	|| (this.phoneCount != 0)) {
                	if ((this.phoneCount > 0) && (this.smsCount == 0)) {
                		if ((this.phoneSprite == null) 
                				&& (!TextUtils.isEmpty(this.phoneFileName))
                				&& (!this.phoneFileName.contains(".bin"))) {
                			this.phoneSprite = replaceImage(this.phoneSprite,
                            loadImage(this.phoneFileName));
                		}
                		if ((this.movePhoneSprite == null) 
                				&& (!TextUtils.isEmpty(this.movePhoneFileName))
                				&& (!this.movePhoneFileName.contains(".bin"))) {
                			this.movePhoneSprite = replaceImage(this.movePhoneSprite,
                					loadImage(this.movePhoneFileName));
                		}
                	} else {
                		if ((this.allSprite == null) 
                				&& (!TextUtils.isEmpty(this.allFileName))
                				&& (!this.allFileName.contains(".bin"))) {
                			this.allSprite = replaceImage(this.allSprite,
                					loadImage(this.allFileName));
                		}
                		if ((this.moveAllSprite == null) 
                				&& (!TextUtils.isEmpty(this.moveAllFileName))
                				&& (!this.moveAllFileName.contains(".bin"))) {
                			this.moveAllSprite = replaceImage(this.moveAllSprite,
                					loadImage(this.moveAllFileName));
                		}
                	}
                } else {
                	if ((this.smsSprite == null) 
                			&& (!TextUtils.isEmpty(this.smsFileName))
                			&& (!this.smsFileName.contains(".bin"))) {
                		this.smsSprite = replaceImage(this.smsSprite,
                				loadImage(this.smsFileName));
                	}
                	if ((this.moveSmsSprite == null) 
                			&& (!TextUtils.isEmpty(this.moveSmsFileName))
                			&& (!this.moveSmsFileName.contains(".bin"))) {
                		this.moveSmsSprite = replaceImage(this.moveSmsSprite,
                				loadImage(this.moveSmsFileName));
                	}
                }
            }
            onRelease();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Binds and stores the bean from the script's first UTF string, then lays out draw order 0.
     * Load failures go to the file listener as filenotfound, sdcardisnotready or unkownerror, and
     * the stream is closed in every case.
     */
    @Override
	public final void onGlPrepare(final GL10 gl) {
        DataInputStream dis = null;
        try {
            dis = SceneLoader.loadScript(AppConfig.context, getFileName());

            final String json = dis.readUTF();
            if (json != null) {
                final Gson gson = new Gson();
                final NewRemindBean bean = gson.fromJson(json, NewRemindBean.class);
                bindBean(bean);
                this.remindBean = bean;
                loadRemind(this.remindBean, 0);
            }
        } catch (SceneFallbackException e) {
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
            e.printStackTrace();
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
	
	/**
	 * Nothing is drawn when all three counts are zero. With no calls, exactly one SMS draws the
	 * SMS sprite; any other SMS or notification count draws the moving SMS sprite, for example 0
	 * SMS and 2 notifications. With calls but no SMS, one call draws the call sprite and more draw
	 * the moving call sprite. Calls together with SMS draw the moving all sprite.
	 */
	@Override
	public final void onGlDraw(final GL10 gl, final SpriteRenderer renderer) {
        if ((this.smsCount == 0) && (this.phoneCount == 0)
        		&& (this.notificationCount == 0)) {
            return;

        }
        if (((this.smsCount > 0) || (this.notificationCount > 0)) 
        	&& (this.phoneCount == 0)) {
            if (this.smsCount == 1) {
                if (this.smsSprite != null) {
                	renderer.drawImage2(gl, this.smsSprite, getLeft(), getTop(),
                            getScaleFactor(), getScaleFactor());
                	// Marking a single-item sprite hides the number, so one SMS or one call shows
                	// no count.
                	this.showingPhone = true;
                }
            } else if (this.moveSmsSprite != null) {
                this.showingPhone = false;
                renderer.drawImage2(gl, this.moveSmsSprite, getLeft(), getTop(),
                		getScaleFactor(), getScaleFactor());
            }
        } else if ((this.phoneCount > 0) && (this.smsCount == 0)) {
            if (this.phoneCount == 1) {
                this.showingPhone = true;
                if (this.phoneSprite != null) {
                	renderer.drawImage2(gl, this.phoneSprite, getLeft(), getTop(),
                            getScaleFactor(), getScaleFactor());
                }
            } else if (this.movePhoneSprite != null) {
                this.showingPhone = false;
                renderer.drawImage2(gl, this.movePhoneSprite, getLeft(), getTop(),
                		getScaleFactor(), getScaleFactor());
            }

        } else if (this.moveAllSprite != null) {
            this.showingPhone = false;
            renderer.drawImage2(gl, this.moveAllSprite, getLeft(), getTop(),
            		getScaleFactor(), getScaleFactor());
        }

        // A refresh deferred by the receiver runs here once the card is mounted. The sprite above
        // was already drawn with the old counts; the number below uses the new selection.
        if ((this.pendingRefresh > 0) &&
        		(AppUtils.isSdCardMounted())) {
            refreshSelection();
            this.pendingRefresh = -1;
        }

        if (!this.showingPhone) {
            // A missing or recycled number image is reloaded instead of drawn, and only while the
            // card is mounted, so the count appears from the next frame.
            if ((this.numberSprite != null) 
            		&& (!this.numberSprite.isRecycled())) {
                renderer.drawImage2(gl, this.numberSprite,
                        getLeft() + this.numberOffsetX, 
                        getTop() + this.numberOffsetY,
                        getScaleFactor(), getScaleFactor());
            } else if (AppUtils.isSdCardMounted()) {
                this.numberSprite = loadImageFile(SafeArrayAccess
                		.getStringAt(this.numberFileNames, this.selectedIndex), false);
            }
        }

	}
	
	/**
	 * Ignores touches while the total is zero. If the parent does not take the touch, a hit test
	 * uses the widget bounds grown by 5 scaled pixels on each side; at scale 2 the box widens by
	 * 10 pixels per side.
	 */
	@Override
	public final boolean onTouchEvent(final TouchEvent event) {
        boolean handler = false;
        if (this.totalCount == 0) {
            return false;
        }
        handler = super.onTouchEvent(event);

        if (!handler) {
            try {
                Rect rect = new Rect(
                		(int) (getLeft() - 5.0F * getScaleFactor()),
                		(int) (getTop() - 5.0F * getScaleFactor()),
                		(int) (getRight() + 5.0F * getScaleFactor()),
                		(int) (getBottom() + 5.0F * getScaleFactor()));
                int xOffset = (int) event.getPoint().x;
                // In top-down layout the status bar height is taken off the touch Y before the
                // test, matching how the widget was placed.
                int yOffset = isTopDown() ? AppConfig.statusBarHeight : 0;
                if (rect.contains(xOffset, (int) event.getPoint().y - yOffset)) {
                    handler = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if ((handler) && (event.isUp()) && (!event.isMoved())
        		&& (AppConfig.context != null)) {
            // One untyped list joins SMS, call and notification items in that order for the
            // callback's message 9600.
            ArrayList items = new ArrayList();
            if (this.smsList != null) {
                items.addAll(this.smsList);
            }
            if (this.phoneList != null) {
                items.addAll(this.phoneList);
            }
            if (this.notificationList != null) {
                items
                        .addAll(this.notificationList);
            }
            if (getCallback() != null) {
            	getCallback().onMessage(9600, items);
            }
            super.onElementClick();
        }

        return handler;
	}
	
	/**
	 * Reloads positions and images for the new order only when the order changes and a bean is
	 * loaded; counts and lists stay as they are.
	 */
	@Override
	public final void setDrawOrder(final int drawOrder) {
        try {
            if (getDrawOrder() != drawOrder) {
                super.setDrawOrder(drawOrder);
                if (this.remindBean != null)
                    loadRemind(this.remindBean, drawOrder);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Re-uploads each existing sprite texture to the new GL context. Any exception skips the
	 * sprites after it and is not logged.
	 */
	@Override
	public final void onGlSurfaceChanged(final GL10 gl) {
        try {
            super.onGlSurfaceChanged(gl);
            if (this.numberSprite != null) {
                SceneLoader.uploadTexture(gl, this.numberSprite);
            }
            if (this.smsSprite != null) {
                SceneLoader.uploadTexture(gl, this.smsSprite);
            }
            if (this.phoneSprite != null) {
                SceneLoader.uploadTexture(gl, this.phoneSprite);
            }
            if (this.allSprite != null) {
                SceneLoader.uploadTexture(gl, this.allSprite);
            }
            if (this.moveSmsSprite != null) {
                SceneLoader.uploadTexture(gl, this.moveSmsSprite);
            }
            if (this.movePhoneSprite != null) {
                SceneLoader.uploadTexture(gl, this.movePhoneSprite);
            }

            if (this.moveAllSprite != null)
                SceneLoader.uploadTexture(gl, this.moveAllSprite);
        }
        catch (Exception e)
        {
        }
	}

	/**
	 * Sizes the widget to the sprite for the current case, using the same test as
	 * refreshSelection: SMS, call, or all sprite, with the all sprite also used when every count
	 * is zero. Scaled sizes are rounded up; a 45 by 30 sprite at scale 1.5 gives 68 by 45. The
	 * top-left comes from computeAnchoredPoint for the origin and anchor. With no such sprite,
	 * size and position are left unchanged.
	 */
	@Override
	public final void onRelease() {
        super.onRelease();
        TextureSprite sprite = null;
        if (((this.smsCount <= 0) && (this.notificationCount <= 0))
        		|| (this.phoneCount != 0)) {
	        if ((this.phoneCount > 0) && (this.smsCount == 0))
	            sprite = this.phoneSprite;
	        else
	            sprite = this.allSprite;
        } else {
            sprite = this.smsSprite;
        }
        
        if (sprite != null) {
            float width = sprite.getWidth() * getScaleFactor();
            float height = sprite.getHeight() * getScaleFactor();
            width = FloatMath.ceil(width);
            height = FloatMath.ceil(height);
            
            final PointF point = computeAnchoredPoint(getOriginX(), 
            		getOriginY(), getAnchor(), width, height);
            
            setWidth(width);
            setHeight(height);
            setLeft(point.x);
            setTop(point.y);
        }
	}
	
	/**
	 * Runs the parent reset first, then releases and clears every sprite, clears and drops the
	 * lists, bean and number names, and unregisters the receiver. Clearing the receiver field
	 * means a second reset does not unregister again. Any exception is logged.
	 */
	@Override
	public final void reset() {
        super.reset();
        try {
            if (this.smsSprite != null)
                this.smsSprite.release();
            this.smsSprite = null;

            if (this.phoneSprite != null)
                this.phoneSprite.release();
            this.phoneSprite = null;

            if (this.allSprite != null) {
                this.allSprite.release();
            }
            this.allSprite = null;
            if (this.moveSmsSprite != null)
                this.moveSmsSprite.release();
            this.moveSmsSprite = null;

            if (this.movePhoneSprite != null)
                this.movePhoneSprite.release();
            this.movePhoneSprite = null;
            if (this.moveAllSprite != null) {
                this.moveAllSprite.release();
            }
            this.moveAllSprite = null;
            if (this.numberSprite != null) {
                this.numberSprite.release();
            }
            this.numberSprite = null;
            if (this.phoneList != null) {
                this.phoneList.clear();
            }
            this.phoneList = null;
            if (this.smsList != null) {
                this.smsList.clear();
            }
            this.smsList = null;
            if (this.notificationList != null) {
                this.notificationList.clear();
            }
            this.notificationList = null;
            this.remindBean = null;
            this.numberFileNames = null;
            if (this.changeReceiver != null)
                AppConfig.context.unregisterReceiver(this.changeReceiver);
            this.changeReceiver = null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}
}
