/*
 * Runs the action of the banner image shown in the scene grid fragment. It finds the record by the
 * switcher's current index in the fragment's items list, which matches the order of the banner
 * images.
 */
package com.telmerex.flocker.settings;

import android.view.View;

import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.flocker.settings.function.FlockerFunction;

final class BannerClickListener implements View.OnClickListener {
    final SceneGridFragment fragment;

    BannerClickListener(SceneGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = fragment.banner.getCurrentIndex();
        // Taps are ignored when the switcher index has no matching record.
        if ((index < 0) || (index >= this.fragment.items.size()))
            return;
        AdRecord record = (AdRecord) this.fragment.items.get(index);
        FlockerFunction.doAction2(this.fragment.getActivity(), record.getAction(), record.getActionParams());
    }
}
