package com.brilezo.lock.bean;

import java.io.Serializable;
import com.gl.render.TextLabel;
import android.graphics.Paint;
import com.brilezo.lock.object.json.ElementBean;
import com.gl.texture.TextureSprite;

public class ThumbnailBean implements Serializable {

	private ElementBean bean;

	private TextureSprite img;

	private float mCurAlpha;

	private boolean newUse;

	private Paint paint;

	private boolean use;

	public ElementBean getBean() {
		return bean;
	}

	public void setBean(ElementBean bean) {
		this.bean = bean;
	}

	public TextureSprite getImg() {
		return img;
	}

	public void setImg(TextureSprite img) {
		this.img = img;
	}

	public float getmCurAlpha() {
		return mCurAlpha;
	}

	public void setmCurAlpha(float mCurAlpha) {
		this.mCurAlpha = mCurAlpha;
	}

	public boolean isNewUse() {
		return newUse;
	}

	public void setNewUse(boolean newUse) {
		this.newUse = newUse;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	private TextLabel remainLabel;

	/** How many more of this element may still be added. */
	public int getRemainCount() {
		// With no bean there is nothing to add, so the count is 0. Example: count 5 with 3 in use
		// gives 2.
		return bean == null ? 0 : bean.getCount() - bean.getCurUseCount();
	}

	/** The remaining count as a label, drawn on the thumbnail's badge. */
	public TextLabel getGLTNumber() {
		// The label is made once and reused. Each call sets its text again from the current count
		// and paint.
		if (remainLabel == null) {
			remainLabel = new TextLabel();
		}
		remainLabel.setText(String.valueOf(getRemainCount()), paint);
		return remainLabel;
	}

	/**
	 * Releases the GL objects and nulls them, so a second call does nothing. A later getGLTNumber
	 * builds a new label.
	 */
	public void onDestory() {
		if (img != null) {
			img.release();
			img = null;
		}
		if (remainLabel != null) {
			remainLabel.release();
			remainLabel = null;
		}
	}

}
