package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.thehungergames2.R;

/**
 * 说明：数字密码输入盘（画在 MyCodeView 上）：1-9、0 和删除键，输满4位后回调 <br>
 */
public final class PatternLockView {
	private static final int CODE_LENGTH = 4;

	/**
	 * 12 keys in a 3x4 grid. The empty entry at index 9 is neither drawn nor hit-tested, and "<"
	 * deletes the last digit.
	 */
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "<"};

	private final Context context;

	private final RectF[] keyBounds = new RectF[KEYS.length];

	private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final StringBuilder input = new StringBuilder();

	private PatternListener listener;

	private String hintText = "";

	private int pressedKey = -1;

	public PatternLockView(Context context) {
		this.context = context;
		float scale = AppConfig.scale;
		int width = AppConfig.screenWidth;
		int height = AppConfig.screenHeight;
		float size = 100 * scale;
		float gap = 30 * scale;
		// The grid is centred on screen. For example, width 1080 and scale 2 give size 200, gap 60
		// and left0 = (1080-600-120)/2 = 180.
		float left0 = (width - 3 * size - 2 * gap) / 2;
		float top0 = (height - 4 * size - 3 * gap) / 2;
		for (int i = 0; i < KEYS.length; i++) {
			float left = left0 + (size + gap) * (i % 3);
			float top = top0 + (size + gap) * (i / 3);
			keyBounds[i] = new RectF(left, top, left + size, top + size);
		}
		keyPaint.setColor(0x66FFFFFF);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(36 * scale);
		textPaint.setTextAlign(Paint.Align.CENTER);
		reset();
	}

	public final void setListener(PatternListener listener) {
		this.listener = listener;
	}

	public final void reset() {
		input.setLength(0);
		pressedKey = -1;
		hintText = context.getString(R.string.code_input_number);
	}

	/**
	 * Keeps the typed digits and the hint, and only clears the pressed key.
	 */
	public final void restart() {
		pressedKey = -1;
	}

	public final void resetForReinput() {
		input.setLength(0);
		pressedKey = -1;
		hintText = context.getString(R.string.code_reinput_number);
	}

	public final void release() {
		listener = null;
	}

	public final void draw(Canvas canvas) {
		canvas.drawColor(0xCC000000);
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			dots.append(i < input.length() ? '*' : '_').append(' ');
		}
		// The hint sits at half and the dots at three quarters of the space above the first key
		// row.
		float top = keyBounds[0].top;
		canvas.drawText(hintText, AppConfig.screenWidth / 2f, top / 2, textPaint);
		canvas.drawText(dots.toString().trim(), AppConfig.screenWidth / 2f, top * 3 / 4, textPaint);
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i].length() == 0) {
				continue;
			}
			keyPaint.setAlpha(i == pressedKey ? 0xCC : 0x66);
			canvas.drawOval(keyBounds[i], keyPaint);
			// Shifting the baseline by half of ascent+descent centres the text vertically in the
			// key.
			canvas.drawText(KEYS[i], keyBounds[i].centerX(),
					keyBounds[i].centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	public final boolean onTouchEvent(MotionEvent event) {
		int key = -1;
		for (int i = 0; i < keyBounds.length; i++) {
			if (KEYS[i].length() > 0 && keyBounds[i].contains(event.getX(), event.getY())) {
				key = i;
				break;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressedKey = key;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A key counts only if down and up land on the same key. Sliding off cancels it.
			if (key != -1 && key == pressedKey) {
				if ("<".equals(KEYS[key])) {
					if (input.length() > 0) {
						input.setLength(input.length() - 1);
					}
				} else if (input.length() < CODE_LENGTH) {
					input.append(KEYS[key]);
					// Input is cleared before the callback. Without a listener the fourth digit
					// stays, and further digits are ignored until a delete.
					if (input.length() == CODE_LENGTH && listener != null) {
						String code = input.toString();
						input.setLength(0);
						listener.onPatternComplete(code);
					}
				}
			}
			pressedKey = -1;
		}
		// Every event is consumed, including ones outside the keys.
		return true;
	}
}
