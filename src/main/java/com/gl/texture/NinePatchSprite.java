/*
 * Turns a nine-patch bitmap's stretch divisions into quads with matching texture coordinates, so
 * the image can be drawn at any size. setBitmap reads the chunk's xDivs and yDivs, sizes the quad
 * arrays and fills all texture coordinates once. layoutGrid must run after that, and again
 * whenever the target rectangle changes, to fill the matching vertex arrays. Grid quads cover the
 * fixed cells between stretch ranges at natural size. Stretch quads cover the stretchable columns
 * and the fixed parts of stretchable rows. loadTexture uploads the bitmap, and the geometry arrays
 * stay until onRecycle clears them.
 */
package com.gl.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;

import com.gl.bitmap.NinePatchChunk;
import com.brilezo.lock.config.AppConfig;

import javax.microedition.khronos.opengles.GL10;

public final class NinePatchSprite extends TextureSprite {
	private int resId;
	private boolean ninePatch;

	/**
	 * Each stretch column gets three quads (top, middle, bottom). Each stretch row then gets one
	 * left cell plus one fixed part after each stretch column. stretchTexCoords uses the same
	 * index order, so entries at equal indices pair up.
	 */
	public float[][] stretchVertices;
	public float[][] stretchTexCoords;
	/**
	 * Copied from the chunk's divs: even indices start a stretch range and odd indices end it, in
	 * bitmap pixels.
	 */
	private int[] xStretch;
	private int[] yStretch;
	/**
	 * Sum of all stretch range lengths per axis; the rest of the bitmap size is fixed content that
	 * never scales.
	 */
	private float totalStretchX;
	private float totalStretchY;
	private int xStretchCount;
	private int yStretchCount;

	/**
	 * One quad per fixed cell, row by row, in a grid of gridColumns = xStretchCount + 1 by
	 * gridRows = yStretchCount + 1.
	 */
	public float[][] gridVertices;
	public float[][] gridTexCoords;
	private int gridColumns;
	private int gridRows;

	public NinePatchSprite(String name, int resId) {
		super(name);
		this.resId = resId;
	}

	// Writes a quad in texture space, normalized by the bitmap size.
	private void setUvQuad(float[] quad, float x, float y, float width, float height) {
		// Corners are written in the same order as setQuad, so a texture quad lines up with the
		// vertex quad at the same index. This depends on getWidth and getHeight already being set.
		final float invWidth = 1 / (float) getWidth();
		final float invHeight = 1 / (float) getHeight();
		x *= invWidth;
		y *= invHeight;
		width *= invWidth;
		height *= invHeight;
		quad[0] = x;
		quad[1] = y + height;
		quad[2] = x + width;
		quad[3] = y + height;
		quad[4] = x;
		quad[5] = y;
		quad[6] = x + width;
		quad[7] = y;
	}

	/**
	 * Stores a rectangle as four x,y corners in the order (x, y+h), (x+w, y+h), (x, y), (x+w, y).
	 */
	private static void setQuad(float[] quad, float x, float y, float width, float height) {
		quad[0] = x;
		quad[1] = y + height;
		quad[2] = x + width;
		quad[3] = y + height;
		quad[4] = x;
		quad[5] = y;
		quad[6] = x + width;
		quad[7] = y;
	}

	/**
	 * Fills gridVertices and stretchVertices for a target rectangle at (x, y), keeping fixed parts
	 * at bitmap size and scaling every stretch range by one factor per axis. It reads the div
	 * arrays, so setBitmap must already have found a nine-patch.
	 */
	public final void layoutGrid(float x, float y, float width, float height) {
		float stretchFactorX = 1;
		float stretchFactorY = 1;
		{
			// Example: a bitmap 30 wide with xDivs {10, 20} gives totalStretchX 10 and
			// contentWidth 20. For width 50 the factor is (50 - 20) / 10 = 3, so the stretch range
			// spans 30 and the result fills exactly 50.
			float contentWidth = getWidth() - totalStretchX;
			stretchFactorX = (width - contentWidth) / totalStretchX;
		}
		{
			float contentHeight = getHeight() - totalStretchY;
			stretchFactorY = (height - contentHeight) / totalStretchY;
		}
		float[] verts;
		float rowY = y;
		int index = 0;
		// A row's fixed height runs from the previous stretch end (or 0) to the next stretch start
		// (or the bitmap height). emptyHeight is the following stretch range, scaled; the grid
		// skips it so the stretch quads can fill it. The last row has no following stretch.
		for (int row = 0; row < gridRows; row++) {
			float cellHeight = 0.0f, emptyHeight = 0.0f;
			if (row == 0) {
				cellHeight = yStretch[0];
				emptyHeight = (yStretch[1] - yStretch[0]) * stretchFactorY;
			} else if (row == gridRows - 1) {
				cellHeight = getHeight() - yStretch[row * 2 - 1];
			} else {
				cellHeight = yStretch[row * 2] - yStretch[row * 2 - 1];
				emptyHeight = (yStretch[row * 2 + 1] - yStretch[row * 2]) * stretchFactorY;
			}
			float cellX = x;
			float cellWidth = 0.f, emptyWidth = 0.f;
			// Columns follow the same rule as rows, advancing cellX past each fixed width plus the
			// scaled stretch range after it.
			for (int col = 0; col < gridColumns; col++) {
				if (col == 0) {
					cellWidth = xStretch[0];
					emptyWidth = (xStretch[col * 2 + 1] - xStretch[col * 2]) * stretchFactorX;
				} else if (col == gridColumns - 1) {
					cellWidth = getWidth() - xStretch[col * 2 - 1];
				} else {
					cellWidth = xStretch[col * 2] - xStretch[col * 2 - 1];
					emptyWidth = (xStretch[col * 2 + 1] - xStretch[col * 2]) * stretchFactorX;
				}
				verts = gridVertices[index];
				setQuad(verts, cellX, rowY, cellWidth, cellHeight);
				index++;
				cellX += cellWidth + emptyWidth;
			}

			rowY += cellHeight + emptyHeight;
		}
		// The top and bottom bands are the fixed parts above the first and below the last vertical
		// stretch range.
		float topHeight = yStretch[0];
		float bottomHeight = getHeight() - yStretch[yStretch.length - 1];

		{
			index = 0;
			// Each stretch column starts after the leading fixed width and steps over the unscaled
			// gap to the next range. Its middle quad spans the whole target middle, so any fixed
			// rows between vertical ranges are drawn scaled inside that column.
			float columnX = x + xStretch[0];
			float middleHeight = height - topHeight - bottomHeight;
			for (int col = 0; col < xStretchCount; col++) {
				float cellHeight = 0.f;
				float cellWidth = (xStretch[col * 2 + 1] - xStretch[col * 2]) * stretchFactorX;
				float gapWidth = 0;
				if (col >= 0 && col < xStretchCount - 1) {
					gapWidth = xStretch[col * 2 + 2] - xStretch[col * 2 + 1];
				}
				verts = stretchVertices[index++];
				setQuad(verts, columnX, y, cellWidth, topHeight);
				cellHeight = topHeight;
				verts = stretchVertices[index++];
				setQuad(verts, columnX, y + cellHeight, cellWidth, middleHeight);
				verts = stretchVertices[index++];
				setQuad(verts, columnX, y + cellHeight + middleHeight, cellWidth,
						bottomHeight);
				columnX += cellWidth + gapWidth;
			}
			// Stretch rows begin below the top band. Each gets a left cell of unscaled width and,
			// after each scaled stretch column, the fixed part that follows it, so these quads
			// avoid the areas the column quads already draw.
			rowY = y + yStretch[0];
			for (int row = 0; row < yStretchCount; row++) {
				float cellHeight = (yStretch[row * 2 + 1] - yStretch[row * 2]) * stretchFactorY;
				float gapHeight = 0.0f;
				if (row < yStretchCount - 1) {
					gapHeight = yStretch[row * 2 + 2] - yStretch[row * 2 + 1];
				}
				float cellWidth = xStretch[0];
				verts = stretchVertices[index++];
				setQuad(verts, x, rowY, cellWidth, cellHeight);
				float cellX = x + cellWidth;
				for (int col = 0; col < xStretchCount; col++) {
					float stretchWidth = (xStretch[col * 2 + 1] - xStretch[col * 2]) * stretchFactorX;
					// After the last stretch column, the fixed part runs to the bitmap's right
					// edge.
					float fixedWidth = 0.0f;
					if (col < xStretchCount - 1) {
						fixedWidth = xStretch[col * 2 + 2] - xStretch[col * 2 + 1];
					} else {
						fixedWidth = getWidth() - xStretch[col * 2 + 1];
					}
					// the quad covers the fixed part that follows the stretched column
					cellX += stretchWidth;
					verts = stretchVertices[index++];
					setQuad(verts, cellX, rowY, fixedWidth, cellHeight);
					cellX += fixedWidth;
				}
				rowY += cellHeight + gapHeight;
			}
		}
	}

	@Override
	public final void setBitmap(Bitmap bitmap) {
		// A null bitmap is ignored and earlier state is kept. super.setBitmap must run first,
		// because setUvQuad and getHeight read the size it stores.
		if (bitmap != null) {
			super.setBitmap(bitmap);
			byte[] ninepatchBuffer = bitmap.getNinePatchChunk();
			// An invalid chunk or a failed parse leaves ninePatch false and skips all geometry
			// setup.
			ninePatch = NinePatch.isNinePatchChunk(ninepatchBuffer);
			NinePatchChunk chunk = NinePatchChunk.fromBytes(ninepatchBuffer);
			ninePatch = ninePatch && chunk != null;
			if (ninePatch) {
				xStretch = chunk.xDivs;
				yStretch = chunk.yDivs;
				xStretchCount = chunk.xDivs.length / 2;
				yStretchCount = chunk.yDivs.length / 2;
				// Example: one stretch range on each axis gives 1*3 + 1*2 = 5 stretch quads and a
				// 2 by 2 grid of 4 fixed cells.
				stretchVertices = new float[xStretchCount * 3 + yStretchCount
						* (xStretchCount + 1)][8];
				stretchTexCoords = new float[stretchVertices.length][8];
				gridColumns = xStretchCount + 1;
				gridRows = yStretchCount + 1;
				gridVertices = new float[gridColumns * (gridRows)][8];
				gridTexCoords = new float[gridVertices.length][8];

				totalStretchX = 0.0f;
				for (short col = 0; col < chunk.xDivs.length; col += 2) {
					totalStretchX += chunk.xDivs[col + 1] - chunk.xDivs[col];
				}
				totalStretchY = 0.0f;
				for (short row = 0; row < chunk.yDivs.length; row += 2) {
					totalStretchY += chunk.yDivs[row + 1] - chunk.yDivs[row];
				}
				// The texture coordinates repeat layoutGrid's walk at scale 1, in pixels, before
				// setUvQuad normalizes them.
				int index = 0;

				float height = 0.0f;
				for (int row = 0; row < gridRows; row++) {
					float cellHeight = 0.0f, emptyHeight = 0.0f;
					if (row == 0) {
						cellHeight = yStretch[0];
						emptyHeight = yStretch[row * 2 + 1] - yStretch[row * 2];
					} else if (row == gridRows - 1) {
						cellHeight = getHeight() - yStretch[row * 2 - 1];
					} else {
						cellHeight = yStretch[row * 2] - yStretch[row * 2 - 1];
						emptyHeight = yStretch[row * 2 + 1] - yStretch[row * 2];
					}
					float cellX = 0.0f;
					float cellWidth = 0.f, emptyWidth = 0.f;
					for (int col = 0; col < gridColumns; col++) {
						if (col == 0) {
							cellWidth = xStretch[0];
							emptyWidth = xStretch[col * 2 + 1] - xStretch[col * 2];
						} else if (col == gridColumns - 1) {
							cellWidth = getWidth() - xStretch[col * 2 - 1];
						} else {
							cellWidth = xStretch[col * 2] - xStretch[col * 2 - 1];
							emptyWidth = xStretch[col * 2 + 1] - xStretch[col * 2];
						}
						setUvQuad(gridTexCoords[index++], cellX, height,
								cellWidth, cellHeight);
						cellX += cellWidth + emptyWidth;
					}
					height += cellHeight + emptyHeight;
				}

				{
					index = 0;
					float x = xStretch[0];
					float topHeight = yStretch[0];
					float bottomHeight = getHeight() - yStretch[yStretch.length - 1];
					// The middle texture span runs from the first stretch start to the last
					// stretch end, matching the middle vertex quad in layoutGrid.
					float middleHeight = yStretch[yStretch.length - 1] - yStretch[0];
					for (int col = 0; col < xStretchCount; col++) {
						float cellHeight = 0, cellWidth = xStretch[col * 2 + 1] - xStretch[col * 2];
						float gapWidth = 0;
						if (col < xStretchCount - 1) {
							gapWidth = xStretch[col * 2 + 2] - xStretch[col * 2 + 1];
						}
						setUvQuad(stretchTexCoords[index++], x, 0, cellWidth,
								topHeight);
						cellHeight += topHeight;
						setUvQuad(stretchTexCoords[index++], x, cellHeight, cellWidth,
								middleHeight);
						setUvQuad(stretchTexCoords[index++], x, 0 + cellHeight
								+ middleHeight, cellWidth, bottomHeight);
						x += cellWidth + gapWidth;
					}
					for (int row = 0; row < yStretchCount; row++) {
						float cellHeight = yStretch[row * 2];
						float stretchHeight = yStretch[row * 2 + 1] - yStretch[row * 2];
						float cellWidth = xStretch[0];
						setUvQuad(stretchTexCoords[index++], 0, cellHeight,
								cellWidth, stretchHeight);
						float cellX = 0 + cellWidth;
						for (int col = 0; col < xStretchCount; col++) {
							float stretchWidth = xStretch[col * 2 + 1] - xStretch[col * 2];
							float emptyWidth = 0.0f;
							if (col < xStretchCount - 1) {
								emptyWidth = xStretch[col * 2 + 2] - xStretch[col * 2 + 1];
							} else {
								emptyWidth = getWidth() - xStretch[col * 2 + 1];
							}
							cellX += stretchWidth;
							setUvQuad(stretchTexCoords[index++], cellX, cellHeight,
									emptyWidth, stretchHeight);
							cellX += emptyWidth;
						}
					}
				}
			}
		}
	}

	@Override
	public final void loadTexture(GL10 gl) {
		// setBitmap computes the geometry before uploadBitmap recycles the bitmap, and the arrays
		// outlive the bitmap.
		reset();
		Bitmap bitmap = BitmapFactory.decodeResource(AppConfig.context.getResources(), resId);
		setBitmap(bitmap);
		uploadBitmap(gl, true);
		acquire();
	}

	@Override
	public final void uploadTexture(GL10 gl) {
		super.uploadTexture(gl);
	}

	@Override
	public final void onRecycle() {
		super.onRecycle();
		// The geometry arrays are dropped after the bitmap; isNinePatch keeps its last value.
		stretchVertices = null;
		stretchTexCoords = null;
		gridVertices = null;
		gridTexCoords = null;
	}

	public final boolean isNinePatch() {
		return ninePatch;
	}

	@Override
	public final void flushPending() {
		super.flushPending();
	}

	/** The smallest size the patch can be drawn at: its fixed (non-stretching) parts. */
	public final float getMinWidth() {
		return getWidth() - totalStretchX;
	}

	/**
	 * A layoutGrid height below this value makes stretchFactorY negative.
	 */
	public final float getMinHeight() {
		return getHeight() - totalStretchY;
	}
}
