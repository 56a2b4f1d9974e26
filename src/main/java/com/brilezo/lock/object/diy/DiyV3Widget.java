/*
 * Lock-screen element that slides a translucent band, a picture, a date line and optional child
 * elements down from the top of the screen when the top strip is tapped. A four-state machine
 * drives it: setState sets speed and acceleration for the new state, onInit advances alpha and
 * offset by one step per call, onGlDraw draws everything shifted by offset, and onTouchEvent
 * starts or ends the slide. onGlPrepare reads a JSON layout from the element's script and builds
 * the picture, date paint and children; positions are stored raised by maxMove so they land in
 * place when offset reaches maxMove. A time-change receiver registered in the constructor
 * refreshes the date fields until reset unregisters it.
 */
package com.brilezo.lock.object.diy;

import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.gl.bitmap.BitmapLoader;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.gl.view.TouchEvent;
import com.google.gson.Gson;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.DiyV3ContainerBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.SceneMode;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.storage.LockSettings;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class DiyV3Widget
  extends Element
{
  /**
   * Tap box for the picture, used only in state 2; its top and bottom are moved with offset during
   * the slide.
   */
  private Rect bounds3;
  private float picScale;
  private Rect dateArea;
  private Rect touchArea;
  
  /**
   * Sizes in unscaled units; the constructor multiplies width2, gap, margins and pads by the scale
   * factor, while picX, picY and maxMove are scaled or replaced when the layout is applied.
   */
  private float width2 = 40.0F;
  private float gap = 5.0F;
  private float picX = 420.0F;
  private float picY = 12.5F;
  private float dateX;
  private float dateY;
  private float maxMove = 40.0F;
  private float marginX = 20.0F;
  private float marginY = 12.0F;
  private float padX = 25.0F;
  private float padY = 25.0F;
  /**
   * Pixels per onInit step and the change in that speed per step, both set by setState.
   */
  private float speed;
  private float acceleration;
  /**
   * Current slide distance, from 0 when hidden up to maxMove when fully shown.
   */
  private int offset;
  // 0 hidden, 1 sliding in, 2 shown, 3 sliding out
  private byte state;
  /**
   * Time state 2 began; after 3000 ms in that state the widget slides out.
   */
  private long stateStartTime;
  /**
   * Alpha of the black band, stepped by 10 per onInit call between 0 and maxAlpha.
   */
  private int alpha;
  private int maxAlpha;
  private Paint datePaint;
  private Paint bgPaint;
  private TextureSprite picture;
  /**
   * Copy of the LockSettings flag; cleared on the first slide-in that has a bound target.
   */
  private boolean helpPending;
  private List<Element> elements;
  private Element bindTarget;
  private TextLabel dateText;
  /**
   * Package-private so DateChangeReceiver can replace them.
   */
  SimpleDateFormat dateFormat;
  Date now;
  /**
   * Nonzero turns on date drawing; stays 0 when no JSON layout is read.
   */
  private int dateMode;
  
  /**
   * Registered on AppConfig.context in the constructor and unregistered in reset, so each widget
   * must be reset once to drop the registration.
   */
  private BroadcastReceiver timeReceiver = new DateChangeReceiver(this);

  public DiyV3Widget(int id)
  {
    super(id);
    setObjType(9018);
    setLayer(9888006);
    setCanMove(false);
    setCanTouch(true);
    setEdit(false);
    setNotEditShow(true);
    markWasCanMove();
    setTopDown(true);
    this.marginX *= getScaleFactor();
    this.marginY *= getScaleFactor();
    this.padX *= getScaleFactor();
    this.padY *= getScaleFactor();
    this.width2 *= getScaleFactor();
    this.gap *= getScaleFactor();
    this.bgPaint = new Paint();
    this.bgPaint.setColor(Color.BLACK);
    // The band starts fully transparent and only fades in during the slide.
    this.bgPaint.setAlpha(0);
    this.bgPaint.setAntiAlias(true);
    // 153 of 255, so the band is at most 60 percent opaque.
    this.maxAlpha = 153;
    // The tap strip spans the screen width and is 60 units tall; the band drawn behind the date is
    // 30 units tall.
    this.touchArea = new Rect(0, 0, AppConfig.screenWidth, (int)(60.0F * getScaleFactor()));
    this.dateArea = new Rect(0, 0, AppConfig.screenWidth, (int)(30.0F * getScaleFactor()));
    dateFormat = new SimpleDateFormat(AppUtils.getStringSafe(AppConfig.context, R.string.wetherformartday2));
    now = new Date();
    dateText = new TextLabel();
    LockSettings settings = new LockSettings(AppConfig.context);
    helpPending = settings.isFlag();
    settings.release();
    IntentFilter timeFilters = new IntentFilter("android.intent.action.TIMEZONE_CHANGED");
    timeFilters.addAction("android.intent.action.TIME_SET");
    timeFilters.addAction("android.intent.action.DATE_CHANGED");
    // Listens for time-zone, clock and date changes so the shown date follows them.
    AppConfig.context.registerReceiver(timeReceiver, timeFilters);
  }

  /**
   * With no bean the built-in defaults are scaled in place, so this branch must run at most once
   * per widget or they would be scaled twice.
   */
  private void applyLayout(DiyV3ContainerBean bean)
  {
    if (bean == null)
    {
      picX *= getScaleFactor();
      picY *= getScaleFactor();
      maxMove *= getScaleFactor();
    }
    else
    {
      picX = (getScaleFactor() * bean.getDiyPicX());
      picY = (getScaleFactor() * bean.getDIyPicY());
      maxMove = (getScaleFactor() * bean.getMaxMove());
      dateX = (getScaleFactor() * bean.getDateX());
      dateY = (getScaleFactor() * bean.getDateY());
      // Shown positions are stored maxMove higher so drawing at y plus offset lands on them at the
      // end of the slide; with scale 1, bean picY 100 and maxMove 40, picY becomes 60 and is drawn
      // at 100 when offset is 40.
      dateY -= maxMove;
    }
    picY -= maxMove;
    String path = "ui_mdpi/";
    int fd = AppConfig.screenWidth;
    // Screens wider than 480 pixels take the hdpi copy of the built-in picture.
    if (fd > 480) {
      path = "ui_hdpi/";
    }
    this.picture = BitmapLoader.getTexture(path + "ui_diy_v3.png");
    // Tap box around the width2 by gap picture area, widened by padX and padY on each side; at
    // scale 1 with picX 420 it runs from 395 to 485.
    this.bounds3 = new Rect((int)(this.picX - this.padX), (int)(this.picY - this.padY), 
      (int)(this.picX + this.width2 + this.padX), (int)(this.picY + this.gap + this.padY));
  }

  /**
   * Sets the speed and acceleration the next onInit steps will use for the new state.
   */
  private void setState(byte s)
  {
    this.state = s;
    switch (this.state)
    {
    case 0: 
      this.speed = 0.0F;
      this.acceleration = 0.0F;
      break;
    case 1: 
      // Runs once per widget, when the first slide-in happens with a bound target: it creates
      // diy_help.ini if the stored flag is still set and then clears that flag.
      if ((this.helpPending) && (this.bindTarget != null))
      {
        this.helpPending = false;
        LockSettings settings = new LockSettings(AppConfig.context);
        if (settings.isFlag()) {
          if (!AppUtils.diyFileExists("diy_help.ini")) {
            AppUtils.createDiyFile("diy_help.ini");
          }
        }
        settings.setFlag(false);
        settings.release();
      }
      this.alpha = 0;
      // With maxMove 40 the speed is 15 and the acceleration -3.5, so onInit moves offset to 15,
      // 26, 34, 38, 39 and then clamps it at 40 when the speed falls below zero.
      this.speed = (2.0F * this.maxMove / 5.0F - 1.0F);
      this.acceleration = ((1.0F - this.speed) / 4.0F);
      break;
    case 2: 
      this.speed = 0.0F;
      this.acceleration = 0.0F;
      this.stateStartTime = System.currentTimeMillis();
      break;
    case 3: 
      // Same numbers as sliding in but negated, so offset goes 40, 25, 13, 5 and then 0.
      this.speed = (2.0F * this.maxMove / 5.0F - 1.0F);
      this.acceleration = ((1.0F - this.speed) / 4.0F);
      this.speed = (-this.speed);
      this.acceleration = (-this.acceleration);
      break;
    }
  }

  @Override
  public final void onInit()
  {
    super.onInit();
    // Each call moves the animation one step; states 0 and 2 change nothing except the timeout in
    // state 2.
    switch (this.state)
    {
    case 0: 
      break;
    case 1: 
      boolean end = true;
      
      // Alpha rises 10 per call and is clamped at 153 on the sixteenth call; end stays true only
      // once it is clamped.
      this.alpha += 10;
      if (this.alpha >= this.maxAlpha)
      {
        this.alpha = this.maxAlpha;
      }
      else
      {
        end = false;
      }
      this.bgPaint.setAlpha(this.alpha);
      // The picture only starts to move once alpha reaches 20, two calls into the fade.
      if (this.alpha >= 20)
      {
        this.offset = ((int)(this.offset + this.speed));
        this.speed += this.acceleration;
        // Once offset is at maxMove this condition keeps holding, so offset stays clamped until
        // the fade ends and the widget switches to shown.
        if ((this.speed <= 0.0F) || (this.offset >= this.maxMove))
        {
          this.offset = ((int)this.maxMove);
          if (end) {
            setState((byte)2);
          }
        }
        // Keeps the tap box on the drawn picture by shifting it vertically with offset.
        this.bounds3.set(this.bounds3.left, (int)(this.picY - this.padY) + this.offset, this.bounds3.right, (int)(this.picY + this.gap + this.padY) + this.offset);
      }
      break;
    case 2: 
      long delta = System.currentTimeMillis() - this.stateStartTime;
      if (delta >= 3000L) {
        setState((byte)3);
      }
      break;
    case 3: 
      boolean end2 = true;
      
      // Fading out takes sixteen calls from 153; the widget only becomes hidden once both alpha
      // and offset reach 0.
      this.alpha -= 10;
      if (this.alpha <= 0)
      {
        this.alpha = 0;
      }
      else
      {
        end2 = false;
      }
      this.bgPaint.setAlpha(this.alpha);
      
      this.offset = ((int)(this.offset + this.speed));
      this.speed += this.acceleration;
      if ((this.speed >= 0.0F) || (this.offset <= 0))
      {
        this.offset = 0;
        if (end2) {
          setState((byte)0);
        }
      }
      this.bounds3.set(this.bounds3.left, (int)(this.picY - this.padY) + this.offset, this.bounds3.right, (int)(this.picY + this.gap + this.padY) + this.offset);
    }
  }

  public final void bindTarget(Element e)
  {
    // Only DiySceneObject targets are accepted; anything else leaves the earlier target in place.
    if ((e != null) && ((e instanceof DiySceneObject))) {
      this.bindTarget = e;
    }
  }

  @Override
  public final void onGlPrepare(GL10 gl)
  {
    super.onGlPrepare(gl);
    DataInputStream dis = null;
    DiyV3ContainerBean ab;
    // This name uses the built-in layout and returns before datePaint and dateMode are set, so no
    // date is drawn.
    if (getFileName().equals("testDiyV3Container"))
    {
      applyLayout(null);
      return;
    }
    try
    {
      ab = null;
      dis = SceneLoader.loadScript(AppConfig.context, getFileName());
      
      // The script holds the layout as a single UTF string of JSON.
      String jsonString = dis.readUTF();
      if (jsonString != null)
      {
        ab = (DiyV3ContainerBean) new Gson().fromJson(jsonString, DiyV3ContainerBean.class);
        if (ab != null)
        {
          ab.setName(ab.getName());
          String s = ab.getDiyPicFileName();
          // An empty or single-space picture name selects the built-in picture; any other name is
          // loaded and its tap box is sized to the image and moved down by topOffset.
          if ((TextUtils.isEmpty(s)) || (ab.getDiyPicFileName().equals(" ")))
          {
            applyLayout(ab);
          }
          else
          {
            this.picture = loadImage(ab.getDiyPicFileName());
            this.picX = (getScaleFactor() * ab.getDiyPicX());
            this.picY = (getScaleFactor() * ab.getDIyPicY());
            this.maxMove = (getScaleFactor() * ab.getMaxMove());
            this.dateX = (getScaleFactor() * ab.getDateX());
            this.dateY = (getScaleFactor() * ab.getDateY());
            this.dateY -= this.maxMove;
            this.picY -= this.maxMove;
            
            this.bounds3 = new Rect((int)this.picX, (int)(this.picY + AppConfig.topOffset), 
              (int)(this.picX + this.picture.getWidth()), (int)(this.picY + this.picture.getHeight() + AppConfig.topOffset));
          }
          datePaint = new Paint();
          datePaint.setAntiAlias(true);
          // -1 is opaque white.
          datePaint.setColor(-1);
          datePaint.setTextSize(ab.getDateTextSize() * getScaleFactor());
          dateMode = ab.getDateMode();
          if ((ab.getElementFileName() != null) && (ab.getElementType() != null))
          {
            // File names and types are paired by index, so both arrays must be non-empty and equal
            // in length or no children are built.
            if ((ab.getElementFileName().length != 0) && (ab.getElementFileName().length == ab.getElementType().length))
            {
               if (elements == null) {
                 elements = new ArrayList<>();
               }
               for (int i = 0; i < ab.getElementFileName().length; i++)
               {
                  Element element = SceneMode.createElement(ab.getElementFileName()[i], ab.getElementType()[i]);
                  if (element != null)
                  {
                    element.onGlPrepare(gl);
                    element.release();
                    element.setSticky(false);
                    element.setCanMove(false);
                    element.setFileListener(getFileListener());
                    element.setResultCallback(LockTracker.getInstance());
                    element.setActionListener(getCallback());
                    element.setSortKey(getSortKey());
                    element.setTouchCallback(getTouchCallback());
                    if (element.isAppComponent()) {
                      element.setBundleListener(getBundleListener());
                    } else if (element.getTouchType() > 0) {
                      element.setBundleListener(getBundleListener());
                    }
                    // Children get maxMove here and the current offset on each draw so they slide
                    // with the widget.
                    element.setDragBase(this.maxMove);
                  }
                  // Names that SceneMode cannot turn into an element are skipped.
                  if (element != null) {
                    this.elements.add(element);
                  }
                }
              }
            }
         }
       }
      }
    catch ( SceneFallbackException e)
    {
      e.printStackTrace();
      // Each failure is reported to the file listener, if one is set, as a LoadError code matching
      // its kind.
      if (getFileListener() != null) {
        getFileListener().onError(LoadError.filenotfound, this);
      }
    }
    catch ( ImageNotFoundException e)
    {
      e.printStackTrace();
      if (getFileListener() != null) {
        getFileListener().onError(LoadError.sdcardisnotready, this);
      }
    }
    catch ( IOException e)
    {
      e.printStackTrace();
      if (getFileListener() != null) {
        getFileListener().onError(LoadError.unkownerror, this);
      }
    }
    finally
    {
      // The script stream is closed whether loading succeeded or failed.
      if (dis != null) {
        try
        {
          dis.close();
        }
        catch (IOException ioe)
        {
          ioe.printStackTrace(); 
        }
      }
    }
  }

  @Override
  public final void onGlDraw(GL10 gl, SpriteRenderer renderer)
  {
    super.onGlDraw(gl, renderer);
    // Nothing is drawn while hidden; states 1 to 3 share one drawing path shifted by offset.
    switch (this.state)
    {
    case 0: 
      break;
    case 1: 
    case 2: 
    case 3: 
      
      if ((this.dateArea != null) && (this.bgPaint != null)) {
        // The band uses bgPaint's colour, which carries the alpha onInit is ramping.
        renderer.drawFilledRect(gl, this.dateArea, this.bgPaint
          .getColor());
      }
      if ((this.picture != null) && (this.bindTarget != null))
      {
        // Scales the picture uniformly so its width equals width2; an 80-pixel picture with width2
        // 40 is drawn at 0.5.
        this.picScale = (this.width2 / this.picture.getWidth());
        renderer.drawImage2(gl, this.picture, this.picX, 
          this.picY + this.offset, this.picScale, this.picScale, 1.0F);
      }
      
      if ((this.dateMode != 0) && (this.dateText != null) && (this.now != null) && (this.dateFormat != null))
      {
        // The Date is refreshed at each draw, while the receiver only replaces it and the pattern
        // on time changes.
        this.now.setTime(System.currentTimeMillis());
        
        StringBuilder sb = new StringBuilder().append(this.dateFormat.format(this.now));
        String day = "";
        // Date.getDay gives 0 for Sunday through 6 for Saturday; Sunday takes wetherdya7 and the
        // other days the string with their own number.
        switch (this.now.getDay()) {
        case 0: 
          day = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya7);
          break;
        case 1: 
          day = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya1);
          break;
        case 2: 
          day = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya2);
          break;
        case 3: 
          day = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya3);
          break;
        case 4: 
          day = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya4);
          break;
        case 5: 
          day = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya5);
          break;
        case 6: 
          day = AppUtils.getStringSafe(AppConfig.context, R.string.wetherdya6);
        }
        this.dateText.setText(sb.append(day).toString(), this.datePaint);
        this.dateText.draw(gl, renderer, this.dateX, this.dateY + this.offset, 3);
      }
      
      if (this.elements != null) {
        for (Element e : this.elements) {
          if (e != null)
          {
            // Children are handed the current slide offset before each draw.
            e.setDragStart(this.offset);
            e.onGlDraw(gl, renderer);
          }
        }
      }
      break;
    }
  }

  @Override
  public final boolean onTouchEvent(TouchEvent event)
  {
    boolean result = false;
    // Sticky widgets ignore all touches.
    if (!isSticky()) {
      switch (this.state)
      {
      case 0: 
        // The touch y is moved up by topOffset for top-down widgets so it matches the strip's
        // screen-top coordinates.
        if ((this.touchArea != null) && (this.touchArea.contains((int)event.getPoint().x, (int)event.getPoint().y - (isTopDown() ? AppConfig.topOffset : 0))))
        {
          // Only a release without movement counts as a tap; the touch is consumed only when the
          // sort key is nonzero.
          if ((event.isUp()) && (!event.isMoved())) {
            setState((byte)1);
          }
          if (getSortKey() != 0) {
            result = true;
          }
        }
        break;
      case 1: 
        // Touches are consumed while sliding so nothing underneath reacts mid-animation.
        result = true;
        break;
      case 2: 
        if ((this.bounds3 != null) && (this.bounds3.contains((int)event.getPoint().x, (int)event.getPoint().y - (isTopDown() ? AppConfig.topOffset : 0))))
        {
          if ((event.isUp()) && (!event.isMoved()))
          {
            if (this.bindTarget != null)
            {
              if ((this.bindTarget instanceof DiySceneObject))
              {
                DiySceneObject obj = (DiySceneObject)this.bindTarget;
                // A tap on the picture opens the bound object and slides the widget out at once.
                obj.startOpen();
                setState((byte)3);
              }
              result = true;
            }
          }
        }
        break;
      case 3: 
        result = true;
      }
    }
    return result;
  }

  @Override
  public final void onDetach()
  {
    // Detaching jumps straight to hidden without animating and restores the tap box to its resting
    // place.
    super.onDetach();
    this.alpha = 0;
    this.bgPaint.setAlpha(0);
    this.offset = 0;
    setState((byte)0);
    if (this.bounds3 != null) {
      this.bounds3.set(this.bounds3.left, (int)(this.picY - this.padY) + this.offset, this.bounds3.right, (int)(this.picY + this.gap + this.padY) + this.offset);
    }
  }

  @Override
  public final void reset()
  {
    // Releases textures, children and the date fields, then unregisters the receiver once; nulling
    // it makes a second reset skip the unregister call.
    super.reset();
    if (dateText!=null) {
    	dateText.release();
    }
    dateText = null;
    datePaint = null;
    if (dateFormat != null) {
      dateFormat = null;
    }
    if (this.picture != null) {
      this.picture.release();
    }
    this.picture = null;
    if (this.elements != null)
    {
      for (Element e : this.elements) {
        e.reset();
      }
      this.elements.clear();
    }
    this.elements = null;
    this.bindTarget = null;
    if (timeReceiver != null) {
    	AppConfig.context.unregisterReceiver(this.timeReceiver);
    }
    timeReceiver = null;
  }

}
