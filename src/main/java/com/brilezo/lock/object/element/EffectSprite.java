/*
 * Draws a weather overlay over the scene: a frame sprite plus an optional rain or snow particle
 * effect. switchEffect loads the sprite and builds the particle effect from a type code. Each
 * tick, onInit steps both and onGlDraw draws them, and both are gated by the enabled flag. Attach,
 * detach and setPaused recompute that flag from the weather-shown preference and the paused flag;
 * onInit clears it when the sprite reaches its last sub-frame, so the sprite plays through once
 * per attach. reset destroys both sprites and releases the effect, and onGlSurfaceChanged uploads
 * the sprites again to a new GL context.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.listener.LoadListener;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.task2.particle.RainEffect;
import com.brilezo.lock.task2.particle.SnowEffect;
import com.brilezo.lock.task2.particle.WeatherEffect;
import com.telmerex.flocker.common.PrefsUtil;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint({"WrongCall"})
public final class EffectSprite extends Element
{
  // Frame sprite for the current effect; null until switchEffect gets a non-empty sprite name, and
  // null again after reset.
  private FlashSprite currentSprite;
  // Gates onInit updates and onGlDraw drawing for both the sprite and the particle effect.
  private boolean enabled = true;
  // Particle effect built by switchEffect for types 3 to 7; null for other types, when no image
  // name is given, and after reset.
  private WeatherEffect effect;
  private int effectType;
  private LoadListener listener;
  private boolean paused;
  // Holds the replaced sprite only while switchEffect runs; it is destroyed there unless
  // loadSprite returned the very same object.
  private FlashSprite previousSprite;

  public EffectSprite(int id, LoadListener loadListener)
  {
    super(id);
    this.enabled = PrefsUtil.isWeatherShown(AppConfig.context);
    this.listener = loadListener;
  }

  @Override
  public final void onAttached()
  {
    super.onAttached();
    if (this.currentSprite != null)
    {
      this.currentSprite.playAt(0);
      // Replaying from frame 0 turns drawing back on after onInit switched it off at the last
      // sub-frame; without a sprite, enabled keeps its last value.
      this.enabled = PrefsUtil.isWeatherShown(AppConfig.context) && !this.paused;
    }
  }

  @Override
  public final void onDetach()
  {
    super.onDetach();
    this.enabled = PrefsUtil.isWeatherShown(AppConfig.context) && !this.paused;
    // The listener is asked to load only when weather is shown and the element is not paused.
    if ((this.listener != null) && (this.enabled))
      this.listener.load();
  }

  @Override
  public final void onGlDraw(GL10 gl, SpriteRenderer renderer)
  {
    super.onGlDraw(gl, renderer);
    if (this.enabled)
    {
      if (this.effect != null)
        this.effect.draw(gl, renderer);
      if (this.currentSprite != null)
        this.currentSprite.draw(gl, renderer);
    }
  }

  @Override
  public final void onGlSurfaceChanged(GL10 gl)
  {
    if (this.currentSprite != null)
      SceneLoader.uploadSprite(gl, this.currentSprite);
    if (this.previousSprite != null)
      SceneLoader.uploadSprite(gl, this.previousSprite);
  }

  @Override
  public final void onInit()
  {
    super.onInit();
    if (this.enabled)
    {
      if (this.effect != null)
        this.effect.update();
      // Reaching the last sub-frame disables the element, which also stops updating and drawing
      // the particle effect until enabled is recomputed.
      if (this.currentSprite != null)
        if (this.currentSprite.isLastSubFrame())
          this.enabled = false;
        else
          this.currentSprite.advance();
    }
  }

  @Override
  public final void reset()
  {
    super.reset();
    if (this.currentSprite != null)
      this.currentSprite.destroy();
    this.currentSprite = null;
    if (this.previousSprite != null)
      this.previousSprite.destroy();
    this.previousSprite = null;
    if (this.effect != null)
      this.effect.release();
    this.effect = null;
  }

  public final void setPaused(boolean paused)
  {
    this.paused = paused;
    // Same rule as attach and detach: enabled is true only when the preference shows weather and
    // paused is false. For example, shown and not paused gives true, while not shown gives false
    // whatever paused is.
    boolean bool = false;
    if (PrefsUtil.isWeatherShown(AppConfig.context))
    {
      bool = false;
      if (!this.paused)
        bool = true;
    }
    this.enabled = bool;
  }

  public final void switchEffect(String spriteName, String imageName, int type)
  {
    // An empty or null sprite name leaves the sprite, the effect and the type unchanged.
    if (!TextUtils.isEmpty(spriteName))
    {
      this.effectType = type;
      this.previousSprite = this.currentSprite;
      this.currentSprite = loadSprite(spriteName);
      try
      {
        if ((this.previousSprite != this.currentSprite) && (this.previousSprite != null))
        {
          this.previousSprite.destroy();
          this.previousSprite = null;
        }
        // Every branch releases the current effect first, so at most one particle effect is alive.
        // When imageName is empty, the effect stays null.
        switch (this.effectType)
        {
        case 3:
        case 4:
          if (this.effect != null)
          {
            this.effect.release();
            this.effect = null;
          }
          if (!TextUtils.isEmpty(imageName))
          {
            TextureSprite image = loadImage(imageName);
            RainEffect rainEffect = new RainEffect(image);
            image.release();
            float areaWidth = AppConfig.screenWidth;
            // The particle area starts 20 × scale below the top and is that much shorter than the
            // screen. For example, a screen height of 1920 and a scale of 1.5 give top 30 and
            // height 1890.
            float areaHeight = AppConfig.screenHeight - getScaleFactor() * 20.0F;
            // Types 3 and 4 share this rain setup; type 5 uses 200 instead of 80 as the last area
            // argument and different params.
            rainEffect.setArea(0.0F, getScaleFactor() * 20.0F, (int)areaWidth, (int)areaHeight, 80);
            rainEffect.setParams(6.0F * getScaleFactor(), getScaleFactor() * 3.0F, -10.0F);
            rainEffect.start();
            this.effect = rainEffect;
          }
          break;
        case 5:
          if (this.effect != null)
          {
            this.effect.release();
            this.effect = null;
          }
          if (!TextUtils.isEmpty(imageName))
          {
            TextureSprite image = loadImage(imageName);
            RainEffect rainEffect = new RainEffect(image);
            image.release();
            float areaWidth = AppConfig.screenWidth;
            float areaHeight = AppConfig.screenHeight - getScaleFactor() * 20.0F;
            rainEffect.setArea(0.0F, getScaleFactor() * 20.0F, (int)areaWidth, (int)areaHeight, 200);
            rainEffect.setParams(8.0F * getScaleFactor(), getScaleFactor() * 3.0F, 0.0F);
            rainEffect.start();
            this.effect = rainEffect;
          }
          break;
        case 6:
          if (this.effect != null)
          {
            this.effect.release();
            this.effect = null;
          }
          if (!TextUtils.isEmpty(imageName))
          {
            TextureSprite image = loadImage(imageName);
            SnowEffect snowEffect = new SnowEffect(image);
            image.release();
            float areaWidth = AppConfig.screenWidth;
            float areaHeight = AppConfig.screenHeight - getScaleFactor() * 20.0F;
            // Snow uses the same area as rain; type 7 differs from type 6 only in the last area
            // argument and the params.
            snowEffect.setArea(0.0F, getScaleFactor() * 20.0F, (int)areaWidth, (int)areaHeight, 80);
            snowEffect.setParams(getScaleFactor() * 0.8F, getScaleFactor() * 0.8F, 4.0F);
            snowEffect.start();
            this.effect = snowEffect;
          }
          break;
        case 7:
          if (this.effect != null)
          {
            this.effect.release();
            this.effect = null;
          }
          if (!TextUtils.isEmpty(imageName))
          {
            TextureSprite image = loadImage(imageName);
            SnowEffect snowEffect = new SnowEffect(image);
            image.release();
            float areaWidth = AppConfig.screenWidth;
            float areaHeight = AppConfig.screenHeight - getScaleFactor() * 20.0F;
            snowEffect.setArea(0.0F, getScaleFactor() * 20.0F, (int)areaWidth, (int)areaHeight, 200);
            snowEffect.setParams(getScaleFactor(), getScaleFactor(), 6.0F);
            snowEffect.start();
            this.effect = snowEffect;
          }
          break;
        // Any other type code keeps only the frame sprite, with no particle effect.
        default:
          if (this.effect != null)
          {
            this.effect.release();
            this.effect = null;
          }
          break;
        }
      }
      catch (Exception e)
      {
        // A failure while building the effect is only printed; the newly loaded sprite stays
        // assigned.
        e.printStackTrace();
      }
    }
  }
}
