/*
 * Reloads the owning DiyElement's scene image when the replace action is broadcast. The owner's
 * buffers are freed, its element record is fetched from SceneObjectDao by resource and object
 * type, and the new scape image and scene bean are applied to the owner.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.JsonElement;
import com.telmerex.flocker.common.database.SceneObjectDao;

final class DiySceneReceiver extends BroadcastReceiver
{
  final DiyElement owner;

  DiySceneReceiver(DiyElement diyElement)
  {
    this.owner = diyElement;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    try
    {
      // A null action throws here; the catch below prints it, and the broadcast is otherwise
      // ignored.
      if (intent.getAction().equals("com.brilezo.lock.scence.diy.replace"))
      {
        this.owner.releaseBuffers();
        new SceneObjectDao();
        JsonElement element = SceneObjectDao.loadElementByType(AppConfig.context, this.owner.getResourceType(), this.owner.getObjType());
        // If no record is found, the buffers stay released and the old texture and file are left
        // as they were.
        if (element != null)
        {
          // The old texture is released and cleared before the owner is pointed at the new image
          // file.
          if (this.owner.currentTexture != null)
          {
            this.owner.currentTexture.release();
            this.owner.currentTexture = null;
          }
          this.owner.setCurrentFile(element.getCurScapeImg());
          this.owner.applyScape(this.owner.getSceneBean());
        }
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
