/*
 * A full-screen torch prompt drawn over a LampObject. A black shade fades in, and then onInit
 * steps a sprite through frames 0 to 4, waiting on frame 1 until the torch comes on. While it
 * waits, a tap in a touch area above the bottom centre toggles the torch through CameraFlash, and
 * any key plays the closing frame 4. When frame 4 ends the shade fades out and the callback gets
 * onItemAdded. Each onInit call advances this sequence by one step.
 */
package com.brilezo.lock.object.widget;

import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.util.CameraFlash;

import javax.microedition.khronos.opengles.GL10;

public final class LampRemind extends Element
{
  /**
   * 0 while fading in, 1 while running the sprite, 2 while fading out.
   */
  private int state;
  private int alpha;
  private Paint shadePaint;
  private FlashSprite lampSprite;
  /**
   * Set while the sprite waits on frame 1, or after frame 3 ends; taps and keys act only while it
   * is set.
   */
  private boolean keyPending;
  private Rect touchArea;
  private LampObject lamp;

  public LampRemind(int elementId, LampObject lamp)
  {
    super(elementId);
    setCanTouch(true);
    setLayer(9888025);
    setObjType(9015);
    setName("LampRemind");
    setElementId(9015);
    setDefaultAnchor();
    setState(0);
    this.lamp = lamp;
  }

  /**
   * Only state 0 creates the paint and zeroes alpha. Other states return before the alpha reset
   * and keep the current alpha.
   */
  private void setState(int stage)
  {
    this.state = stage;
    switch (stage)
    {
    default:
      return;
    case 0:
      if (shadePaint == null)
      {
        shadePaint = new Paint();
        shadePaint.setColor(Color.BLACK);
      }
    }
    alpha = 0;
    shadePaint.setAlpha(alpha);
  }

  // one step: fade the shade in, run the lamp animation, then fade the shade out
  @Override
  public final void onInit()
  {
    super.onInit();
    switch (state)
    {
    case 0:
      // Rises 35 per step up to a cap of 229: 0, 35, ..., 210, and then 245 is cut to 229 on the
      // seventh step, which starts the sprite.
      alpha = (35 + alpha);
      if (alpha >= 229)
      {
        alpha = 229;
        setState(1);
      }
      break;
    case 1:
      if (lampSprite != null)
      {
        switch (lampSprite.getCurrentFrameId())
        {
        case 0:
          if (lampSprite.isLastSubFrame())
            lampSprite.gotoFrameById(1);
          break;
        case 1:
          // Frame 1 waits: keyPending is set each step until the torch flag is on, and then the
          // opening frame 2 plays.
          this.keyPending = true;
          if (CameraFlash.torchOn)
          {
            this.keyPending = false;
            lampSprite.gotoFrameById(2);
            lampSprite.playAt(0);
          }
          break;
        case 2:
          if (lampSprite.isLastSubFrame())
            lampSprite.gotoFrameById(3);
          break;
        case 3:
          // After frame 3 a tap or key is awaited again; frame 4, started by either one, ends the
          // sprite stage.
          if (lampSprite.isLastSubFrame())
            this.keyPending = true;
          break;
        case 4:
          if (lampSprite.isLastSubFrame())
            setState(2);
          break;
        default:
          break;
        }
        lampSprite.advance();
      }
      break;
    case 2:
      // From 229 it falls to 194, 159, 124, 89, 54 and 19, and then -16 is clamped to 0 on the
      // seventh step and the callback is told.
      alpha = (-35 + this.alpha);
      if (this.alpha <= 0)
      {
        alpha = 0;
        if (getCallback() != null)
          getCallback().onItemAdded(this);
      }
      break;
    default:
      break;
    }
    if (shadePaint != null)
      shadePaint.setAlpha(alpha);
  }

  @Override
  public final void onGlPrepare(GL10 gl10)
  {
    super.onGlPrepare(gl10);
    lampSprite = new FlashSprite(AppConfig.context, "LOC_SPRITE/", "ui_shoudian.bin", 0);
    lampSprite.gotoFrameById(1);
    // Anchors the sprite at the bottom centre of the screen.
    lampSprite.setTranslation(AppConfig.screenWidth >> 1, AppConfig.screenHeight);
    float f = AppConfig.topOffset;
    if (lampSprite != null)
    {
      // The touch area is 100 scaled units wide around the anchor and 189 tall above it, moved
      // down by topOffset. Width 1080, height 1920, scale 2 and offset 0 give 440,1542 to
      // 640,1920.
      int left = (int)(lampSprite.getTranslateX() - 100.0F * getScaleFactor() / 2.0F);
      int top = (int)(lampSprite.getTranslateY() - 189.0F * getScaleFactor() + f);
      int right = (int)(100.0F * getScaleFactor() / 2.0F + lampSprite.getTranslateX());
      int bottom = (int)(f + lampSprite.getTranslateY());
      touchArea = new Rect(left, top, right, bottom);
    }
    // The sequence starts from frame 0.
    lampSprite.gotoFrameById(0);
  }
  @Override
  public final void onGlDraw(GL10 gl10, SpriteRenderer spriteRenderer)
  {
    super.onGlDraw(gl10, spriteRenderer);
    // The shade covers the screen plus topOffset; its strength comes from the paint alpha, which
    // setAlpha folds into getColor.
    spriteRenderer.drawFilledRect(gl10, 0.0F, AppConfig.screenWidth, 0.0F, AppConfig.screenHeight + AppConfig.topOffset, shadePaint.getColor());
    switch (state)
    {
    case 0:
    default:
      return;
    case 1:
    }
    // The sprite is drawn only in state 1, shifted down by topOffset, and the shift is undone
    // afterwards.
    spriteRenderer.translate(0.0F, AppConfig.topOffset);
    if (lampSprite != null)
      lampSprite.draw(gl10, spriteRenderer);
    spriteRenderer.translate(0.0F, -AppConfig.topOffset);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Any key while waiting plays the closing frame 4; keys are always consumed.
    if (keyPending)
    {
      keyPending = false;
      lampSprite.gotoFrameById(4);
      lampSprite.playAt(0);
    }
    return true;
  }

  @Override
  public final boolean onTouchEvent(TouchEvent touchevent)
  {
	  // All touches are consumed. Only a tap released without moving inside the area, in state 1
	  // while waiting, toggles the torch: if it is on, closing frame 4 plays and the torch turns
	  // off; if it is off, opening frame 2 plays and the torch turns on.
	  if ((this.state == 1) && (this.keyPending) && (this.touchArea != null) && (this.touchArea.contains((int)touchevent.getPoint().x, (int)touchevent.getPoint().y))){
	      if ((!touchevent.isUp()) || (touchevent.isMoved()))
	    	  return true;
	      if (CameraFlash.torchOn){
	    	  this.keyPending = false;
	    	  lampSprite.gotoFrameById(4);
	    	  lampSprite.playAt(0);
		      CameraFlash.dispatchLampOff();
	      }
	      else
	      {
	    	  lampSprite.gotoFrameById(2);
	          lampSprite.playAt(0);
	    	  CameraFlash.turnOnFlash();
	      }
	      // The lamp widget redraws for the new torch flag.
	      if (this.lamp != null)
	    	  this.lamp.applyLampState();
      }
    return true;
  }

  @Override
  public final void onGlSurfaceChanged(GL10 gl10)
  {
    super.onGlSurfaceChanged(gl10);
    if (lampSprite != null)
      SceneLoader.uploadSprite(gl10, lampSprite);
    // The surface change is forwarded to the lamp as well.
    if (lamp != null)
      lamp.onGlSurfaceChanged(gl10);
  }

  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if (keyPending)
    {
      keyPending = false;
      lampSprite.gotoFrameById(4);
      lampSprite.playAt(0);
    }
    return true;
  }

  @Override
  public final void reset()
  {
    super.reset();
    if (lampSprite != null)
      lampSprite.destroy();
    lampSprite = null;
    if (lamp != null)
      lamp = null;
    if (shadePaint != null)
      shadePaint = null;
  }

}
