package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.List;

/**
 * count and curUseCount are independent ints. Nothing here keeps curUseCount within count or above
 * zero.
 */
public class ElementBean implements Serializable {

	private int count;

	private int curUseCount;

	private boolean defaultLoad;

	private String fileName;

	private boolean replacement;

	private int replacementCode;

	/**
	 * The entries are boxed Integers, so a null entry throws NullPointerException when unboxed to
	 * int. The getter returns the stored list itself.
	 */
	private List<Integer> saveId;

	private String thumbnailFileName;

	private int type;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCurUseCount() {
		return curUseCount;
	}

	public void setCurUseCount(int curUseCount) {
		this.curUseCount = curUseCount;
	}

	public boolean isDefaultLoad() {
		return defaultLoad;
	}

	public void setDefaultLoad(boolean defaultLoad) {
		this.defaultLoad = defaultLoad;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isReplacement() {
		return replacement;
	}

	public void setReplacement(boolean replacement) {
		this.replacement = replacement;
	}

	public int getReplacementCode() {
		return replacementCode;
	}

	public void setReplacementCode(int replacementCode) {
		this.replacementCode = replacementCode;
	}

	public List<Integer> getSaveId() {
		return saveId;
	}

	public void setSaveId(List<Integer> saveId) {
		this.saveId = saveId;
	}

	public String getThumbnailFileName() {
		return thumbnailFileName;
	}

	public void setThumbnailFileName(String thumbnailFileName) {
		this.thumbnailFileName = thumbnailFileName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
