/*
 * A standalone tap target with its own scale. While enabled it is drawn and advanced on each
 * update. Once activated it plays frame from startX/startY to its last sub-frame and then disables
 * itself, which ends both drawing and touch handling. draw only passes the sprite to
 * SceneLoader.uploadSprite; update is what renders it.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;

import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.render.SceneLoader;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class TouchableSprite {
   boolean enabled;
   FlashSprite sprite;
   int index;
   float startX;
   float startY;
   float offsetX;
   float offsetY;
   boolean pressed;
   /**
    * Used for the touch pad and, when AppConfig.scaleEnabled is set, for the sprite size.
    */
   float scale;
   int frame;
   float spacing;
   
   public TouchableSprite(float scale, float spacing) {
     this.scale = scale;
     this.spacing = spacing;
   }
   
   private void activate(){
     pressed = true;
     if(sprite != null) {
       sprite.gotoFrameById(frame);
       sprite.setTranslation(startX, startY);
     }
   }
   
   private float getSpriteX() {
     return sprite.getTranslateX() - offsetX;
   }

   private float getSpriteY() {
     return sprite.getTranslateY() - offsetY;
   }
   
   final void release() {
     if(sprite != null) {
       sprite.destroy();
       sprite = null;
     }
   }

   public final void draw(GL10 gl) {
     if(sprite != null){
       SceneLoader.uploadSprite(gl, sprite);
     }
   }
   
   public final void update(GL10 gl, SpriteRenderer renderer){
     if(sprite != null && enabled){
       sprite.draw(gl, renderer);
       sprite.advance();
       // After activation the animation runs once; reaching its last sub-frame clears enabled, so
       // later updates and touches do nothing.
       if(pressed){
         if(sprite.isLastSubFrame()) {
           enabled = false;
         }
       }
     }
   }
   
   final boolean onTouchEvent(TouchEvent event) {
     if(enabled){
       boolean b = false;
       float x = event.getDownPoint().x;
       float y = event.getDownPoint().y;
       if(sprite != null){
         // the touch area is padded by 16 scaled pixels on every side
         int offset = (int) (16 * scale);
         boolean flag2;
         if(x >= getSpriteX() - offset) {
           // Example: scale 2 gives a 32 pixel pad, so with scaling on a 50-wide sprite at x 100
           // accepts x from 68 to 232.
           flag2 = x <= getSpriteX() + sprite.getWidth() * (AppConfig.scaleEnabled ? scale : 1) + offset;
         } else {
           flag2 = false;
         }
         if(flag2 && y >= getSpriteY() - offset) {
           b = y <= getSpriteY() + sprite.getHeight() * (AppConfig.scaleEnabled ? scale : 1) + offset;
         }
       }
       if(b){
         // A tap inside or any release outside activates it once; pressed stops it from repeating.
         if(event.isUp() && !event.hasMoved() && !pressed) {
           activate();
         }
         return true;
       }
       if(event.isUp()) {
         if(!pressed) {
           activate();
         }
         return true;
       }
     }
     return false;
   }

}
