/*
 * Groups child elements behind a focus flag. When GL is prepared, it reads a container description
 * from its scene script and binds it, reporting each kind of load failure to the file listener.
 * Init, show, surface change and reset are passed to the children whether or not the group is
 * focused. Drawing, touch and the back key reach the children only while it is focused. Focus is
 * set only through setFocused; a back key, a sticky draw, onAttached or an unhandled touch up or
 * move clears it.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.gl.render.SpriteRenderer;
import com.gl.view.TouchEvent;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.NewContainerBean;
import com.brilezo.lock.render.ImageNotFoundException;
import com.brilezo.lock.render.SceneFallbackException;
import com.brilezo.lock.render.SceneLoader;
import com.brilezo.lock.scene.LoadError;
import com.brilezo.lock.scene.SceneMode;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class SpriteGroup extends Element {
    /**
     * Held by reference as passed to setChildren. It is null before setChildren and again after
     * reset, and then every loop over it does nothing.
     */
    private List<Element> children;
    /**
     * Gates drawing, touch forwarding and back-key handling for the children.
     */
    boolean focused = false;

    public SpriteGroup(int id) {
        super(id);
    }

    @Override
    public final void onInit() {
        // Children are initialised from last to first, the reverse of the order used for drawing.
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                if (children.get(i) != null) {
                    children.get(i).onInit();
                }
            }
        }
    }

    public final void setChildren(List<Element> list) {
        // The caller's list goes through SceneMode.sortByOrder and is then stored itself, not
        // copied, so later changes to that list show up in the group.
        SceneMode.sortByOrder(list);
        children = list;
    }

    @Override
    public final void onGlPrepare(GL10 gl) {
        super.onGlPrepare(gl);
        DataInputStream dataInput = null;
        try {
            // The script holds one string written with writeUTF (a two-byte length, then modified
            // UTF-8), which Gson maps to a NewContainerBean that bindBean applies to this element.
            dataInput = SceneLoader.loadScript(AppConfig.context, getFileName());
            String jsonStr = dataInput.readUTF();
            if (jsonStr != null) {
                Gson gson = new Gson();
                NewContainerBean newBean = gson.fromJson(jsonStr, NewContainerBean.class);
                bindBean(newBean);
            }
        } catch (SceneFallbackException sce) {
            // 对于找不到的情况，提示文件丢了
            sce.printStackTrace();
            // Each failure kind maps to its own LoadError; with no listener set, the failure is
            // only printed.
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.filenotfound, this);
            }
        } catch (ImageNotFoundException e) {
            // sdcard not ready
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (getFileListener() != null) {
                getFileListener().onError(LoadError.unkownerror, this);
            }
        } finally {
            // Once opened, the stream is closed on every path, including after a load error.
            if (dataInput != null) {
                try {
                    dataInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onGlDraw(GL10 gl, SpriteRenderer renderer) {
        // A sticky group draws nothing and loses focus, so it must be focused again before its
        // children reappear.
        if (isSticky()) {
            focused = false;
            return;
        }
        // Children draw only while focused, in list order.
        if (focused) {
            if (children != null) {
                for (Element el : children) {
                    if (el != null) {
                        el.onGlDraw(gl, renderer);
                    }
                }
            }
        }
    }

    public final void setFocused(boolean focus) {
        focused = focus;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back while focused: every child gets the key, last to first, then the group drops focus
        // and consumes the key. Any other key, or back while unfocused, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (focused) {
                if (children != null) {
                    for (int i = children.size() - 1; i >= 0; i--) {
                        children.get(i).onKeyDown(keyCode, event);
                    }
                }
                // 切换还原状态
                setFocused(false);
                result = true;
            }
        }
        return result;
    }

    @Override
    public final boolean onTouchEvent(TouchEvent event) {
        // The base Element decides first; when it declines, neither the children nor the focus
        // logic see the event.
        boolean result = super.onTouchEvent(event);
        if (!result) {
            return result;
        }
        result = false;
        // 传递事件给下面的对象。
        if (focused) {
            if (children != null) {
                // Every child is offered the event even after one has handled it, so result is
                // true if any child returned true.
                for (Element el : children) {
                    if (el != null) {
                        if (el.onTouchEvent(event)) {
                            result = true;
                        }
                    }
                }
            }
            // If no child took the event and it is an up or a move, the group loses focus; a plain
            // down keeps it.
            if (!result) {
                if (event.isUp() || event.isMoved()) {
                    focused = false;
                }
            }
        } else {
            // While unfocused, only a tap (up without movement) is claimed, and the group does not
            // gain focus from it here.
            if (event.isUp() && !event.isMoved()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void onGlSurfaceChanged(GL10 gl) {
        super.onGlSurfaceChanged(gl);
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) != null) {
                    children.get(i).onGlSurfaceChanged(gl);
                }
            }
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // After a back key-down handled above, focused is already false, so the matching key-up
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (focused) {
                // 切换还原状态
                setFocused(false);
                result = true;
            }
        }
        return result;
    }

    @Override
    public final void onRelease() {
        // Bounds are reset to the full screen at the origin.
        setWidth(AppConfig.screenWidth);
        setHeight(AppConfig.screenHeight);
        setLeft(0);
        setTop(0);
    }

    @Override
    public final void onShow() {
        super.onShow();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) != null) {
                    children.get(i).onShow();
                }
            }
        }
    }

    @Override
    public final void onAttached() {
        // Attaching starts the group unfocused.
        focused = false;
    }

    public final boolean getFocused() {
        return focused;
    }

    @Override
    public final void reset() {
        super.reset();
        // Children are reset before the list is dropped, and the group shows no children again
        // until setChildren is called.
        if (children != null && children.size() != 0) {
            for (Element el : children) {
                el.reset();
            }
        }
        this.children = null;
    }

}
