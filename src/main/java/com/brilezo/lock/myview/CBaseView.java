package com.brilezo.lock.myview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.gl.view.TouchEvent;

/**
 * A small floating window (added to the WindowManager by its owner) drawn and driven by an
 * IViewController; it can be dragged around the screen when allowed.
 */
public class CBaseView extends View {
    /**
     * 40 ms between updates, about 25 frames a second.
     */
    private static final long UPDATE_DELAY = 40;

    private IViewController controller;
    private boolean canMoved;
    private boolean canVirtualMoved;
    private TouchEvent lastTouch;
    private float lastRawX;
    private float lastRawY;

    /**
     * The loop reposts itself only while a controller is set, so clearing the controller ends it.
     */
    private final Runnable updater = new Runnable() {
        public void run() {
            if (controller != null) {
                controller.onUpdate();
                invalidate();
                postDelayed(this, UPDATE_DELAY);
            }
        }
    };

    public CBaseView(Context context) {
        super(context);
        setFocusable(true);
    }

    /** Lets a drag move the window. */
    public void setCanMoved(boolean canMoved) {
        this.canMoved = canMoved;
    }

    /** Lets a drag move the drawing inside the window instead. */
    public void setIsCanVirsualMoved(boolean canVirtualMoved) {
        this.canVirtualMoved = canVirtualMoved;
    }

    public void setViewController(IViewController controller) {
        this.controller = controller;
        // Removing first keeps a single update chain; otherwise each call would add another and
        // speed up updates.
        removeCallbacks(updater);
        if (controller != null) {
            post(updater);
        }
    }

    public int getXOnSreen() {
        WindowManager.LayoutParams lp = windowParams();
        // 0 while the view has no window params, that is before it is added as a window.
        return lp != null ? lp.x : 0;
    }

    public int getYOnSreen() {
        WindowManager.LayoutParams lp = windowParams();
        return lp != null ? lp.y : 0;
    }

    /** Moves the window's top left corner to (x, y) on the screen. */
    public void moveAt(float x, float y) {
        WindowManager.LayoutParams lp = windowParams();
        if (lp == null) {
            return;
        }
        lp.x = (int) x;
        lp.y = (int) y;
        // When not attached, the position is only stored in the params and takes effect when the
        // view is added.
        if (getParent() != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, lp);
        }
    }

    private WindowManager.LayoutParams windowParams() {
        return getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) getLayoutParams() : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (controller != null) {
            controller.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null) {
            return false;
        }
        float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // A down event starts a new gesture, so it is not chained to the previous touch.
        TouchEvent touch = new TouchEvent(event.getActionMasked() == MotionEvent.ACTION_DOWN ? null : lastTouch,
                event, slop, 1.0f, 1.0f);
        lastTouch = touch.isUp() ? null : touch;
        // Raw coordinates are used because the window itself moves; view-local coordinates would
        // shift with it.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && touch.isMoved() && canMoved && !canVirtualMoved) {
            moveAt(getXOnSreen() + event.getRawX() - lastRawX, getYOnSreen() + event.getRawY() - lastRawY);
        }
        // Recorded on every event, including down, so the first move measures from where the
        // finger landed.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        boolean handled = controller.onTouchEvent(touch);
        invalidate();
        // Returning true while movable keeps the rest of the gesture coming even if the controller
        // ignored it.
        return handled || canMoved;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (controller != null && controller.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (controller != null && controller.onKeyUp(keyCode, event)) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller != null) {
            controller.onConfigChange();
        }
    }

    /** Stops the updates and lets the controller free what it holds. */
    public void destroy() {
        removeCallbacks(updater);
        // Cleared before onDestroy so that a pending draw or touch no longer reaches the destroyed
        // controller.
        IViewController c = controller;
        controller = null;
        if (c != null) {
            c.onDestroy();
        }
    }

    /** Sets the window's own brightness: 0-255, or -1 to follow the system. */
    public void updateScreenBrightness(int bright) {
        WindowManager.LayoutParams lp = windowParams();
        if (lp == null) {
            return;
        }
        // For example, 128 becomes about 0.5; -1 passes through as the negative value that means
        // no override.
        lp.screenBrightness = bright == -1 ? -1f : bright / 255f;
        if (getParent() != null) {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, lp);
        }
    }
}
