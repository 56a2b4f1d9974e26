package com.brilezo.lock.object.json;

import java.io.Serializable;

/**
 * This class shares its simple name with types in widely used JSON libraries, so a file importing
 * both must qualify one.
 */
public class JsonElement implements Serializable {

	private int code;

	private String curScapeImg;

	private int curSkinState;

	private int layer;

	private int objId;

	private int objType;

	/**
	 * These x and y fields belong to this class alone and are separate from StyleBean's.
	 */
	private float x;

	private float y;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCurScapeImg() {
		return curScapeImg;
	}

	public void setCurScapeImg(String curScapeImg) {
		this.curScapeImg = curScapeImg;
	}

	public int getCurSkinState() {
		return curSkinState;
	}

	public void setCurSkinState(int curSkinState) {
		this.curSkinState = curSkinState;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

}
