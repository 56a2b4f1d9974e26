/*
 * Listens for battery-change broadcasts and writes the new charge level and charging flag into the
 * BatteryWidget it was built with, which reads those fields while drawing. Before overwriting the
 * level, it releases cached digit textures for digits of the new level that are not among the old
 * level's digits. It then recomputes the widget's animation frames and moves the battery sprite to
 * the new frame.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryReceiver extends BroadcastReceiver {
	
	final BatteryWidget widget;

	BatteryReceiver(BatteryWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int status = intent.getIntExtra("status",BatteryManager.BATTERY_STATUS_UNKNOWN);
			int level = intent.getIntExtra("level", 0);

			// Both levels become digit arrays so positions can be compared: with old level 45 and
			// new 46, '4' is found among the old digits and kept, while '6' is not, so one
			// reference to image 6 is released.
			char[] charLevel = String.valueOf(level).toCharArray();
			char[] charRemLevel = String.valueOf(widget.level).toCharArray();

			// drop one reference to each new digit that does not occur in the previous level
			for (byte idx = 0; idx < charRemLevel.length; idx++) {
				// Indexes run over the old level's length, so when the new level has fewer digits
				// charLevel[idx] throws and the empty catch skips that index.
				try {
					boolean flag = false;
					for (char c : charRemLevel) {
						if (c == charLevel[idx]) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						// A digit char minus '0' gives its 0–9 slot in the image arrays; a slot is
						// cleared only once its reference count reaches zero, and drawDigits
						// reloads a null slot when it is next needed.
						int data = charLevel[idx] - '0';
						if (widget.batteryValueImages != null) {
							if(widget.batteryValueImages[data] != null){
								widget.batteryValueImages[data].release();
								if(widget.batteryValueImages[data].getRefCount() == 0){
									widget.batteryValueImages[data] =  null;	
								}
							}
						}
						if (widget.chargingValueImages != null) {
							if(widget.chargingValueImages[data] != null){
								widget.chargingValueImages[data].release();
								if(widget.chargingValueImages[data].getRefCount() == 0){
									widget.chargingValueImages[data] = null;
								}
							}
						}
					}
				} catch (Exception e) {}
			}

			widget.level = level;
			widget.charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			// The frame scale is frameCount/100, so with 20 frames and level 46 this gives 9, and
			// the next step makes it 8; level 100 ends at 19, the last frame, and level 0 is
			// clamped to 0.
			widget.batteryFrame = (int)(widget.batteryFrameScale * widget.level);
			widget.chargingFrame = (int)(widget.chargingFrameScale * widget.level);
			
			widget.batteryFrame = widget.batteryFrame - 1 < 0 ? 0 : widget.batteryFrame - 1;
			widget.chargingFrame = widget.chargingFrame - 1 < 0 ? 0 : widget.chargingFrame - 1;
			if(widget.batterySprite != null){
				widget.batterySprite.playAt(widget.batteryFrame);
			}
		}
	}

}
