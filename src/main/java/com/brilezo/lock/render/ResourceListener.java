/*
 * Marker interface with no methods; SceneLoader keeps one instance in a static field.
 */
package com.brilezo.lock.render;

public abstract interface ResourceListener
{
}
