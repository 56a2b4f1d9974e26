/*
 * Draws a fixed background element that ignores touches and shows one still image or one frame
 * animation chosen from a bean's file list. onGlPrepare reads a JSON script for the element's file
 * into a SenceBackBean and passes it to applyBean. applyBean picks the entry at the default index,
 * loads a .bin name as an animation and any other name as a texture, and frees whichever kind was
 * held before. onRelease sizes and positions the element from what was loaded, onGlDraw draws and
 * advances it, onGlSurfaceChanged uploads it again, and reset frees both.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.gl.cache.FlashSprite;
import com.gl.render.SpriteRenderer;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.BaseElementBean;
import com.brilezo.lock.object.json.SenceBackBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.ErrorListener;
import com.brilezo.lock.scene.LoadError;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class StaticScene
extends Element {
    /**
     * applyBean leaves at most one of texture and animation non-null, because loading one kind
     * releases the other.
     */
    private TextureSprite texture;
    private FlashSprite animation;
    /**
     * Selects the sizing rule in onRelease; it is true when the chosen file name ends in .bin.
     */
    private boolean isAnimated;
    private int defaultIndex;
    private List<String> fileNames;

    /**
     * n goes straight to Element. The background cannot be moved or touched.
     */
    public StaticScene(int n) {
        super(n);
        this.setCanMove(false);
        this.setCanTouch(false);
    }

    public void applyBean(BaseElementBean baseElementBean) {
        this.bindBean(baseElementBean);
        if (baseElementBean instanceof SenceBackBean) {
            SenceBackBean senceBackBean = (SenceBackBean)baseElementBean;
            this.defaultIndex = senceBackBean.getDefaultIndex();
            // An absent or empty list leaves the current graphics untouched. defaultIndex must lie
            // inside the list, or get throws before anything is freed.
            if (senceBackBean.getFileName() != null && senceBackBean.getFileName().size() != 0) {
                this.fileNames = senceBackBean.getFileName();
                String string = this.fileNames.get(this.defaultIndex);
                if (string != null && string.endsWith(".bin")) {
                    this.isAnimated = true;
                    try {
                        FlashSprite flashSprite;
                        // The old texture is freed before loading, but the old animation is
                        // destroyed only once the new one has been assigned. If loadSprite throws,
                        // the old animation stays in place while the texture is already gone.
                        if (this.texture != null) {
                            this.texture.release();
                        }
                        this.texture = null;
                        FlashSprite tempAnimation = this.animation;
                        this.animation = this.loadSprite(string);
                        if (tempAnimation != null) {
                            tempAnimation.destroy();
                        }
                        if ((flashSprite = this.animation) != null) {
                            // A newly loaded animation starts from its first frame.
                            flashSprite.gotoFrame(0);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    this.isAnimated = false;
                    if (string != null) {
                        // The image is loaded outside the try, so an exception from loadImage
                        // reaches the caller with the old graphics still held.
                        TextureSprite temTexture = this.loadImage(string);
                        try {
                            if (this.animation != null) {
                                this.animation.destroy();
                            }
                            this.animation = null;
                            // The previous texture is released only after the field points at the
                            // new one.
                            TextureSprite tempTexture = this.texture;
                            this.texture = temTexture;
                            if (tempTexture != null) {
                                tempTexture.release();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        DataInputStream dataInputStream = null;
        try {
            this.getElementId();
            // The script's first UTF string holds the JSON description of this background.
            dataInputStream = SceneLoader.loadScript(AppConfig.context, this.getFileName());
            String json = dataInputStream.readUTF();
            if (json != null) {
                this.applyBean(new Gson().fromJson(json, SenceBackBean.class));
            }
        }
        catch (SceneFallbackException e) {
            e.printStackTrace();
            if (this.getFileListener() != null) {
                ErrorListener listener = this.getFileListener();
                this.getFileName();
                listener.onError(LoadError.filenotfound, this);
            }
        }
        catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (this.getFileListener() != null) {
                ErrorListener listener = this.getFileListener();
                this.getFileName();
                listener.onError(LoadError.sdcardisnotready, this);
            }
        }
        catch (IOException e) {
            if (this.getFileListener() != null) {
                ErrorListener listener = this.getFileListener();
                this.getFileName();
                listener.onError(LoadError.unkownerror, this);
            }
        }
        finally {
            // The stream is closed whether parsing succeeded or failed.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint(value={"WrongCall"})
    @Override
    public void onGlDraw(GL10 gL10, SpriteRenderer spriteRenderer) {
        // The texture is drawn at the computed top-left with the scale factor on both axes. The
        // animation is drawn at the origin and moves on one frame per draw call, so its speed
        // follows the frame rate.
        if (this.texture != null) {
            spriteRenderer.drawImage2(gL10, this.texture, this.getLeft(), this.getTop(), this.getScaleFactor(), this.getScaleFactor());
        }
        if (this.animation != null) {
            this.animation.drawAt(gL10, spriteRenderer, this.getOriginX(), this.getOriginY());
            this.animation.advance();
        }
    }

    @Override
    public final void onGlSurfaceChanged(GL10 gL10) {
        // Whatever is currently loaded is uploaded to the GL again after a surface change.
        if (this.texture != null) {
            SceneLoader.uploadTexture(gL10, this.texture);
        }
        if (this.animation != null) {
            SceneLoader.uploadSprite(gL10, this.animation);
        }
    }

    @Override
    public final void onRelease() {
        // For a still image, the element size is the texture size times the scale factor, and the
        // top-left comes from origin and anchor. For example, a 200 by 100 texture at scale 1.5
        // gives a 300 by 150 element.
        if (!this.isAnimated) {
            if (this.texture != null) {
                float width = this.texture.getWidth() * this.getScaleFactor();
                float height = this.texture.getHeight() * this.getScaleFactor();
                PointF position = computeAnchoredPoint(this.getOriginX(), this.getOriginY(), this.getAnchor(), width, height);
                this.setWidth(width);
                this.setHeight(height);
                this.setLeft(position.x);
                this.setTop(position.y);
            }
        } else if (this.animation != null) {
            this.animation.setTranslation(this.getOriginX(), this.getOriginY());
            float width = this.animation.getWidth();
            float height = this.animation.getHeight();
            // The animation size is scaled only when scaling is enabled globally. The animation
            // itself is translated to the origin.
            if (AppConfig.scaleEnabled) {
                width *= this.getScaleFactor();
                height *= this.getScaleFactor();
            }
            this.setWidth(width);
            this.setHeight(height);
            this.setLeft(this.getOriginX() - this.getScaleFactor() * 0.0F);
            this.setTop(this.getOriginY() - this.getScaleFactor() * 0.0F);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // After the base reset both graphics are freed and cleared, so a later applyBean starts
        // with nothing held.
        if (this.texture != null) {
            this.texture.release();
        }
        this.texture = null;
        if (this.animation != null) {
            this.animation.destroy();
        }
        this.animation = null;
    }
}
