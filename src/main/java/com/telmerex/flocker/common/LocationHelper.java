/*
 * Sets up a location client and requests locations through it. The constructor creates the client
 * on the application context rather than the caller's, registers listener, builds an option
 * object, applies it and calls Logger.flush. requestLocation calls e() first only when d() is
 * false, then returns b() when poi is true and c() otherwise. stopLocating calls f() only when d()
 * is true.
 */
package com.telmerex.flocker.common;

import android.content.Context;
import android.os.Handler;

import com.brilezo.lock.util.Logger;

public final class LocationHelper
{
	public int locationType;
  
  com.baidu.location.e locationClient = null;
  private com.baidu.location.c listener = new LocationResultListener(this, (byte)0);
  
  Handler handler;
  
  public LocationHelper(Context context, Handler handler)
  {
    this.handler = handler;
    locationClient = new com.baidu.location.e(context.getApplicationContext());
    locationClient.b(listener);
    com.baidu.location.k option = new com.baidu.location.k();
    option.a();
    option.a("bd09ll");
    option.b("all");
    locationClient.a(option);
    Logger.flush();
  }
  
  public final int requestLocation(boolean poi)
  {
    if (!locationClient.d()) {
        locationClient.e();
    }
    if (poi)
        return locationClient.b();
    else
        return locationClient.c();
  }
  
  public final void stopLocating()
  {
    if (locationClient.d())
        locationClient.f();
  }
}
