package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Plain style holder that StyleBean, and through it DateStyleBean and TimeStyleBean, extend. Every
 * field is false, 0 or 0.0f until it is set.
 */
public class CssBean implements Serializable {

	private boolean bold;

	/**
	 * Both colours are bare ints, and no range or format is checked here.
	 */
	private int colorBg;

	private int colorFore;

	private boolean italic;

	private boolean stroke;

	private float textSize;

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public int getColorBg() {
		return colorBg;
	}

	public void setColorBg(int colorBg) {
		this.colorBg = colorBg;
	}

	public int getColorFore() {
		return colorFore;
	}

	public void setColorFore(int colorFore) {
		this.colorFore = colorFore;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isStroke() {
		return stroke;
	}

	public void setStroke(boolean stroke) {
		this.stroke = stroke;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
