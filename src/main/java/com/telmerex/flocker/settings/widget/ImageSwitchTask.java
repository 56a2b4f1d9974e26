/*
 * Advances a MyImageSwitcher by one image and reposts itself on the switcher's view after the
 * switcher's delay, so it repeats like a slideshow. A null list or a single image ends the cycle
 * without a repost. Once the index reaches the last image, the switcher resets to the first before
 * advancing. An exception is logged, and because the repost is skipped, the cycle stops.
 */
package com.telmerex.flocker.settings.widget;

import com.brilezo.lock.util.Logger;

final class ImageSwitchTask implements Runnable {
	final MyImageSwitcher switcher;
	
    ImageSwitchTask(MyImageSwitcher switcher) {
    	this.switcher = switcher;
    }

    public final void run() {
        try {
            if (switcher.images == null || switcher.images.size() == 1) {
                return;
            }
            // The index of the last image. Three images give 2.
            int count = switcher.images.size() - 1;
            if (switcher.index >= count) {
                switcher.resetToFirst();
            }
            switcher.showImage(++switcher.index);
            
            if (switcher.callback != null) {
                int index = switcher.index;
                SwitchCallback switchcallback = switcher.callback;
            }
            switcher.view.postDelayed(switcher.task, switcher.delay);
        } catch (Exception e) {
            Logger.logError("MyImageSwitcher:mSwitchImageRunnable to run... ");
            Logger.logException(e);
        }
    }
}
