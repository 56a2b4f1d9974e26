/*
 * On the positive button, deletes the DIY scene at the activity's selectedIndex. It removes the
 * stored scene through ScapeDiyController using the item's path and name, drops the item from
 * sceneItems, broadcasts a removal intent and then refreshes the list.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.brilezo.lock.object.json.ScapeDiyController;
import com.telmerex.flocker.settings.model.ListOption;

final class DiySceneDeleteListener implements android.content.DialogInterface.OnClickListener {

    final DiySceneScreenActivity activity;

    DiySceneDeleteListener(DiySceneScreenActivity diysceneactivity) {
        activity = diysceneactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        try {
            // The null and bounds checks skip deletion when the list is missing or the index is
            // past its end, for example selectedIndex 5 in a list of 5 items.
            if (i == -1 && activity.sceneItems != null
                && activity.selectedIndex < activity.sceneItems.size()) {
                ListOption listoption = (ListOption) activity.sceneItems
                        .get(activity.selectedIndex);
                ScapeDiyController.deleteScapeDiy(activity, listoption.path,
                        listoption.name);
                activity.sceneItems.remove(activity.selectedIndex);
                activity.sendBroadcast(new Intent("com.brilezo.lock.scence.diy.remove"));
                // With fewer than 20 items left the scenes are reloaded through reloadScenes;
                // otherwise only the adapter is told that the data changed.
                if (activity.sceneItems.size() < 20) {
                    activity.reloadScenes();
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
            }
            dialoginterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
