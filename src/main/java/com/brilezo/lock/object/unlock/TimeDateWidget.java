/*
 * Draws a lock-screen clock and date from a JSON layout script and keeps its number elements in
 * step with the system clock. onGlPrepare reads the script, builds child elements by type and
 * calls onInit. onInit reads the current time and writes changed hour, minute, day, month, year,
 * weekday and AM/PM values into the number elements. onGlDraw draws the children in script order.
 * The constructor registers a broadcast receiver for time, date and time-zone changes plus a
 * format observer, and reset releases the children and unregisters both.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;
import com.brilezo.lock.object.json.TimeDateWeekUnionBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.telmerex.flocker.FLockerApp;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class TimeDateWidget extends com.brilezo.lock.object.element.Element {
  Time time;
  /**
   * When set, the next onInit rewrites the hour element even if its stored value already equals
   * the hour, then clears the flag.
   */
  boolean forceRefresh;
  /**
   * Fixed from the system setting in the constructor; it picks the hour mapping and whether the
   * type 10 element is updated at all.
   */
  boolean use12HourFormat;
  /**
   * Hour recorded when the Time object was last rebuilt; onInit builds a new Time once the
   * previous reading's hour differs from it.
   */
  private int lastHour;
  /**
   * Stays null until onGlPrepare builds it and is null again after reset, so onInit, drawing and
   * surface changes do nothing while it is null.
   */
  private ArrayList<Element> elements;
  private boolean hasAmPm;
  float[] digitWidths = new float[5];
  private BroadcastReceiver timeReceiver = new TimeChangeReceiver(this);
  private TimeFormatObserver formatObserver;

  public TimeDateWidget(int type) {
    super(type);
    time = new Time();
    // The system reports 24-hour mode, so the flag is its negation.
    use12HourFormat = !DateFormat.is24HourFormat(FLockerApp.appContext);
    
    // Registered on AppConfig.context, so reset must unregister from that same context.
    IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
    filter.addAction(Intent.ACTION_TIME_CHANGED);
    filter.addAction(Intent.ACTION_DATE_CHANGED);
    AppConfig.context.registerReceiver(timeReceiver, filter);
    
    // A main-looper handler is passed so the observer's callbacks are posted on the UI thread.
    Handler handler = new Handler(Looper.getMainLooper());
    formatObserver = new TimeFormatObserver(this, handler);
    formatObserver.register();
  }
  
  @Override
  public final void onInit() {
    if (elements == null) {
      return;
    }
    
    try {
      // A new Time object is created when the hour has changed since the last rebuild.
      if (time == null || lastHour != time.hour) {
        time = null;
        time = new Time();
        time.setToNow();
        lastHour = time.hour;
      }
      // The time is still refreshed when no rebuild happened, so minutes advance.
      time.setToNow();
      int hour = time.hour;
      int minute = time.minute;
      int week = time.weekDay;
      int year = time.year;
      // Time.month is zero-based (January is 0), while monthDay starts at 1.
      int month = time.month;
      int day = time.monthDay;
      
      for (int i = 0; i < elements.size(); ++i) {
        Element ele = elements.get(i);
        switch (ele.type) {
          case 1:
            NumberElement ele1 = (NumberElement) ele;
            // The 24-hour value is compared with a stored value that may be mapped; at 15:00 in
            // 12-hour mode the element holds 3, so setValue(3) runs again on every call.
            if (ele1.value != hour || forceRefresh) {
              if (forceRefresh)
                forceRefresh = false;
              // Mapping: 0 gives 12, 13 to 23 give hour minus 12, and 1 to 12 are kept, so 12:xx
              // shows 12 and 15:xx shows 3.
              if (use12HourFormat) {
                if (hour > 12) {
                  ele1.setValue(hour - 12);
                } else  if (hour == 0) {
                  ele1.setValue(12);
                } else {
                  ele1.setValue(hour);
                }
              } else {
                ele1.setValue(hour);
              }
            }
            break;
  
          case 2:
            NumberElement ele2 = (NumberElement) ele;
            if (ele2.value != minute) {
              ele2.setValue(minute);
            }
            break;
            
          case 3:
            NumberElement ele6 = (NumberElement) ele;
            if (ele6.value != day) {
              ele6.setValue(day);
            }
            break;
            
          case 4:
            NumberElement ele5 = (NumberElement) ele;
            // srcType 1 shifts the local month to one-based, so January goes from 0 to 1 before
            // comparison.
            if (ele5.srcType == 1) {
              month++;
            }
            if (ele5.value != month) {
              ele5.setValue(month);
            }
            break;
            
          case 5:
            NumberElement ele4 = (NumberElement) ele;
            if (ele4.value != year) {
              ele4.setValue(year);
            }
            break;
            
          case 6:
            NumberElement ele3 = (NumberElement) ele;
            if (ele3.value != week) {
              ele3.setValue(week);
            }
            break;
            
          case 10: {
            // Only updated in 12-hour mode: hours 0 to 11 give 0 and 12 to 23 give 1, so 12:30
            // gives 1.
            if (use12HourFormat) {
              int pos = hour < 12 ? 0 : 1;
              NumberElement ele7 = (NumberElement) ele;
              if (ele7.value != pos) {
                ele7.setValue(pos);
              }
            }
          } break;
        }
      }
    } catch (Exception e) {
    
    }
  }

  @Override
  public final void onGlPrepare(GL10 gl) {
    super.onGlPrepare(gl);
    DataInputStream dis = null;
    try {
      dis = SceneLoader.loadScript(AppConfig.context, getFileName());
      // The whole script is one length-prefixed modified UTF-8 string.
      String jsonStr = dis.readUTF();
      if (jsonStr != null) {
        TimeDateWeekUnionBean jsonBean = new Gson().fromJson(jsonStr, TimeDateWeekUnionBean.class);
        bindBean(jsonBean);
        if (jsonBean != null) {
          // The widget returns to its origin before its scaled size is applied.
          onRelease();
          setWidth(jsonBean.getWidth() * getScaleFactor());
          setHeight(jsonBean.getHeight() * getScaleFactor());
          ArrayList<TimeDateWeekEleBean> list = jsonBean.getmEleList();
          elements = new ArrayList<Element>();
          for (int i = 0; i < list.size(); ++i) {
            Element ele = null;
            // Types 1 to 6 and 10 become number elements, 7 and 8 text, and 9 an image; any other
            // type yields null and is skipped.
            switch (list.get(i).getType()) {
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 10:
                ele = new NumberElement(this);
                ele.load(list.get(i));
                if (list.get(i).getType() == 10) {
                  hasAmPm = true;
                }
                break;
              case 7:
              case 8:
                ele = new TextElement(this);
                ele.load(list.get(i));
                break;
              case 9:
                ele = new ImageElement(this);
                ele.load(list.get(i));
                break;
            }
            
            if (ele != null) {
              elements.add(ele);
            }
          }
          
          // Fills the new number elements with the current time at once rather than waiting for
          // the next update.
          onInit();
        }
      }
    } catch (SceneFallbackException e) {
      e.printStackTrace();
      if (getFileListener() != null) {
        getFileListener().onError(LoadError.filenotfound, this);
      }
    } catch (ImageNotFoundException e) {
      e.printStackTrace();
      if (getFileListener() != null) {
        getFileListener().onError(LoadError.sdcardisnotready, this);
      }
    } catch (IOException e) {
      e.printStackTrace();
      if (getFileListener() != null) {
        getFileListener().onError(LoadError.unkownerror, this);
      }
    } finally {
      // Closes the script stream whether parsing succeeded or failed.
      if (dis != null) {
        try {
          dis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public final void onGlDraw(GL10 gl, SpriteRenderer spriteRenderer) {
    super.onGlDraw(gl, spriteRenderer);
    if (elements != null) {
      for (int i = 0; i < elements.size(); ++i) {
        elements.get(i).drawAt(gl, spriteRenderer);
      }
    }
  }

  @Override
  public final boolean onTouchEvent(TouchEvent touchevent) {
    return super.onTouchEvent(touchevent);
  }
  
  @Override
  public final void onGlSurfaceChanged(GL10 gl) {
    // Each child's draw is called with the new GL context.
    if (elements != null) {
      for (int i = 0; i < elements.size(); ++i) {
        elements.get(i).draw(gl);
      }
    }
  }

  @Override
  public final void onRelease() {
    super.onRelease();
    // Moves the widget back to its stored origin.
    setLeft(getOriginX());
    setTop(getOriginY());
  }

  @Override
  public final void onDetach() {
    super.onDetach();
  }

  @Override
  public final void onAttached() {
    super.onAttached();
  }
  
  @Override
  public final void reset() {
    super.reset();
    // unregisterReceiver throws if the receiver is not registered; that is caught here, while the
    // observer is unregistered outside the try.
    try {
      if (elements != null) {
        for (int i = 0; i < elements.size(); ++i) {
          elements.get(i).release();
        }
        // Clearing the list makes later onInit and draw calls do nothing until onGlPrepare
        // rebuilds it.
        elements = null;
      }
      
      AppConfig.context.unregisterReceiver(timeReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    formatObserver.unregister();
  }
}
