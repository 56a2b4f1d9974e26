/*
 * Relays three broadcasts to the SpriteObject that owns it. A lock-show action ends any triggered
 * action and returns the sprite to its active or idle frame. close_feedback clears feedbackShown
 * for a matching objtype, and the stop-sound action pauses the owner's sounds.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SpriteReceiver extends BroadcastReceiver {
    final SpriteObject owner;

    SpriteReceiver(SpriteObject owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.brilezo.show_lock".equals(intent.getAction())) {
            if (owner.sprite != null) {
                //如果是要恢复锁屏，那么应该把状态切换到普通状态。
                owner.triggered = false;
                if (owner.feedbackShown) {
                    owner.sprite.gotoFrameById(owner.activeActionId);
                } else {
                    owner.sprite.gotoFrameById(owner.idleActionId);
                }
            }
        } else if ("com.brilezo.close_feedback".equals(intent.getAction())) {
            // A missing objtype extra reads as 0.
            if (intent.getIntExtra("objtype", 0) == owner.getObjType()) {
                owner.feedbackShown = false;
            }

        } else if ("com.brilezo.lock.sprite.stop.sound".equals(intent.getAction())) {
            owner.pauseSounds();
        }
    }
}
