/*
 * Receives ResourcePool's full item list after an add or a flush.
 */
package com.gl.pool;

import java.util.List;

public interface PoolListener
{
  public void onPoolChanged(List<PooledObject> items);
}
