/*
 * Base for one part of the clock widget. load copies a parsed element description into position,
 * size, anchor, spacing and picture names, scaling coordinates and sizes by the widget's scale
 * factor. Subclasses load their pictures from srcNames, upload them in draw and render them in
 * drawAt relative to the widget's left and top.
 */
package com.brilezo.lock.object.unlock;

import com.gl.render.SpriteRenderer;
import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;

import javax.microedition.khronos.opengles.GL10;

abstract class Element {
  float x;
  float y;
  float width;
  float height;
  byte type;
  byte srcType;
  int anchor;
  float space;
  String[] srcNames;
  final TimeDateWidget widget;

  Element(TimeDateWidget target) {
    widget = target;
    space = 0;
  }

  abstract void release();

  void load(TimeDateWeekEleBean param) {
    x = param.getX() * widget.getScaleFactor();
    y = param.getY() * widget.getScaleFactor();
    anchor = param.getAnchor();
    width = param.getWidth() * widget.getScaleFactor();
    height = param.getHeight() * widget.getScaleFactor();
    type = param.getType();
    srcType = param.getSrctype();
    space = param.getSpace();
    // Screens narrower than 720 pixels take the medium-density picture list and wider ones the
    // high-density list, so a width of 480 uses getSrcmdpi.
    if (AppConfig.screenWidth < 720) {
      srcNames = param.getSrcmdpi();
    } else {
      srcNames = param.getSrchdpi();
    }

    // The AM/PM marker is always drawn as one picture out of a group.
    if (type == 10) {
      srcType = 2;
    }
  }

  abstract void draw(GL10 gl);

  abstract void drawAt(GL10 gl, SpriteRenderer spriteRenderer);
}
