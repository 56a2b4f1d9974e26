/*
 * Applies a named scape to a DiyElement and passes the result on through an OverlayView's scene.
 * It runs as a RunnerCallback. The element's draw order is pushed to every runtime element, and
 * its lock skin id goes to the type 9002 element. The view's callback then receives null on
 * success, or an error string when the scape did not change.
 */
package com.brilezo.lock.scene;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.DiyElement;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;
import com.brilezo.lock.thehungergames2.R;
import com.brilezo.lock.util.AppUtils;

import java.util.Iterator;

final class ElementUpdateTask
        implements RunnerCallback {
    final OverlayView scene;
    final Element sprite;
    final String elementName;

    ElementUpdateTask(OverlayView scene, Element sprite, String elementName) {
        this.scene = scene;
        this.sprite = sprite;
        this.elementName = elementName;
    }

    @Override
    public final void execute(Pair pair) {
        try {
            DiyElement diyElement = (DiyElement) this.sprite;
            // The element is saved only when changeScape reports a change, and the same value
            // picks the message sent to the callback below.
            boolean changed = diyElement.changeScape(this.elementName);
            if (changed) {
                diyElement.saveElement();
            }
            int drawOrder = diyElement.getDrawOrder();
            int lockSkinId = diyElement.getLockSkinId();
            if (this.scene.sceneMode != null && this.scene.sceneMode.getRuntimeElements() != null && this.scene.sceneMode.getRuntimeElements().size() != 0) {
                Iterator<Element> iterator = this.scene.sceneMode.getRuntimeElements().iterator();
                while (iterator.hasNext()) {
                    Element element = iterator.next();
                    element.setDrawOrder(drawOrder);
                }
            }
            Element clock = this.scene.sceneMode.findElementByType(9002);
            if (clock != null) {
                clock.onIndexChanged(lockSkinId);
            }
            if (this.scene.callback == null) return;
            if (changed) {
                this.scene.callback.saveSetting(null);
                return;
            }
            this.scene.callback.saveSetting(AppUtils.getStringSafe(AppConfig.context, R.string.elementerror));
            return;
        } catch (Exception e) {
            // Any exception, including a ClassCastException when sprite is not a DiyElement, ends
            // the task without notifying the callback.
            return;
        }
    }
}
