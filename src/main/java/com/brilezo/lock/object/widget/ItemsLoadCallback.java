/*
 * Builds a TextureSprite for each non-null AdRecord among the owner's first totalItems records,
 * storing it at the same index of adTextures with the bitmap BannerManager loads, then marks the
 * owner's preview ready. Any exception, such as a record list shorter than totalItems, is logged
 * and skips the ready mark.
 */
package com.brilezo.lock.object.widget;

import com.gl.texture.TextureSprite;
import com.brilezo.lock.net.BannerManager;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.telmerex.flocker.common.database.AdRecord;
import com.brilezo.lock.util.Logger;

final class ItemsLoadCallback implements RunnerCallback {
    final QuickSettingsView owner;
    ItemsLoadCallback(QuickSettingsView owner){
        this.owner = owner;
    }

    @Override
    public final void execute(Pair arg){
        try{
            for (int i = 0; i < owner.totalItems; i++) {
                AdRecord item = (AdRecord) owner.adRecords.get(i);
                if (item != null) {
                    owner.adTextures[i]=new TextureSprite();

                    owner.adTextures[i].setBitmap(
                            BannerManager.getInstance().loadBitmap(item));
                }
            }
            QuickSettingsView.markPreviewReady(owner);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
