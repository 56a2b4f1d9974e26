/*
 * Draws and drives a 3x3 pattern-lock grid on a canvas without being a View. Its owner forwards
 * touch events to onTouchEvent and calls draw each frame. A press clears the path, moves add the
 * cell under the finger (filling in a cell jumped over), and release reports the path to the
 * PatternListener as a string of cell indexes. Sizes come from AppConfig's scale and screen size,
 * read once in the constructor. After release recycles the bitmaps, draw and touch handling must
 * not be called.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brilezo.lock.thehungergames2.R;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class PatternLockView2 {
	private final byte rows = 3;
	private final byte columns = 3;
	/**
	 * Row-major, indexes 0 to 8: cell i is in column i % 3 and row i / 3.
	 */
	private RectF[] cellBounds = null;
	private RectF titleBounds = null;
	/**
	 * Highlight alpha for each cell, raised or lowered by 10 on each draw call.
	 */
	private int[] cellAlpha = null;
	private boolean interactive;
	/**
	 * Cell indexes in entry order. selectCell ignores repeats, so no cell appears twice.
	 */
	private ArrayList<Integer> selectedPath = null;
	private Paint textPaint = null;
	private Paint linePaint = null;
	private Paint cellPaint = null;
	private PatternListener listener;
	private String hintText = "";
	private final int textSize = 29;
	private final int lineColor = 0x7F6BB712;
	/**
	 * The cell last touched during the current drag, or -1. It drives the highlight fade in draw
	 * and is cleared only on release.
	 */
	private int touchedCell = -1;
	private final int strokeWidth = 10;
	private final int maxAlpha = 76;
	private boolean pathVisible = true;
	private float scale = 0f;
	private float bitmapScale = 0f;
	private int width = 0;
	private int height = 0;
	private final int cellColor = 0xCC000000;
	private Context context;
	/**
	 * A scratch paint shared by drawLine and the scaled hint text. Its settings are overwritten on
	 * every use.
	 */
	Paint tempPaint = new Paint();
	float startX;
	float startY;
	float touchX;
	float touchY;
	/**
	 * Half the side of the square hit area around each cell centre. At scale 1.5 it is 60 pixels,
	 * a 120-pixel square.
	 */
	private float hitRadius = 0f;
	boolean dragging = false;
	private Bitmap offBitmap;
	private Bitmap onBitmap;
	private Matrix matrix;
	private float offBitmapSize;
	private float onBitmapSize;

	public PatternLockView2(Context context) {
		this.context = context;
		scale = AppConfig.scale;
		width = AppConfig.screenWidth;
		height = AppConfig.screenHeight;
		hitRadius = scale * 40;
		// Cell bitmaps draw at two thirds of the scale, so scale 1.5 draws them at natural size.
		bitmapScale = scale * 0.6666667f;

		hitRadius = 40 * scale;
		offBitmap = com.telmerex.flocker.common.AppUtils
				.decodeResourceBitmap(context, R.drawable.figure_button_off);
		onBitmap = com.telmerex.flocker.common.AppUtils
				.decodeResourceBitmap(context, R.drawable.figure_button_on);

		// Cell size comes from the off bitmap. It sets the cell spacing and the gap at which a
		// jumped-over cell is looked for.
		offBitmapSize = offBitmap.getWidth() * bitmapScale;
		onBitmapSize = onBitmap.getWidth() * bitmapScale;
		matrix = new Matrix();
		matrix.postScale(scale, scale);
		// layoutCells needs offBitmapSize, so it runs after the bitmaps load. reset then creates
		// selectedPath, which the other methods use.
		layoutCells();
		reset();
	}

	/**
	 * Adds a cell unless it is already in the path. If the new cell is more than one bitmap size
	 * from the last cell on either axis, the midpoint between them is tested against every cell,
	 * and a hit is added first. For example, path [0] plus cell 2 has its midpoint on cell 1,
	 * giving [0, 1, 2]. Cell 8 after 0 adds 4 the same way. The recursive call skips a midpoint
	 * cell that is already used.
	 */
	private void selectCell(int cellTouched) {
		if (selectedPath.size() == 0) {
			selectedPath.add(cellTouched);
		} else {
			// if cell isn't already selected then we select it
			// but while selecting it we should check if there is
			// a cell between two cells
			// and make sure it's available
			boolean repeatedTouch = false;
			for (int i = 0; i < selectedPath.size(); i++) {
				if (selectedPath.get(i) == cellTouched) {
					repeatedTouch = true;
				}
			}
			if (!repeatedTouch) {
				// check for available path
				int intertainedCell = -1;
				if (selectedPath.size() > 0) {
					int last = selectedPath.get(selectedPath.size() - 1);
					float xdiff = cellBounds[cellTouched].centerX()
							- cellBounds[last].centerX();
					float ydiff = cellBounds[cellTouched].centerY()
							- cellBounds[last].centerY();

					if (Math.abs(xdiff) > offBitmapSize
							|| Math.abs(ydiff) > offBitmapSize) {
						for (int i = 0; i < cellBounds.length; i++) {
							if (isPointInCell(cellBounds[i],
									new PointF(cellBounds[cellTouched]
											.centerX()
											- xdiff
											/ 2, cellBounds[cellTouched]
											.centerY()
											- ydiff
											/ 2))) {
								intertainedCell = i;
								break;
							}
						}
					}
				}

				if (intertainedCell != -1) {
					this.selectCell(intertainedCell);
				}
				// Appended after any in-between cell, which keeps the path in the traced order.
				selectedPath.add(cellTouched);
			}

		}
	}

	/**
	 * With a paint, its style and colour are copied into tempPaint and its stroke width is
	 * multiplied by AppConfig.scale. linePaint's width of 10 thus draws at 15 when the scale is
	 * 1.5, and linePaint itself is not changed.
	 */
	private void drawLine(Canvas canvas, float startX, float startY,
			float endX, float endY, Paint paint) {
		Paint p = paint;
		if (paint != null) {
			p = tempPaint;
			
			p.reset();
			p.setStyle(paint.getStyle());
			p.setColor(paint.getColor());
			p.setStrokeWidth(paint.getStrokeWidth() * AppConfig.scale);
			p.setAntiAlias(true);
		}
		canvas.drawLine(startX, startY, endX, endY, p);
	}

	/**
	 * Draws the bitmap scaled by bitmapScale with its top-left corner at (x, y). Nothing is drawn
	 * once release has nulled the matrix or recycled the bitmap.
	 */
	private void drawCellBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
		if (matrix != null && bitmap != null && !bitmap.isRecycled()) {
			matrix.reset();
			matrix.postScale(bitmapScale, bitmapScale);
			matrix.postTranslate(x, y);
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	/**
	 * A square test with strict bounds: a point exactly hitRadius from the centre on either axis
	 * is outside the cell.
	 */
	private boolean isPointInCell(RectF bounds, PointF point) {
		return point.x > bounds.centerX() - hitRadius
				&& point.x < bounds.centerX() + hitRadius
				&& point.y > bounds.centerY() - hitRadius
				&& point.y < bounds.centerY() + hitRadius;
	}

	private void onCellTouched(int cellTouched) {
		switch (cellTouched) {
		case -1:
			// there is no touched cell
			break;
		default:
			selectCell(cellTouched);
		}
	}

	/**
	 * Picks the first cell, in index order, whose hit square holds the finger. That cell is
	 * recorded for the highlight and passed on, and selectCell ignores it if it is already in the
	 * path.
	 */
	private void handleTouchMove(MotionEvent event) {
		dragging = true;
		touchX = event.getX();
		touchY = event.getY();
		int cellTouched = -1;

		outer: for (int i = 0; i < cellBounds.length; i++) {
			boolean cellSelected = false;
			for (int index = 0; index < selectedPath.size(); index++) {
				if (selectedPath.get(index) == i) {
					cellSelected = true;
					break;
				}
			}
			if (isPointInCell(cellBounds[i], new PointF(touchX, touchY))) {
				cellTouched = i;
				touchedCell = i;
				break outer;
			}
		}
		onCellTouched(cellTouched);
	}

	/**
	 * Centres the grid on the screen. Each cell is offBitmapSize square, and neighbours are
	 * offBitmapSize + 45 * scale apart. (i % 3 - 1) and (i / 3 - 1) give column and row steps of
	 * -1, 0 or 1, so cell 4 sits at the centre and cell 0 one step up and to the left.
	 */
	private void layoutCells() {
		textPaint = new Paint();
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);

		this.linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(strokeWidth);

		cellPaint = new Paint();
		cellPaint.setColor(cellColor);
		cellPaint.setStyle(Paint.Style.FILL);

		cellBounds = new RectF[columns * rows];
		cellAlpha = new int[cellBounds.length];
		for (int i = 0; i < cellBounds.length; i++) {
			cellBounds[i] = new RectF();
			cellBounds[i].left = (width - offBitmapSize) / 2.0f
					+ (offBitmapSize + 45 * scale) * (i % 3 - 1);
			cellBounds[i].top = (height - offBitmapSize) / 2.0f
					+ (offBitmapSize + 45 * scale) * (i / 3 - 1);
			cellBounds[i].right = cellBounds[i].left + offBitmapSize;
			cellBounds[i].bottom = cellBounds[i].top + offBitmapSize;
		}

		this.titleBounds = new RectF();
		// The hint band is 15 density units tall and ends halfway between the top of the screen
		// and the top of the grid.
		this.titleBounds.top = cellBounds[0].top / 2.0f - 15 * AppConfig.density;
		this.titleBounds.left = 0;
		this.titleBounds.right = width;
		this.titleBounds.bottom = cellBounds[0].top / 2.0f;

	}

	/**
	 * Empties the path, or creates it on first use, and restores the first-entry hint.
	 */
	public final void reset() {
		if (selectedPath != null) {
			selectedPath.clear();
		} else {
			selectedPath = new ArrayList<Integer>();
		}
		if (context != null) {
			hintText = AppUtils.getStringSafe(context, R.string.pic_inputloginpic);
		}
	}

	/**
	 * Draws, in this order, the background, each cell's bitmap and highlight circle, the path
	 * lines, the line to the finger, the hint text, and then steps the highlight alphas. The fade
	 * speed therefore depends on how often the owner calls draw.
	 */
	public final void draw(Canvas canvas) {
		canvas.drawColor(cellColor);
		for (int i = 0; i < cellBounds.length; i++) {
			boolean selected = false;
			if (selectedPath.size() != 0) {
				for (int idx = 0; idx < selectedPath.size(); idx++) {
					if (selectedPath.get(idx) == i) {
						selected = true;
					}
				}
			}
			// A hidden path draws every cell with the off bitmap, so the pattern leaves no trace.
			if (selected && pathVisible) {
				this.drawCellBitmap(canvas, onBitmap,
						cellBounds[i].centerX() - onBitmapSize / 2,
						cellBounds[i].centerY() - onBitmapSize / 2);
			} else {
				this.drawCellBitmap(canvas, offBitmap,
						cellBounds[i].centerX() - offBitmapSize / 2,
						cellBounds[i].centerY() - offBitmapSize / 2);
			}
			cellPaint.setAlpha(cellAlpha[i]);
			canvas.drawCircle(cellBounds[i].centerX(), cellBounds[i].centerY(),
					cellBounds[i].width() / 2, cellPaint);
		}

		// if path is Visible then this draws the lines
		if (pathVisible) {
			// draw lines
			for (int i = 0; i < selectedPath.size(); i++) {
				int nextValueIndex = i + 1;
				// The last cell's next index is clamped to itself, so path [0, 4, 8] draws 0 to 4,
				// 4 to 8, and a zero-length 8 to 8.
				if (nextValueIndex > selectedPath.size() - 1) {
					nextValueIndex = selectedPath.size() - 1;
				}
				this.drawLine(canvas,
						cellBounds[selectedPath.get(i)].centerX(),
						cellBounds[selectedPath.get(i)].centerY(),
						cellBounds[selectedPath.get(nextValueIndex)].centerX(),
						cellBounds[selectedPath.get(nextValueIndex)].centerY(),
						linePaint);
			}

			// draw to the point
			if (dragging) {
				float fixedX = touchX;
				float fixedY = touchY;
				// The finger's y is held between the top of the first row and the bottom of cell
				// 6, the last row, so the trailing line stays in the grid's band. x is not
				// clamped.
				if (fixedY < cellBounds[0].top) {
					fixedY = cellBounds[0].top;
				} else if (fixedY > cellBounds[6].bottom) {
					fixedY = cellBounds[6].bottom;
				}
				if (selectedPath.size() > 0) {
					this.drawLine(
							canvas,
							cellBounds[selectedPath.get(selectedPath.size() - 1)]
									.centerX(),
							cellBounds[selectedPath.get(selectedPath.size() - 1)]
									.centerY(), fixedX, fixedY, linePaint);
				} else {
					this.drawLine(canvas, fixedX, fixedY, fixedX, fixedY,
							linePaint);
				}
			}
		}

		// draw the hint text
		float x = titleBounds.centerX();
		float y = titleBounds.centerY();
		String text = hintText;
		Paint paint = textPaint;
		// At any scale other than 1, the text size and stroke are scaled into tempPaint; textSize
		// 29 at scale 2 draws at 58. At scale 1, textPaint is used directly.
		if (scale != 1.0f) {
			Paint mPaint = tempPaint;
			mPaint.reset();
			mPaint.setStyle(paint.getStyle());
			mPaint.setColor(paint.getColor());
			mPaint.setStrokeWidth(paint.getStrokeWidth() * scale);
			mPaint.setTextSize(paint.getTextSize() * scale);
			mPaint.setTextAlign(paint.getTextAlign());
			mPaint.setAntiAlias(true);
			canvas.drawText(text, x, y, mPaint);
		} else {
			paint.setAntiAlias(true);
			canvas.drawText(text, x, y, paint);
		}
		// draw the highlighter
		if (touchedCell != -1) {
			// The touched cell fades in by 10 per draw: 0, 10, up to 70, then 80, then it settles
			// at 76.
			if (cellAlpha[touchedCell] < maxAlpha) {
				cellAlpha[touchedCell] += 10;
			} else {
				cellAlpha[touchedCell] = maxAlpha;
			}
		}
		for (int i = 0; i < cellAlpha.length; i++) {
			// Every other lit cell fades out by 10 per draw and stops at 0.
			if (touchedCell != i && cellAlpha[i] > 0) {
				cellAlpha[i] -= 10;
				cellAlpha[i] = cellAlpha[i] < 0 ? 0 : cellAlpha[i];
			}
		}
	}

	public final void setListener(PatternListener listener) {
		this.listener = listener;
	}

	public final void setInteractive(boolean inter) {
		interactive = inter;
		if (!interactive) {
			pathVisible = true;
		}
	}

	/**
	 * Returns true for down, move and up so the owner keeps receiving the gesture, and false for
	 * other actions. A press with no move leaves the path empty, so release reports nothing. A
	 * listener must be set before a path is completed.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		// analyze the touch events
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			selectedPath.clear();
			result = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			touchX = -1;
			touchY = -1;
			startX = -1;
			startY = -1;
			touchedCell = -1;
			if (selectedPath.size() > 0) {
				this.listener
						.onPatternComplete(arrayToString(selectedPath));
				selectedPath.clear();
			}
			result = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			this.handleTouchMove(event);
			result = true;
		}
		return result;
	}
	
	/**
	 * Joins indexes with no separator, so [0, 4, 8] becomes "048". Each index is a single digit
	 * from 0 to 8, so the string length equals the path length.
	 */
	private String arrayToString(List<Integer> list) {
		 StringBuilder ret = new StringBuilder();
		 int count = list.size();
		 for (int i = 0; i < count; i++) {
			 ret.append(String.valueOf(list.get(i)));
		 }
		 return ret.toString();
	 }


	/**
	 * Works like reset but shows the re-input hint string instead.
	 */
	public final void resetForReinput() {
		reset();
		if (context != null) {
			hintText = AppUtils.getStringSafe(context, R.string.pic_reinputnewpic);
		}
	}

	/**
	 * A hidden path draws no lines and no on bitmaps. setInteractive(false) makes it visible
	 * again.
	 */
	public final void setPathVisible(boolean visible) {
		pathVisible = visible;
	}

	/**
	 * Clears every highlight at once instead of waiting for draw to fade them.
	 */
	public final void clearCellAlpha() {
		if (cellAlpha != null) {
			for (int i = 0; i < cellAlpha.length; i++) {
				cellAlpha[i] = 0;
			}
		}
	}

	/**
	 * Drops the listener, the layout and the matrix, and recycles both bitmaps. With cellBounds
	 * null, draw and touch handling must not be called afterwards.
	 */
	public final void release() {
		listener = null;
		cellBounds = null;
		titleBounds = null;
		matrix = null;
		if (onBitmap != null) {
			onBitmap.recycle();
			onBitmap = null;
		}

		if (offBitmap != null) {
			offBitmap.recycle();
			offBitmap = null;
		}
	}
}
