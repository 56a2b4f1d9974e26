/*
 * Holds the pop app screen as the switch callback for its banner and adds no behaviour of its own.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.settings.widget.SwitchCallback;

final class PopAppListener implements SwitchCallback {
    final PopAppScreenActivity activity;

    PopAppListener(PopAppScreenActivity activity) {
        this.activity = activity;
    }
}
