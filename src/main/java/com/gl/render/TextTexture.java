/*
 * Draws a string onto an ARGB_8888 Bitmap with an Android Canvas and later turns it into a GL
 * texture. Each constructor, or renderWithOutline, measures the text, sizes the bitmap and draws
 * into it. The first draw call, which has a GL context, uploads the bitmap through a TextureSprite
 * and drops the bitmap reference. width and height record the bitmap size and are passed to the
 * renderer; after release, draw does nothing.
 */
package com.gl.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import com.gl.texture.TextureSprite;

/** 文字 贴图图象创建 */
public final class TextTexture
{
	/**
	 * Applied to every canvas here, so anti-aliasing and bitmap filtering are switched on for all
	 * drawing whatever flags the paint carries.
	 */
	protected static DrawFilter smoothFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private TextureSprite texture;
	private boolean released = false;
	private boolean empty = false;
	private int height;
	private int width;
	private Bitmap bitmap;

	/** text with outline. */
	public TextTexture()
	{
		empty = true;
	}

	public TextTexture(String text, int backgroundColor, int textColor, float textSize)
	{
		Paint p = new Paint();
		p.setColor(textColor);
		p.setTextSize(textSize);
		// The bitmap size is the font height and text width plus 2.5, truncated; for example, a
		// height of 20.3 gives 22.
		this.height = (int) (textHeight(p) + 2.5f);
		this.width = (int) (p.measureText(text) + 2.5f);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 抗锯齿
		p.setAntiAlias(true);
		Paint.Align align = p.getTextAlign();
		// LEFT alignment makes drawingX the left edge of the text; the saved alignment is restored
		// at the end.
		p.setTextAlign(Paint.Align.LEFT);

		// Splits the rounding padding evenly on both sides, and places the baseline baselineOffset
		// below the top of the centred band.
		float drawingX = (width - p.measureText(text)) / 0x02;
		float drawingY = (height - textHeight(p)) / 0x02 + baselineOffset(p);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(smoothFilter);
		canvas.drawColor(backgroundColor);
		canvas.drawText(text, drawingX, drawingY, p);

		p.setTextAlign(align);
		this.bitmap = bitmap;
		empty = false;
	}

	private static float textHeight(Paint p)
	{
		Paint.FontMetrics fm = p.getFontMetrics();
		// Because ascent is negative, this gives the full height from ascent to descent.
		return fm.descent - fm.ascent;
	}

	public TextTexture(String text, Paint p)
	{
		this.height = (int) (textHeight(p) + 1.5f);
		this.width = (int) (p.measureText(text) + 1.5f);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 抗锯齿
		p.setAntiAlias(true);
		// These changes are made on the caller's Paint; the alignment is restored later, but
		// anti-aliasing stays on.
		Paint.Align align = p.getTextAlign();
		p.setTextAlign(Paint.Align.LEFT);

		float drawingX = (width - p.measureText(text)) / 0x02;
		float drawingY = (height - textHeight(p)) / 0x02 + baselineOffset(p);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(smoothFilter);
		canvas.drawText(text, drawingX, drawingY, p);

		p.setTextAlign(align);
		this.bitmap = bitmap;
		empty = false;
	}

	private Bitmap renderMultiline(String text, Paint p, float maxWidth)
	{
		// Each line is h pixels tall and the bitmap adds one extra pixel per line, so 3 lines with
		// h=20 give a height of 63.
		int h = (int) (textHeight(p) + 1.5f); // 原始高度
		String[] texts = wrapText(text, maxWidth, p); // 按宽度及\n拆分
		int n = texts.length;
		// A single line is as wide as the text, while several lines take the full wrap width.
		if (n <= 0x01)
		{
			this.width = (int) (p.measureText(text) + 1.5f);
		} else
			this.width = (int) (maxWidth + 1.5f);
		this.height = h * n + n;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 抗锯齿
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		Paint.Align align = p.getTextAlign();
		p.setTextAlign(Paint.Align.LEFT);

		float drawingX, drawingY;
		// The n spare pixels are divided by 2 with integer division to give the top margin, for
		// example 1 for 3 lines.
		drawingY = (height - h * n) / 0x02;
		drawingY += baselineOffset(p);
		Canvas canvas = new Canvas(bitmap);

		canvas.setDrawFilter(smoothFilter);

		for (byte i = 0; i < n; i++)
		{
			// align holds the caller's original alignment, so CENTER centres each line within
			// maxWidth; otherwise each line starts 1 pixel in.
			if (align == Paint.Align.CENTER)
				drawingX = (maxWidth - p.measureText(texts[i])) / 0x02 + 0x01;
			else
				drawingX = 0x01;
			canvas.drawText(texts[i], drawingX, drawingY, p);
			drawingY += h;
		}
		p.setTextAlign(align);
		return bitmap;
	}

	/**
	 * Needs the GL context, so it runs from draw. Afterwards the bitmap reference is dropped, so
	 * release no longer recycles it.
	 */
	private void upload(GL10 gl)
	{
		if (bitmap != null)
		{
			this.texture = new TextureSprite();
			texture.setBitmap(bitmap);
			texture.uploadTexture(gl);
			bitmap = null;
		}
	}

	/**
	 * 将字符串 按照maxWidth = 宽度拆分成单行
	 */
	private static String[] wrapText(String text, float maxWidth, Paint p)
	{
		try
		{
			// Invalid input yields one empty line rather than an empty array.
			if (maxWidth <= 0 || text == null || "".equals(text) || p == null)
				return new String[]
				{ "" };
			ArrayList<String> v = new ArrayList<String>();
			int length = text.length();
			int start = 0;

			// Walks end across the string, measuring start..end at each step. When a run exceeds
			// maxWidth, the run minus its last character becomes a line and that character starts
			// the next one. With room for 3 characters, "abcdef" gives "abc" and then "def". A
			// newline closes the current line and is skipped if that line fits.
			for (int end = 0; start < length && end <= length; end++)
			{
				if (start >= 0 && end < length && text.charAt(end) == '\n')
				{
					if (p.measureText(text.substring(start, end)) <= maxWidth)
					{
						v.add(text.substring(start, end));
						start = end + 0x01;
					} else
					{
						v.add(text.substring(start, end - 0x01));
						end--;
						start = end;
					}
				} else if (start >= 0 && p.measureText(text.substring(start, end)) > maxWidth)
				{
					v.add(text.substring(start, end - 0x01));
					start = end - 0x01;
				}
			}
			// Whatever is left after the last break becomes the final line.
			if (start < length)
				v.add(text.substring(start, length));
			String[] ret = new String[v.size()];
			v.toArray(ret);
			v.clear();
			v = null;
			return ret;
		} catch (Exception e)
		{
			// Any exception is printed, and the method then returns null.
			e.printStackTrace();
		}
		return null;
	}

	private static float baselineOffset(Paint p)
	{
		Paint.FontMetrics fm = p.getFontMetrics();
		return fm.leading - fm.ascent;
	}

	public final int getWidth()
	{
		return this.width;
	}

	public TextTexture(String text, Paint p, float maxWidth)
	{
		this.bitmap = renderMultiline(text, p, maxWidth);
		this.empty = false;
	}

	public final void renderWithOutline(String text, Paint p, int textColorOl, final int textColor)
	{
		this.height = (int) (textHeight(p) + 1.5f);
		this.width = (int) (p.measureText(text) + 1.5f);
		// Saves the paint's own colour and restores it at the end, because drawing changes it
		// twice.
		int color = p.getColor();

		this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 抗锯齿
		p.setAntiAlias(true);
		Paint.Align align = p.getTextAlign();
		p.setTextAlign(Paint.Align.LEFT);

		float drawingX = (width - p.measureText(text)) / 0x02;
		float drawingY = (height - textHeight(p)) / 0x02 + baselineOffset(p);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(smoothFilter);

		if (!TextUtils.isEmpty(text))
		{
			p.setColor(textColorOl);
			// Stamps the text at the eight one-pixel offsets around its position in the outline
			// colour, then once on top in the text colour, which gives a one-pixel border.
			int ol = 0x01;

			canvas.drawText(text, drawingX - ol, drawingY - ol, p);
			canvas.drawText(text, drawingX - ol, drawingY + ol, p);
			canvas.drawText(text, drawingX + ol, drawingY - ol, p);
			canvas.drawText(text, drawingX + ol, drawingY + ol, p);
			canvas.drawText(text, drawingX - ol, drawingY, p);
			canvas.drawText(text, drawingX + ol, drawingY, p);
			canvas.drawText(text, drawingX, drawingY - ol, p);
			canvas.drawText(text, drawingX, drawingY + ol, p);

			p.setColor(textColor);
			canvas.drawText(text, drawingX, drawingY, p);
		}
		this.empty = false;

		p.setTextAlign(align);
		p.setColor(color);
	}

	public final void draw(GL10 gl, SpriteRenderer sr, float x, float y)
	{
		if (!released)
		{
			// The texture is uploaded on the first draw, when a GL context is available.
			if (texture == null)
				upload(gl);
			sr.drawImage(gl, texture, x, y, 33);
		}
	}

	/** 绘图	<br> */
	public final void draw(GL10 gl, SpriteRenderer sr, float x, float y, int gravity, float scale)
	{
		if (!released)
		{
			if (texture == null)
				upload(gl);
			// Passes the stored bitmap size so the renderer can place the texture by gravity and
			// scale it.
			sr.drawTextureAligned(gl, texture.getTextureId(), x, y, width, height, gravity, scale);
		}
	}

	public final int getHeight()
	{
		return height;
	}

	public final void release()
	{
		// A bitmap still exists here only if the texture was never uploaded, and in that case it
		// is recycled. Setting released makes later draws do nothing.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
		this.released = true;
		if (this.texture != null)
			texture.flushPending();
		this.texture = null;
	}
}
