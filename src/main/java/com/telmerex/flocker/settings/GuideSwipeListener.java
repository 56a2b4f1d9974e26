/*
 * Detects a leftward swipe on the guide screen. The touch-down position is saved on the activity,
 * and when the gesture ends at a smaller x the listener starts HomeGuideScreenActivity with a fade
 * animation and finishes the guide.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.brilezo.lock.thehungergames2.R;

final class GuideSwipeListener implements View.OnTouchListener {

    final GuideScreenActivity activity;

    GuideSwipeListener(GuideScreenActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        try {
	    Intent intent = null;
        switch (motionevent.getAction()) {
        default:
            break;
        // ACTION_DOWN saves the start point in touchX and touchY for the comparison made when the
        // gesture ends.
        case 0:
            activity.touchX = motionevent.getX();
            activity.touchY = motionevent.getY();
            break;
        case 2:
            motionevent.getX();
            motionevent.getY();
            return false;
        // UP, CANCEL and OUTSIDE all end the gesture. For example, down at x 300 and up at x 120
        // advances, while up at x 300 or more does nothing.
        case 1: // '\001'
        case 3: // '\003'
        case 4: // '\004'
            if (motionevent.getX() < activity.touchX) {
                intent = new Intent(activity, HomeGuideScreenActivity.class);
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.brilezo_anim_in_fade, R.anim.brilezo_anim_out_hold);
            }
            break;
        }
        } catch (Exception e) {
        }
        return true;
    }
}
