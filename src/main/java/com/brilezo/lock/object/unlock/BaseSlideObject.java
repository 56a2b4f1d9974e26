/*
 * Abstract element base for slides: it stores a ToggleCallback, running and visibility flags and
 * public start and end times, and requires subclasses to implement setPaused.
 */
package com.brilezo.lock.object.unlock;

import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.scene.ToggleCallback;

public abstract class BaseSlideObject extends Element {

    protected ToggleCallback slideListener;

    protected boolean running;

    public long startTime;

    public long endTime;

    protected boolean visible3;

    public BaseSlideObject(int resId) {
        super(resId);
    }

    public BaseSlideObject(String group, int resId) {
        super(group, resId);
    }

    public final void setSlideListener(ToggleCallback slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void reset() {
        // Empty override, so Element's own reset is not run from here.
        ;
    }

    public abstract void setPaused(boolean paused);

}
