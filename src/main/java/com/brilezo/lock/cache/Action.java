/*
 * Declares a single callback, perform, that takes no arguments and returns nothing.
 */
package com.brilezo.lock.cache;

public interface Action {

    void perform();
}
