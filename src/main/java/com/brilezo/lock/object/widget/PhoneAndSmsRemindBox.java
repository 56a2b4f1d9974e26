package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;

import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.texture.CallLogItem;
import com.brilezo.lock.texture.NotificationItem;
import com.brilezo.lock.texture.SmsItem;
import com.brilezo.lock.object.json.BaseDecorationElementBean;
import com.brilezo.lock.object.json.PhoneAndSmsBoxBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.FunctionStore;
import com.brilezo.lock.util.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class PhoneAndSmsRemindBox extends ActionTipsItem { // 来电/信息鼓

	private TextureSprite remindImage = null;
	private TextureSprite unitsDigitImage;
	private TextureSprite tensDigitImage;
	private String remindFileName; // 提醒背景文件
	private String[] remaindNumberFiles; // 数字图片文件列表，按数字下标
	private String[] skinRemindFiles;
	private String[][] skinNumberFiles;
	
	private int remindCount = 0;
	private int tensDigit; // 十位数
	private int unitsDigit; // 个位数
	private byte mode = 0;

	private boolean closeRemindMove; // 是否不显示上下跳动
	private boolean closeDefClick; // 是否关闭默认点击
	private boolean twoDigitShown = false;

	// 是否接收提醒
	private boolean receiveEnabled;

	// 上下跳动
	private float moveOffset = 0;
	private float moveLimit = 10;
	private float moveStep = 2;

	private float positiveRemindX;
	private float positiveRemindY;
	private float numberX;
	private float numberY;
	
	ArrayList<NotificationItem> notificationList = null;
	ArrayList<SmsItem> smsList;
	ArrayList<CallLogItem> phoneList;
	
	private float leftObliqueX;

	private float leftObliqueY;

	private float rightObliqueX;
	
	private float rightObliqueY;
	
	private float positiveOffsetX;
	private float positiveOffsetY;

	private void updatePosition(){
		
		switch (skinState) {
		case positive:
			positiveOffsetX = positiveRemindX;
			positiveOffsetY = positiveRemindY;
			setOffsetX(updateVersionSixActions());
			setOffsetY(updateWeatherAction());
			break;
		case leftOblique:
			positiveOffsetX = leftObliqueX;
			positiveOffsetY = leftObliqueY;
			setOffsetX(getTipsLeftX());
			setOffsetY(getTipsLeftY());
			break;
		case rightOblique:
			positiveOffsetX = rightObliqueX;
			positiveOffsetY = rightObliqueY;
			setOffsetX(updateScheduledActions());
			setOffsetY(updateTimeRangeAction());
			break;

		default:
			break;
		}

	}
	
	
	public PhoneAndSmsRemindBox(int mId,byte mode) {
		super(mId);
		this.mode = mode;
        enabled = loadEnabledState();

		IntentFilter intentFilter = new IntentFilter();
		switch (this.mode) {
		case 0:
			intentFilter.addAction("com.brilezo.lock.chick.sms");
			intentFilter.addAction("com.brilezo.lock.chick.notification");
			break;
		case 1:
			intentFilter.addAction("com.brilezo.lock.chick.phone");
			break;
		default:
			break;
		}
		intentFilter.addAction("com.brilezo.lock.function.change");
		AppUtils.registerOwnReceiver(AppConfig.context, receiver, intentFilter);
	}
	 final boolean loadEnabledState() {
	        final FunctionStore functionStore = new FunctionStore(AppConfig.context);
	        final boolean enabled;
	        switch (mode) {
	        case MODE_SMS:
	            enabled = functionStore.isFlagOne();
	            break;
	        case MODE_PHONE:
	            enabled = functionStore.isFlagTwo();
	            break;
	        default:
	            enabled = false;
	            break;
	        }
	        functionStore.release();
	        return enabled;
	    }

	private void openTargetPage() {
		switch (mode) {
		case 0:
			if (AppConfig.intentSender != null) {
				Intent intent = new Intent();
				intent.putExtra("gotosms", true);
				AppConfig.intentSender.handleUnlock(intent);
			}
			break;
		case 1:
			if (AppConfig.intentSender != null) {
				Intent intent = new Intent();
				intent.putExtra("gotophone", true);
				AppConfig.intentSender.handleUnlock(intent);
			}
			break;
		default:
			break;
		}
	}

	private void setDigitImages(int count) {
		if (count > 99) {
			count = 99;
		}
		int tensPlaceDigit = count / 10; // 十位
		int unitsPlaceDigit = count % 10; // 个位
		if (tensPlaceDigit != tensDigit) { // 如果缓存的图片和目前的显示的数字的十位值不一样则更新
			if (this.tensDigitImage != null) {
				this.tensDigitImage.release();
			}
			this.tensDigitImage = null;
		}
		if (unitsPlaceDigit != unitsDigit) {
			if (this.unitsDigitImage != null) {
				this.unitsDigitImage.release();
			}
			this.unitsDigitImage = null;
		}
		this.tensDigit = tensPlaceDigit;
		this.unitsDigit = unitsPlaceDigit;

		if (count != 0 && remaindNumberFiles != null) {
			if (tensPlaceDigit == 0) {
				// 0~9
				twoDigitShown = false;
				if (this.unitsDigitImage == null) { // 如果图片缓存已清除则重新获取缓存
					this.unitsDigitImage = this.loadImageFile(remaindNumberFiles[unitsPlaceDigit], false);
				}
			} else {
				// 10~99

				twoDigitShown = true;
				if (this.unitsDigitImage == null) { // 如果图片缓存已清除则重新获取缓存
					this.unitsDigitImage = this.loadImageFile(remaindNumberFiles[unitsPlaceDigit], false);
				}
				if (this.tensDigitImage == null) {// 如果图片缓存已清除则重新获取缓存
					this.tensDigitImage = this.loadImageFile(remaindNumberFiles[tensPlaceDigit], false);
				}

			}
			if (animation != null) {
				animation.gotoFrame(1);
			}
		}
	}

	/* update skin when count changed */
	void updateCount(int displayCount) {
		try {
			this.remindCount = displayCount;
			if (this.remindCount != 0) {
				setDigitImages(this.remindCount);
				setState(10002);
			} else {
				if (getState() == 10002) {
					setState(0);
				}
				if (animation != null) {
					animation.gotoFrame(0);
				}
				setDigitImages(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onInit() {
		super.onInit();
		if (closeRemindMove) {
			this.moveOffset = 0;

		} else {
			if (Math.abs(moveOffset) > moveLimit) {
				moveStep = -moveStep;

			}
			moveOffset += moveStep;
		}
	}

	@Override
	protected final void onDrag(float x, float y) {
		super.onDrag(x, y);
	}

	@Override
	public final void dispatchBundle(Bundle data) {
		switch (getState()) {
		case 0:
			if (closeDefClick) {
				return;
			}
			switch (isDaytime()) {
			case 0:
				if (texture != null) {
					if (isDaytime() != 0 && isDaytime() != 3) {
						openTargetPage();
						break;
					}
					setState(10001);
					return;
				}
				openTargetPage();
				break;
			case 1:
				setState(10003);
				return;
			default:
				return;
			}
			break;

		case 10001:
		case 10004:
			openTargetPage();
			super.notifyClick();
			if (getBundleListener() != null) {
				getBundleListener().onRestoreState(this, data);
			}
			return;

		case 10002:
			if (remaindNumberFiles == null) {
				openTargetPage();
				return;
			} else {
				if (remindCount != 0) {
					if (getCallback() != null) {
						if (data != null && data.getBoolean("edge")) {
							NotifyListView.fromRight = data.getBoolean("right");
							switch (mode) {
							case MODE_SMS:
								ArrayList list = new ArrayList();
								if (smsList != null)
									list.addAll(smsList);
								if (notificationList != null)
									list.addAll(notificationList);
								getCallback().onMessage(9601, list);
								break;
							case MODE_PHONE:
								getCallback().onMessage(9601, phoneList);
								break;
							default:
								break;
							}
						} else {
							switch (mode) {
							case MODE_SMS:
								ArrayList list = new ArrayList();
								if (smsList != null)
									list.addAll(smsList);
								if (notificationList != null)
									list.addAll(notificationList);
								getCallback().onMessage(9600, list);
								break;
							case MODE_PHONE:
								getCallback().onMessage(9600, phoneList);
								break;
							default:
								break;
							}
						}

					}
				} else {
					return;
				}
			}
			break;
		default:
			return;

		}
		super.notifyClick();
	}

	@Override
	protected final void applyDecorationBean(BaseDecorationElementBean decorationBean) {
		super.applyDecorationBean(decorationBean);
		if (decorationBean instanceof PhoneAndSmsBoxBean) {
			PhoneAndSmsBoxBean message = (PhoneAndSmsBoxBean) decorationBean;
			// 提醒数字的背景
			this.remindFileName = message.getRemindFileName();
			this.remaindNumberFiles = message.getRemaindNumberFileName();
			if (this.remindImage != null) {
				this.remindImage.release();
				this.remindImage = null;
			}
			if (!TextUtils.isEmpty(remindFileName)) {
				remindImage = loadImage(remindFileName);
			}
			if (remindImage != null) {
				float remindImageWidth = remindImage.getWidth() * getScaleFactor();
				float remindImageHeight = remindImage.getHeight() * getScaleFactor();
				PointF positivePointF = computeAnchoredPoint(message.getRemindImgPointX() * getScaleFactor(),
						message.getRemindImgPointY() * getScaleFactor(), 33, remindImageWidth, remindImageHeight);
				positiveRemindX = positivePointF.x;
				positiveRemindY = positivePointF.y;
				PointF leftPointF = computeAnchoredPoint(message.getLeftRemindObliqueOffx() * getScaleFactor(),
						message.getLeftRemindObliqueOffy() * getScaleFactor(), 33, remindImageWidth, remindImageHeight);
				leftObliqueX = leftPointF.x;
				leftObliqueY = leftPointF.y;
				PointF rightPointF = computeAnchoredPoint(message.getRightRemindObliqueOffx() * getScaleFactor(),
						message.getRightRemindObliqueOffy() * getScaleFactor(), 33, remindImageWidth, remindImageHeight);
				rightObliqueX = rightPointF.x;
				rightObliqueY = rightPointF.y;
			} else {
				super.onRelease();
			}

			// 提醒数字的位置
			numberX = message.getRemindNumberPointX() * getScaleFactor();
			numberY = message.getRemindNumberPointY() * getScaleFactor();

			receiveEnabled = message.isReceive();

			closeDefClick = message.isCloseDefClick();
			closeRemindMove = message.isCloseRemindMove();
			applyBean(message);
			setTexture(loadTexture(handleEndAction()));
			updatePosition();
		}
	}

	@Override
	public final void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		DataInputStream stream = null;
		try {
			stream = SceneLoader.loadScript(AppConfig.context, getFileName());
			String result = stream.readUTF();
			if (result == null) {
				return;
			}

			Gson gson = new Gson();
			PhoneAndSmsBoxBean decorationBean = gson.fromJson(result, PhoneAndSmsBoxBean.class);
			applyElementBean(decorationBean);
			applyDecorationBean((BaseDecorationElementBean) decorationBean);
			switch (mode) {
			case MODE_SMS:
				setTouchType((byte) 5);
				break;
			case MODE_PHONE:
				setTouchType((byte) 6);
				break;
			default:
				break;
			}
			skinNumberFiles = decorationBean.getSkinNumberFileName();
			skinRemindFiles = decorationBean.getSkinRemindFileName();
			setFileNames(decorationBean.getSkinTipsFileName());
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
			if (getFileListener() != null) {
				getFileListener().onError(LoadError.unkownerror, this);
			}
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
		super.onGlDraw(gl, renderer);

		if (remindCount != 0) {
			if (isEdit()) {
				if (animation != null&&animation.getCurrentFrame()!=0) {
					animation.gotoFrame(0);
					animation.draw(gl, renderer);
				}
			} else {

				if (animation != null&&animation.getCurrentFrame()!=1) {
					animation.gotoFrame(1);
					animation.draw(gl, renderer);
				}
				// 有新的提醒时
				if (pendingCount > 0) {
					if (AppUtils.isSdCardMounted()) {
						updateCount(pendingCount);
						pendingCount = -1;
					}
				}
				
				if (remindImage != null) { // 绘制背景
					renderer.drawImage(gl, remindImage, getLeft() + positiveOffsetX,
							getTop() + positiveOffsetY + moveOffset, getScaleFactor(), getScaleFactor());
				}
				if (remaindNumberFiles != null) { // 绘制数字

					TextureSprite image;

					if (twoDigitShown) {

						image = tensDigitImage;
						if (!(image == null || image.isRecycled())) {
							if (this.tensDigitImage != null) {
								renderer.drawImage(gl, this.tensDigitImage,
										getLeft() + positiveOffsetX + numberX - image.getWidth() * getScaleFactor(),
										getTop() + positiveOffsetY + numberY + moveOffset
												- image.getHeight() * getScaleFactor() / 2,
										getScaleFactor(), getScaleFactor());
							}
						} else {
							if (AppUtils.isSdCardMounted()) {
								this.tensDigitImage = this.loadImageFile(remaindNumberFiles[tensDigit], false);
							}
						}
						image = unitsDigitImage;
						if (!(image == null || image.isRecycled())) {
							if (this.unitsDigitImage != null) {
								renderer.drawImage(gl, this.unitsDigitImage,
										getLeft() + positiveOffsetX + numberX,
										getTop() + positiveOffsetY + numberY + moveOffset
												- image.getHeight() * getScaleFactor() / 2,
										getScaleFactor(), getScaleFactor());
							}
						} else {
							if (AppUtils.isSdCardMounted()) {
								this.unitsDigitImage = this.loadImageFile(remaindNumberFiles[unitsDigit], false);
							}
						}

					} else {

						image = unitsDigitImage;
						if (!(image == null || image.isRecycled())) {
							if (this.unitsDigitImage != null) {
								renderer.drawImage(gl, this.unitsDigitImage,
										getLeft() + positiveOffsetX + numberX - image.getWidth() * getScaleFactor() / 2,
										getTop() + positiveOffsetY + numberY + moveOffset
												- image.getHeight() * getScaleFactor() / 2,
										getScaleFactor(), getScaleFactor());
							}
						} else {
							if (AppUtils.isSdCardMounted()) {
								this.unitsDigitImage = this.loadImageFile(remaindNumberFiles[unitsDigit], false);
							}
						}
					}
				}
			}
		}
		if (getState() == 10001) {
			drawTexture(gl, renderer);
		}

	}

	@Override
	public final boolean onTouchEvent(TouchEvent event) {
		boolean superEvent = super.onTouchEvent(event);
		RectF realRect = null;
		if (isEdit()) {
			return superEvent;
		}
		if (!enabled&&remindCount==0) {
			return superEvent;
		}
		switch (getState()) {
		case 0:
		case 10004:
		case 10007:
			if (superEvent && event.isDown() && !event.isMoved()) {
				dispatchBundle(null);
				return true;
			}
			break;
		case 10001:
			boolean isTouched = superEvent
					|| hitTest(event.getPoint().x, event.getPoint().y - (!AppConfig.pulldownEnabled ? AppConfig.statusBarHeight : 0));
			if (isTouched) {
				if (event.isDown() && !event.isMoved()) {
					dispatchBundle(null);
				}
				return true;
			}
			break;
		case 10002:
			if (this.remindImage != null) {
				if (getRight() - getLeft() < remindImage.getWidth() * getScaleFactor())
					realRect = new RectF(getLeft() + positiveOffsetX / 2 - getScaleFactor() * 10, getTop()
							- moveLimit - remindImage.getHeight() * getScaleFactor(),
							getLeft() + remindImage.getWidth() * getScaleFactor() + positiveOffsetX / 2 + getScaleFactor() * 10,
							getBottom());
				else
					realRect = new RectF(getLeft(), getTop() - moveLimit
							- remindImage.getHeight() * getScaleFactor(), getRight(), getBottom());
			} else {
				realRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
			}
			if (realRect.contains(event.getPoint().x, event.getPoint().y - (!AppConfig.pulldownEnabled ? AppConfig.statusBarHeight : 0))
					&& remindCount != 0) {
					if (!isEdit() && event.isDown()
							&& !event.isMoved()) {
						dispatchBundle(null);
					}
					return true;
				}
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public final void setDrawOrder(int order) {
		if (getDrawOrder() != order) {
			super.setDrawOrder(order);
			if ((getFileNames() != null) && (getFileNames().length != 0) && (order >= 0)
					&& (order < getFileNames().length)) {
				this.setTipsFileName(getFileNames()[order]);
			}
			if ((skinRemindFiles != null) && (skinRemindFiles.length != 0) && (order >= 0)
					&& (order < skinRemindFiles.length)) {
				remindFileName = skinRemindFiles[order];
			}

			if (skinNumberFiles != null && skinNumberFiles.length != 0 && order >= 0
					&& order < skinNumberFiles.length) {

				remaindNumberFiles = skinNumberFiles[order];
			}
			if (remindImage != null) {
				remindImage.release();
				remindImage = null;
			}
			remindImage = loadImage(remindFileName);
			if (this.unitsDigitImage != null) {
				this.unitsDigitImage.release();
			}
			unitsDigitImage = null;
			if (this.tensDigitImage != null) {
				this.tensDigitImage.release();
			}
			tensDigitImage = null;
			if (remindCount != 0) {
				if (tensDigit != 0) {
					this.tensDigitImage = this.loadImageFile(remaindNumberFiles[tensDigit], false);
				}

				this.unitsDigitImage = this.loadImageFile(remaindNumberFiles[unitsDigit], false);
			}
			setTexture(loadTexture(handleEndAction()));
		}
	}

	@Override
	public final void onGlSurfaceChanged(GL10 gl) {
		super.onGlSurfaceChanged(gl);
		if (remindImage != null) {
			SceneLoader.uploadTexture(gl, remindImage);
		}
		if (tensDigitImage != null) {
			SceneLoader.uploadTexture(gl, tensDigitImage);
		}
		if (unitsDigitImage != null) {
			SceneLoader.uploadTexture(gl, unitsDigitImage);
		}
	}

	@Override
	public final void onRelease() {
		super.onRelease();

	}
	@Override
	public final void onTouchDown() {
		
		super.onTouchDown();
		updatePosition();
	}
	@Override
	public final void onTouchUp() {
		super.onTouchUp();
		updatePosition();
	}
	@Override
	public final void onTouchCancel() {
	
		super.onTouchCancel();
		updatePosition();
	}

	@Override
	public final void reset() {
		super.reset();
		skinRemindFiles = null;
		skinNumberFiles = null;
		if (smsList!=null) {
			smsList.clear();
		}
		smsList = null;
		if (notificationList!=null) {
			notificationList.clear();
		}
		remaindNumberFiles = null;
		if (remindImage != null) {
			remindImage.release();
		}
		remindImage = null;
		if (unitsDigitImage != null) {
			unitsDigitImage.release();
		}
		unitsDigitImage = null;
		if (tensDigitImage != null) {
			tensDigitImage.release();
		}
		tensDigitImage = null;
		if (smsList!=null) {
			smsList.clear();
		}
		smsList = null;
		if(receiver!=null){
		AppConfig.context.unregisterReceiver(receiver);
		}
		receiver = null;
	}

	int pendingCount;

	private final static int MODE_SMS = 0;
	private final static int MODE_PHONE = 1;
	
	boolean enabled;

	BroadcastReceiver receiver = new ReminderReceiver(this);

	public final boolean isReceive() {
		return receiveEnabled;
	}

	

}
