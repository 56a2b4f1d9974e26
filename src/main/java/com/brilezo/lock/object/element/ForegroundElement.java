/*
 * Full-screen static scene that, during GL preparation, reads a JSON script, parses it with Gson
 * into a SenceForeBean and keeps five boundary points and two baselines scaled to the screen.
 * ElementBounds.initBounds reads them through the getters to build the drag region. Load failures
 * go to the file listener, with an error kind chosen by the exception caught.
 */
package com.brilezo.lock.object.element;

import android.content.Context;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.BaseElementBean;
import com.brilezo.lock.object.json.SenceForeBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * 前景场景，记录可移动区域的边界点和基准线
 */

public final class ForegroundElement extends StaticScene{
	/**
	 * Offsets relative to this scene: x is scaled by getScaleFactor and y by getDensity. They are
	 * null until applyBean receives a SenceForeBean.
	 */
	private PointF leftTopPoint;
	private PointF rightTopPoint;
	private PointF leftBottomPoint;
	private PointF rightBottomPoint;
	private PointF highTopPoint;
	/**
	 * Baselines scaled by density only.
	 */
	private float leftBaseLine;
	private float rightBaseLine;
	public ForegroundElement(int type) {
		super(type);
		setWidth(AppConfig.screenWidth);
		setHeight(AppConfig.screenHeight);
	}
    @Override
	public final void onGlPrepare(GL10 gl) {
		// readUTF reads one length-prefixed modified UTF-8 string, so the script fits in 65535
		// bytes.
		DataInputStream dis = null;
		try{
			Context context = AppConfig.context;
			dis = SceneLoader.loadScript(context, getFileName());
			String json = dis.readUTF();
			if(json!=null){
				SenceForeBean bean1=  new Gson().fromJson(json, SenceForeBean.class);
				applyBean(bean1);
			}
		}catch (SceneFallbackException e) {
			e.printStackTrace();
			if(getFileListener()!=null){
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.filenotfound, this);
			}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if(getFileListener()!=null){
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.sdcardisnotready, this);
			}
		}catch (IOException e) {
			if(getFileListener()!=null){
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.unkownerror, this);
			}
		}finally{
			// The stream is closed on every path, and a failure to close is only printed.
			if(dis!=null)
				 {
					try {
						dis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				 }
		}
	
	}

	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer sr) {
        super.onGlDraw(gl, sr);
	}
	@Override
	public final void applyBean(BaseElementBean bean) {
		// The super call comes first so shared fields are applied before the points. Any other
		// bean type leaves the points unchanged.
		super.applyBean(bean);
		if(bean instanceof SenceForeBean){
			SenceForeBean bean1 = (SenceForeBean)bean;
			if(true){
				// Each bean point must be present, since a null throws NullPointerException here.
				// For example, (100,100) with scale factor 1.5 and density 2 gives (150,200).
				float x = bean1.getHsHighTop().x;
				float y = bean1.getHsHighTop().y;
				highTopPoint = new PointF(x*getScaleFactor(), y*getDensity());
			}
			if(true){
				float x = bean1.getHsLeftTop().x;
				float y = bean1.getHsLeftTop().y;
				leftTopPoint = new PointF(x*getScaleFactor(), y*getDensity());
			}
			if(true){
				float x = bean1.getHsLeftBottom().x;
				float y = bean1.getHsLeftBottom().y;
				leftBottomPoint = new PointF(x*getScaleFactor(), y*getDensity());
			}
			if(true){
				float x = bean1.getHsRightTop().x;
				float y = bean1.getHsRightTop().y;
				rightTopPoint = new PointF(x*getScaleFactor(), y*getDensity());
			}
			if(true){
				float x = bean1.getHsRightBottom().x;
				float y = bean1.getHsRightBottom().y;
				rightBottomPoint = new PointF(x*getScaleFactor(), y*getDensity());
			}
			leftBaseLine = bean1.getLeftBaseLine()*getDensity();
			rightBaseLine = bean1.getRightBaseLine()*getDensity();
		}
	}
	public final PointF getHsHighTop() {
		return highTopPoint;
	}

	public final PointF getHsLeftTop() {
		return leftTopPoint;
	}
	public final PointF getHsLeftBottom() {
		return leftBottomPoint;
	}

	public final PointF getHsRightTop() {
		return rightTopPoint;
	}

	public final PointF getHsRightBottom() {
		return rightBottomPoint;
	}

	@Override
	public final void reset() {
		super.reset();
	}

	public final float getLeftBaseLine() {
		return leftBaseLine;
	}
	public final float getRightBaseLine() {
		return rightBaseLine;
	}

}
