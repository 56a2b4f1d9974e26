/*
 * One slot in WeatherWidget2's scene, with an index that starts at -1, a scale, a visibility flag,
 * a texture sprite and two text labels. setLabels creates each label on first use and then sets
 * both texts with the owner's smallPaint, so later calls reuse the same labels.
 */
package com.brilezo.lock.object.element;

import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;

final class SceneItem
{
  int index;
  final WeatherWidget2 owner;
  TextLabel primaryEntity;
  float scale;
  TextLabel secondaryEntity;
  TextureSprite sprite;
  boolean visible;

  SceneItem(WeatherWidget2 weatherWidget2) {
    this.owner = weatherWidget2;
    this.index = -1;
  }

  final void setLabels(String primaryText, String secondaryText) {
    if (this.primaryEntity == null)
      this.primaryEntity = new TextLabel();
    this.primaryEntity.setText(primaryText, this.owner.smallPaint);
    if (this.secondaryEntity == null)
      this.secondaryEntity = new TextLabel();
    this.secondaryEntity.setText(secondaryText, this.owner.smallPaint);
  }
}
