package com.brilezo.lock.bean;

import java.io.Serializable;
import com.gl.texture.TextureSprite;

public class ThumbnailScapeBean implements Serializable {

	private TextureSprite img;

	private String key;

	/**
	 * An int here, unlike the float alpha in ThumbnailBean.
	 */
	private int mCurAlpha;

	public TextureSprite getImg() {
		return img;
	}

	public void setImg(TextureSprite img) {
		this.img = img;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getmCurAlpha() {
		return mCurAlpha;
	}

	public void setmCurAlpha(int mCurAlpha) {
		this.mCurAlpha = mCurAlpha;
	}

	/**
	 * Releases the texture once. Later calls find img null and return.
	 */
	public void onDestory() {
		if (img != null) {
			img.release();
			img = null;
		}
	}

}
