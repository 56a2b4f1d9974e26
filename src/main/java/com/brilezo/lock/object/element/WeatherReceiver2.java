/*
 * Dispatches two custom broadcast actions to a WeatherWidget2. The livewether action calls
 * refreshWeather and the prewether action calls loadForecast, but only when the widget's
 * weatherState equals 3; in any other state the matching miss handler runs instead. Other actions
 * are ignored.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WeatherReceiver2 extends BroadcastReceiver {

      final WeatherWidget2 weather;

      WeatherReceiver2(WeatherWidget2 weatherWidget)
      {
    	  weather = weatherWidget;
      }

      @Override
      public final void onReceive(Context context, Intent intent)
      {
            if (intent.getAction().equals("com.brilezo.lock.object.livewether"))
            {if(3==weather.weatherState)
                  weather.refreshWeather();
                  else 
                  weather.showLiveWeatherMiss();
            }
            else
            {
                  if (intent.getAction().equals("com.brilezo.lock.object.prewether"))
                  {
                        if(3==weather.weatherState)
                              weather.loadForecast();
                              else
                              weather.showPreWeatherMiss();
                  }
            }
      }
}
