package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.List;

public class ElementListBean implements Serializable {

	private List<ElementBean> list;

	public List<ElementBean> getList() {
		return list;
	}

	public void setList(List<ElementBean> list) {
		this.list = list;
	}

	/**
	 * Clears before dropping the list, so any other holder of the same list sees it empty.
	 * Afterwards getList returns null, and a second call does nothing.
	 */
	public void onDestroy() {
		if (list != null) {
			list.clear();
			list = null;
		}
	}

}
