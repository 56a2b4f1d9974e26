package com.brilezo.lock.myview;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.gl.view.TouchEvent;

/** What a CBaseView shows and how it answers touches and keys. */
public interface IViewController {
    /** The screen configuration changed; true when handled. */
    boolean onConfigChange();

    /**
     * Called once by CBaseView.destroy, after updates have stopped.
     */
    void onDestroy();

    /**
     * Called after every update and touch, since each invalidates the view.
     */
    void onDraw(Canvas canvas);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onTouchEvent(TouchEvent event);

    /** One animation step (about 25 a second while the view is shown). */
    void onUpdate();
}
