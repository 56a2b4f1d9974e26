package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.storage.SpriteStore;

// Stores the greeting channel chosen for the scene's sprite.
final class SpriteChannelClickListener implements DialogInterface.OnClickListener {
    final DetailSceneScreenActivity activity;
    final int[] channelValues;
    final String[] channelNames;

    SpriteChannelClickListener(DetailSceneScreenActivity activity, int[] channelValues, String[] channelNames) {
        this.activity = activity;
        this.channelValues = channelValues;
        this.channelNames = channelNames;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Button clicks pass negative values, and these, like any out-of-range position, store
            // nothing but still close the dialog.
            if (which >= 0 && which < channelValues.length) {
                SpriteStore store = new SpriteStore(activity.getApplicationContext());
                store.putSprite(activity.sceneId, channelValues[which]);
                // The store is closed after each single write.
                store.close();
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
