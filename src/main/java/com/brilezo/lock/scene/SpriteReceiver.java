/*
 * Reacts to four broadcast actions by adding or removing elements in a SceneMode and by
 * broadcasting follow-up actions. A feedback request shows a message or share-remind sprite of
 * type 9009. A remove request deletes the element of a given type and broadcasts close_feedback. A
 * music-remove request deletes an element by type. A scape change pushes a draw order to runtime
 * elements and an index to the 9002 element. After each add or remove the scene's elements are
 * re-sorted.
 */
package com.brilezo.lock.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.bean.ScapeRemindBean;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.DiyElement;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.widget.MessageSprite;
import com.brilezo.lock.object.widget.ShareRemindSprite;

import java.util.Iterator;

final class SpriteReceiver
        extends BroadcastReceiver {
    final SceneMode scene;

    SpriteReceiver(SceneMode scene) {
        this.scene = scene;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Exceptions anywhere, including a null action, are caught at the end and only
            // printed.
            if (intent.getAction().equals("com.brilezo.show_feedback")) {
                int objType = intent.getIntExtra("objtype", 0);
                int sayType = intent.getIntExtra("sayType", 0);
                // Only objtype values 10001 to 10009 fall through to the code after the switch;
                // any other value, including the default 0, ends the handling.
                switch (objType) {
                    default:
                        return;
                    case 10001:
                    case 10002:
                    case 10003:
                    case 10004:
                    case 10005:
                    case 10006:
                    case 10007:
                    case 10008:
                    case 10009:

                }
                // Any sayType other than 100 shows a plain MessageSprite; 100 asks for the share
                // reminder built from the 9501 element's saved data.
                if (sayType != 100) {
                    // An existing 9009 element blocks a new one, so this receiver adds at most one
                    // reminder sprite at a time.
                    if (this.scene.findElementByType(9009) != null) return;
                    Element messageSprite = new MessageSprite(objType, AppConfig.sceneId, sayType);
                    messageSprite.setObjType(9009);
                    messageSprite.setFileName("testSpriteRemind.bin");
                    this.scene.addElement(messageSprite);
                    messageSprite.onGlPrepare(null);
                    messageSprite.release();
                    this.scene.sortElements();
                    return;
                }
                Element element = this.scene.findElementByType(9501);
                if (element == null) return;
                // When the 9501 element is not a DiyElement or has no saved scape message, no
                // sprite is shown; instead a remove request for type 9009 with the same objtype is
                // broadcast, which leads to close_feedback if this receiver handles it.
                if (!(element instanceof DiyElement)) {
                    if (AppConfig.context == null) return;
                    Intent removeIntent = new Intent();
                    removeIntent.setAction("com.brilezo.remove.spriteremeind");
                    removeIntent.putExtra("type", 9009);
                    removeIntent.putExtra("objtype", objType);
                    AppConfig.context.sendBroadcast(removeIntent);
                    return;
                }
                DiyElement diyElement = (DiyElement) element;
                if (diyElement.getSaveBean() != null && diyElement.getSaveBean().getScapeMessage() != null) {
                    // The reminder bean copies the styling, spacing, message, URL and icon fields
                    // from the element's save bean.
                    ScapeRemindBean bean = new ScapeRemindBean();
                    bean.setCssButton(diyElement.getSaveBean().getCssButton());
                    bean.setCssMessage(diyElement.getSaveBean().getCssMessage());
                    bean.setLineSpacing(diyElement.getSaveBean().getLineSpacing());
                    bean.setMessage(diyElement.getSaveBean().getScapeMessage());
                    bean.setPartSpacing(diyElement.getSaveBean().getPartSpacing());
                    bean.setScapeUrl(diyElement.getSaveBean().getScapeUrl());
                    bean.setUrlMessage(diyElement.getSaveBean().getUrlMessage());
                    bean.setIconPath(diyElement.getSaveBean().getIconFileName());
                    if (this.scene.findElementByType(9009) != null) return;
                    Element remindSprite = new ShareRemindSprite(bean, objType, AppConfig.sceneId);
                    remindSprite.setObjType(9009);
                    // The share reminder, unlike the message sprite, also gets a fixed layer and
                    // element id 10007.
                    remindSprite.setLayer(9888025);
                    remindSprite.setElementId(10007);
                    remindSprite.setFileName("testSpriteRemind.bin");
                    this.scene.addElement(remindSprite);
                    remindSprite.onGlPrepare(null);
                    remindSprite.release();
                    this.scene.sortElements();
                    return;
                }
                if (AppConfig.context == null) return;
                Intent removeIntent = new Intent();
                removeIntent.setAction("com.brilezo.remove.spriteremeind");
                removeIntent.putExtra("type", 9009);
                removeIntent.putExtra("objtype", objType);
                AppConfig.context.sendBroadcast(removeIntent);
                return;
            }
            if (intent.getAction().equals("com.brilezo.remove.spriteremeind")) {
                // type defaults to 0 when missing, and whatever findElementByType returns is
                // passed straight to removeElement.
                int type = intent.getIntExtra("type", 0);
                int objType = intent.getIntExtra("objtype", 0);
                Element element = this.scene.findElementByType(type);
                this.scene.removeElement(element);
                this.scene.sortElements();
                if (AppConfig.context == null) return;
                // close_feedback echoes the objtype from the remove request.
                Intent closeIntent = new Intent();
                closeIntent.setAction("com.brilezo.close_feedback");
                closeIntent.putExtra("objtype", objType);
                AppConfig.context.sendBroadcast(closeIntent);
                return;
            }
            if (intent.getAction().equals("com.brilezo.lock.qqmusic.remove")) {
                // This branch has its own catch, so a failure here is printed without reaching the
                // outer handler.
                try {
                    int type = intent.getIntExtra("type", 0);
                    Element element = this.scene.findElementByType(type);
                    this.scene.removeElement(element);
                    this.scene.sortElements();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (!intent.getAction().equals("com.brilezo.lock.change.scape")) return;
            // SkinId becomes the draw order of every runtime element and LockId the index of the
            // 9002 element; both default to 0, the same pairing ElementUpdateTask takes from a
            // DiyElement.
            int skinId = intent.getIntExtra("SkinId", 0);
            int lockId = intent.getIntExtra("LockId", 0);
            if (this.scene.runtimeElements != null && this.scene.runtimeElements.size() != 0) {
                for (Iterator iterator = this.scene.runtimeElements.iterator(); iterator.hasNext();) {
                    Element element = (Element) iterator.next();
                    element.setDrawOrder(skinId);
                }
            }
            // The 9002 lookup happens only when the scene has elements.
            if (this.scene.elements != null && this.scene.elements.size() != 0) {
                Element clock = this.scene.findElementByType(9002);
                if (clock != null) {
                    clock.onIndexChanged(lockId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
