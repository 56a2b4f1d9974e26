/*
 * One slot in WeatherWidget's scene, with an index that starts at -1, a scale, a visibility flag,
 * a texture sprite and two text labels. setLabels creates each label only once and sets both texts
 * with the owner's textPaint, so repeated calls update the same labels.
 */
package com.brilezo.lock.object.element;

import com.gl.render.TextLabel;
import com.gl.texture.TextureSprite;

final class WeatherSceneItem
{
  int index;
  final WeatherWidget owner;
  TextLabel primaryEntity;
  float scale;
  TextLabel secondaryEntity;
  TextureSprite sprite;
  boolean visible;

  WeatherSceneItem(WeatherWidget weatherWidget)
  {
    this.owner = weatherWidget;
    this.index = -1;
  }

  final void setLabels(String primaryText, String secondaryText)
  {
    if (this.primaryEntity == null)
      this.primaryEntity = new TextLabel();
    this.primaryEntity.setText(primaryText, this.owner.textPaint);
    if (this.secondaryEntity == null)
      this.secondaryEntity = new TextLabel();
    this.secondaryEntity.setText(secondaryText, this.owner.textPaint);
  }
}
