/*
 * Adds to BaseElementBean a file name, several int and float settings, two lists of Integer ids,
 * and two HashMaps keyed by Integer: one to ActionLinkBean arrays and one to strings. Getters and
 * setters pass references straight through. getMap_Sound overrides an accessor declared higher in
 * the hierarchy and returns this class's own map.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SpriteBean extends BaseElementBean implements Serializable{

	private static final long serialVersionUID = 7373762694123014143L;
	private int defAction;
	/**
	 * These lists hold boxed Integer values, so an entry can be null, and unboxing it into an int
	 * would throw NullPointerException.
	 */
	private List<Integer> defActoinId;
	private int defRndAction;
	private int defRndPersent;
	private String fileName;
	/**
	 * Each key maps to an array, so one key can carry several ActionLinkBean values. Looking up a
	 * missing key returns null rather than an empty array.
	 */
	private HashMap<Integer, ActionLinkBean[]> links;
	private HashMap<Integer,String> map_Sound;
	private List<Integer> rndActionList;
	private int sayType;
	private float spritePositiveDx;
	private float spritePositiveDy;
	
	public int getDefAction() {
		return defAction;
	}
	public List<Integer> getDefActoinId() {
		return defActoinId;
	}
	public int getDefRndAction() {
		return defRndAction;
	}
	public int getDefRndPersent() {
		return defRndPersent;
	}

	public String getFileName() {
		return fileName;
	}
	
	public HashMap<Integer, ActionLinkBean[]> getLinks() {
		return links;
	}
	@Override
	public HashMap<Integer, String> getMap_Sound() {
		return map_Sound;
	}
	public List<Integer> getRndActionList() {
		return rndActionList;
	}
	public int getSayType() {
		return sayType;
	}
	public float getSpritePositiveDx() {
		return spritePositiveDx;
	}
	public float getSpritePositiveDy() {
		return spritePositiveDy;
	}
	public void setDefAction(int defAction) {
		this.defAction = defAction;
	}
	public void setDefActoinId(List<Integer> defActoinId) {
		this.defActoinId = defActoinId;
	}
	public void setDefRndAction(int defRndAction) {
		this.defRndAction = defRndAction;
	}
	public void setDefRndPersent(int defRndPersent) {
		this.defRndPersent = defRndPersent;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setLinks(HashMap<Integer, ActionLinkBean[]> links) {
		this.links = links;
	}
	
	public void setMap_Sound(HashMap<Integer, String> map_Sound) {
		this.map_Sound = map_Sound;
	}
	public void setRndActionList(List<Integer> rndActionList) {
		this.rndActionList = rndActionList;
	}
	public void setSayType(int sayType) {
		this.sayType = sayType;
	}
	public void setSpritePositiveDx(float spritePositiveDx) {
		this.spritePositiveDx = spritePositiveDx;
	}
	public void setSpritePositiveDy(float spritePositiveDy) {
		this.spritePositiveDy = spritePositiveDy;
	}

}
