/*
 * Draws and drives a nine-dot unlock pattern on a GL game view. The constructor lays the dots out
 * in a 3x3 grid and loads their textures; onTouchEvent hit-tests each dot and appends indices to
 * the selected list through linkDot, and on finger up joins them into a string for the listener.
 * After activate, onDrawFrame captures the screen once and submits a BlurCallback to the task
 * pool. It then draws the blurred backdrop, a dimming overlay masked at the dots, the dot
 * animations, the path lines and a flash started by startFlash.
 */
package com.brilezo.lock.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.gl.bitmap.BitmapLoader;
import com.gl.bitmap.GlVertexUtils;
import com.gl.render.GlCircleOutline;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.NinePatchSprite;
import com.gl.texture.TextureSprite;
import com.gl.view.GameView2;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.image.ScreenCapture;
import com.brilezo.lock.task.Runner;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.PrefsUtil;
import com.telmerex.flocker.settings.widget.PatternListener;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class PatternView extends GameView2 {
  private final int lineColor;

  /**
   * Drawn on every dot of the path, sized 2 * dotHalfSize, when showLines is on.
   */
  private TextureSprite dotImage;
  /**
   * 选中点的半径
   */
  private float dotHalfSize;
  /**
   * 选中状态下点的纹理图片
   */
  private TextureSprite dotSelectedImage;
  /**
   * centerDot marks idle unlit dots; dotHighlight is recoloured from each dot's progress on every
   * frame it is drawn.
   */
  private GlCircleOutline centerDot, dotHighlight;

  /**
   * Outline circles written into the stencil before the dimming rectangle, one per dot.
   */
  private GlCircleOutline dotNormal;

  /**
   * 线的粗细
   */
  private float lineWidth = 10f;

  /**
   * 被选中的圆点的索引
   */
  private ArrayList<Integer> selected = null;

  /**
   * Ring drawn around each idle dot, loaded from ui_hdpi or ui_mdpi depending on screen width.
   */
  private TextureSprite ringImage;

  /**
   * 手指是否在触摸着
   */
  private boolean touching = false;

  //当前的触摸点坐标
  private float touchX;
  private float touchY;

  /**
   * Set only by activate; until then onDrawFrame skips the capture, the backdrop and the overlay.
   */
  private boolean active;

  /**
   * Receives the completed pattern string on finger up.
   */
  private PatternListener listener;

  /**
   * 是否显示线
   */
  private boolean showLines = false;

  private NinePatchSprite flashTexture;
  /**
   * flashAlpha bounces between about 0 and 1 in 0.1 steps while flashFrames counts down; flashing
   * ends when the count reaches 0.
   */
  private float flashAlpha;
  private byte flashFrames;
  private boolean flashUp;
  private boolean flashing;
  /**
   * Row-major grid: 0-2 are the top row, 3-5 the middle and 6-8 the bottom. onRelease sets it to
   * null, so the dot loops check it.
   */
  private Dot[] dots = new Dot[9];
  /**
   * True until the next active frame captures the screen; activate sets it again.
   */
  private boolean needBlur = true;
  /**
   * Dimming overlay level, ramped from 0 to 0.5 by 0.05 per active frame.
   */
  private float overlayAlpha;
  /**
   * Pending blur task; BlurCallback clears it when it runs, and onRelease withdraws it if it has
   * not run yet.
   */
  Runner blurTask;

  /**
   * Set by BlurCallback, uploaded and drawn by onDrawFrame, and released by activate and
   * onRelease.
   */
  TextureSprite blurBitmap;
  private TextLabel hintText;
  private float hintX;
  private float hintY;
  private Context context;

  /**
   * Lays out the grid from screen size and density, loads textures and reads the show-track
   * preference; radii cast to int are truncated to whole pixels.
   */
  public PatternView(Context context) {
    lineColor = 0x7F6BB712;
    this.context = context;
    lineWidth = 10f * AppConfig.density;

    Paint textPaint = new Paint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(29 * AppConfig.density);
    hintText = new TextLabel();
    String hint = AppUtils.getStringSafe(this.context, R.string.pic_inputloginpic);
    //设置文字内容
    hintText.setText(hint, textPaint);

    //设置绘制的时候顶部的纵坐标
    hintY = 110f * AppConfig.scaleY;
    //设置绘制的时候字符串中心的横坐标
    hintX = AppConfig.screenWidth >> 1;

    //中心点的半径
    float centerRadius = (int) (10f * AppConfig.density);

    centerDot = new GlCircleOutline(centerRadius);

    //第一个格子中点的横坐标
    float x;
    //第一个格子中点的纵坐标
    float y = AppConfig.screenHeight + AppConfig.statusBarHeight - AppConfig.designHeight * AppConfig.density;

    //当前圆的半径
    float dotRadius = (int) (53f * AppConfig.density);
    //图片半径
    float dotImageRadius = ((int) (58f * AppConfig.density));
    float hitRadius = (int) (40f * AppConfig.density);

    //格子的宽高
    float gw = 135f * AppConfig.density;
    float gh = 135f * AppConfig.density;

    // Centres three columns spaced gw apart: e.g. width 480, density 1 and radius 53 give (480 -
    // 270 - 106) / 2 + 53 = 105, so the columns sit at 105, 240 and 375, around the centre 240.
    x = (AppConfig.screenWidth - gw * 2 - dotRadius * 2) / 2 + dotRadius;   //以屏幕中点为轴显示两列圆点，即出去两列圆点的宽度后的中点
    // Row 0 sits 295 density units below the top edge computed from screen height, status bar and
    // designHeight.
    y += 295f * AppConfig.density;

    dotNormal = new GlCircleOutline(dotRadius);
    dotHighlight = new GlCircleOutline(50f * AppConfig.density);


    String dir;
    // Screens wider than 480 pixels use the hdpi ring image.
    if (AppConfig.screenWidth > 480) {
      dir = "ui_hdpi/";
    } else {
      dir = "ui_mdpi/";
    }
    String filename = dir + "ui_pws_circle.png";
    ringImage = BitmapLoader.getTexture(filename);

    Bitmap bmp = com.telmerex.flocker.common.AppUtils.decodeResourceBitmap(AppConfig.context, R.drawable.figure_piont);
    dotImage = new TextureSprite("figure_piont.png");
    dotImage.setBitmap(bmp);

    dotHalfSize = 18f *AppConfig.density;
    Bitmap bmp2 = com.telmerex.flocker.common.AppUtils.decodeResourceBitmap(AppConfig.context, R.drawable.figure_button_on);
    dotSelectedImage = new TextureSprite("figure_button_on.png");
    dotSelectedImage.setBitmap(bmp2);

    //设置第i个格子中点的坐标
    for (byte i = 0; i < 9; i++) {
      dots[i] = new Dot(this);
      // Every third index starts a new row: x returns to the first column and, from index 3 on, y
      // moves down by gh.
      if (i % 3 == 0) {          //每行的第一个
        x = (AppConfig.screenWidth - gw * 2 - dotRadius * 2) / 2 + dotRadius;   //以屏幕中点为轴显示两列圆点，即出去两列圆点的宽度后的中点
        if (i > 2) {
          y += gh;
        }
      } else {                        //非每行第一个
        x += gw;
      }

      dots[i].x = x;
      dots[i].y = y;

      dots[i].radius = dotRadius;
      dots[i].imageRadius = dotImageRadius;
      dots[i].hitRadius = hitRadius;
      dots[i].index = i;
    }

    // Creates the empty path list; drawing and touch handling call selected.size() without a null
    // check.
    resetPath();

    //读取是否显示轨迹标志
    showLines = PrefsUtil.isShowPatternTrack(this.context);

  }

  @Override
  public void onInit() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  public void setListener(PatternListener listener) {
    this.listener = listener;
  }

  /**
   * Drops the listener, releases every GL sprite, withdraws a pending blur task and nulls dots; an
   * exception stops the remaining releases and is ignored.
   */
  @Override
  public void onRelease() {
    try {
      listener = null;

      if (hintText != null) {
        hintText.release();
        hintText = null;
      }

      if (dotImage != null) {
        dotImage.release();
        dotImage = null;
      }

      if (blurBitmap != null) {
        blurBitmap.release();
        blurBitmap = null;
      }

      // blurTask is non-null only while its callback has not run, so this withdraws a blur that is
      // still due.
      if (blurTask != null) {
        if(AppConfig.taskPool != null){
          AppConfig.taskPool.removeRunner(blurTask);
        }
        blurTask = null;
      }

      if (flashTexture != null) {
        flashTexture.release();
        flashTexture = null;
      }

      if (ringImage != null) {
        ringImage.release();
        ringImage = null;
      }

      if (dotNormal != null) {
        dotNormal.release();
      }

      dotNormal = null;

      if (dotHighlight != null) {
        dotHighlight.release();
      }
      dotHighlight = null;

      if (centerDot != null) {
        centerDot.release();
      }
      centerDot = null;

      if (dots != null) {
        for (int i = 0; i < dots.length; i++) {
          Dot dot = dots[i];
          if (dot != null) {
            dot = null;
          }
        }
        dots = null;
      }
    } catch (Exception e) {
      //do nothing
    }
  }

  /**
   * Ends the gesture: touch coordinates go to -1, the path empties, and each dot fades back with
   * lit cleared so it draws as an unlit idle dot.
   */
  final private void reset() {
    touching = false;
    touchX = -1;
    touchY = -1;
    resetPath();
    if(dots != null){
      for (byte i = 0; i < 9; i++) {
        dots[i].deselect();
        dots[i].lit = false;
      }
    }
  }

  /**
   * Reuses the existing list when there is one, so the same instance is kept.
   */
  private void resetPath() {
    if (selected != null) {
      selected.clear();
    } else {
      selected = new ArrayList<Integer>();
    }
  }

  /**
   * Draws a frame in layers, each later one on top of the last: backdrop and dimming when active,
   * dot animations, path and drag lines, path dot images, hint text, then the flash.
   */
  @Override
  public void onDrawFrame(GL10 gl, SpriteRenderer renderer) {


    if (active) {

      // Runs once per activate: reads clipLeft by clipTop pixels and hands them to a BlurCallback
      // through the task pool.
      if (needBlur) {
        needBlur = false;
        overlayAlpha = 0;
        int[] pixels = ScreenCapture.readPixels(GlVertexUtils.clipLeft, GlVertexUtils.clipTop, gl);
        int w = GlVertexUtils.clipLeft;
        int h = GlVertexUtils.clipTop;
        // If the read fails or there is no pool, needBlur stays false, so there is no retry and no
        // backdrop until the next activate.
        if (pixels != null && AppConfig.taskPool != null) {
          blurTask = AppConfig.taskPool.submit(null, "figuregauss", new BlurCallback(this, pixels, w, h));
        }
      }

      if (blurBitmap != null) {
        // BlurCallback only builds the bitmap; the texture is uploaded here on the first frame
        // that finds it without one, since only this method holds gl.
        if (!blurBitmap.hasTexture()) {
          blurBitmap.uploadTextureNoMipmap(gl);
        }
        renderer.drawImage(gl, blurBitmap, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight + AppConfig.statusBarHeight);
      }

      // Goes 0, 0.05, 0.1 and so on, reaching 0.5 after ten frames and staying there.
      if (overlayAlpha < 0.5f) {
        overlayAlpha += 0.05f;
        if (overlayAlpha > 0.5f) {
          overlayAlpha = 0.5f;
        }
      }
      // Dot outlines are written to the stencil, and the dark rectangle is drawn under a not-equal
      // test, so it is masked wherever the outlines were drawn.
      SpriteRenderer.enableStencilWrite(gl);
      for (byte i = 0; i < 9; i++) {
        try {
          if (dotNormal != null && dots != null && dots[i] != null) {
            dotNormal.draw(gl, renderer, dots[i].x, dots[i].y);
          }
        } catch (Exception e) {
          // An exception leaves the remaining outlines undrawn for this frame.
          break;
        }
      }
      SpriteRenderer.applyStencilNotEqual(gl);

      renderer.setBlackAlpha(overlayAlpha);
      renderer.drawCurrentColorRect(gl, 0, AppConfig.screenWidth, 0, AppConfig.screenHeight + AppConfig.statusBarHeight);
      SpriteRenderer.disableStencilTest(gl);
    }

    // Each dot is drawn in one of three states: idle (neither selectedState nor fadingOut), fading
    // out after deselect, or selecting after select.
    byte max = 9;
    for (byte i = 0; i < max; i++) {
      if(dots != null){
        Dot dot = dots[i];
        if(dot != null){
          try {
            if (!dot.selectedState && !dot.fadingOut) {
              if (dot.owner.ringImage != null) {
                float radius = dot.radius * 2;
                renderer.drawImage(gl, dot.owner.ringImage, dot.x - dot.radius, dot.y - dot.radius, radius, radius);
              }
              // Idle dots hold progress at 0.5, the level deselect fades to.
              dot.progress = 0.5f;
              dot.owner.dotHighlight.setColor(dot.progress, 0, 0, 0);
              dot.owner.dotHighlight.draw(gl, renderer, dot.x, dot.y);

              // An idle lit dot is one still in the path after its fade; unlit idle dots get the
              // grey centre mark instead.
              if (dot.lit) {
                if (dot.owner.showLines && dot.owner.dotSelectedImage != null) {
                  float radius = dot.imageRadius * 2;
                  renderer.drawImage(gl, dot.owner.dotSelectedImage, dot.x - dot.imageRadius, dot.y - dot.imageRadius, radius, radius);
                }
              } else {
                dot.owner.centerDot.setColor(0.5f, 0.5f, 0.5f, 0.5f);
                dot.owner.centerDot.draw(gl, renderer, dot.x, dot.y);
              }
            } else if (dot.fadingOut) {
              dot.owner.dotHighlight.setColor(dot.progress, 0, 0, 0);
              dot.owner.dotHighlight.draw(gl, renderer, dot.x, dot.y);
              // Steps up toward target, e.g. from 0.3 to 0.5 by 0.04 over five frames; on
              // overshoot the fade ends and the idle branch resets progress to 0.5 on the next
              // frame.
              if (dot.progress < dot.target) {
                dot.progress += dot.step;
                if (dot.progress > dot.target) {
                  dot.step = dot.target;
                  dot.fadingOut = false;
                }
              } else {
                dot.fadingOut = false;
                dot.progress = dot.target;
              }

              if (dot.owner.showLines && dot.owner.dotSelectedImage != null && dot.lit) {
                float radius = dot.imageRadius * 2;
                renderer.drawImage(gl, dot.owner.dotSelectedImage, dot.x - dot.imageRadius, dot.y - dot.imageRadius, radius, radius);
              }
            } else if (dot.selecting) {
              dot.owner.dotHighlight.setColor(dot.progress, 0, 0, 0);
              dot.owner.dotHighlight.draw(gl, renderer, dot.x, dot.y);
              if (dot.owner.showLines && dot.owner.dotSelectedImage != null && dot.lit) {
                float radius = dot.imageRadius * 2;
                // Image alpha is 1 - progress, so it grows from 0.5 to 0.7 as progress falls to
                // 0.3.
                renderer.drawImage(gl, dot.owner.dotSelectedImage, dot.x - dot.imageRadius, dot.y - dot.imageRadius, radius, radius, 1 - dot.progress);
              }
              // Once progress drops below target this test fails and progress holds; selecting
              // stays set until deselect.
              if (dot.progress > dot.target) {
                dot.progress -= dot.step;
                if (dot.progress < dot.target) {
                  dot.step = dot.target;
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }

    if (showLines) {
      // Joins consecutive path dots; the last index pairs with itself, giving a zero-length
      // segment.
      for (int i = 0; i < selected.size(); i++) {
        int next = i + 1;
        if (next > selected.size() - 1) {
          next = selected.size() - 1;
        }
        drawLine(gl, renderer,
                dots[selected.get(i)].x, dots[selected.get(i)].y,
                dots[selected.get(next)].x,
                dots[selected.get(next)].y, lineWidth);
      }

      //绘制跟随手指
      if (touching) {
        //纵坐标限制在九宫格范围内
        float ty = touchY;
        // Clamps the finger's y between the top of dot 0 and the bottom of dot 6, the top of the
        // first row and the bottom of the last row.
        if (ty < dots[0].getTop()) {
          ty = dots[0].getTop();
        } else if (ty > dots[6].getBottom()) {
          ty = dots[6].getBottom();
        }

        // The drag line runs from the last path dot to the finger; with an empty path it shrinks
        // to a point at the finger.
        if (selected.size() > 0) {
          drawLine(gl, renderer, dots[selected.get(selected.size() - 1)].x,
                  dots[selected.get(selected.size() - 1)].y, touchX, ty, lineWidth);
        } else {
          drawLine(gl, renderer, touchX, ty, touchX, ty, lineWidth);
        }
      }

      //最后绘制被选中的点的纹理
      for (int i = 0; i < selected.size(); i++) {
        // Dot images go last so they sit on top of the lines.
        Dot dot = dots[selected.get(i)];
        if (dot.owner.dotImage != null) {
          renderer.drawImage(gl, dot.owner.dotImage, dot.x - dot.owner.dotHalfSize, dot.y - dot.owner.dotHalfSize, 2 * dot.owner.dotHalfSize, 2 * dot.owner.dotHalfSize);
        }
      }
    }
    //绘制提示文字
    if (hintText != null) {
      hintText.draw(gl, renderer, hintX, hintY, 3);
    }
    // After startFlash, alpha falls from 1 by 0.1 a frame to about 0 and then rises again, for 30
    // frames in all; flashing turns off when flashFrames reaches 0.
    if (flashing) {
      renderer.drawImage(gl, flashTexture, 0, 0, AppConfig.screenWidth, AppConfig.screenHeight + AppConfig.statusBarHeight, flashAlpha);
      if (flashUp) {
        flashAlpha = flashAlpha + 0.1f;
        if (flashAlpha >= 1) {
          flashUp = false;
        }
      } else {
        flashAlpha = flashAlpha - 0.1f;
        if (flashAlpha <= 0) {
          flashUp = true;
        }
      }
      flashFrames--;
      flashing = flashFrames > 0;
    }
  }

  /**
   * 画指定的两点间的线
   *
   * @param gl        gl
   * @param x1        起始点横坐标
   * @param y1        起始点纵坐标
   * @param x2        结束点横坐标
   * @param y2        结束点纵坐标
   * @param lineWidth 线宽
   */
  private static void drawLine(GL10 gl, SpriteRenderer renderer, float x1, float y1, float x2, float y2, float lineWidth) {
    renderer.drawLine(gl, x1, y1, x2, y2, lineWidth, 0x7F6BB712);
  }


  /**
   * Feeds the event to every dot, then updates the path once. A down selects the dot under the
   * down point, a move adds any unlit dot reached, and an up fades selected dots and hands the
   * joined path to the listener. Returns true if any dot handled the event or is still selected.
   */
  @Override
  public boolean onTouchEvent(TouchEvent event) {
    // 是否有点处理了本次触摸
    boolean catched = false;
    for (byte i = 0; i < 9; i++) {
      if(dots != null){
        Dot dot = dots[i];
        if(dot != null){
          boolean c = false;

          if (event.isDown()) {
            // A down tests the down point; any selected dot it misses starts fading.
            boolean hit = dot.hitTest(event.getDownPoint().x, event.getDownPoint().y);
            if (hit) {
              linkDot(dot.owner, dot.index);
              dot.select();
              c = true;
            } else {
              if (dot.selectedState) {
                dot.deselect();
              }
            }
          } else if (event.isMoved()) {
            float x = event.getPoint().x;
            float y = event.getPoint().y;
            boolean hit = dot.hitTest(x, y);

            // Leaving a dot's square starts its fade but keeps it lit, so the dot stays in the
            // path and cannot be added twice.
            if (!hit) {
              if (dot.selectedState) {
                dot.deselect();
                c = true;
              }
            } else {
              //在拖动模式中，未选中的点只要进入点击半径内就选中
              if (!dot.lit) {
                boolean inside = false;
                // Inside hitTest's square, a dot joins only within the smaller hitRadius square,
                // e.g. 40 rather than 53 at density 1; the lit check keeps each index in the path
                // only once.
                inside = x >= dot.x - dot.hitRadius && x <= dot.x + dot.hitRadius;
                inside = inside && y >= dot.y - dot.hitRadius && y <= dot.y + dot.hitRadius;

                if (inside) {
                  linkDot(dot.owner, dot.index);
                  dot.select();
                  c = true;
                } else {
                  c = dot.selectedState;
                }
              } else {
                c = dot.selectedState;
              }
            }
          } else if (event.isUp()) {
            if (dot.selectedState) {
              dot.deselect();
              c = true;
            } else {
              c = dot.selectedState;
            }
          } else {
            c = dot.selectedState;
          }
          catched = catched || c;
        }
      }
    }

    // Path-level handling runs once per event, after all the dots have seen it.
    if (!event.isDown()) {
      if (event.isUp()) {
        //手指模式下抬起，如果绘制轨迹，结束绘制轨迹
        String key = "";
        // Indices are single digits from 0 to 8, so the path 0, 4, 8 becomes "048".
        for (int i = 0; i < selected.size(); i++) {
          key += selected.get(i);
        }
        // The path is cleared before the listener runs; an empty key, from an up with nothing
        // selected, is not reported.
        reset();
        if (!TextUtils.isEmpty(key)) {
          listener.onPatternComplete(key);
        }
      } else if (event.isMoved()) {
        //记录当前触摸点
        float x = event.getPoint().x;
        float y = event.getPoint().y;

        // Only moves set touching, so the drag line appears from the first move; reset clears it
        // on up.
        touching = true;
        touchX = x;
        touchY = y;
      }
    }
    return catched;
  }

  /**
   * Inserts the skipped dot to when the path ends at from, from is lit and to is not. E.g. a path
   * ending at 6 with the finger reaching 8: tryLink(6, 7) adds 7 before 8. Indices equal array
   * positions, as set in the constructor.
   */
  private boolean tryLink(int from, int to) {
    boolean result = false;

    if (selected.size() > 0 && dots[from].lit && !dots[to].lit) {
      if (selected.get(selected.size() - 1).intValue() == dots[from].index) {
        dots[to].select();
        selected.add(dots[to].index);
        result = true;
      }
    }

    return result;
  }

  /**
   * Appends index to the path. For the corner indices it first tries to insert the dot skipped on
   * the way from another corner, edge neighbours before the centre, stopping at the first success;
   * other indices are appended directly.
   */
  private static void linkDot(PatternView activity, int index) {
    switch (index) {
      case 8:
        if (!activity.tryLink(6, 7)) {
          if (!activity.tryLink(2, 5)) {
            //最后一个
            activity.tryLink(0, 4);
          }
        }
        break;
      case 0:
        if (!activity.tryLink(2, 1)) {
          if (!activity.tryLink(6, 3)) {
            //最后一个
            activity.tryLink(8, 4);
          }
        }
        break;
      case 6:
        if (!activity.tryLink(0, 3)) {
          if (!activity.tryLink(8, 7)) {
            //最后一个
            activity.tryLink(2, 4);
          }
        }
        break;
      case 2:
        if (!activity.tryLink(0, 1)) {
          if (!activity.tryLink(8, 5)) {
            //最后一个
            activity.tryLink(6, 4);
          }
        }
        break;
    }

    activity.selected.add(index);
  }

  /**
   * Clears the gesture and plays a 30-frame flash; the texture is loaded on first use and kept
   * until onRelease.
   */
  public void startFlash() {
    reset();
    flashing = true;
    flashUp = false;
    flashFrames = 30;
    flashAlpha = 1;
    if (flashTexture == null) {
        flashTexture = BitmapLoader.loadResourceTexture("ui_pwd_effect.9.png", R.drawable.ui_pwd_effect);
    }
  }

  /**
   * Starts the backdrop: the next frame captures and blurs the screen again and the overlay fades
   * in from 0; the old blurred sprite is released so it is not drawn in the meantime.
   */
  public void activate() {
    active = true;
    needBlur = true;
    overlayAlpha = 0;
    if (blurBitmap != null) {

      blurBitmap.release();

      blurBitmap = null;
    }

  }
}
