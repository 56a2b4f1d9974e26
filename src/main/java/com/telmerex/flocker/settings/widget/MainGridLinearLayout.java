/*
 * Scrolls itself upward by up to the combined height of its first two children before the
 * contained AdapterView scrolls. It scrolls back down only while that AdapterView's first child is
 * at its top. The offset is kept in the static currentScrollY, checked against the static
 * maxScrollRange, so every instance shares both values. onInterceptTouchEvent does the scrolling
 * but always returns false. onTouchEvent repeats the upward part for events that reach this
 * layout.
 */
package com.telmerex.flocker.settings.widget;

import com.brilezo.lock.config.AppConfig;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class MainGridLinearLayout
  extends LinearLayout
{
  private int childCount;
  private int lastDownY;
  private int lastRawX;
  private int lastRawY;
  private AdapterView<?> listView;
  /**
   * Static, so the limit and offset are shared across all instances.
   */
  public static int maxScrollRange = 0;
  public static int currentScrollY = 0;

  protected MainGridLinearLayout() {
	    super(null);
	  }

  public MainGridLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // The count is captured once after inflation; children added later are not counted.
    this.childCount = getChildCount();
    // Keeps the first AdapterView child and stops searching once it is found.
    for (int i = 0; i < this.childCount && this.listView == null; i++) {
      if (getChildAt(i) instanceof AdapterView) {
        this.listView = (AdapterView<?>) getChildAt(i);
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
	  int rawY = (int) event.getRawY();
      int rawX = (int) event.getRawX();
	  
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
    	  this.lastDownY = rawY;
          this.lastRawY = rawY;
          this.lastRawX = rawX;
          break;
      case MotionEvent.ACTION_MOVE:
          int dy = rawY - this.lastRawY;
          int dx = rawX - this.lastRawX;

          this.lastRawY = rawY;
          this.lastRawX = rawX;

          // Recomputed on every move; with fewer than four children it stays 0, so no upward
          // scroll happens.
          maxScrollRange = 0;
          if (childCount >= 4) {
              maxScrollRange += getChildAt(0).getHeight();
              maxScrollRange += getChildAt(1).getHeight();
          }
	      if (dy < 0) {
	          // Only mostly vertical moves count, which leaves horizontal drags to the children.
	          if (currentScrollY < maxScrollRange && Math.abs(dy) > Math.abs(dx)) {
	              
	              currentScrollY += (-dy);
	              // With a limit of 300, offset 280 and dy -50, the offset becomes 330 and
	              // scrollBy moves only -(-50 - (300 - 330)) = 20, ending exactly at 300.
	              if (currentScrollY > maxScrollRange) {
	                  scrollBy(0,
	          				-(dy
	          						- (maxScrollRange - currentScrollY)));
	                  currentScrollY = maxScrollRange;
	              } else {
	              scrollBy(0, -dy);
	              }
	          }
	      } else {
	          // A downward scroll needs four things: the list at its top (or absent), an existing
	          // offset, a mostly vertical move, and more than 5 density-scaled pixels.
	          if (((listView == null || listView.getChildAt(0) == null
	                  || listView.getChildAt(0).getTop() == 0)
	                  && this.currentScrollY > 0
	                  && Math.abs(dy) > Math.abs(dx) && dy > 5.0F * AppConfig.density)) {
	              currentScrollY += (-dy);
	              scrollBy(0, -dy);
	              // Undoes any overshoot past 0 so the offset never goes negative.
	              if (currentScrollY < 0) {
	                  scrollBy(0, -currentScrollY);
	                  currentScrollY = 0;
	              }

	          }
	      }
      }

      // Always false, so children keep receiving every event.
      return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {	
	  
  	int rawY = (int) event.getRawY();
    boolean consumed = false;
    switch (event.getAction()) {
    case MotionEvent.ACTION_MOVE:
        // Uses the lastRawY shared with onInterceptTouchEvent.
        int dy = rawY - this.lastRawY;
        this.lastRawY = rawY;

        if (dy < 0) {
            if (currentScrollY < maxScrollRange) {
                currentScrollY += (-dy);
                if (currentScrollY > maxScrollRange) {
                    scrollBy(0, -(dy - (maxScrollRange - currentScrollY)));
                    currentScrollY = maxScrollRange;
                    consumed = true;
                } else {
                    scrollBy(0, -dy);
                    consumed = true;
                }
            } else {
                // At the limit, the event goes to the LinearLayout handling.
                consumed = super.onTouchEvent(event);
            }
            break;
        } else {
            // Downward moves record the position and then fall through to the default branch.
            lastDownY = rawY;
        }
        // downward moves fall through to the default handling

    default:
        consumed = super.onTouchEvent(event);
        break;
    }
    return consumed;
  }
}
