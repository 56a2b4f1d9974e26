/*
 * Turns a JSON script into a drag particle effect. onGlPrepare reads the file named by
 * getFileName, parses it into a SlideBean and hands entry 0 to a SlideParticles instance it
 * creates on first use. Init, draw, touch and surface-change calls are forwarded to that instance
 * once it exists, and reset clears both it and the bean.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.json.SlideBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class SlideObject extends Element {
    SlideBean slideBean;

    SlideParticles particles = null;

    public SlideObject(int elementType_id) {
        super(elementType_id);
    }

    @Override
    public final void onInit() {
        super.onInit();
        // Until the first successful onGlPrepare there is no particle system, so init, draw, touch
        // and surface calls do nothing.
        if (particles != null)
            particles.onInit();
    }

    @Override
    public final void onGlPrepare(GL10 gl) {
        try {
            String json = SceneLoader
                    .loadScript(AppConfig.context, getFileName()).readUTF();
            if (json != null) {
                Gson mgson = new Gson();
                SlideBean tempSlideBean = mgson.fromJson(json, SlideBean.class);
                // The bean is bound before the field is assigned, so slideBean keeps its previous
                // value if binding throws.
                bindBean(tempSlideBean);
                slideBean = tempSlideBean;
                // The instance is reused on later prepares. It gets a null refresh listener, so a
                // drag past its threshold only stops emission.
                if (particles == null)
                    particles = new SlideParticles(getResourceType(),
                            getFileListener(), null);
                particles.loadSlide(slideBean, 0, gl);
            }
        } catch (SceneFallbackException e) {
            e.printStackTrace();
            // Each load failure is mapped to a LoadError and reported with this element, but only
            // when a file listener is set; the exception is not rethrown.
            if (getFileListener() != null)
                getFileListener().onError(LoadError.filenotfound, this);
        } catch (ImageNotFoundException e) {
            e.printStackTrace();
            if (getFileListener() != null)
                getFileListener().onError(LoadError.sdcardisnotready, this);
        } catch (IOException e) {
            e.printStackTrace();
            if (getFileListener() != null)
                getFileListener().onError(LoadError.unkownerror, this);
        }
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        if (particles != null)
            particles.onGlDraw(gl, renderer);
    }

    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        if (particles != null)
            return particles.onTouchEvent(event);
        return false;
    }

    @Override
    public final void onGlSurfaceChanged(GL10 gl) {
        if (particles != null)
            particles.onGlSurfaceChanged(gl);
    }

    @Override
    public final void reset() {
        super.reset();
        if (particles != null)
            particles.reset();
        slideBean = null;
    }

}
