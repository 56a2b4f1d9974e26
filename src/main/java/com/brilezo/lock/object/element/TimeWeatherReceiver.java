/*
 * Keeps a WeatherDateWidget's cached weather and clock fields current from broadcasts. A
 * live-weather broadcast copies the message extra and reads the city, weather name and temperature
 * label from WeatherStore. A time-zone, time-set or date-changed broadcast rebuilds the owner's
 * Time, Date, lastHour and year formatter from the current clock. Other actions are ignored.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.storage.WeatherStore;

import java.text.SimpleDateFormat;
import java.util.Date;

final class TimeWeatherReceiver extends BroadcastReceiver
{
  final WeatherDateWidget owner;

  TimeWeatherReceiver(WeatherDateWidget weatherDateWidget)
  {
    this.owner = weatherDateWidget;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("com.brilezo.lock.object.livewether"))
    {
      this.owner.weatherText = intent.getStringExtra("WetherMsg");
      WeatherStore store = new WeatherStore(AppConfig.context);
      this.owner.cityName = store.getCityName();
      this.owner.weatherName = store.getWeatherName();
      this.owner.temperature = store.getTemperatureLabel();
      // The store is closed once the three values have been copied.
      store.close();
      return;
    }
    if (("android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())) || ("android.intent.action.TIME_SET".equals(intent.getAction())) || ("android.intent.action.DATE_CHANGED".equals(intent.getAction())))
    {
      this.owner.time = null;
      this.owner.time = new Time();
      this.owner.time.setToNow();
      this.owner.date = null;
      this.owner.date = new Date(System.currentTimeMillis());
      if (this.owner.time != null)
        this.owner.lastHour = this.owner.time.hour;
      this.owner.yearFormat = null;
      // Recreated so the formatter uses the current default time zone, which SimpleDateFormat
      // captures when it is constructed.
      this.owner.yearFormat = new SimpleDateFormat("yyyy");
    }
  }
}
