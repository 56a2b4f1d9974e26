/*
 * Tied to one DiySceneSelector, empties its thumbnail list through reset2 whenever a scene add,
 * replace or remove broadcast arrives.
 */
package com.brilezo.lock.object.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SceneChangeReceiver extends BroadcastReceiver {

    final DiySceneSelector scene; /*关联scene*/

    SceneChangeReceiver(DiySceneSelector scene) {
        super();
        this.scene = scene; /*保存的scene*/
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // All three actions do the same reset; any exception, including one from a null action, is
        // printed and dropped.
        try {
            if (intent.getAction().equals("com.brilezo.lock.scence.diy.add")
                    || intent.getAction().equals("com.brilezo.lock.scence.diy.replace")) {
                scene.reset2(); /*复位*/
            } else if (intent.getAction().equals("com.brilezo.lock.scence.diy.remove")) {
                scene.reset2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
