/*
 * A tappable plant decoration whose animation holds two frames per growth stage: frame 2×stage is
 * the idle pose, and the frame after it plays on a tap. Progress (stage, counted taps and last
 * counted tap time) is kept in a PluginStore keyed by positiveFileName. applyDecorationBean reads
 * it, and onTouchEvent writes it through handleTap. onGlDraw plays the tap and watering
 * animations; when the tap animation ends, it moves to the new stage's frame and recomputes bounds
 * through onRelease. onGlPrepare loads the element's JSON script and applies it as a PlantBean.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.BaseDecorationElementBean;
import com.brilezo.lock.object.json.PlantBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.storage.PluginStore;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint({"WrongCall"})
public final class PlantElement extends DecorationElement
{
  // Counted taps needed to advance one stage, taken from the PlantBean.
  private int clickCount;
  // Counted taps so far toward the next stage, mirrored in the store's plugin state.
  private int growth;
  // Current growth stage, mirrored in the store's plugin flag; the idle frame is 2 × stage.
  private int stage;
  // Watering animation, loaded once from wateringName and drawn at the point of the last counted
  // tap.
  private FlashSprite sprite2;
  // True while the watering animation plays; onTouchEvent ignores taps until onGlDraw clears it.
  private boolean touched;
  // Set when a counted tap completes a stage, so the end of the tap animation jumps to the new
  // stage's frame.
  private boolean needsAdvance;
  // True while the tap frame plays; it keeps overlapping taps from stepping the frame forward
  // twice.
  private boolean pressed3;
  private String wateringName;

  public PlantElement(String name, int id)
  {
    super(name, id);
  }

  // Records a counted tap; after clickCount taps the plant grows by one stage.
  private void handleTap(float x, float y, PluginStore store)
  {
    // Only counted taps update the stored time, so the morning/afternoon rule in onTouchEvent
    // measures from the last counted tap.
    store.setPluginTime(System.currentTimeMillis());
    this.touched = true;
    if (this.sprite2 != null)
      this.sprite2.setTranslation(x, y);
    // Example: with clickCount 3 and a stored state of 2, growth becomes 3, which resets the state
    // to 0 and tries to advance the stage.
    this.growth = (1 + store.getPluginState());
    if (this.growth >= this.clickCount)
    {
      store.setPluginState(0);
      int flag = store.getPluginFlag();
      // Stages run from 0 to frameCount / 2 − 1. For example, 6 frames allow stages 0 to 2, so a
      // full count at stage 2 resets without advancing and needsAdvance keeps its previous value.
      if (1 + flag < this.animation.getFrameCount() / 2)
      {
        this.needsAdvance = true;
        store.setPluginFlag(flag + 1);
        this.stage = (flag + 1);
        return;
      }
    }
    else
    {
      store.setPluginState(this.growth);
      this.needsAdvance = false;
    }
  }

  @Override
  protected final void applyDecorationBean(BaseDecorationElementBean decorationBean)
  {
    try
    {
      super.applyDecorationBean(decorationBean);
      if ((decorationBean instanceof PlantBean))
      {
        PlantBean plantBean = (PlantBean)decorationBean;
        this.clickCount = plantBean.getClickCount();
        this.wateringName = plantBean.getPlantWateringName();
        // Restores the saved stage and count so that the plant shows its stored stage frame after
        // a reload.
        PluginStore store = new PluginStore(AppConfig.context, this.positiveFileName);
        this.stage = store.getPluginFlag();
        this.growth = store.getPluginState();
        store.release();
        if (this.animation != null)
          this.animation.gotoFrameById(2 * this.stage);
        // Loaded only once; reset clears it so that the next apply loads it again.
        if (this.sprite2 == null)
          this.sprite2 = loadSprite(this.wateringName);
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void onGlDraw(GL10 gl, SpriteRenderer renderer)
  {
    try
    {
      if (this.animation != null)
      {
        if (isSticky())
          this.animation.setAlpha(getPressScale());
        else
          this.animation.setAlpha(1.0F);
        this.animation.drawAt(gl, renderer, getOriginX(), getOriginY());
        this.animation.advance();
      }
      if ((this.touched) && (this.sprite2 != null))
      {
        // When the watering animation ends, it is rewound and touched is cleared, which lets taps
        // through again.
        if (this.sprite2.isLastSubFrame())
        {
          this.touched = false;
          this.sprite2.playAt(0);
        }
        else
        {
          this.sprite2.draw(gl, renderer);
          this.sprite2.advance();
        }
      }
      // When the tap animation ends, step back one frame and apply a pending growth stage.
      if ((this.pressed3) && (this.animation.isLastSubFrame()))
      {
        this.pressed3 = false;
        // Steps from the tap frame 2×stage+1 back to the idle frame 2×stage.
        this.animation.gotoFrameById(this.animation.getCurrentFrameId() - 1);
        if (this.needsAdvance)
        {
          this.animation.gotoFrameById(2 * this.stage);
          // onRelease rereads the animation's size, so the bounds follow the new stage's frame.
          onRelease();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void onGlSurfaceChanged(GL10 gl)
  {
    super.onGlSurfaceChanged(gl);
    if (this.sprite2 != null)
      SceneLoader.uploadSprite(gl, this.sprite2);
  }

  @Override
  public final void onGlPrepare(GL10 gl)
  {
    super.onGlPrepare(gl);
    DataInputStream stream = null;
    try
    {
      Context context = AppConfig.context;
      // Load failures are reported to the file listener: SceneFallbackException as filenotfound,
      // ImageNotFoundException as sdcardisnotready and any other IOException as unkownerror. The
      // stream is closed in finally whenever it was opened.
      stream = SceneLoader.loadScript(context, getFileName());
      String json = stream.readUTF();
      if (json != null)
      {
        PlantBean plantBean = new Gson().fromJson(json, PlantBean.class);
        applyElementBean(plantBean);
        applyDecorationBean(plantBean);
      }
    }
    catch (SceneFallbackException e)
    {
      e.printStackTrace();
      if (getFileListener() != null)
      {
        ErrorListener errorListener = getFileListener();
        errorListener.onError(LoadError.filenotfound, this);
      }
    }
    catch (ImageNotFoundException e)
    {
      e.printStackTrace();
      if (getFileListener() != null)
      {
        ErrorListener errorListener = getFileListener();
        errorListener.onError(LoadError.sdcardisnotready, this);
      }
    }
    catch (IOException e)
    {
      if (getFileListener() != null)
      {
        ErrorListener errorListener = getFileListener();
        errorListener.onError(LoadError.unkownerror, this);
      }
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public final void onRelease()
  {
    if (this.animation != null)
    {
      this.animation.setTranslation(getOriginX(), getOriginY());
      float width = this.animation.getWidth();
      float height = this.animation.getHeight();
      if (AppConfig.scaleEnabled)
      {
        width *= getScaleFactor();
        height *= getScaleFactor();
      }
      setWidth(width);
      setHeight(height);
      // Width and height are scaled when scaleEnabled is set, but left and top use the unscaled
      // size, with the origin at the bottom centre. For example, origin (200, 500) and a 100×80
      // frame give left 150 and top 420.
      float halfWidth = this.animation.getWidth() / 2.0F;
      float fullHeight = this.animation.getHeight();
      setLeft(getOriginX() - halfWidth);
      setTop(getOriginY() - fullHeight);
    }
  }

  @Override
  public final boolean onTouchEvent(TouchEvent event)
  {
    // Returns false only when the base class rejects the event; a handled tap returns true even if
    // it does not count toward growth.
    boolean handled = true;
    if (super.onTouchEvent(event))
    {
      // Sticky plants, taps during the watering animation, events that are not presses and
      // cancelled events are passed over without counting.
      if ((!isSticky()) && (!this.touched) && (event.isPressed()) && (!event.isCanceled()))
      {
        float x = event.getPoint().x;
        float y = event.getPoint().y;
        try
        {
          // Moves to the tap frame 2×stage+1 and plays it from the start; onGlDraw steps back when
          // it finishes.
          if (!this.pressed3)
          {
            this.pressed3 = true;
            if (this.animation != null)
            {
              this.animation.gotoFrameById(this.animation.getCurrentFrameId() + 1);
              this.animation.playAt(0);
            }
          }
          PluginStore store = new PluginStore(AppConfig.context, this.positiveFileName);
          Date now = new Date(System.currentTimeMillis());
          Date last = new Date(store.getPluginTime());
          // Only month and day are compared, not the year; a tap on any other date goes through
          // handleTap.
          if ((now.getMonth() == last.getMonth()) && (now.getDate() == last.getDate()))
          {
            // On the same day a tap counts only once in the morning and once in the afternoon.
            boolean lastInMorning = last.getHours() - 12 < 0;
            boolean nowInMorning = now.getHours() - 12 < 0;
            // For example, with the last counted tap at 09:00, a tap at 15:00 counts, but a
            // further tap at 16:00 does not, because the last counted one is then in the
            // afternoon.
            if (lastInMorning && !nowInMorning)
              handleTap(x, y, store);
          }
          else
          {
            handleTap(x, y, store);
          }
          store.release();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // The click is passed on whether or not the tap counted toward growth.
        super.onElementClick();
      }
    }
    else
      handled = false;
    return handled;
  }

  @Override
  public final void reset()
  {
    super.reset();
    if (this.sprite2 != null)
      this.sprite2.destroy();
    this.sprite2 = null;
  }
}
