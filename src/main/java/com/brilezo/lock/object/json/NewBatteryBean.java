package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * Every field holds one value per entry in an array. Nothing here checks that the X and Y arrays,
 * the width and height arrays or the file name arrays share a length. Code that indexes one array
 * with another's index must check bounds.
 */
public class NewBatteryBean extends BaseElementBean implements Serializable {

	/**
	 * This array pairs with batteryBottomColorY, but an index valid in one array is not assured
	 * valid in the other.
	 */
	private float[] batteryBottomColorX;

	private float[] batteryBottomColorY;

	private float[] batteryBottomX;

	private float[] batteryBottomY;

	private float[] batteryLightningX;

	private float[] batteryLightningY;

	/**
	 * Height and width are separate arrays, and no check keeps their lengths equal.
	 */
	private float[] batteryPaddingHeight;

	private float[] batteryPaddingWidth;

	private float[] batteryPowerWidth;

	/**
	 * The getter returns the stored array of ChargingNumberBean objects, so changing an element
	 * through it changes this bean.
	 */
	private ChargingNumberBean[] chargingnumber;

	private String[] fileName_BatteryLightning;

	/**
	 * Green and red file names are held in separate arrays, with no length check between them.
	 */
	private String[] fileName_Bottom_Green;

	private String[] fileName_Bottom_Red;

	private String[] fileName_Color_Green;

	private String[] fileName_Color_Red;

	private String[] fileName_Color_Yellow;

	/**
	 * The hdpi names are split by colour the same way: green and red backgrounds, then green, red
	 * and yellow padding. None of these arrays is checked against another.
	 */
	private String[] hdpiBGGreenFileName;

	private String[] hdpiBGRedFileName;

	private String[] hdpiPaddingGreenFileName;

	private String[] hdpiPaddingRedFileName;

	private String[] hdpiPaddingYellowFileName;

	private String[] hdpiPowerFileName;

	/**
	 * The accessors are getmBatteryBgWidth and setmBatteryBgWidth, and they keep the m prefix.
	 */
	private float[] mBatteryBgWidth;

	/**
	 * This is a signed byte, so it only holds -128 to 127, and a value such as 200 cannot be
	 * stored.
	 */
	private byte mode;

	/**
	 * This flag is false until it is set.
	 */
	private boolean perent;

	public float[] getBatteryBottomColorX() {
		return batteryBottomColorX;
	}

	public void setBatteryBottomColorX(float[] batteryBottomColorX) {
		this.batteryBottomColorX = batteryBottomColorX;
	}

	public float[] getBatteryBottomColorY() {
		return batteryBottomColorY;
	}

	public void setBatteryBottomColorY(float[] batteryBottomColorY) {
		this.batteryBottomColorY = batteryBottomColorY;
	}

	public float[] getBatteryBottomX() {
		return batteryBottomX;
	}

	public void setBatteryBottomX(float[] batteryBottomX) {
		this.batteryBottomX = batteryBottomX;
	}

	public float[] getBatteryBottomY() {
		return batteryBottomY;
	}

	public void setBatteryBottomY(float[] batteryBottomY) {
		this.batteryBottomY = batteryBottomY;
	}

	public float[] getBatteryLightningX() {
		return batteryLightningX;
	}

	public void setBatteryLightningX(float[] batteryLightningX) {
		this.batteryLightningX = batteryLightningX;
	}

	public float[] getBatteryLightningY() {
		return batteryLightningY;
	}

	public void setBatteryLightningY(float[] batteryLightningY) {
		this.batteryLightningY = batteryLightningY;
	}

	public float[] getBatteryPaddingHeight() {
		return batteryPaddingHeight;
	}

	public void setBatteryPaddingHeight(float[] batteryPaddingHeight) {
		this.batteryPaddingHeight = batteryPaddingHeight;
	}

	public float[] getBatteryPaddingWidth() {
		return batteryPaddingWidth;
	}

	public void setBatteryPaddingWidth(float[] batteryPaddingWidth) {
		this.batteryPaddingWidth = batteryPaddingWidth;
	}

	public float[] getBatteryPowerWidth() {
		return batteryPowerWidth;
	}

	public void setBatteryPowerWidth(float[] batteryPowerWidth) {
		this.batteryPowerWidth = batteryPowerWidth;
	}

	public ChargingNumberBean[] getChargingnumber() {
		return chargingnumber;
	}

	public void setChargingnumber(ChargingNumberBean[] chargingnumber) {
		this.chargingnumber = chargingnumber;
	}

	public String[] getFileName_BatteryLightning() {
		return fileName_BatteryLightning;
	}

	public void setFileName_BatteryLightning(String[] fileName_BatteryLightning) {
		this.fileName_BatteryLightning = fileName_BatteryLightning;
	}

	public String[] getFileName_Bottom_Green() {
		return fileName_Bottom_Green;
	}

	public void setFileName_Bottom_Green(String[] fileName_Bottom_Green) {
		this.fileName_Bottom_Green = fileName_Bottom_Green;
	}

	public String[] getFileName_Bottom_Red() {
		return fileName_Bottom_Red;
	}

	public void setFileName_Bottom_Red(String[] fileName_Bottom_Red) {
		this.fileName_Bottom_Red = fileName_Bottom_Red;
	}

	public String[] getFileName_Color_Green() {
		return fileName_Color_Green;
	}

	public void setFileName_Color_Green(String[] fileName_Color_Green) {
		this.fileName_Color_Green = fileName_Color_Green;
	}

	public String[] getFileName_Color_Red() {
		return fileName_Color_Red;
	}

	public void setFileName_Color_Red(String[] fileName_Color_Red) {
		this.fileName_Color_Red = fileName_Color_Red;
	}

	public String[] getFileName_Color_Yellow() {
		return fileName_Color_Yellow;
	}

	public void setFileName_Color_Yellow(String[] fileName_Color_Yellow) {
		this.fileName_Color_Yellow = fileName_Color_Yellow;
	}

	public String[] getHdpiBGGreenFileName() {
		return hdpiBGGreenFileName;
	}

	public void setHdpiBGGreenFileName(String[] hdpiBGGreenFileName) {
		this.hdpiBGGreenFileName = hdpiBGGreenFileName;
	}

	public String[] getHdpiBGRedFileName() {
		return hdpiBGRedFileName;
	}

	public void setHdpiBGRedFileName(String[] hdpiBGRedFileName) {
		this.hdpiBGRedFileName = hdpiBGRedFileName;
	}

	public String[] getHdpiPaddingGreenFileName() {
		return hdpiPaddingGreenFileName;
	}

	public void setHdpiPaddingGreenFileName(String[] hdpiPaddingGreenFileName) {
		this.hdpiPaddingGreenFileName = hdpiPaddingGreenFileName;
	}

	public String[] getHdpiPaddingRedFileName() {
		return hdpiPaddingRedFileName;
	}

	public void setHdpiPaddingRedFileName(String[] hdpiPaddingRedFileName) {
		this.hdpiPaddingRedFileName = hdpiPaddingRedFileName;
	}

	public String[] getHdpiPaddingYellowFileName() {
		return hdpiPaddingYellowFileName;
	}

	public void setHdpiPaddingYellowFileName(String[] hdpiPaddingYellowFileName) {
		this.hdpiPaddingYellowFileName = hdpiPaddingYellowFileName;
	}

	public String[] getHdpiPowerFileName() {
		return hdpiPowerFileName;
	}

	public void setHdpiPowerFileName(String[] hdpiPowerFileName) {
		this.hdpiPowerFileName = hdpiPowerFileName;
	}

	public float[] getmBatteryBgWidth() {
		return mBatteryBgWidth;
	}

	public void setmBatteryBgWidth(float[] mBatteryBgWidth) {
		this.mBatteryBgWidth = mBatteryBgWidth;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public boolean isPerent() {
		return perent;
	}

	public void setPerent(boolean perent) {
		this.perent = perent;
	}

}
