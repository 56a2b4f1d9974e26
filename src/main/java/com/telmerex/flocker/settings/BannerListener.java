/*
 * Holds the scene grid fragment as the switch callback for its banner and adds no behaviour of its
 * own.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.settings.widget.SwitchCallback;

final class BannerListener implements SwitchCallback {
    final SceneGridFragment fragment;

    BannerListener(SceneGridFragment fragment) {
        this.fragment = fragment;
    }
}
