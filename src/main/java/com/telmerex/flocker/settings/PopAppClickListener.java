/*
 * Runs the action of the banner record shown by the pop app screen's switcher. It indexes into the
 * record list captured when the listener was built.
 */
package com.telmerex.flocker.settings;

import android.view.View;

import com.telmerex.flocker.common.database.AdRecord;
import com.telmerex.flocker.settings.function.FlockerFunction;

import java.util.List;

final class PopAppClickListener implements View.OnClickListener {
    final PopAppScreenActivity activity;
    final List items;

    PopAppClickListener(PopAppScreenActivity activity,
            List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onClick(View view) {
        int index = this.activity.bannerSwitcher.getCurrentIndex();
        // Only the captured list is consulted, so an index outside it is ignored rather than
        // looked up.
        if ((index < 0) || (index >= this.items.size())) {
            return;
        }
        AdRecord record = (AdRecord) this.items.get(index);
        FlockerFunction.doAction2(this.activity,
                record.getAction(), record.getActionParams());
    }
}
