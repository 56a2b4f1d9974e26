/*
 * Returns a list of SceneV2Data on top of BaseResult, together with a single label code and a
 * total page count.
 */
package com.telmerex.locker.api.dtd;

import java.util.List;

public class GetScenesByLabelResult extends BaseResult {
	
	private static final long serialVersionUID = 6855221006018910996L;
	
	private long totalPage;
	
	/**
	 * Held as an int, while LabelData keeps labelCode as a Long, so a value copied from there has
	 * to be unboxed and narrowed.
	 */
	private int labelCode;
	
	private List<SceneV2Data> sceneList;

	public int getLabelCode() {
        return labelCode;
    }
	
	public List<SceneV2Data> getSceneList() {
		return sceneList;
	}
	
	public long getTotalPage() {
		return totalPage;
	}
	
	public void setLabelCode(int labelCode) {
        this.labelCode = labelCode;
    }
	
	public void setSceneList(List<SceneV2Data> sceneList) {
		this.sceneList = sceneList;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}
	
}
