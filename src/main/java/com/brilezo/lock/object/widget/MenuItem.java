/*
 * One row of a NotifyListView that holds the row's textures, labels and touch flags and is
 * positioned from the owner's left, top, scroll offset and top padding, with itemStride as its
 * height. hitTest sets hovered, which draw uses to paint a highlight before the thumbnail (mode 3)
 * or one of two owner icons, the side, top and bottom labels and an optional bottom line.
 * accumulate keeps a running mean of time deltas.
 */
package com.brilezo.lock.object.widget;

import com.gl.render.SpriteRenderer;
import com.gl.render.TextTexture;
import com.gl.texture.TextureSprite;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.texture.MessageItem;

import javax.microedition.khronos.opengles.GL10;

final class MenuItem {
    float offsetX;
    float offsetY;
    TextTexture topLabel;
    TextTexture bottomLabel;
    TextureSprite thumbnail;
    MessageItem badgeImage;
    float alpha;
    boolean pressed;
    float accumulator;
    float height;
    boolean hovered;
    boolean focused;
    float thumbHeight;
    boolean hasBadge;
    TextTexture sideLabel;
    float labelGap;
    byte frameCount;
    boolean selected;
    byte mode;
    byte touchState;
    final NotifyListView owner;

    MenuItem(NotifyListView owner) {
        this.owner = owner;
        mode = 1;
        hovered = false;
    }

    /**
     * Bounds are inclusive and scroll-adjusted: offsetY 100, top 0, scrollOffset -40 and
     * paddingTop 10 give a top of 70 and a bottom of 70 plus itemStride.
     */
    final boolean hitTest(float x, float y) {
        float l = this.offsetX + owner.getLeft();
        float t = this.offsetY + owner.getTop() + owner.scrollOffset
                + owner.paddingTop;
        float b = t + owner.itemStride;
        float r = l + owner.getWidth();
        hovered = x >= l && x <= r && y >= t && y <= b;
        return hovered;
    }

    /**
     * Running mean over owner.swipeSpeed samples: accumulator 10 with frameCount 4 and delta 6
     * gives 46, divided by swipeSpeed 4 yields 11.5. A swipeSpeed of 0 gives Infinity or NaN,
     * since the division is in float.
     */
    final void accumulate(float timeDelta) {
        float acc;
        if (frameCount > 0) {
            acc = accumulator * frameCount + timeDelta;
        } else {
            acc = timeDelta;
        }
        frameCount = owner.swipeSpeed;
        accumulator = acc / frameCount;
    }

    final void draw(GL10 gl, SpriteRenderer renderer) {
        try {
            final float x = this.offsetX + owner.getLeft();
            final float y = this.offsetY + owner.getTop() + owner.scrollOffset
                    + owner.paddingTop;
            // Focused or pressed rows use their own alpha; other rows share the owner's alpha.
            final float a = focused||pressed ? this.alpha : owner.alpha;

            float p;
            TextureSprite icon;
            TextTexture lbl;

            // draw highlight behind the touched menu item
            if (hovered) {
                // The highlight is inset by 2 scaled pixels on each edge and shifted right by
                // gapSmall.
                float lineWidth =  2f * owner.getScaleFactor();
                renderer.drawTintedRect(gl,
                        owner.getLeft() + owner.gapSmall + lineWidth,
                        owner.getLeft() + owner.gapSmall + owner.getWidth()- lineWidth,
                        y + lineWidth,
                        y + owner.itemStride- lineWidth, a);
            }

            if (mode == 3) {
                if (thumbnail != null) {
                    //draw app thumnail
                    if (!thumbnail.hasTexture()) {
                        thumbnail.uploadBitmap(gl,mode!=3);
                    }
                    // Height keeps the bitmap's aspect ratio at iconSize width: a 200x100
                    // thumbnail with iconSize 40 gives 20, centred by p = (itemStride - 20) / 2,
                    // then drawn 5 scaled pixels larger on every side.
                    thumbHeight = thumbnail.getHeight() * owner.iconSize
                            / thumbnail.getWidth();
                    p = (owner.itemStride - thumbHeight ) / 2;
                    renderer.drawImage(gl, thumbnail, x + owner.iconGap
                            - 5*owner.getScaleFactor(), y + p - 5*owner.getScaleFactor(), owner.iconSize+10*owner.getScaleFactor(),
                            thumbHeight+10*owner.getScaleFactor(), a);
                }
            } else {
                // draw menu icon
                if(mode == 1)
                {
                    // Mode 1 uses smsTexture; every other mode except 3 uses callTexture.
                    icon = owner.smsTexture;
                }else
                {//selected
                    icon = owner.callTexture;
                }
                thumbHeight = icon.getHeight() * owner.iconSize
                        / icon.getWidth();
                p = (owner.itemStride - thumbHeight) / 2;
                renderer.drawImage(gl, icon, x + owner.iconGap, y + p, owner.iconSize, thumbHeight,a);
            }

            if (sideLabel != null) {
                float lx = this.offsetX
                        + owner.getRight() - owner.footerHeight;
                float ly = (owner.itemStride - sideLabel.getHeight())/2;
                sideLabel.draw(gl, renderer, lx, y+ly,
                        24, a);
            }

            // draw top label.
            float ly = y + labelGap;
            lbl = topLabel;
            if (lbl != null) {
                lbl.draw(gl, renderer, x + owner.rowHeight, ly,
                        0, a);
            }
            float dstY = this.offsetY + owner.getTop() + owner.scrollOffset;
            float dstH = owner.paddingTop;
            float offset=dstY+dstH;


            // draw badge line.
            if (hasBadge && owner.lineTexture != null) {
                 // The line is 2 pixels thick on screens up to 480 wide, else 3, and its bottom
                 // sits on the row's bottom edge.
                 int dbH = (int) (AppConfig.screenWidth <= 480 ? 2
                 : 3);
                 renderer.drawImage(gl, (TextureSprite) owner.lineTexture, owner.getLeft() +
                         owner.gapSmall, offset+owner.itemStride-dbH, owner.getWidth(), dbH, a);
            }

            // draw bottom label.
            ly = owner.itemStride - labelGap + offset;
            // Subtracting the label height puts the bottom label's lower edge labelGap above the
            // row bottom.
            lbl = bottomLabel;
            if (lbl != null) {
                ly -= lbl.getHeight();
                lbl.draw(gl, renderer, x + owner.rowHeight, ly,
                        0, a);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
