/*
 * Adds a default index and a list of file names to BaseElementBean's state. The list is stored and
 * returned by reference, and the index stays 0 until set.
 */
package com.brilezo.lock.object.json;

import java.io.Serializable;
import java.util.List;

public class SenceBackBean extends BaseElementBean implements Serializable {

	private static final long serialVersionUID = -8157657734429681049L;
	
	private int DefaultIndex;
	private List<String> fileName;
	
	public int getDefaultIndex() {
		return DefaultIndex;
	}
	

	public List<String> getFileName() {
		return fileName;
	}
	

	public void setDefaultIndex(int defaultIndex) {
		DefaultIndex = defaultIndex;
	}
	

	public void setFileName(List<String> fileName) {
		this.fileName = fileName;
	}
	
}
