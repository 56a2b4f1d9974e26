/*
 * Declares no methods; implementing it only marks a type.
 */
package com.brilezo.lock.object.listener;

public abstract interface MarkerB
{
}
