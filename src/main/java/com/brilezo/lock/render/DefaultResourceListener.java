/*
 * ResourceListener implementation that adds no behaviour of its own.
 */
package com.brilezo.lock.render;

public final class DefaultResourceListener
  implements ResourceListener
{
}
