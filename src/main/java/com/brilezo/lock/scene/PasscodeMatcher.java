/*
 * Watches hardware key presses for a secret sequence and calls UnlockCallback.onUnlock when it is
 * typed quickly. Back maps to one symbol and either volume key to another, so setPasscode and
 * onKeyPressed both work on strings of those symbols. A gap over 500 ms between keys, a match, or
 * more than 10 buffered symbols empties the buffer; setPasscode must run before keys arrive.
 */
package com.brilezo.lock.scene;

import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;

public final class PasscodeMatcher {
	private String passcode;
	private UnlockCallback listener;
	private StringBuffer buffer = new StringBuffer();
	private char[] keyChars = new char[] { '@', '$', '#', '~', '&' };
	private ArrayList<Long> keyTimes = new ArrayList<Long>();
	private long lastKeyTime = System.currentTimeMillis();

	private static int keyToIndex(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return 0;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return 1;
		default:
			break;
		}
		return -1;
	}

	/**
	 * Checks only the gaps between the last passcode-length timestamps, each of which must be 0 to
	 * 500 ms; with a 3-symbol passcode and 5 stored times it checks 4-3, 3-2 and 2-1, then stops.
	 */
	private boolean isTypingFast() {
		int length = passcode.length();
		for (int i = keyTimes.size() - 1; i > 0; i--) {
			length--;
			if (length < 0) {
				break;
			}
			long deltaTime = keyTimes.get(i) - keyTimes.get(i - 1);
			if (deltaTime < 0 || deltaTime > 500) {
				return false;
			}
		}
		return true;
	}

	private void clearBuffer() {
		this.buffer = null;
		this.buffer = new StringBuffer();
		keyTimes.clear();
	}

	public void dispose() {
		this.passcode = null;
		this.listener = null;
		this.keyTimes = null;
		this.keyChars = null;
		this.buffer = null;
	}

	public void onKeyPressed(int keyCode) {
		try {
			int index = keyToIndex(keyCode);
			if (index >= 0) {
				// A pause of over 500 ms starts a fresh sequence before this key is recorded.
				if ((System.currentTimeMillis() - lastKeyTime) > 500) {
					clearBuffer();
				}
				lastKeyTime = System.currentTimeMillis();
				keyTimes.add(System.currentTimeMillis());
				buffer.append(keyChars[index]);
				Log.d("lock", "keyBuffer length:" + buffer.length());
				// Matches on the tail, so extra presses before the sequence within the window
				// still count; the buffer is emptied after a match whether or not the timing
				// passed.
				if (buffer.toString().endsWith(passcode) && listener != null) {
					if (isTypingFast()) {
						listener.onUnlock();
					}
					clearBuffer();
				} else if (buffer.length() > 10) {
					clearBuffer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(UnlockCallback listener) {
		this.listener = listener;
	}

	public void setPasscode(int[] keyCodes) {
		this.passcode = "";
		for (byte i = 0; i < keyCodes.length; i++) {
			int index = keyToIndex(keyCodes[i]);
			// Key codes other than back and the volume keys add nothing to the passcode.
			if (index >= 0) {
				this.passcode = passcode + keyChars[index];
			}
		}
	}
}
