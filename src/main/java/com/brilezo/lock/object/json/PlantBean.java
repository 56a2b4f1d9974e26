package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * clickCount is a plain int, and nothing here bounds it or stops it going negative.
 */
public class PlantBean extends BaseDecorationElementBean implements Serializable {

	private int clickCount;

	private String plantWateringName;

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public String getPlantWateringName() {
		return plantWateringName;
	}

	public void setPlantWateringName(String plantWateringName) {
		this.plantWateringName = plantWateringName;
	}

}
