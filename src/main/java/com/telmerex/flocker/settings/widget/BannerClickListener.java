/*
 * Turns a click on the banner into an item-click callback carrying the index of the image the
 * preference's switcher currently shows.
 */
package com.telmerex.flocker.settings.widget;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    final BannerPreference preference;

    BannerClickListener(BannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View v) {
        if (preference.changeListener != null) {
            preference.changeListener.onItemClick(preference.imageSwitcher.getCurrentIndex());
        }
    }
}
