/*
 * Draws the current time as HH:MM, with an optional AM/PM marker, either as styled text labels or
 * as digit images. A receiver registered in the constructor calls updateTime on each broadcast.
 * updateTime stores the new digits and, for every digit that changed, keeps the previous digit and
 * starts a ten-step scroll counter. onGlPrepare parses a JSON style script into a NewTimeBean and
 * applies style 0, and setDrawOrder later switches to the style whose index equals the new draw
 * order. onGlDraw lays the columns out left to right and counts each running scroll down by one
 * per call, while reset frees all resources and unregisters the receiver.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.NewTimeBean;
import com.brilezo.lock.object.json.StyleBean;
import com.brilezo.lock.object.json.TimeStyleBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.util.SafeArrayAccess;
import com.telmerex.flocker.FLockerApp;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class ClockWidget extends Element {
	
      /**
       * Text labels for the text style, one per digit column plus the colon. They are created in
       * the constructor, recreated in onGlSurfaceChanged and released by onShow and reset;
       * onGlDraw checks each for null before using it.
       */
      private TextLabel colonLabel;
      private TextLabel hourTensLabel;
      private TextLabel hourOnesLabel;
      private TextLabel minuteTensLabel;
      private TextLabel minuteOnesLabel;
	
	
      /**
       * Labels for the outgoing digit of each column, drawn only while that column's scroll
       * counter is nonzero.
       */
      private TextLabel oldHourTensLabel;
      private TextLabel oldHourOnesLabel;
      private TextLabel oldMinuteTensLabel;
      private TextLabel oldMinuteOnesLabel;
	
	
      /**
       * AM and PM text for the text-style marker. Their text and paints are set in applyTimeStyle
       * and again in onGlSurfaceChanged.
       */
      private TextLabel amLabel;
      private TextLabel pmLabel;
	

      /**
       * Image-style glyphs: indices 0 to 9 hold the digit images and index 10 the colon, so a
       * digit value is used directly as the array index.
       */
      private TextureSprite[] digitTextures;
      /**
       * Outline paint for text digits. It is only assigned when the style has stroke enabled, so
       * without stroke it keeps whatever value it had before, or null.
       */
      private Paint bgPaint;

      /**
       * Images for the marker when its style is not text; each apply passes the previous sprite to
       * replaceImage together with the newly loaded one.
       */
      private TextureSprite amTexture;
      private TextureSprite pmTexture;
	

      /**
       * Fill paint for text digits, built from the style's fore colour, text size, bold and italic
       * flags.
       */
      private Paint forePaint;

      /**
       * Taken from the bean's showAP array at the style index. The marker is drawn only when this
       * flag and is12Hour are both true.
       */
      private boolean showAmPm;
      /**
       * Marker position, already multiplied by the scale factor. Unlike the digit y, it gets no
       * bottom-anchoring offset.
       */
      private float amPmX;
      private float amPmY;
      private TimeStyleBean timeStyle;
      private StyleBean amPmStyle;
      private boolean amPmCss;
      /**
       * Horizontal shift applied to the whole drawing while the marker shows. It comes from the
       * bean's translate array and is scaled by getScaleFactor.
       */
      private float amPmOffset;
      /**
       * Current digits, each in the range 0 to 9, used directly as indexes into digitTextures.
       */
      private int hourTens;
      private int hourOnes;
      private int minuteTens;
      private int minuteOnes;
      /**
       * Digit each column showed before its last change. updateTime refreshes it only while that
       * column is idle, so a change during an animation keeps the original outgoing digit.
       */
      private int oldHourTens;
      private int oldHourOnes;
      private int oldMinuteTens;
      private int oldMinuteOnes;
      /**
       * Remaining animation steps per column. updateTime sets it to 10 when a digit changes, and
       * onGlDraw lowers it by one on each call until it reaches 0.
       */
      private int hourTensScroll;
      private int hourOnesScroll;
      private int minuteOnesScroll;
      private int minuteTensScroll;
      
      /**
       * Package-visible so TimeChangeReceiver2 can refresh it from the system 12/24-hour setting
       * before each update.
       */
      boolean is12Hour;
      /**
       * Selects which marker is drawn; updateTime sets it from Calendar.AM_PM.
       */
      private boolean isAm;
      /**
       * Parsed style script, kept so that setDrawOrder can apply a different style index later.
       */
      private NewTimeBean timeBean;

      /**
       * Registered with AppConfig.context in the constructor and unregistered in reset. It is then
       * set to null, so a second reset skips unregistering.
       */
      private BroadcastReceiver timeReceiver;
	
      /**
       * Creates the labels and seeds the digits from Calendar.HOUR with no scroll pending. At
       * 14:05 this stores the digits 0, 2, 0, 5. onGlPrepare then calls updateTime, which treats
       * these seeds as the previous digits.
       */
      public ClockWidget(int scale) {
		super(scale);
		
		timeReceiver = new TimeChangeReceiver2(this);
		 createLabels();
		 this.hourTensScroll=0; 
         this.hourOnesScroll=0; 
         this.minuteTensScroll=0; 
         this.minuteOnesScroll=0;

        Calendar now = Calendar.getInstance();
        
        hourTens = now.get(Calendar.HOUR)/10;
        hourOnes = now.get(Calendar.HOUR)%10;
        minuteTens = now.get(Calendar.MINUTE)/10;
        minuteOnes = now.get(Calendar.MINUTE)%10;
        // The 12/24-hour preference is read once here; the receiver refreshes it on later
        // broadcasts.
        this.is12Hour=!android.text.format.DateFormat.is24HourFormat(FLockerApp.appContext);

        now.clear();

        // ACTION_TIME_TICK is sent every minute and only reaches receivers registered in code, as
        // this one is. The other three actions cover manual clock, date and time-zone changes.
        IntentFilter intFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        intFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intFilter.addAction(Intent.ACTION_TIME_TICK);
        AppConfig.context.registerReceiver(timeReceiver, intFilter);


	}

	/**
	 * Copies entry styleIndex of the bean into a new TimeStyleBean and scales its position and
	 * spacing to the screen. It then builds text paints or loads the eleven digit images, and
	 * finally sets up the AM/PM marker for the same index. A null bean does nothing. An index
	 * outside the style array leaves the copy at TimeStyleBean defaults. Any exception is printed
	 * and skips the remaining steps, so fields assigned before it keep their new values.
	 */
	private void applyTimeStyle(NewTimeBean bean,int styleIndex)
      {
            if(bean!=null)
            {
            try
            {
                // When the element is not laid out top-down, y is anchored to the bottom of the
                // screen: yOffset = topOffset + screenHeight - scale*designHeight. For example,
                // topOffset 0, screenHeight 2000, scale 1.5 and designHeight 1280 give 80, so a
                // design y of 100 becomes 80 + 150 = 230.
                float yOffset=0;
                if(!isTopDown())
                {
                	yOffset = AppConfig.topOffset+AppConfig.screenHeight-getScaleFactor()*AppConfig.designHeight;
                }
                this.timeStyle=null;
                TimeStyleBean[] t= bean.getTimeStyle();
                // Fields are copied into a new object because the scaling below changes it in
                // place. Scaling the array entry itself would multiply the bean's own values again
                // every time a style is reapplied.
                TimeStyleBean b=new TimeStyleBean();
                if(t!=null&&t.length!=0)
                    {
                        if(styleIndex>=0&&styleIndex<t.length)
                            {
                                b.setX(t[styleIndex].getX());
                                b.setY(t[styleIndex].getY());
                                b.setBold(t[styleIndex].isBold());
                                b.setColorBg(t[styleIndex].getColorBg());
                                b.setColorFore(t[styleIndex].getColorFore());
                                b.setItalic(t[styleIndex].isItalic());
                                b.setStroke(t[styleIndex].isStroke());
                                b.setTextSize(t[styleIndex].getTextSize());
                                b.setCss(t[styleIndex].isCss());
                                b.setSpace(t[styleIndex].getSpace());
                                b.setTimeFileName(t[styleIndex].getTimeFileName());
                            }
                    }
                this.timeStyle=b;

                // Space and x are only scaled, while y also gets the anchoring offset.
                this.timeStyle.setSpace(this.timeStyle.getSpace()*getScaleFactor());
                this.timeStyle.setX(this.timeStyle.getX()*getScaleFactor());
                this.timeStyle.setY(yOffset+this.timeStyle.getY()*getScaleFactor());


                if(timeStyle.isCss())
                    {
                        this.forePaint=createPaint(timeStyle.getColorFore(),timeStyle.getTextSize(),
                                                        timeStyle.isBold(),timeStyle.isItalic());
                        if(timeStyle.isStroke())
                              {
                                    bgPaint=createPaint(timeStyle.getColorBg(),timeStyle.getTextSize(),
                                                                timeStyle.isBold(),timeStyle.isItalic());
                              }
                    }
                else
                    {
                        // The array is created once, and later applies reuse its slots.
                        // timeFileName needs at least eleven entries; a shorter array throws, and
                        // the catch then skips the marker setup.
                        if(digitTextures==null)
                            {
                              digitTextures=new TextureSprite[11];
                            }
                        for(int i=0;i<digitTextures.length;i++)
                            {
                              digitTextures[i]=replaceImage(digitTextures[i],loadImage(timeStyle.getTimeFileName()[i]));
                            }

                    }
                StyleBean[] amPmStyles = bean.getAmPmStyle();
                if (amPmStyles != null) {
                  // arrayCount is the last valid index. The marker is reconfigured only when
                  // amPmStyle has an entry at styleIndex; otherwise showAmPm and the other marker
                  // fields keep their previous values.
                  final int arrayCount = amPmStyles.length-1;
                  if (arrayCount >=0 && styleIndex <=arrayCount) {
                    showAmPm = SafeArrayAccess.getBooleanAt(
                          bean.isShowAP(), styleIndex);
                    if (showAmPm) {
                        amPmOffset = SafeArrayAccess.getFloatAt(bean.getTranslate(),styleIndex)*getScaleFactor();
                        amPmStyle = amPmStyles[styleIndex];
                        if (amPmStyle != null) {
                          amPmCss = amPmStyle.isCss();
                          amPmX = amPmStyle.getX()*getScaleFactor();
                          amPmY = amPmStyle.getY()*getScaleFactor();
                          // Text marker: AM and PM share one pair of paints built from the marker
                          // style. The image branch instead loads per-style file names for each of
                          // the two images.
                          if (amPmCss) {
                            boolean isStroke = amPmStyle.isStroke();
                            Paint pm=createPaint(amPmStyle.getColorFore(),
                            										amPmStyle.getTextSize(),
                            										amPmStyle.isBold(),
                            										amPmStyle.isItalic());
                            Paint bg=createPaint(amPmStyle.getColorBg(),
                            										amPmStyle.getTextSize(),
                            										amPmStyle.isBold(),
                            										amPmStyle.isItalic());
                            if(amLabel!=null){
                            amLabel.setOutlinedText("AM", pm,bg,isStroke);
                            }
                            if(pmLabel!=null){
                            pmLabel.setOutlinedText("PM", pm,bg,isStroke);}

                          } else {
                            String resNameAM = SafeArrayAccess.getStringAt(
                                  bean.getAmFileName(), styleIndex);
                            String resNamePM = SafeArrayAccess.getStringAt(
                                  bean.getPmFileName(), styleIndex);
                            amTexture = replaceImage(amTexture,
                                  loadImage(resNameAM));
                            pmTexture = replaceImage(pmTexture,
                                  loadImage(resNamePM));
                          }
                        }
                    }
                  }
                }
                setOriginX(0.0F);
                setOriginY(0.0F);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            }
      }

      /**
       * Splits the calendar's hour and minute into four digits and starts a 10-step scroll for
       * each column whose digit changed. In 12-hour mode it reads HOUR and maps 0 to 12, so 00:30
       * gives the digits 1, 2, 3, 0 and 13:05 gives 0, 1, 0, 5. In 24-hour mode 13:05 gives 1, 3,
       * 0, 5. A null calendar is ignored.
       */
      void updateTime(Calendar calendar){
            if(calendar!=null)
                {
                      isAm = calendar.get(Calendar.AM_PM)==Calendar.AM;
                      int hour ;
                      int minute ;
                      
                      // The displayed digits are saved as old values before they are overwritten,
                      // but only for idle columns. A running animation therefore keeps sliding
                      // from the digit it started with.
                      if(minuteOnesScroll==0)
                          {this.oldMinuteOnes=this.minuteOnes;}
                      if(minuteTensScroll==0)
                          {this.oldMinuteTens=this.minuteTens;}
                      if(hourOnesScroll==0)
                          {this.oldHourOnes=this.hourOnes;}
                      if(hourTensScroll==0)
                          {this.oldHourTens=this.hourTens;}

                      
                      hour = calendar.get(is12Hour?Calendar.HOUR:Calendar.HOUR_OF_DAY);
                      minute = calendar.get(Calendar.MINUTE);
                      if (is12Hour&&hour==0) {
                          hour = 12;
                      }
                      this.hourTens = hour/10;
                      this.hourOnes = hour%10;
                      this.minuteTens = minute/10;
                      this.minuteOnes = minute%10;
                  
                     // A scroll starts only for an idle column. While one is running, a further
                     // change replaces the incoming digit without restarting the count.
                     if(minuteOnesScroll==0&&this.oldMinuteOnes!=this.minuteOnes)
                          {this.minuteOnesScroll=10;}
                     if(minuteTensScroll==0&&this.oldMinuteTens!=this.minuteTens)
                          {this.minuteTensScroll=10;}
                     if(hourOnesScroll==0&&this.oldHourOnes!=this.hourOnes)
                          {this.hourOnesScroll=10;}
                     if(hourTensScroll==0&&this.oldHourTens!=this.hourTens)
                          {this.hourTensScroll=10;}

                }

      }
	
    /**
     * Allocates all eleven labels. Callers release the previous set first, as onGlSurfaceChanged
     * does.
     */
    private void createLabels() {
            this.colonLabel = new TextLabel();
            this.hourTensLabel = new TextLabel();
            this.hourOnesLabel = new TextLabel();
            this.minuteTensLabel = new TextLabel();
            this.minuteOnesLabel = new TextLabel();

            this.oldHourTensLabel = new TextLabel();
            this.oldHourOnesLabel = new TextLabel();
            this.oldMinuteTensLabel = new TextLabel();
            this.oldMinuteOnesLabel = new TextLabel();
            this.amLabel = new TextLabel();
            this.pmLabel = new TextLabel();
    }
    
    /**
     * Releases each non-null label and sets every field to null, so a repeated call releases
     * nothing. onGlDraw skips null labels until createLabels runs again.
     */
    private void releaseLabels() {
        if(colonLabel!=null)colonLabel.release();
        colonLabel=null;
        if(hourTensLabel!=null)hourTensLabel.release(); hourTensLabel=null;
        if(hourOnesLabel!=null)hourOnesLabel.release();hourOnesLabel=null;
        if(minuteTensLabel!=null)minuteTensLabel.release();minuteTensLabel=null;
        if(minuteOnesLabel!=null)minuteOnesLabel.release();minuteOnesLabel=null;
        
        if(oldHourTensLabel!=null) oldHourTensLabel.release();oldHourTensLabel=null;
        if(oldHourOnesLabel!=null) oldHourOnesLabel.release();oldHourOnesLabel=null;
        if(oldMinuteTensLabel!=null) oldMinuteTensLabel.release();oldMinuteTensLabel=null;
        if(oldMinuteOnesLabel!=null) oldMinuteOnesLabel.release();oldMinuteOnesLabel=null;
        if(amLabel!=null) amLabel.release();amLabel=null;
        if(pmLabel!=null) pmLabel.release();pmLabel=null;
    }

	/**
	 * Loads the element's script file, reads one UTF string holding the JSON style and parses it
	 * with Gson into a NewTimeBean. The bean is bound and stored, style 0 is applied, and the
	 * digits are set from the current time. Load failures are reported to the file listener by
	 * exception type: filenotfound for SceneFallbackException, sdcardisnotready for
	 * ImageNotFoundException and unkownerror for other IOExceptions. The stream is closed in
	 * finally.
	 */
	@Override
	public final void onGlPrepare(GL10 gl) {
		super.onGlPrepare(gl);
		DataInputStream din=null;
		try {
			Context context = AppConfig.context;
			din = SceneLoader.loadScript(context, getFileName());
			String jsonString = din.readUTF();
			if(jsonString!=null)
				{
				Gson g=new Gson();
				NewTimeBean bean = g.fromJson(jsonString, NewTimeBean.class);
				bindBean(bean);
	                  timeBean=bean;
	                  applyTimeStyle(timeBean,0);
	                  updateTime(Calendar.getInstance());
				}
		} catch (SceneFallbackException e) {
			e.printStackTrace();
			if(getFileListener()!=null)
				{
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.filenotfound,this);
				}
		} catch (ImageNotFoundException e) {
			e.printStackTrace();
			if(getFileListener()!=null)
				{
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.sdcardisnotready,this);
				}
		} catch (IOException e) {
			e.printStackTrace();
			if(getFileListener()!=null)
				{
				ErrorListener listener = getFileListener();
				listener.onError(LoadError.unkownerror,this);
				}
		}finally{
			if(din!=null)
			try {
				din.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}


	/**
	 * Draws the four digits and the colon from the style's x, with each column advancing x by the
	 * style space plus the width of the glyph before it. A column whose scroll counter is nonzero
	 * draws both its old and new digit, then lowers the counter. The marker is drawn afterwards,
	 * outside the clipped area.
	 */
	@Override
	public final void onGlDraw(GL10 gl, SpriteRenderer sr) {
	// The marker, and the translation that makes room for it, apply only in 12-hour mode.
	boolean showap = is12Hour&&showAmPm;
	if(showap)sr.translate(amPmOffset, 0);
	try {
        if((timeStyle != null))
            {
                float x=0,y=0;
                x=timeStyle.getX();
                y=timeStyle.getY();
                // Text mode sets the text and paints on every label during each draw, so labels
                // recreated after a surface change need no further setup.
                if(timeStyle.isCss())
                    {
                          sr.setClipRect(gl, getLeft(), y-0.0F+2*getScaleFactor(), AppConfig.screenWidth, AppConfig.screenHeight);


                          boolean isStroke = timeStyle.isStroke();
                          float offset;

                          if (hourTensScroll != 0)
                          {
                                //绘制旧的数字
                                if(this.oldHourTensLabel!=null&&this.hourTensLabel!=null)
                                {
                                      offset = 0.0F*(10-hourTensScroll);
                                      this.oldHourTensLabel.setOutlinedText(Integer.toString(oldHourTens),forePaint,bgPaint,isStroke);
                                      this.hourTensLabel.setOutlinedText(Integer.toString(hourTens),forePaint,bgPaint,isStroke);
                                      this.oldHourTensLabel.draw(gl, sr, x, y+offset);
                                      this.hourTensLabel.draw(gl, sr, x, y-0.0F+offset);
                                }
                                // The counter drops even when a label is missing, so the text
                                // animation always ends after ten draws.
                                hourTensScroll--;
                          }
                          else
                          {
                        	if (hourTensLabel != null)
                        		  {
                        		  	hourTensLabel.setOutlinedText(Integer.toString(hourTens),forePaint,bgPaint,isStroke);
                                	hourTensLabel.draw(gl, sr, x, y);
                        		  }
                          }

                          x += timeStyle.getSpace();            // 2nd column
                          // Advance by the label's measured width; a null label adds nothing.
                          x += hourTensLabel ==null?0:hourTensLabel.getWidth();

                          if (hourOnesScroll != 0)
                          {
                                if(this.oldHourOnesLabel!=null&&this.hourOnesLabel!=null)
                                {
                                      offset = 0.0F*(10-hourOnesScroll);
                                      this.oldHourOnesLabel.setOutlinedText(Integer.toString(oldHourOnes),forePaint,bgPaint,isStroke);
                                      this.hourOnesLabel.setOutlinedText(Integer.toString(hourOnes),forePaint,bgPaint,isStroke);
                                      this.oldHourOnesLabel.draw(gl, sr, x, y+offset);
                                      this.hourOnesLabel.draw(gl, sr, x, y-0.0F+offset);
                                }
                                hourOnesScroll--;
                          }
                          else
                          {
                        	  if(hourOnesLabel!=null)
                        		  {
                        		  hourOnesLabel.setOutlinedText(Integer.toString(hourOnes),forePaint,bgPaint,isStroke);
                                  hourOnesLabel.draw(gl, sr, x, y);
                        		  }
                                
                          }

                          x += timeStyle.getSpace();          // colon
                          x += hourOnesLabel ==null?0:hourOnesLabel.getWidth();
                          if(colonLabel!=null)
                           {
                        	  colonLabel.setOutlinedText(":",forePaint,bgPaint,isStroke);
                        	  colonLabel.draw(gl, sr, x, y);
                           }

                          x += timeStyle.getSpace();            // 4th column
                          x += colonLabel ==null?0:colonLabel.getWidth();

                          if (minuteTensScroll != 0)
                          {
                                if(this.oldMinuteTensLabel!=null&&this.minuteTensLabel!=null)
                                {
                                      offset = 0.0F*(10-minuteTensScroll);
                                      this.oldMinuteTensLabel.setOutlinedText(Integer.toString(oldMinuteTens),forePaint,bgPaint,isStroke);
                                      this.minuteTensLabel.setOutlinedText(Integer.toString(minuteTens),forePaint,bgPaint,isStroke);
                                      this.oldMinuteTensLabel.draw(gl, sr, x, y+offset);
                                      this.minuteTensLabel.draw(gl, sr, x, y-0.0F+offset);
                                }
                                minuteTensScroll--;
                          }
                          else
                                {
                        	  	if(minuteTensLabel!=null)
                        	  		{
                        	  			minuteTensLabel.setOutlinedText(Integer.toString(minuteTens),forePaint,bgPaint,isStroke);
                        	  			minuteTensLabel.draw(gl, sr, x, y);
                        	  		}
                                }

                          x += timeStyle.getSpace();            // 5th column
                          x += minuteTensLabel ==null?0:minuteTensLabel.getWidth();

                          if (minuteOnesScroll != 0)
                          {
                                if(this.oldMinuteOnesLabel!=null&&this.minuteOnesLabel!=null)
                                {
                                      offset = 0.0F*(10-minuteOnesScroll);
                                      this.oldMinuteOnesLabel.setOutlinedText(Integer.toString(oldMinuteOnes),forePaint,bgPaint,isStroke);
                                      this.minuteOnesLabel.setOutlinedText(Integer.toString(minuteOnes),forePaint,bgPaint,isStroke);
                                      this.oldMinuteOnesLabel.draw(gl, sr, x, y+offset);
                                      this.minuteOnesLabel.draw(gl, sr, x, y-0.0F+offset);
                                }
                                minuteOnesScroll--;
                          }
                          else
                          {
                        	  if(minuteOnesLabel!=null)
                        		  {
                        		  	minuteOnesLabel.setOutlinedText(Integer.toString(minuteOnes),forePaint,bgPaint,isStroke);
                                  	minuteOnesLabel.draw(gl, sr, x, y);
                        		  }
                          }

                    }
              else
                    {
                        // Image mode draws only when every texture it may touch is present,
                        // including the old digits and the colon at index 10. If one is missing,
                        // nothing is drawn this frame and the counters stay where they are,
                        // because the decrements are inside this block.
                        if((digitTextures!=null)&&
                        		(digitTextures[this.hourTens]!=null&&digitTextures[this.oldHourTens]!=null)&&
                        		(digitTextures[this.hourOnes]!=null&&digitTextures[this.oldHourOnes]!=null)&&
                        		(digitTextures[10]!=null)&&
                        		(digitTextures[this.minuteTens]!=null&&digitTextures[this.oldMinuteTens]!=null)&&
                        		(digitTextures[this.minuteOnes]!=null&&digitTextures[this.oldMinuteOnes]!=null)
                            )
                              {
                                    sr.setClipRect(gl, getLeft(), y, AppConfig.screenWidth, digitTextures[0].getHeight()*getScaleFactor());


                                    float offset;
                                    if (this.hourTensScroll != 0)
                                    {
                                    		TextureSprite newImage = digitTextures[this.hourTens];
                                      	// Slide step: with the scaled image height H and k = 10 -
                                      	// scroll, offset = k*H/10. The new digit is drawn at y - H
                                      	// + offset and the old one at y + offset, so both move
                                      	// down by H/10 per draw. For H = 100, scroll 10 gives
                                      	// offset 0 (new at y-100, old at y), and scroll 1 gives
                                      	// offset 90 (new at y-10, old at y+90). Once the counter
                                      	// reaches 0, the else branch draws the new digit at y.
                                      	offset = newImage.getHeight()*getScaleFactor()/10*(10-hourTensScroll);
                                    	sr.drawImage2(gl, newImage, x, y-newImage.getHeight()*getScaleFactor()+offset,getScaleFactor(),getScaleFactor());
                                      	TextureSprite oldImage = digitTextures[this.oldHourTens];
                                      	offset = oldImage.getHeight()*getScaleFactor()/10*(10-hourTensScroll);
                                      	sr.drawImage2(gl, oldImage,  x, y+offset,getScaleFactor(),getScaleFactor());
                                      this.hourTensScroll--;
                                    }        
                                    else
                                    {
                                      sr.drawImage2(gl, digitTextures[this.hourTens],  x, y,getScaleFactor(),getScaleFactor());
                                    }

                                    x += timeStyle.getSpace();            // 2nd column
                                    // The advance uses the current digit's width, even during a
                                    // scroll, so columns shift if the digit images differ in
                                    // width.
                                    x += digitTextures[this.hourTens].getWidth()*getScaleFactor();

                                    if (hourOnesScroll != 0)
                                    {
                                    	TextureSprite newImage = digitTextures[this.hourOnes];
                                    	offset = newImage.getHeight()*getScaleFactor()/10*(10-hourOnesScroll);
                                    	sr.drawImage2(gl, newImage,  x, y-newImage.getHeight()*getScaleFactor()+offset,getScaleFactor(),getScaleFactor());
                                    	TextureSprite oldImage = digitTextures[this.oldHourOnes];
                                    	offset = oldImage.getHeight()*getScaleFactor()/10*(10-hourOnesScroll);
                                    	sr.drawImage2(gl, oldImage,  x, y+offset,getScaleFactor(),getScaleFactor());
                                      this.hourOnesScroll--;
                                    }
                                    else
                                    {
                                    	sr.drawImage2(gl, digitTextures[this.hourOnes],  x, y,getScaleFactor(),getScaleFactor());
                                    }

                                    x += timeStyle.getSpace();          // colon
                                    x += digitTextures[this.hourOnes].getWidth()*getScaleFactor();
                                    sr.drawImage2(gl, digitTextures[10],  x, y,getScaleFactor(),getScaleFactor());

                                    x += timeStyle.getSpace();            // 4th column
                                    x += digitTextures[10].getWidth()*getScaleFactor();
                                    
                                    if (this.minuteTensScroll != 0)
                                    {
                                    	TextureSprite newImage = digitTextures[this.minuteTens];
                                    	offset = newImage.getHeight()*getScaleFactor()/10*(10-minuteTensScroll);
                                    	sr.drawImage2(gl, newImage,  x, y-newImage.getHeight()*getScaleFactor()+offset,getScaleFactor(),getScaleFactor());
                                    	TextureSprite oldImage = digitTextures[this.oldMinuteTens];
                                    	offset = oldImage.getHeight()*getScaleFactor()/10*(10-minuteTensScroll);
                                    	sr.drawImage2(gl, oldImage,  x, y+offset,getScaleFactor(),getScaleFactor());
                                      this.minuteTensScroll--;
                                    }
                                    else
                                          {
                                    		sr.drawImage2(gl, digitTextures[this.minuteTens],  x, y,getScaleFactor(),getScaleFactor());
                                          }

                                    x += timeStyle.getSpace();            // 5th column
                                    x += digitTextures[this.minuteTens].getWidth()*getScaleFactor();

                                    if (minuteOnesScroll != 0)
                                    {
                                    	TextureSprite newImage = digitTextures[this.minuteOnes];
                                      	offset = newImage.getHeight()*getScaleFactor()/10*(10-minuteOnesScroll);
                                    	sr.drawImage2(gl, newImage,  x, y-newImage.getHeight()*getScaleFactor()+offset,getScaleFactor(),getScaleFactor());
                                    	TextureSprite oldImage = digitTextures[this.oldMinuteOnes];
                                    	offset = oldImage.getHeight()*getScaleFactor()/10*(10-minuteOnesScroll);
                                    	sr.drawImage2(gl, oldImage,  x, y+offset,getScaleFactor(),getScaleFactor());
                                      this.minuteOnesScroll--;
                                    }
                                    else
                                    {
                                          sr.drawImage2(gl, digitTextures[this.minuteOnes],  x, y,getScaleFactor(),getScaleFactor());
                                    }
                              }
                    }

            }
      	}
	catch(Exception e)
            {
        	e.printStackTrace();
            }

      finally
          {
              // Scissor is disabled in finally, so an exception while drawing the digits cannot
              // leave clipping switched on for later drawing.
              SpriteRenderer.disableScissor(gl);
          }
	// The marker is drawn at its own absolute position after clipping ends, but still inside the
	// amPmOffset translation.
	if(showap)
        {
            if(amPmStyle!=null)
                {
                      if (isAm)
                      {
                            if (amPmStyle.isCss())
                            {
                            		if(amLabel!=null) amLabel.draw(gl, sr, amPmX, amPmY); 
                            }
                            else
                            	{
                            	if(this.amTexture!=null) sr.drawImage2(gl, amTexture,  amPmX, amPmY,getScaleFactor(),getScaleFactor());
                            	}
                      }
                      else
                      {
                      	if (amPmStyle.isCss())
                            {if(this.pmLabel!=null) pmLabel.draw(gl, sr, amPmX, amPmY);}
                      	else{
                      		if(this.pmTexture!=null) 
                                  {sr.drawImage2(gl, pmTexture,  amPmX, amPmY,getScaleFactor(),getScaleFactor());}
                      		}
                      }

                }
            // Undoes the translation from the start of the method. showap is computed once, so
            // both translate calls happen in the same draw or neither does.
            sr.translate(-amPmOffset, 0);
        }
	}
	/**
	 * Applies the time style whose index equals the new draw order. This happens only when the
	 * order actually changes and the bean has a style at that index; otherwise the current style
	 * stays.
	 */
	@Override
	public final void setDrawOrder(int drawOrder) {
		try {
			if(getDrawOrder()!=drawOrder)
			{
				super.setDrawOrder(drawOrder);
                  if(timeBean!=null)
                      {
                              TimeStyleBean[] t= timeBean.getTimeStyle();
                              if(t!=null&&t.length!=0)
                                    {
                                          if(drawOrder>=0&&drawOrder<t.length)
                                              applyTimeStyle(timeBean, drawOrder);

                                    }
                      }
			}
              
              
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
      
      /**
       * After the GL surface is recreated, rebuilds all labels, restores the AM/PM text for a text
       * marker and uploads every texture the element holds again. The digit labels get no text
       * here because onGlDraw sets it on each draw.
       */
      @Override
      public final void onGlSurfaceChanged(GL10 gl)
      {
          try
          {

              super.onGlSurfaceChanged(gl);
              releaseLabels();
              createLabels();
              if(amPmCss&&amPmStyle!=null)
                  {
                      Paint pm=createPaint(amPmStyle.getColorFore(),amPmStyle.getTextSize(),
                                                  amPmStyle.isBold(),amPmStyle.isItalic());
                      Paint bg=createPaint(amPmStyle.getColorBg(),amPmStyle.getTextSize(),
                                                  amPmStyle.isBold(),amPmStyle.isItalic());
                      amLabel.setOutlinedText("AM", pm,bg,amPmStyle.isStroke());
                      pmLabel.setOutlinedText("PM", pm,bg,amPmStyle.isStroke());
                  }
              if(digitTextures!=null)
                  {
                      for(TextureSprite t:digitTextures)
                          {
                              if(t!=null)
                                  SceneLoader.uploadTexture(gl, t);
                          }
                  }
              if(this.amTexture!=null)
                  SceneLoader.uploadTexture(gl, amTexture);
              if(this.pmTexture!=null)
                  SceneLoader.uploadTexture(gl, pmTexture);
              
          }
          catch(Exception e)
          {

          }

      }


	/**
	 * Drops the labels when the element is shown. Until onGlSurfaceChanged recreates them,
	 * onGlDraw skips every null label, so no text digits or text marker are drawn.
	 */
	@Override
	public final void onShow() {
	super.onShow();
	releaseLabels();
	}


	/**
	 * Returns the element to an unloaded state. It releases the labels and all textures, forgets
	 * the style, paints and bean, and unregisters the time receiver. Nothing in this class
	 * registers a receiver again afterwards, so updateTime is no longer driven by broadcasts.
	 */
	@Override
	public final void reset() {
	super.reset();
	releaseLabels();
	 this.timeStyle=null;
	 if(digitTextures!=null)
	 {
	     for(int i=0;i<digitTextures.length;i++)
	          {
	               if(digitTextures[i]!=null)
	               {
	            	   digitTextures[i].release();
	          	       digitTextures[i]=null;
	               }
	          }
	 }
	 
           this.digitTextures=null;
           this.forePaint=null;
           this.bgPaint=null;
           this.timeBean=null;
	 if(amTexture!=null)
	 {amTexture.release();}
	 amTexture=null;
	 if(pmTexture!=null)
	{pmTexture.release();}
	pmTexture=null;
	 if(timeReceiver!=null) AppConfig.context.unregisterReceiver(timeReceiver);
	 this.timeReceiver=null;
	}
}
