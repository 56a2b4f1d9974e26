/*
 * Routes the live-weather and forecast broadcasts to the owning WeatherWidget. When the owner's
 * state is 3, it loads live weather or the forecast; otherwise it shows the matching missing-data
 * view. Other actions are ignored.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PrewetherReceiver extends BroadcastReceiver
{
  final WeatherWidget owner;

  PrewetherReceiver(WeatherWidget weatherWidget)
  {
    this.owner = weatherWidget;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("com.brilezo.lock.object.livewether"))
    {
      if (3 == this.owner.state)
        this.owner.loadLiveWeather();
      else
        this.owner.showLiveMissing();
    }
    else if (intent.getAction().equals("com.brilezo.lock.object.prewether"))
    {
      if (3 == this.owner.state)
        this.owner.loadForecast();
      else
        this.owner.showForecastMissing();
    }
  }
}
