/*
 * Hosts one of two input helpers, PatternLockView in mode 1 or PatternLockView2 in mode 2,
 * forwarding drawing and touches to the active one and receiving finished input through
 * PatternListener. When verifying, input is compared with savedPassword. A match either starts
 * entry of a new value or, when passwordLength equals the current mode, reports an empty result.
 * In setup, the first input is stored and a second must match before ResultCallback.onResult
 * receives it. Until startPasswordSetup or startNumberInput runs, mode is 0 and touches go to
 * View.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.function.DialogUtils;

public class MyCodeView extends View implements PatternListener {
	private ResultCallback callback;
	/**
	 * 0 means no helper yet, 1 means PatternLockView is active, and 2 means PatternLockView2 is
	 * active.
	 */
	private int mode = 0;
	/**
	 * Compared with mode after a successful check, and passed as the first argument of onResult.
	 */
	private int passwordLength = 0;
	private String savedPassword = "";
	private PatternLockView patternView = null;
	private PatternLockView2 numberView = null;
	private boolean allowCancel = true;
	private boolean isVerifying = true;
	/**
	 * 0 means waiting for the first entry and 1 means waiting for the confirming entry.
	 */
	private int setupState = 0;
	private final byte stateA = 0;
	private final byte stateB = 1;
	String confirmPassword = "";
	private Context context;

	public MyCodeView(Context context) {
		super(context);
		this.context = context;
	}

	public MyCodeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public MyCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void notifyPasswordEntered(String password) {
		if (callback != null)
			callback.onResult(passwordLength, password);
	}

	@Override
	public final void onPatternCleared() {
		if (callback != null)
			callback.onRetry();
	}

	public final void setPasswordLength(int length) {
		passwordLength = length;
	}

	public final void setCallback(ResultCallback resultCallback) {
		callback = resultCallback;
	}

	@Override
	public final void onPatternComplete(String pattern) {
		boolean bool1 = false;
		if (isVerifying) {
			// The check fails if either string is empty or they differ.
			boolean bool2 = (TextUtils.isEmpty(pattern))
					|| (TextUtils.isEmpty(savedPassword))
					|| (!savedPassword.equals(pattern));
			if (bool2) {
				bool1 = false;
			} else {
				bool1 = true;
			}

			if (bool1) {
				// A different passwordLength starts setup of a new value: pattern entry when it is
				// 1, number entry otherwise.
				if (passwordLength != mode) {
					if (passwordLength == 1) {
						startPasswordSetup(false);
					} else {
						startNumberInput(false);
					}
				} else {
					// A matching passwordLength reports an empty string and then calls onRetry.
					notifyPasswordEntered("");
					DialogUtils.showToast(getContext(), R.string.tip_psdcancel);
					if (callback != null)
						callback.onRetry();
				}
			} else {
				DialogUtils.showToast(getContext(),
						R.string.tip_pwd_input_failed);
				if (numberView != null)
					numberView.reset();
				if (patternView != null)
					patternView.reset();
			}
		} else if (setupState == 0) {
			// Empty input is ignored, so setup stays at the first step.
			if (!TextUtils.isEmpty(pattern)) {
				setupState = 1;
				if (numberView != null)
					numberView.resetForReinput();
				if (patternView != null)
					patternView.resetForReinput();
				// Kept until the next entry is compared with it.
				confirmPassword = pattern;
			}
		} else if (!TextUtils.isEmpty(pattern))
			if (confirmPassword.equals(pattern)) {
				// Only a matching second entry is reported.
				notifyPasswordEntered(pattern);
				DialogUtils.showToast(getContext(), R.string.tip_pwd_setok);
			} else {
				DialogUtils.showToast(getContext(), R.string.tip_pwd_non_same);
				// A mismatch returns setup to the first entry.
				setupState = 0;
				if (numberView != null)
					numberView.reset();
				if (patternView != null)
					patternView.reset();
			}
	}

	public final void setAllowCancel(boolean cancel) {
		allowCancel = cancel;
	}

	public final void clearViews() {
		if (patternView != null)
			patternView.release();
		if (numberView != null)
			numberView.release();
	}

	public final void setSavedPassword(String password) {
		savedPassword = password;
	}

	public final void startPasswordSetup(boolean verifying) {
		mode = 1;
		// The helper is created once and reused; later calls reset and restart it.
		if (patternView == null) {
			patternView = new PatternLockView(context);
			patternView.setListener(this);
		} else {
			patternView.reset();
			patternView.restart();
		}
		isVerifying = verifying;
		// setupState resets only when entering a new value, not when verifying.
		if (!verifying)
			setupState = 0;
	}

	public final void startNumberInput(boolean verifying) {
		mode = 2;
		if (numberView == null) {
			numberView = new PatternLockView2(getContext());
			numberView.setListener(this);
		} else {
			numberView.reset();
			numberView.clearCellAlpha();
		}
		isVerifying = verifying;
		numberView.setPathVisible(allowCancel);
		// The helper accepts input only in verifying mode.
		numberView.setInteractive(verifying);
		if (!verifying)
			setupState = 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mode == 1) {
			if (patternView != null)
				patternView.draw(canvas);
		} else if (numberView != null)
			numberView.draw(canvas);
		// Requests another frame on every draw, so the helper is redrawn continuously.
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Touches go to the active helper; without one, View handles them.
		if (mode == 1) {
			if (patternView != null) {
				return patternView.onTouchEvent(motionEvent);
			}
		} else if (numberView != null) {
			return numberView.onTouchEvent(motionEvent);
		}

		return super.onTouchEvent(motionEvent);
	}
}
