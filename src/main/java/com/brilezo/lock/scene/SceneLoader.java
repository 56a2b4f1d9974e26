/*
 * Loads a scene's elements in ordered phases and moves the SceneMode into its loaded state. Work
 * happens only when a clock scene exists and the state is 5. Stale clock textures are first
 * dropped from the resource pool. Then containers, new elements, default elements and file-based
 * elements are created, prepared and released, and a DIY container is attached last. loadStep
 * counts finished phases, loadIndex tracks progress inside one, and stateStartTime is reset as
 * phases begin. Success sets state 3, any exception sets state 2, and loadThread is cleared either
 * way.
 */
package com.brilezo.lock.scene;

import com.gl.pool.ResourcePool;
import com.gl.cache.FlashSprite;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.element.Element;
import com.brilezo.lock.object.element.SpriteGroup;
import com.brilezo.lock.object.json.ElementBean;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.util.Logger;

import java.util.List;

final class SceneLoader
        implements Runnable {
    final SceneMode scene;

    SceneLoader(SceneMode scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        try {
            int diyMode = 0;
            this.scene.showScapeTest();
            if (this.scene.clockScene != null) {
                this.scene.stateStartTime = System.currentTimeMillis();
                try {
                    // Textures from the clock scene's sprite are removed from ResourcePool by name
                    // before reloading; a failure here is only logged, so loading still goes on.
                    FlashSprite clockSprite = this.scene.clockScene.getSprite();
                    if (clockSprite != null) {
                        for (TextureSprite texture : clockSprite.getImages()) {
                            if (texture != null) {
                                ResourcePool.removeByName(texture.getName());
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                // Loading runs only from state 5; in any other state the method just clears
                // loadThread.
                if (this.scene.state == 5) {
                    this.scene.prepareScene();
                    this.scene.loadIndex = 0;
                    SenceRootBean rootBean = this.scene.scene.rootBean;
                    // containers first; they are collected for a later 9504 group element
                    if (rootBean.getLoadContainerType() != null && rootBean.getLoadContainerType().length != 0
                            && rootBean.getLoadContainerFileName() != null && rootBean.getLoadContainerFileName().length != 0) {
                        int length = rootBean.getLoadContainerType().length;
                        while (this.scene.loadIndex < length) {
                            // Containers skip addElement and go only into runtimeElements and
                            // containerList; initElement is called before the null check.
                            Element element = SceneMode.createElement(rootBean.getLoadContainerFileName()[this.scene.loadIndex],
                                    rootBean.getLoadContainerType()[this.scene.loadIndex]);
                            this.scene.initElement(element);
                            if (element != null) {
                                element.onGlPrepare(null);
                                element.release();
                                this.scene.runtimeElements.add(element);
                                this.scene.containerList.add(element);
                            }
                            ++this.scene.loadIndex;
                        }
                    }
                    // loadIndex is reset at each phase boundary because the same field indexes
                    // every array in turn.
                    ++this.scene.loadStep;
                    this.scene.loadIndex = 0;
                    if (rootBean.getLoadNewType() != null && rootBean.getLoadNewType().length != 0 && rootBean.getLoadNewFile() != null
                            && rootBean.getLoadNewFile().length != 0) {
                        int length = rootBean.getLoadNewType().length;
                        while (this.scene.loadIndex < length) {
                            Element element = SceneMode.createElement(rootBean.getLoadNewFile()[this.scene.loadIndex],
                                    rootBean.getLoadNewType()[this.scene.loadIndex]);
                            // Only a 9504 element receives the containers, and only when at least
                            // one was loaded; the cast assumes createElement returned a
                            // SpriteGroup for that type.
                            if (rootBean.getLoadNewType()[this.scene.loadIndex] == 9504 && this.scene.containerList != null
                                    && this.scene.containerList.size() != 0) {
                                ((SpriteGroup) element).setChildren(this.scene.containerList);
                            }
                            this.scene.addElement(element);
                            if (element != null) {
                                element.onGlPrepare(null);
                                element.release();
                            }
                            this.scene.runtimeElements.add(element);
                            ++this.scene.loadIndex;
                        }
                    }
                    ++this.scene.loadStep;
                    this.scene.loadIndex = 0;
                    this.scene.stateStartTime = System.currentTimeMillis();
                    List<ElementBean> elementBeans = this.scene.scene.rootBean.getDefElementList().getList();
                    int size = elementBeans.size();
                    // Each default bean yields curUseCount elements; a stored count of 0 is raised
                    // to 1 and written back, so every bean produces at least one element.
                    while (this.scene.loadIndex < size) {
                        ElementBean bean = elementBeans.get(this.scene.loadIndex++);
                        int curUseCount = bean.getCurUseCount();
                        if (curUseCount == 0) {
                            bean.setCurUseCount(1);
                            curUseCount = 1;
                        }
                        bean.setCurUseCount(curUseCount);
                        // Saved ids are used only when their count matches exactly: with
                        // curUseCount 3 and saveId [7, 8, 9] the elements get ids 7, 8 and 9,
                        // while a saveId list of size 2 gives all three id 0.
                        boolean hasSaveIds = bean.getSaveId() != null && bean.getSaveId().size() == curUseCount;
                        Element element = null;
                        for (int index = 0; index < curUseCount; index++) {
                            element = SceneMode.createElement(bean.getFileName(), bean.getType());
                            this.scene.addElement(element);
                            if (element != null) {
                                element.setIndex(index);
                                element.setElementId(hasSaveIds ? bean.getSaveId().get(index) : 0);
                                element.onGlPrepare(null);
                                element.release();
                            }
                        }
                        // collectElementName runs once per bean, with the last instance created
                        // for it.
                        if (element != null) {
                            this.scene.collectElementName(element);
                        }
                    }
                    ++this.scene.loadStep;
                    this.scene.loadIndex = 0;
                    this.scene.stateStartTime = System.currentTimeMillis();
                    // Elements from the default list above are followed by those from loadElements
                    // and loadSceneFromFile, both called with null.
                    this.scene.loadElements(null);
                    this.scene.loadSceneFromFile(null);
                    // The sprite view is built only once, when DIY is enabled, and placed at 240
                    // by 740 multiplied by the config's scale factors.
                    if (this.scene.diyEnabled && this.scene.spriteView == null) {
                        this.scene.spriteView = new FlashSprite(AppConfig.context, "LOC_SPRITE/", "jc_jiesuoqidong.bin", 0);
                        this.scene.spriteView.gotoFrameById(0);
                        this.scene.spriteView.setTranslation(240.0f * AppConfig.scaleX, 740.0f * AppConfig.scaleY);
                    }
                    ++this.scene.loadStep;
                    this.scene.stateStartTime = System.currentTimeMillis();
                    Element diyContainer;
                    // The DIY mode comes from rootBean only for editable scenes. A nonzero
                    // mDiyMode is used as is. Otherwise scapeMode 1 gives 1, and any other
                    // scapeMode leaves 0, since the fallback assigns rootDiyMode, which is 0
                    // there; for example mDiyMode 0 with scapeMode 3 yields 0.
                    if (this.scene.scene.rootBean.isEdit()) {
                        int rootDiyMode = this.scene.scene.rootBean.getmDiyMode();
                        int scapeMode = this.scene.scene.rootBean.getScapeMode();
                        if (rootDiyMode == 0) {
                            if (scapeMode != 0) {
                                if (scapeMode == 1) {
                                    diyMode = 1;
                                } else if (scapeMode != 2) {
                                    diyMode = rootDiyMode;
                                }
                            }
                        } else {
                            diyMode = rootDiyMode;
                        }
                        diyContainer = this.scene.createDiyElement(null, AppConfig.sceneId, diyMode);
                    } else {
                        diyContainer = null;
                    }
                    // attachToRemind is called for non-editable scenes too, with a null container.
                    this.scene.attachToRemind(diyContainer, "testDiyV3Container");
                    ++this.scene.loadStep;
                    // State 3 is set only after every phase has finished.
                    this.scene.state = 3;
                    this.scene.stateStartTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            // Any exception in a phase lands here and sets state 2, which the log message names as
            // the destroy state.
            Logger.logError("loadRootBin failed,goto state:SCENCE_STATE_DESTROY");
            Logger.logException(e);
            this.scene.state = 2;
        }
        // loadThread is cleared on every exit path, including failure and skipped loads.
        this.scene.loadThread = null;
    }
}
