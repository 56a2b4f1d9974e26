package com.brilezo.lock.scene;

import android.view.KeyEvent;

import com.gl.render.SpriteRenderer;
import com.gl.view.GameView2;
import com.gl.view.TouchEvent;
import com.brilezo.lock.bean.ThumbnailBean;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.diy.DiySceneObject;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.listener.ItemSelectListener;
import com.brilezo.lock.object.listener.ThumbnailListener;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;
import com.telmerex.flocker.common.database.SceneObjectDao;

import javax.microedition.khronos.opengles.GL10;

/**
 * The DIY edit overlay of LockViewController: while it is up, the scene is shown and touched
 * through it instead of through the lock controller; closing it ends the editing.
 * It listens to the scene's DIY panel: a picked thumbnail becomes a new element of the scene
 * (ThumbnailLoadTask), a picked scape changes the DIY element (ElementUpdateTask), and every
 * change is saved through the panel.
 */
final class OverlayView extends GameView2
        implements ThumbnailListener, ItemSelectListener, ErrorListener {
    SceneMode sceneMode;

    /** The DIY panel of the scene (object type 9013): it counts, saves and reports the edits. */
    DiySceneObject callback;

    /** Where the element being replaced stood: the new one takes its place. */
    float originX;
    float originY;
    private boolean keepPosition;

    OverlayView(SceneMode sceneMode) {
        this.sceneMode = sceneMode;
        // Without a DIY panel (type 9013) in the scene, callback stays null and nothing is
        // counted, saved or reported.
        if (sceneMode != null) {
            Element panel = sceneMode.findElementByType(9013);
            if (panel instanceof DiySceneObject) {
                callback = (DiySceneObject) panel;
                callback.setListener(this);
            }
        }
    }

    /** The next element placed goes to originX/originY. */
    static void keepNextPosition(OverlayView view) {
        // Only the next element picks it up; onSelect clears it.
        view.keepPosition = true;
    }

    /** Shows the new element in place of this one: the replaced element leaves the scene and the DIY list. */
    final void showElement(Element element) {
        if (callback != null) {
            // The panel is told before the element is removed from the scene.
            callback.onViewAttached(element);
        }
        if (sceneMode != null) {
            sceneMode.removeElement(element);
        }
    }

    /** A thumbnail of the DIY list was picked: its element is loaded on the task pool. */
    @Override
    public final void setThumbnail(ThumbnailBean thumbnail) {
        // Without a task pool the pick is ignored.
        if (AppConfig.taskPool != null) {
            AppConfig.taskPool.submit(null, "diyelementload",
                    new ThumbnailLoadTask(this, thumbnail, this));
        }
    }

    /** A scape was picked for the DIY element: it is changed and saved on the task pool. */
    @Override
    public final void setLabel(Element element, String label) {
        if (AppConfig.taskPool != null) {
            AppConfig.taskPool.submit(null, "diyelementupdate",
                    new ElementUpdateTask(this, element, label));
        }
    }

    /** Ids for new elements: a free one of the type, or -1 for the element's own. */
    @Override
    public final int computeSize(int type, int index, int objId) {
        return sceneMode == null ? -1 : sceneMode.findFreeIndex(type, objId, index);
    }

    /** "Restore default": the saved DIY elements of the scene go and the scene is loaded again. */
    @Override
    public final void release() {
        if (callback != null) {
            // The overlay is finished even when no panel is known; then nothing is deleted.
            SceneObjectDao.deleteByType(AppConfig.context, callback.getResourceType(), 2012800001);
        }
        if (AppConfig.intentSender != null) {
            AppConfig.intentSender.finishOverlay();
        }
    }

    /** A new element is loaded: it is placed in the scene, counted and saved. */
    @Override
    public final void onSelect(Element element) {
        if (sceneMode == null || element == null) {
            return;
        }
        if (keepPosition) {
            // A kept position is set before onRelease and before the element joins the scene.
            keepPosition = false;
            element.setOriginX(originX);
            element.setOriginY(originY);
            element.onRelease();
        }
        sceneMode.addElement(element);
        // Sorting after adding puts the new element in its layer order; the panel counts and saves
        // only once it is in the scene.
        sceneMode.sortElements();
        if (callback != null) {
            callback.onViewAction(element, null);
            callback.saveElements();
        }
    }

    @Override
    public final void onError(LoadError error, Element source) {
        if (callback != null) {
            // A missing SD card gets its own message; every other error gets the resource one.
            callback.saveSetting(AppUtils.getStringSafe(AppConfig.context,
                    error == LoadError.sdcardisnotready ? R.string.senceloadsdcarderror
                            : R.string.senceloadreserror));
        }
    }

    @Override
    public final void onUpdate() {
        if (sceneMode != null) {
            sceneMode.onUpdate();
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl, SpriteRenderer renderer) {
        if (sceneMode != null) {
            sceneMode.onDrawFrame(gl, renderer);
        }
    }

    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        // Without a scene the touch is not handled.
        return sceneMode != null && sceneMode.onTouchEvent(event);
    }

    final boolean onKeyUp(int keyCode, KeyEvent event) {
        return sceneMode != null && sceneMode.onKeyUp(keyCode, event);
    }

    /** Ends the editing: the elements leave their edit state. */
    final void dismiss() {
        if (sceneMode != null) {
            sceneMode.refreshElements();
        }
    }

    /** The scene belongs to the lock controller: only the links to it and to its panel go. */
    @Override
    public final void onRelease() {
        if (callback != null) {
            callback.setListener(null);
        }
        // Afterwards the scene calls do nothing, as each checks sceneMode first.
        callback = null;
        sceneMode = null;
    }
}
