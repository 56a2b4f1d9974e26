/*
 * A callback pair that is notified on show and on hide, each time with an int argument.
 */
package com.brilezo.lock.cache;

public interface IntEventListener {
    void onShow(int with);

    void onHide(int with);
}
