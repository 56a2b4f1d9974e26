/*
 * Pairs one TextTexture with the string it was made from. Repeated setText calls with an equal
 * string keep the existing texture, and only a changed string releases the old texture and renders
 * a new one. An empty or null string clears the label, after which both size getters return 0 and
 * draw does nothing. The draw overloads fill in gravity 0 and scale 1 before handing off to the
 * texture.
 */
package com.gl.render;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;

import javax.microedition.khronos.opengles.GL10;

/** OpenGl ES文本标签 */
@SuppressLint("WrongCall")
public final class TextLabel
{
	private String text = null;
	private TextTexture texture = null;

	private void clear()
	{
		text = null;
		if (texture != null)
		{
			texture.release();
			texture = null;
		}
	}

	/** 获取宽度	<br> */
	public final int getWidth()
	{
		return texture == null ? 0 : texture.getWidth();
	}
	/**
	 * Only a change of string triggers a rebuild; passing new colours or a new size with the same
	 * string keeps the old texture.
	 */
	public final void setText(String text, int backgroundColor, int textColor, float textSize)
	{
		if (TextUtils.isEmpty(text))
			clear();
		else if (!text.equals(this.text))
		{
			clear();
			this.text = text;
			texture = new TextTexture(text, backgroundColor, textColor, textSize);
		}
	}

	public final void setText(String text, Paint textPaint)
	{
		if (TextUtils.isEmpty(text))
			clear();
		else if (!text.equals(this.text))
		{
			clear();
			this.text = text;
			texture = new TextTexture(text, textPaint);
		}
	}

	/** 按照每行宽度自动换行	<br> */
	public final void setText(String text, Paint textPaint, float lineWidth)
	{
		if (TextUtils.isEmpty(text))
			clear();
		else if (!text.equals(this.text))
		{
			clear();
			this.text = text;
			// lineWidth is the wrap width handed to the multi-line TextTexture constructor.
			texture = new TextTexture(text, textPaint, lineWidth);
		}
	}

	public final void setOutlinedText(String text, Paint textPaint, Paint olPaint, boolean outlined)
	{
		// Outlined text needs both paints, and a missing one clears the label. olPaint supplies
		// only the outline colour, while textPaint supplies the font, size and fill colour.
		if (outlined)
		{
			if (TextUtils.isEmpty(text) || textPaint == null || olPaint == null)
				clear();
			else if (!text.equals(this.text))
			{
				clear();

				this.text = text;
				// The no-argument constructor makes an empty texture, which renderWithOutline then
				// draws into.
				texture = new TextTexture();
				texture.renderWithOutline(text, textPaint, olPaint.getColor(), textPaint.getColor());
			}
		} else
			setText(text, textPaint);
	}
	/**
	 * 移动到对应坐标
	 * @param gl
	 * @param sr
	 * @param x 坐标系
	 * @param y
	 */
	public final void draw(GL10 gl, SpriteRenderer sr, float x, float y)
	{
		draw(gl, sr, x, y, 0);
	}

	/** 移动到对应坐标	<br> */
	@SuppressLint("WrongCall")
	public final void draw(GL10 gl, SpriteRenderer sr, float x, float y, int gravity)
	{
		draw(gl, sr, x, y, gravity, 1);
	}

	public final void draw(GL10 gl, SpriteRenderer sr, float x, float y, int gravity, float scale)
	{
		if (texture != null)
			texture.draw(gl, sr, x, y, gravity, scale);
	}

	/** 获取TEXT高度	<br> */
	public final int getHeight()
	{
		return texture == null ? 0 : texture.getHeight();
	}

	/**
	 * Has the same effect as clear: the texture is released and the cached string dropped, so the
	 * next setText always rebuilds.
	 */
	public final void release()
	{
		text = null;
		if (texture != null)
		{
			texture.release();
			texture = null;
		}
	}

}
