/*
 * Empty abstract supertype that Element extends.
 */
package com.brilezo.lock.object.element;

public abstract class ElementBase {
}
