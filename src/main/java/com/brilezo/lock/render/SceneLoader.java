/*
 * Static helpers that fetch scene resources from fixed folders under Scene/ (SPRITE, IMAGE,
 * SCRIPT, MEDIA) and push textures to OpenGL. Each loader turns a null lookup into
 * SceneFallbackException, so callers handle a missing resource as one checked case. loadImage can
 * also throw ImageNotFoundException for DIY images when no SD card is mounted. uploadSprite and
 * uploadTexture are a separate step that takes the GL10 handle.
 */
package com.brilezo.lock.render;

import android.content.Context;

import com.gl.bitmap.BitmapLoader;
import com.gl.pool.ResourcePool;
import com.gl.cache.CachedSprite;
import com.gl.cache.FlashSprite;
import com.gl.cache.SpriteCache;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.util.AppUtils;

import java.io.DataInputStream;
import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public final class SceneLoader
{
  private static ResourceListener listener = null;

  public static FlashSprite loadSprite(Context applicationContext, String packagepath, int sceneId)
    throws SceneFallbackException, ImageNotFoundException
  {
    FlashSprite sprite = SpriteCache.obtain(applicationContext, "Scene/SPRITE/", packagepath, sceneId);
    if (sprite == null)
      throw new SceneFallbackException();
    return sprite;
  }

  public static CachedSprite loadAnimation(Context applicationContext, String packageName)
    throws SceneFallbackException, ImageNotFoundException
  {
    CachedSprite sprite = SpriteCache.obtainSprite(applicationContext, "Scene/SPRITE/", packageName);
    if (sprite == null)
      throw new SceneFallbackException();
    return sprite;
  }

  /**
   * Non-DIY names go straight to BitmapLoader and may return null. DIY names need a mounted card,
   * an existing file and a texture, otherwise SceneFallbackException; with no card mounted, a DIY
   * name raises ImageNotFoundException naming the file.
   */
  public static TextureSprite loadImage(int scenecode, String name, boolean isDiy)
    throws SceneFallbackException, ImageNotFoundException
  {
    TextureSprite texture = null;
    if(!isDiy) {
      texture = BitmapLoader.getTexture(name);
    } else {
      if(AppUtils.isSdCardMounted()){
          File file = AppUtils.findExistingFile(name);
          if ((file != null) && (file.exists()))
            texture = BitmapLoader.getTexture(name);
          if (texture == null)
            throw new SceneFallbackException();
      }else{
        if (isDiy)
          throw new ImageNotFoundException("Get Image SDCard Not Found :" + name + " from diy");
        else if (scenecode != 111)
          throw new ImageNotFoundException("Get Image SDCard Not Found :" + name + " ,sceneId:" + scenecode);
        texture = BitmapLoader.getTexture("Scene/IMAGE/" + name.substring(1 + name.lastIndexOf("/")));
      }
    }
    return texture;
  }

  public static TextureSprite loadImageAsset(String name)
    throws SceneFallbackException, ImageNotFoundException
  {
    TextureSprite texture = BitmapLoader.getTexture("Scene/IMAGE/" + name);
    if (texture == null)
      throw new SceneFallbackException();
    return texture;
  }

  public static void setResourceListener(ResourceListener resourceListener)
  {
    listener = resourceListener;
  }

  public static void uploadSprite(GL10 gl, FlashSprite sprite)
  {
    if (sprite != null)
      sprite.uploadTextures(gl);
  }

  /**
   * Textures are shared by name through ResourcePool: when a live pooled texture exists, this one
   * copies from it instead of uploading again.
   */
  public static void uploadTexture(GL10 gl, TextureSprite texture)
  {
    if (texture != null)
    {
      String name = texture.getName();
      if (ResourcePool.containsKey(name))
      {
        TextureSprite cached = (TextureSprite)ResourcePool.getItem(name);
        // A null or recycled pooled entry is replaced by uploading this texture and storing it
        // under the same name.
        if ((cached == null) || (cached.isRecycled()))
        {
          texture.loadTexture(gl);
          ResourcePool.putItem(name, texture);
          texture.release();
          return;
        }
        texture.copyFrom(cached);
        return;
      }
      // For the first texture with this name, it is uploaded and becomes the pooled copy that
      // later ones reuse.
      texture.loadTexture(gl);
      ResourcePool.putItem(name, texture);
      texture.release();
    }
  }

  public static DataInputStream loadScript(Context context, String name)
    throws SceneFallbackException, ImageNotFoundException
  {
    // A missing script becomes SceneFallbackException.
    DataInputStream stream = AppUtils.openDataStream(context, "Scene/SCRIPT/" + name);
    if (stream == null)
      throw new SceneFallbackException();
    return stream;
  }

  /**
   * Only builds the relative path; nothing checks that the file exists.
   */
  public static String getMediaPath(String name)
  {
    return "Scene/MEDIA/" + name;
  }
}
