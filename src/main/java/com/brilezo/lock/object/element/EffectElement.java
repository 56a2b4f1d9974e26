package com.brilezo.lock.object.element;

import android.text.format.Time;

import com.gl.render.SpriteRenderer;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.WeatherUiV3Bean;
import com.brilezo.lock.object.listener.LoadListener;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.WeatherStore;

import java.io.DataInputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Scene element 9024: the weather effect alone (the weather animation plus rain or snow
 * particles) for the current weather, by day or by night. Its script is a WeatherUiV3Bean.
 */
public final class EffectElement extends Element implements LoadListener {

	private final EffectSprite effect;

	private WeatherUiV3Bean bean;

	public EffectElement(int resourceType) {
		super(resourceType);
		// The sprite reports back to this element as its listener.
		effect = new EffectSprite(resourceType, this);
	}

	@Override
	public void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		DataInputStream dis = null;
		try {
			dis = SceneLoader.loadScript(AppConfig.context, getFileName());
			// The script is a single readUTF string of JSON, so it is limited to 65535 encoded
			// bytes.
			bean = new Gson().fromJson(dis.readUTF(), WeatherUiV3Bean.class);
			bindBean(bean);
			// The effect is paused when the script says the weather is gone.
			effect.setPaused(bean.isGoneWeather());
			load();
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure here is reported as filenotfound, whatever its cause.
			if (getFileListener() != null)
				getFileListener().onError(LoadError.filenotfound, this);
		} finally {
			try {
				if (dis != null)
					dis.close();
			} catch (Exception e) {
			}
		}
	}

	/** Switches the effect to the stored weather. */
	@Override
	public void load() {
		if (bean == null)
			return;
		WeatherStore store = new WeatherStore(AppConfig.context);
		int index = store.getWeatherId();
		store.close();
		Time now = new Time();
		now.setToNow();
		// Day runs from hour 6 to hour 17 inclusive, so 06:00 to 17:59; any other hour uses the
		// night names.
		String[] sprites = now.hour >= 6 && now.hour <= 17 ? bean.getBootWeatherMorningFileName()
				: bean.getBootWeatherNightFileName();
		String[] images = bean.getBootWeatherEffectPath();
		// The stored weather id indexes the name arrays. An id out of range leaves the effect as
		// it was, and a missing image entry passes null.
		if (sprites != null && index >= 0 && index < sprites.length) {
			effect.switchEffect(sprites[index], images != null && index < images.length ? images[index] : null, index);
		}
	}

	@Override
	public void onInit() {
		effect.onInit();
	}

	@Override
	public void onGlDraw(GL10 gl, SpriteRenderer renderer) {
		effect.onGlDraw(gl, renderer);
	}

	@Override
	public void onGlSurfaceChanged(GL10 gl) {
		effect.onGlSurfaceChanged(gl);
	}

	@Override
	public void onAttached() {
		effect.onAttached();
	}

	@Override
	public void onDetach() {
		effect.onDetach();
	}

	@Override
	public void reset() {
		super.reset();
		effect.reset();
	}
}
