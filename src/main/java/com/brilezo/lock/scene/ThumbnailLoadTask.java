/*
 * Handles selection of a thumbnail in an OverlayView. For certain types it first brings an
 * existing matching scene element into view, then tries to create a fresh element from the
 * thumbnail's file. The new element is wired to the listener view for touch, file and id callbacks
 * and to LockTracker for results. If creation fails, the view's callback receives an error string
 * and the thumbnail is marked as not in use.
 */
package com.brilezo.lock.scene;

import com.brilezo.lock.bean.ThumbnailBean;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.listener.ItemSelectListener;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

final class ThumbnailLoadTask
        implements RunnerCallback {
    final OverlayView scene;
    final ThumbnailBean thumbnail;
    final OverlayView listener;

    ThumbnailLoadTask(OverlayView scene, ThumbnailBean thumbnail,
                      OverlayView listener) {
        this.scene = scene;
        this.thumbnail = thumbnail;
        this.listener = listener;
    }

    @Override
    public final void execute(Pair pair) {
        try {
            int type = this.thumbnail.getBean().getType();
            boolean replacement = this.thumbnail.getBean()
                    .isReplacement();
            int replacementCode = this.thumbnail.getBean()
                    .getReplacementCode();
            Element element = null;
            String fileName = this.thumbnail.getBean()
                    .getFileName();
            // Without a sceneMode nothing happens, not even the failure handling below.
            if (this.scene.sceneMode == null) return;
            switch (type) {
                default:
                    break;
                case 1000:
                    // Type 1000 looks up its existing element by replacement code, and only when
                    // the bean is a replacement; the types listed below match by type alone.
                    if (replacement) {
                        element = this.scene.sceneMode.findSceneElement(type,
                                replacementCode);
                        if (element != null) {
                            // The found element's origin is copied into the view before
                            // keepNextPosition and showElement.
                            this.scene.originX = element.getOriginX();
                            this.scene.originY = element.getOriginY();
                            OverlayView.keepNextPosition(this.scene);
                            this.scene.showElement(element);
                        }
                    }
                    break;
                case 2002:
                case 2003:
                case 2005:
                case 2006:
                case 3001:
                case 9500:
                    element = this.scene.sceneMode.findElementByType(type);
                    if (element != null) {
                        this.scene.originX = element.getOriginX();
                        this.scene.originY = element.getOriginY();
                        OverlayView.keepNextPosition(this.scene);
                        this.scene.showElement(element);
                    }
            }
            // Creation runs after the lookup whether or not an element was found, and the element
            // variable is reused for the new one.
            element = SceneMode.createElement(fileName, type);
            if (element != null) {
                // listener must implement both ItemSelectListener and ErrorListener; a failed cast
                // is caught below and ends the task silently.
                element.setTouchCallback(
                        (ItemSelectListener) this.listener);
                element.setFileListener((ErrorListener) this.listener);
                element.setResultCallback(LockTracker.getInstance());
                // The index is the bean's curUseCount, so with a count of 2 the new element gets
                // index 2.
                element.setIndex(this.thumbnail.getBean()
                        .getCurUseCount());
                element.setIdAllocator(this.listener);
                element.onGlPrepare(null);
                element.release();
                return;
            }
            if (this.scene.callback != null) {
                this.scene.callback.saveSetting(AppUtils.getStringSafe(
                        AppConfig.context, R.string.notfondtype));
            }
            this.thumbnail.setUse(false);
            this.thumbnail.setNewUse(false);
            return;
        } catch (Exception e) {
            return;
        }
    }
}
